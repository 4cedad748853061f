/*
 * Builds the request for a stored-value card payment and, once that payment succeeds, its payment
 * row. getMzkIn reads the terminal cache, picks the requested pay mode and the syjmain block, and
 * passes them to loadRequestPara. loadRequestPara copies the request fields onto MzkIn and adds
 * the pay mode's rounding, rate, change and overpay settings. buildPayment turns that same MzkIn
 * into a row and reuses its puid, so the request and the row share one id.
 */
package com.calnotor.business.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.PaymentMode;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.request.MzkIn;
import com.calnotor.business.microBase.ServiceSession;

/**
 * 储值卡类支付公共处理：从 redis 取终端缓存（syjmain、paymode），组装卡支付入参，生成付款行
 * （与 MzkSaleBSImpl 中同名方法一致）
 */
public class MzkSaleUtil {

    /** 终端缓存：键为 CACHEID + shopCode + terminalNo */
    public static JSONObject getRedisData(JSONObject paramsObject, RedisUtil redisUtil) {
        // Reads the raw JSON text stored under CACHEID + shopCode + terminalNo and parses it as a
        // generic object.
        String obj = redisUtil.get(RedisKey.CACHEID + paramsObject.getString("shopCode") + paramsObject.getString("terminalNo"));
        return JSONObject.parseObject(obj);
    }

    /** 按请求中的付款方式取终端缓存里的付款方式配置，组装卡支付入参 */
    public static MzkIn getMzkIn(ServiceSession session, JSONObject paramsObject, RedisUtil redisUtil) {
        JSONObject modeDetailsVo = getRedisData(paramsObject, redisUtil);
        // syjmain may be absent; loadRequestPara reads erpCode only when the block is present.
        JSONObject syjMain = modeDetailsVo.getJSONObject("syjmain");
        PaymentMode payMode = PayModeUtils.getPayMode(paramsObject.getString("payCode"), modeDetailsVo);
        MzkIn in = loadRequestPara(paramsObject, syjMain, payMode);
        in.setShopCode(paramsObject.getString("shopCode"));
        // Shop and terminal are set again from the request after the bean copy.
        in.setTerminalNo(paramsObject.getString("terminalNo"));
        return in;
    }

    /** 只取请求中的字段 */
    public static MzkIn loadRequestPara(JSONObject paramsObject) {
        // fastjson binds request keys onto MzkIn properties of the same name.
        MzkIn in = JSON.toJavaObject(paramsObject, MzkIn.class);
        // The invoice number comes from terminalSno, and each call gets a fresh puid.
        in.setInvno(paramsObject.getString("terminalSno"));
        in.setPuid(UUIDUtils.buildPuid());
        return in;
    }

    public static MzkIn loadRequestPara(JSONObject paramsObject, JSONObject syjMain, PaymentMode mzkPayMode) {
        MzkIn in = loadRequestPara(paramsObject);
        // The pay mode is converted to JSON so its fields can be read by key; with no pay mode,
        // every key reads as absent.
        JSONObject payMode = mzkPayMode == null ? new JSONObject() : (JSONObject) JSON.toJSON(mzkPayMode);
        in.setCutMode(payMode.getString("sswrfs"));
        in.setPrecision(String.valueOf(payMode.getDouble("sswrjd"))); // 精度
        in.setPayName(payMode.getString("name"));
        in.setPayType(payMode.getString("paytype"));
        in.setRate(payMode.getDouble("zlhl"));
        // Change and overpay default to N when the pay mode lacks the key.
        in.setIsAllowCharge(payMode.containsKey("iszl") ? payMode.getString("iszl") : "N"); // 允许找零
        in.setIsOverage(payMode.containsKey("isyy") ? payMode.getString("isyy") : "N"); // 允许溢缴
        if (syjMain != null && syjMain.containsKey("erpCode")) {
            in.setErpcode(syjMain.getString("erpCode"));
        }
        return in;
    }

    /** 卡支付成功后的付款行 */
    public static Payment buildPayment(MzkIn in) {
        Payment payment = new Payment();
        // The request's puid is kept so the row matches the card call; a new one is made only when
        // it is null.
        payment.setPuid(in.getPuid() == null ? UUIDUtils.buildPuid() : in.getPuid());
        payment.setRefCode(in.getOrderNo());
        payment.setPayCode(in.getPayCode());
        payment.setPayName(in.getPayName());
        payment.setPayType(in.getPayType());
        payment.setPayNo(in.getCardNo());
        payment.setPasswd(in.getPasswd());
        // The card number doubles as the track data.
        payment.setTrackData(in.getCardNo());
        // A missing amount becomes 0, and a missing rate below becomes 1.
        payment.setAmount(in.getAmount() == null ? 0 : in.getAmount());
        payment.setTerminalNo(in.getTerminalNo());
        payment.setTerminalSno(in.getInvno());
        payment.setPrecision(in.getPrecision());
        payment.setPrcutMode(in.getCutMode());
        payment.setRate(in.getRate() == null ? 1 : in.getRate());
        payment.setFlag("1"); // 默认付款成功
        return payment;
    }
}
