/*
 * Builds a payment-mode list for one payment template. getPayInMode picks the first active
 * Payintemplate that matches the market, group and erpCode, and then loads that template's active
 * Payinmode rows. It then fetches the active Paymentmethod rows with the same entId and erpCode
 * whose payCode is among the modes' paycodes. Each mode is turned into JSON and given a
 * paymentMethod object copied from its matching method, with six boolean-like flags rewritten as Y
 * or N. A missing template or an empty mode list ends the call early with CODE_100018.
 */
package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.dao.PayinmodeService;
import com.calnotor.business.dao.PayintemplateService;
import com.calnotor.business.dao.PaymentmethodService;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.model.Payinmode;
import com.calnotor.business.model.Payintemplate;
import com.calnotor.business.model.Paymentmethod;
import com.calnotor.business.service.PayModeService;
import com.calnotor.business.util.ArrayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class PaymodeServiceImpl implements PayModeService {

    /**
     * These are data access for the template, mode and payment-method tables, queried in that
     * order by getPayInMode.
     */
    @Autowired
    private PayintemplateService payintemplateService;
    @Autowired
    private PayinmodeService payinmodeService;

    @Autowired
    private PaymentmethodService paymentmethodService;

    /**
     * 获取支付列表信息
     */
    @Override
    public RespBase getPayInMode(ServiceSession ss, String mkt, String code,String groupCode) {
        // Filter for the template lookup: mkt and groupCode are added only when non-blank, so
        // leaving them out widens the match, while erpCode and statu 1 are always required.
        Map<String,Object> obj = new HashMap<>();
        if (StringUtils.isNotBlank(mkt)){
            obj.put("mkt",mkt);
        }
        if (StringUtils.isNotBlank(groupCode)){
            obj.put("mktgroupcode", groupCode);
        }
        obj.put("erpCode",code);
        obj.put("statu","1");
        List<Payintemplate> payintemplateList = payintemplateService.listByMap(obj, "payintemplate");
        if (ArrayUtils.isEmpty(payintemplateList)) {
            return Code.CODE_100018.getRespBase();
        }
        // When several templates match, only the first list element is used, so the DAO's ordering
        // decides which template wins.
        Payintemplate payintemplate = (Payintemplate) ArrayUtils.getFirstOne(payintemplateList);
        long templateId = payintemplate.getPhKey();
        // The chosen template's phKey links it to its mode rows through their templateId column,
        // and only rows with statu 1 are kept.
        Map<String,Object> object = new HashMap<>();
        object.put("templateId",templateId);
        object.put("statu","1");
        List<Payinmode> payinmodeList = payinmodeService.listByMap(object, "payinmode");
        if (null == payinmodeList || payinmodeList.size() == 0) {
            return Code.CODE_100018.getRespBase();
        }
        // 获取子表的paycode
        String[] codeArray = new String[payinmodeList.size()];
        // Collects every mode's paycode into the array used as the IN list of the method query
        // below; a duplicate paycode only repeats a value in that list.
        for (int i = 0; i < payinmodeList.size(); i++) {
            codeArray[i] = payinmodeList.get(i).getPaycode();
        }
        // Methods are limited to the template's own entId, the same erpCode, status 1 and the
        // collected paycodes, so a method from another entId is never attached.
        QueryWrapper<Paymentmethod> query = new QueryWrapper<>();
        query.eq("entId",payintemplate.getEntId());
        query.in("payCode",codeArray);
        query.eq("erpCode",code);
        query.eq("status","1");
        List<Paymentmethod> paymentmethodList = paymentmethodService.list(query);
        // Maps a mode paycode to the field map of its matching method; when several method rows
        // carry that payCode, each put replaces the previous one, so the last match in list order
        // wins.
        HashMap<String,Object> payCodeMap = new HashMap<>();
        for (int i = 0; i < payinmodeList.size(); i++) {
            Payinmode payinmode = payinmodeList.get(i);
            String paycode = payinmode.getPaycode();
            for (int k = 0; k < paymentmethodList.size(); k++) {
                Paymentmethod paymentmethod = paymentmethodList.get(k);
                String payCode = paymentmethod.getPayCode();
                // Each flag is read as text, with null becoming "0", so a missing flag later reads
                // as N.
                String overflowFlag = Objects.toString(paymentmethod.getOverflowFlag(), "0");
                String changeFlag = Objects.toString(paymentmethod.getChangeFlag(), "0");
                String recordFlag = Objects.toString(paymentmethod.getRecordFlag(), "0");
                String invoiceFlag = Objects.toString(paymentmethod.getInvoiceFlag(), "0");
                String leafFlag = Objects.toString(paymentmethod.getLeafFlag(), "0");
                String returnPayFlag = Objects.toString(paymentmethod.getReturnPayFlag(), "0");
                // Only the method whose payCode equals this mode's paycode is copied; the flag
                // strings above are computed for every row but used only here.
                if (paycode.equals(payCode)) {
                    Map<String,Object> m = new HashMap<>();
                    // Boolean true or "1" becomes Y, and false, "0" or null becomes N; any other
                    // text, such as an existing "Y", passes through unchanged. Example: an Integer
                    // overflowFlag of 1 becomes "1", then Y; a null changeFlag becomes "0", then
                    // N.
                    if ("true".equals(overflowFlag) || "1".equals(overflowFlag)) {
                        overflowFlag = "Y";
                    }
                    if ("false".equals(overflowFlag) || "0".equals(overflowFlag) ) {
                        overflowFlag = "N";
                    }
                    if ("true".equals(changeFlag) || "1".equals(changeFlag)) {
                        changeFlag = "Y";
                    }
                    if ("false".equals(changeFlag)|| "0".equals(changeFlag)) {
                        changeFlag = "N";
                    }
                    if ("true".equals(recordFlag) || "1".equals(recordFlag)) {
                        recordFlag = "Y";
                    }
                    if ("false".equals(recordFlag) || "0".equals(recordFlag)) {
                        recordFlag = "N";
                    }
                    if ("true".equals(invoiceFlag) || "1".equals(invoiceFlag)) {
                        invoiceFlag = "Y";
                    }
                    if ("false".equals(invoiceFlag) ||"0".equals(invoiceFlag) ) {
                        invoiceFlag = "N";
                    }
                    if ("true".equals(leafFlag) || "1".equals(leafFlag)) {
                        leafFlag = "Y";
                    }
                    if ("false".equals(leafFlag) || "0".equals(leafFlag)) {
                        leafFlag = "N";
                    }
                    if ("true".equals(returnPayFlag) || "1".equals(returnPayFlag)) {
                        returnPayFlag = "Y";
                    }
                    if ("false".equals(returnPayFlag) || "0".equals(returnPayFlag)) {
                        returnPayFlag = "N";
                    }
                    // The entry mixes the mode's name, code and base with the method's fields,
                    // carrying the normalised flags in place of the raw values.
                    m.put("name",payinmode.getName());
                    m.put("code",payinmode.getCode());
                    m.put("base",payinmode.getBase());
                    m.put("payCode",payCode);
                    m.put("payName",paymentmethod.getPayName());
                    m.put("pmid",paymentmethod.getPmid());
                    m.put("entId",paymentmethod.getEntId());
                    m.put("parentId",paymentmethod.getParentId());
                    m.put("parentCode",paymentmethod.getParentCode());
                    m.put("payLevel",paymentmethod.getPayLevel());
                    m.put("payType",paymentmethod.getPayType());
                    m.put("virtualPayType",paymentmethod.getVirtualPayType());
                    m.put("paySCode",paymentmethod.getPaySCode());
                    m.put("payPattern",paymentmethod.getPayPattern());
                    m.put("rate",paymentmethod.getRate());
                    m.put("changeRate",paymentmethod.getChangeRate());
                    m.put("minAmount",paymentmethod.getMinAmount());
                    m.put("maxAmount",paymentmethod.getMaxAmount());
                    m.put("roundType",paymentmethod.getRoundType());
                    m.put("roundPrecision",paymentmethod.getRoundPrecision());
                    m.put("changeFlag",changeFlag);
                    m.put("overflowFlag",overflowFlag);
                    m.put("recordFlag",recordFlag);
                    m.put("invoiceFlag",invoiceFlag);
                    m.put("status",paymentmethod.getStatus());
                    m.put("level",paymentmethod.getLevel());
                    m.put("leafFlag",leafFlag);
                    m.put("lang",paymentmethod.getLang());
                    m.put("currencyCode",paymentmethod.getCurrencyCode());
                    m.put("currencyFlag",paymentmethod.getCurrencyFlag());
                    m.put("cardPayType",paymentmethod.getCardPayType());
                    m.put("autoPayment",paymentmethod.getAutoPayment());
                    m.put("returnPayFlag",returnPayFlag);
                    payCodeMap.put(paycode,m);
                }
            }
        }
        // Results keep the order of payinmodeList, and every mode appears even if no method
        // matched it.
        List reuslt = new ArrayList();
        for (Payinmode item : payinmodeList) {
            // Each Payinmode is round-tripped through fastjson into a JSONObject so that a
            // paymentMethod key can be added without changing the entity.
            JSONObject payinmode = JSONObject.parseObject(JSON.toJSONString(item));
            Object paycode = payCodeMap.get(item.getPaycode());
            // Circular-reference detection is disabled so that values appearing more than once are
            // written out in full instead of as fastjson $ref placeholders.
            JSONObject paymentInfto = JSONObject.parseObject(JSON.toJSONString(paycode, SerializerFeature.DisableCircularReferenceDetect));
            payinmode.put("paymentMethod",paymentInfto);
            reuslt.add(payinmode);
        }
        JSONObject newObject = new JSONObject();
        // The response body is an object holding a single payinmode array, returned with
        // Code.SUCCESS.
        newObject.put("payinmode",reuslt);
        return new RespBase(Code.SUCCESS,newObject);
    }
}
