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
import com.calnotor.business.service.EraJayaPointSaleBs;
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
 * ERAJAYA 积分抵现：支付时向会员平台冻结积分并记付款行，删除时解冻，销售完成时核销
 */
public class EraJayaPointSaleBsImpl implements EraJayaPointSaleBs {

    public static final String REDEEM_PATH = "/e-memberpoints-stg/v1/points/redeem";
    public static final String REVERSE_PATH = "/e-memberpoints-stg/v1/points/reverse";
    public static final String CONSUME_PATH = "/e-memberpoints-stg/v1/points/consume";

    @Resource(name = "possvHttpUtils")
    protected HttpUtils httpUtils;
    @Autowired
    protected PosLogicCompoment posLogicCompoment;
    @Autowired
    protected RedisUtil redisUtil;
    @Autowired
    protected OrderTransfer orderTransfer;

    /**
     * Every call shares the GlobalInfo.mburl base and the success rule of
     * ErajayaSaleBSImpl.toRespBase.
     */
    private RespBase post(ServiceSession session, String path, JSONObject body, String token, String what) {
        return ErajayaSaleBSImpl.toRespBase(httpUtils.doErajayaPost("", GlobalInfo.mburl, path, session, body.toJSONString(),
                null, "ERAJAYA", what, token), what);
    }

    @Override
    public RespBase pointPay(ServiceSession session, ResqVo resqVo, JSONObject saleObjectBody) {
        // All four keys must be non-blank before the cache is even looked at.
        for (String k : new String[] { "mobile", "payCode", "amount", "points" }) {
            if (StringUtils.isBlank(saleObjectBody.getString(k))) {
                return Code.CODE_500001.getRespBase("积分支付必须包含参数[" + k + "]");
            }
        }
        CacheModel cacheModel = resqVo == null ? null : resqVo.getCacheModel();
        if (cacheModel == null) {
            return Code.CODE_60.getRespBase("POS服务缓存不存在，请重新初始化订单");
        }
        PaymentMode mode = payMode(cacheModel, saleObjectBody.getString("payCode"));
        if (mode == null) {
            return Code.CODE_500001.getRespBase("付款方式未配置:" + saleObjectBody.getString("payCode"));
        }
        // This one id is used as the platform transaction_id, the row puid and the row refCode.
        // delPointPay reverses by refCode and pointConsume needs the same id, so the three must
        // stay equal.
        String tradeNo = UUIDUtils.buildPuid();
        JSONObject req = new JSONObject();
        req.put("mobile", saleObjectBody.getString("mobile"));
        req.put("points", saleObjectBody.getString("points"));
        req.put("amount", saleObjectBody.getString("amount"));
        req.put("transaction_id", tradeNo);
        // Points are redeemed remotely before the row is added; if the platform fails, the order
        // is left unchanged.
        RespBase res = post(session, REDEEM_PATH, req, saleObjectBody.getString("token"), "积分抵现");
        if (res.getRetflag() != Code.SUCCESS.getIndex()) {
            return res;
        }
        Payment payment = new Payment();
        payment.setPuid(tradeNo);
        payment.setPayCode(saleObjectBody.getString("payCode"));
        applyPayMode(payment, mode);
        // payNo holds the mobile; delPointPay sends it back on reversal.
        payment.setPayNo(saleObjectBody.getString("mobile"));
        payment.setRefCode(tradeNo);
        // The amount is taken as sent and, unlike the coupon amount, is not capped by the
        // remaining balance.
        payment.setAmount(saleObjectBody.getDoubleValue("amount"));
        payment.setMoney(saleObjectBody.getDoubleValue("amount"));
        // couponBalance holds the number of points used.
        payment.setCouponBalance(saleObjectBody.getDoubleValue("points"));
        payment.setRate(1);
        payment.setFlag("1");
        payment.setRowno(cacheModel.getPayments().size() + 1);
        payment.setRownoId(payment.getPuid());
        cacheModel = posLogicCompoment.calcPayAmout(cacheModel, payment);
        return orderOut(cacheModel, "ERAJAYAPOINTPAY");
    }

    private RespBase orderOut(CacheModel cacheModel, String type) {
        BaseOutModel out = new BaseOutModel();
        out.setOrder(orderTransfer.toOrderForPos(cacheModel));
        return new RespBase(Code.SUCCESS, ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out)), type);
    }

    @Override
    public RespBase delPointPay(ServiceSession session, ResqVo resqVo, JSONObject saleObjectBody) {
        CacheModel cacheModel = resqVo == null ? null : resqVo.getCacheModel();
        if (cacheModel == null) {
            return Code.CODE_60.getRespBase("POS服务缓存不存在，请重新初始化订单");
        }
        // The reversal must succeed before the row is removed; on failure the row stays and the
        // platform error is returned.
        Payment payment = PaymentUtil.findByPuid(cacheModel.getPayments(), saleObjectBody.getString("puid"));
        if (payment == null) {
            return Code.CODE_50053.getRespBase("付款行不存在!");
        }
        JSONObject req = new JSONObject();
        req.put("mobile", payment.getPayNo());
        req.put("transaction_id", payment.getRefCode());
        RespBase res = post(session, REVERSE_PATH, req, saleObjectBody.getString("token"), "积分抵现撤销");
        if (res.getRetflag() != Code.SUCCESS.getIndex()) {
            return res;
        }
        cacheModel.getPayments().remove(payment);
        cacheModel = posLogicCompoment.calcDeletePay(cacheModel);
        return orderOut(cacheModel, "ERAJAYADELPOINTPAY");
    }

    @Override
    public RespBase pointConsume(ServiceSession session, JSONObject saleObjectBody) {
        // transaction_id is the refCode of the point payment row. billNo is optional.
        if (StringUtils.isBlank(saleObjectBody.getString("transaction_id"))) {
            return Code.CODE_500001.getRespBase("积分核销必须包含参数[transaction_id]");
        }
        JSONObject req = new JSONObject();
        req.put("transaction_id", saleObjectBody.getString("transaction_id"));
        req.put("bill_number", saleObjectBody.getString("billNo"));
        return post(session, CONSUME_PATH, req, saleObjectBody.getString("token"), "积分核销");
    }

    /** 终端缓存中该付款方式的配置（名称、类型、精度、截取方式），没有配置时为 null */
    protected PaymentMode payMode(CacheModel cacheModel, String payCode) {
        // The terminal configuration is read from Redis under CACHEID + shopCode + terminalNo; no
        // key yields null.
        String obj = redisUtil.get(RedisKey.CACHEID + cacheModel.getOrder().getShopCode() + cacheModel.getOrder().getTerminalNo());
        return obj == null ? null : PayModeUtils.getPayMode(payCode, JSONObject.parseObject(obj));
    }

    /** 付款行的付款方式、精度与截取方式取自配置 */
    protected static void applyPayMode(Payment payment, PaymentMode mode) {
        payment.setPayName(mode.getName());
        payment.setPayType(mode.getPaytype());
        payment.setPrecision(String.valueOf(mode.getSswrjd()));
        payment.setPrcutMode(mode.getSswrfs());
        payment.setIsAllowCharge(mode.getIszl());
        payment.setIsOverage(mode.getIsyy());
    }
}
