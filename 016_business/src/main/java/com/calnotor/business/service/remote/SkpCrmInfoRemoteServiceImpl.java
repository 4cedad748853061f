/*
 * Offers, over Hessian, one call that collects a member's CRM data in sequence. Member details
 * come first, then electronic coupons and coded coupons looked up by the member's card number. A
 * failed member lookup is passed straight back, and one with no data ends in an empty success
 * reply. The two coupon lookups are independent: each adds its data only on success, so a failed
 * coupon query only leaves its key out of the SKPCRMINFOOUT reply.
 */
package com.calnotor.business.service.remote;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.HessianService;
import com.calnotor.business.annotation.SoaAnnotation;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.javaPos.struct.BaseOutModel;
import com.calnotor.business.service.SkpCouponRemoteService;
import com.calnotor.business.service.SkpCrmInfoRemoteService;
import com.calnotor.business.service.SkpVipRemoteService;
import com.calnotor.business.microBase.ServiceSession;

import java.util.LinkedHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@HessianService(value = "/apiSkpCrmInfoRemoteService.do", interf = SkpCrmInfoRemoteService.class)
@Service
public class SkpCrmInfoRemoteServiceImpl implements SkpCrmInfoRemoteService {

    private static final Logger log = LoggerFactory.getLogger(SkpCrmInfoRemoteServiceImpl.class);

    /**
     * Both remote services are annotated with their service paths, and getSkpCrmInfo uses the two
     * of them.
     */
    @SoaAnnotation("/apiSkpVipRemoteService.do")
    private SkpVipRemoteService skpVipRemoteService;
    @SoaAnnotation("/apiSkpCouponRemoteService.do")
    private SkpCouponRemoteService skpCouponRemoteService;

    public RespBase getSkpCrmInfo(ServiceSession session, JSONObject paramsObject) {
        //1.查询会员详情
        //2.(查询卡信息后)查询电子券
        //3.查询编码券
        //4.组织报文返回出参
        RespBase respBase = null;
        JSONObject returnJson = new JSONObject();
        // vipInfoIn must be present and be a LinkedHashMap. A missing key leaves null and the put
        // below throws, while another type fails the cast. The map is changed in place, so the
        // keys added here also appear in the caller's paramsObject.
        LinkedHashMap Cardin = (LinkedHashMap) paramsObject.get("vipInfoIn");
        Cardin.put("command_id", "SKPMEMBERLOGIN");
        Cardin.put("shopCode", paramsObject.getString("shopCode"));
        Cardin.put("terminalNo", paramsObject.getString("terminalNo"));
        Cardin.put("terminalOperator", paramsObject.getString("terminalOperator"));
        // flowNo is removed so the member query is sent without it.
        if (Cardin.containsKey("flowNo")) {
            Cardin.remove("flowNo");
        }
        // Both coupon queries carry the same shop, terminal and operator values. The card
        // condition is added only after the member lookup succeeds.
        LinkedHashMap getCouponTopayin = new LinkedHashMap();
        LinkedHashMap bmqQueryin = new LinkedHashMap();
        getCouponTopayin.put("shopCode", paramsObject.getString("shopCode"));
        getCouponTopayin.put("terminalNo", paramsObject.getString("terminalNo"));
        getCouponTopayin.put("terminalOperator", paramsObject.getString("terminalOperator"));
        bmqQueryin.put("shopCode", paramsObject.getString("shopCode"));
        bmqQueryin.put("terminalNo", paramsObject.getString("terminalNo"));
        bmqQueryin.put("terminalOperator", paramsObject.getString("terminalOperator"));

        /** 查询会员详情begin */
        log.info("查询会员详情入参：" + JSONObject.toJSONString(Cardin));
        respBase = skpVipRemoteService.getCardinfo(session, null, (JSONObject) JSONObject.toJSON(Cardin));
        log.info("查询会员详情返回：" + JSONObject.toJSONString(respBase));
        // Any nonzero retflag from the member lookup is returned unchanged, and neither coupon
        // query runs.
        if (0 != respBase.getRetflag()) {
            return respBase;
        }
        ResqVo resqVo = (ResqVo) respBase.getData();
        BaseOutModel out = null;
        // With no data returned there is no card to query coupons by, so the empty reply is returned.
        if (null != resqVo) {
            // The reply JSON is parsed again into BaseOutModel to reach the order's consumer data,
            // which is returned under vipInfo.
            out = (BaseOutModel) JSONObject.parseObject(resqVo.getJsonObject().toJSONString(), BaseOutModel.class);
            returnJson.put("vipInfo", out.getOrder().getConsumersData());
        } else {
            return new RespBase(Code.SUCCESS, returnJson, "SKPCRMINFOOUT");
        }
        /** 查询会员详情end */

        /** 查询电子券begin */
        getCouponTopayin.put("condType", 2);
        // condType 2 is paired with the card number from the member lookup. The same pair is set
        // for the coded-coupon query.
        getCouponTopayin.put("condValue", out.getOrder().getConsumersData().getConsumersCard());
        bmqQueryin.put("condType", 2);
        bmqQueryin.put("condValue", out.getOrder().getConsumersData().getConsumersCard());
        log.info("查询电子券入参：" + JSONObject.toJSONString(getCouponTopayin));
        respBase = skpCouponRemoteService.selectDzqList(session, null, (JSONObject) JSONObject.toJSON(getCouponTopayin));
        log.info("查询电子券返回：" + JSONObject.toJSONString(respBase));
        // Only a zero retflag adds dzqInfo. Any other result is skipped and the coded-coupon query
        // still runs.
        if (0 == respBase.getRetflag()) {
            returnJson.put("dzqInfo", respBase.getData());
        }
        /** 查询电子券end */

        /** 查询编码券begin */
        log.info("查询编码券入参：" + JSONObject.toJSONString(bmqQueryin));
        respBase = skpCouponRemoteService.selectBmqList(session, null, (JSONObject) JSONObject.toJSON(bmqQueryin));
        log.info("查询编码券返回：" + JSONObject.toJSONString(respBase));
        // Same rule for bmqInfo. The reply is a success whenever the member lookup succeeded,
        // whatever the coupon queries returned.
        if (0 == respBase.getRetflag()) {
            returnJson.put("bmqInfo", respBase.getData());
        }
        /** 查询编码券end */
        return new RespBase(Code.SUCCESS, returnJson, "SKPCRMINFOOUT");
    }
}
