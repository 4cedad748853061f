/*
 * Finds the configuration entry of a payment mode by its code, from either a JSON tree or a
 * ModeDetailsVo bean, and maps a mall payment id to its R10 code. Each lookup stops at the first
 * match. The getPayMode overloads return null when an input is blank or nothing matches, while
 * toR10PayCode returns its input unchanged.
 */
package com.calnotor.business.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.javaPos.struct.PaymentMode;
import com.calnotor.business.model.PayModeCache;
import com.calnotor.business.model.Payindiffmode;
import com.calnotor.business.model.Paymentmethod;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 处理付款方式工具类
 */
public class PayModeUtils {

    /**
     *  获取实体化付款方式
     */
    public static PaymentMode getPayMode(String payCode, JSONObject modeDetailsVo) {
        if (StringUtils.isBlank(payCode) || null == modeDetailsVo) {
            return null;
        }
        JSONArray payModeList = null;
        //判断付款方式字段是否存在
        if (modeDetailsVo.containsKey("paymode")) {
            payModeList = modeDetailsVo.getJSONArray("paymode");
        }
        if (null == payModeList) {
            return null;
        }
        JSONObject pd = null;
        // Two-level search: a group holding a children array is matched only through its children,
        // its own code being ignored; a group without one is matched by its own code.
        for (int i = 0; i < payModeList.size(); i++ ) {
            // Each element must be a JSON object, or this cast throws.
            JSONObject payModes = (JSONObject) payModeList.get(i);
            //判断paymode中的children是否含有数据
            if (payModes.containsKey("children") && null != payModes.getJSONArray("children")) {
                JSONArray children = payModes.getJSONArray("children");
                for (int j = 0; j < children.size(); j++ ) {
                    JSONObject payMode = (JSONObject) children.get(j);
                    if (payMode.containsKey("code") && payCode.equals(payMode.getString("code"))) {
                        pd = payMode;
                        break;
                    }
                }
                // Ends the outer loop once a child matched, so the first match in document order
                // wins.
                if (null != pd) {
                    break;
                }
            } else {
                if (payModes.containsKey("code") && payCode.equals(payModes.getString("code"))) {
                    pd = payModes;
                    break;
                }
            }
        }
        return JSON.toJavaObject(pd, PaymentMode.class);
    }

    /**
     *  获取实体化付款方式
     */
    public static Paymentmethod getPayMode(String payCode, ModeDetailsVo modeDetailsVo) {
        if (StringUtils.isBlank(payCode) || null == modeDetailsVo) {
            return null;
        }
        List<Payindiffmode> paymentmethodList = modeDetailsVo.getPayindiffmode();
        for (Payindiffmode paymentmethodCopy : paymentmethodList) {
            if (payCode.equals(paymentmethodCopy.getPayCode())) {
                Paymentmethod paymentMode = new Paymentmethod();
                // Only non-null properties are copied into a fresh Paymentmethod, so the returned
                // object is not the cached entry.
                BeanUtil.copyPropertiesIgnoreNull(paymentmethodCopy, paymentMode);
                return paymentMode;
            }
        }
        return null;
    }

    /**
     *  将商场付款编码转为R10付款方式
     */
    public static String toR10PayCode(String payCode, ModeDetailsVo modeDetailsVo) {
        if (StringUtils.isBlank(payCode) || null == modeDetailsVo) {
            return payCode;
        }
        if (null != modeDetailsVo.getPaymode()) {
            for (PayModeCache payModeCache : modeDetailsVo.getPaymode()) {
                // E.g. payCode "M01" with an entry whose paymentModeId is "M01" and code "0301"
                // returns "0301"; entries with an empty id are skipped.
                if (StringUtils.isNotEmpty(payModeCache.getPaymentModeId()) && payCode.equals(payModeCache.getPaymentModeId())) {
                    return payModeCache.getCode();
                }
            }
        }
        // No match returns payCode as is, so callers cannot tell whether it was mapped.
        return payCode;
    }
}
