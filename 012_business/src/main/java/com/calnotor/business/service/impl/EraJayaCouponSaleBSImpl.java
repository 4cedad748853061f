package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.javaPos.commonkit.PosLogicCompoment;
import com.calnotor.business.javaPos.commonkit.beantransfer.OrderTransfer;
import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.javaPos.struct.BaseOutModel;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.model.erajaya.Redeemable;
import com.calnotor.business.service.EraJayaCouponSaleBS;
import com.calnotor.business.util.CastUtil;
import com.calnotor.business.util.HttpUtils;
import com.calnotor.business.util.UUIDUtils;

import jakarta.annotation.Resource;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.javaPos.struct.PaymentMode;
import com.calnotor.business.util.PayModeUtils;
import com.calnotor.business.util.PaymentUtil;
import com.calnotor.business.util.RedisUtil;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * ERAJAYA 优惠券：查询可否核销、以券面值记付款行、删券、销售完成时核销
 */
public class EraJayaCouponSaleBSImpl implements EraJayaCouponSaleBS {

    /**
     * Both paths are appended to GlobalInfo.mburl, as in ErajayaSaleBSImpl.
     */
    public static final String CHECK_PATH = "/e-memberpoints-stg/v1/coupon/is-redeemable";
    public static final String REDEEM_PATH = "/e-memberpoints-stg/v1/coupon/redeem";

    @Resource(name = "possvHttpUtils")
    protected HttpUtils httpUtils;
    @Autowired
    protected PosLogicCompoment posLogicCompoment;
    @Autowired
    protected RedisUtil redisUtil;
    @Autowired
    protected OrderTransfer orderTransfer;

    @Override
    public RespBase couponCheck(ServiceSession session, ResqVo resqVo, JSONObject saleObjectBody) {
        if (StringUtils.isBlank(saleObjectBody.getString("couponNo")) || StringUtils.isBlank(saleObjectBody.getString("mobile"))) {
            return Code.CODE_500001.getRespBase("查询券必须包含参数[couponNo,mobile]");
        }
        JSONObject req = new JSONObject();
        req.put("code", saleObjectBody.getString("couponNo"));
        req.put("mobile", saleObjectBody.getString("mobile"));
        // The token from the request body is sent with the call; the success rule is the one in
        // ErajayaSaleBSImpl.toRespBase.
        RespBase res = ErajayaSaleBSImpl.toRespBase(httpUtils.doErajayaPost("", GlobalInfo.mburl, CHECK_PATH, session,
                req.toJSONString(), null, "ERAJAYA", "查询券", saleObjectBody.getString("token")), "查询券");
        if (res.getRetflag() != Code.SUCCESS.getIndex()) {
            return res;
        }
        // The data is serialized and parsed again to map it onto Redeemable. Only is_redeemable
        // equal to "true", in any case, passes; null or any other value is rejected.
        Redeemable redeemable = JSON.parseObject(JSON.toJSONString(res.getData()), Redeemable.class);
        if (!"true".equalsIgnoreCase(redeemable.getIs_redeemable())) {
            return Code.CODE_50025.getRespBase("券不可用:", saleObjectBody.getString("couponNo"), "");
        }
        // The data is the Redeemable object itself; couponPay casts it back directly.
        return new RespBase(Code.SUCCESS, redeemable, "");
    }

    @Override
    public RespBase couponPay(ServiceSession session, ResqVo resqVo, JSONObject saleObjectBody) {
        // Cache, payCode and pay-mode configuration are checked before the remote check, so a
        // local error never reaches the platform.
        CacheModel cacheModel = resqVo == null ? null : resqVo.getCacheModel();
        if (cacheModel == null) {
            return Code.CODE_60.getRespBase("POS服务缓存不存在，请重新初始化订单");
        }
        if (StringUtils.isBlank(saleObjectBody.getString("payCode"))) {
            return Code.CODE_500001.getRespBase("券支付必须包含参数[payCode]");
        }
        PaymentMode mode = payMode(cacheModel, saleObjectBody.getString("payCode"));
        if (mode == null) {
            return Code.CODE_500001.getRespBase("付款方式未配置:" + saleObjectBody.getString("payCode"));
        }
        RespBase check = couponCheck(session, resqVo, saleObjectBody);
        if (check.getRetflag() != Code.SUCCESS.getIndex()) {
            return check;
        }
        Redeemable redeemable = (Redeemable) check.getData();
        // A coupon number already present as a payNo on any row is rejected, so one coupon gives
        // at most one row per order.
        for (Payment p : cacheModel.getPayments()) {
            if (saleObjectBody.getString("couponNo").equals(p.getPayNo())) {
                return Code.CODE_50025.getRespBase("券已使用:", p.getPayNo(), "");
            }
        }
        // The balance is recalculated first, so remainValue reflects every existing row.
        cacheModel = posLogicCompoment.calcBalance(cacheModel);
        // value = min(coupon value, max(remaining, 0)). Coupon 50 with 30 remaining gives 30.
        // Coupon 20 with 30 remaining gives 20. With -5 remaining (already overpaid) it gives 0.
        double value = Math.min(CastUtil.castDouble(redeemable.getCoupon_value()), Math.max(cacheModel.getOrder().getRemainValue(), 0));
        Payment payment = new Payment();
        payment.setPuid(UUIDUtils.buildPuid());
        payment.setPayCode(saleObjectBody.getString("payCode"));
        applyPayMode(payment, mode);
        payment.setPayNo(saleObjectBody.getString("couponNo"));
        // The member mobile is kept in authCode; payNo holds the coupon number.
        payment.setAuthCode(saleObjectBody.getString("mobile"));
        payment.setAmount(value);
        payment.setMoney(value);
        payment.setRate(1);
        payment.setFlag("1");
        // rowno is one past the current row count. rownoId equals the puid, which delCouponPay
        // looks up.
        payment.setRowno(cacheModel.getPayments().size() + 1);
        payment.setRownoId(payment.getPuid());
        cacheModel = posLogicCompoment.calcPayAmout(cacheModel, payment);
        BaseOutModel out = new BaseOutModel();
        out.setOrder(orderTransfer.toOrderForPos(cacheModel));
        return new RespBase(Code.SUCCESS, ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out)), "ERAJAYACOUPONPAY");
    }

    @Override
    public RespBase delCouponPay(ServiceSession session, ResqVo resqVo, JSONObject saleObjectBody) {
        CacheModel cacheModel = resqVo == null ? null : resqVo.getCacheModel();
        if (cacheModel == null) {
            return Code.CODE_60.getRespBase("POS服务缓存不存在，请重新初始化订单");
        }
        // Deleting only drops the row and sends nothing to the platform. This class calls
        // REDEEM_PATH only in couponConsume.
        Payment payment = PaymentUtil.findByPuid(cacheModel.getPayments(), saleObjectBody.getString("puid"));
        if (payment == null) {
            return Code.CODE_50053.getRespBase("付款行不存在!");
        }
        // The row is removed before calcDeletePay, so totals are recomputed without it.
        cacheModel.getPayments().remove(payment);
        cacheModel = posLogicCompoment.calcDeletePay(cacheModel);
        BaseOutModel out = new BaseOutModel();
        out.setOrder(orderTransfer.toOrderForPos(cacheModel));
        return new RespBase(Code.SUCCESS, ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out)), "ERAJAYADELCOUPONPAY");
    }

    @Override
    public RespBase couponConsume(ServiceSession session, JSONObject saleObjectBody) {
        // billNo and billAmount are not checked; only couponNo and mobile are required.
        if (StringUtils.isBlank(saleObjectBody.getString("couponNo")) || StringUtils.isBlank(saleObjectBody.getString("mobile"))) {
            return Code.CODE_500001.getRespBase("券核销必须包含参数[couponNo,mobile]");
        }
        JSONObject req = new JSONObject();
        req.put("code", saleObjectBody.getString("couponNo"));
        req.put("mobile", saleObjectBody.getString("mobile"));
        req.put("bill_number", saleObjectBody.getString("billNo"));
        req.put("bill_amount", saleObjectBody.getString("billAmount"));
        return ErajayaSaleBSImpl.toRespBase(httpUtils.doErajayaPost("", GlobalInfo.mburl, REDEEM_PATH, session,
                req.toJSONString(), null, "ERAJAYA", "券核销", saleObjectBody.getString("token")), "券核销");
    }

    /** 终端缓存中该付款方式的配置（名称、类型、精度、截取方式），没有配置时为 null */
    protected PaymentMode payMode(CacheModel cacheModel, String payCode) {
        // The terminal configuration is read from Redis under CACHEID + shopCode + terminalNo. No
        // key yields null, which callers report as "not configured".
        String obj = redisUtil.get(RedisKey.CACHEID + cacheModel.getOrder().getShopCode() + cacheModel.getOrder().getTerminalNo());
        return obj == null ? null : PayModeUtils.getPayMode(payCode, JSONObject.parseObject(obj));
    }

    /** 付款行的付款方式、精度与截取方式取自配置 */
    protected static void applyPayMode(Payment payment, PaymentMode mode) {
        payment.setPayName(mode.getName());
        payment.setPayType(mode.getPaytype());
        // Precision is stored on the row as a string.
        payment.setPrecision(String.valueOf(mode.getSswrjd()));
        payment.setPrcutMode(mode.getSswrfs());
        payment.setIsAllowCharge(mode.getIszl());
        payment.setIsOverage(mode.getIsyy());
    }
}
