package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.javaPos.commonkit.PosLogicCompoment;
import com.calnotor.business.javaPos.commonkit.beantransfer.OrderTransfer;
import com.calnotor.business.javaPos.struct.BaseOutModel;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.model.mzk.request.GiftCardCancelPayIn;
import com.calnotor.business.model.mzk.request.GiftCardPayIn;
import com.calnotor.business.model.mzk.response.GiftCardCancelRes;
import com.calnotor.business.model.mzk.response.GiftCardRes;
import com.calnotor.business.service.GiftCardSaleBS;
import com.calnotor.business.util.HttpZexUtils;
import com.calnotor.business.util.UUIDUtils;

import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.javaPos.struct.PaymentMode;
import com.calnotor.business.util.PayModeUtils;
import com.calnotor.business.util.PaymentUtil;
import com.calnotor.business.util.RedisUtil;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/**
 * 礼品卡：支付（redeem）、撤销（void，按原交易批次号/交易号/授权码）、退货（refund），经礼品卡平台 giftcard.url；
 * 金额以分为单位；成功后在订单缓存中增删付款行
 */
public class GiftCardSaleBSImpl implements GiftCardSaleBS {

    /**
     * The URL is empty when the property is absent; /redeem, /refund and /void are appended to it.
     */
    @Value("${giftcard.url:}")
    protected String giftCardUrl;
    @Autowired
    protected PosLogicCompoment posLogicCompoment;
    @Autowired
    protected RedisUtil redisUtil;
    @Autowired
    protected OrderTransfer orderTransfer;

    private RespBase orderOut(CacheModel cacheModel, String type) {
        BaseOutModel out = new BaseOutModel();
        out.setOrder(orderTransfer.toOrderForPos(cacheModel));
        return new RespBase(Code.SUCCESS, ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out)), type);
    }

    /** 支付与退货：path 为 /redeem 或 /refund */
    private RespBase payOrRefund(ResqVo vo, JSONObject jsonObject, String path, String what, String type) {
        // Cache, parameters and pay mode are checked before anything is sent to the platform.
        CacheModel cacheModel = vo == null ? null : vo.getCacheModel();
        if (cacheModel == null) {
            return Code.CODE_60.getRespBase("POS服务缓存不存在，请重新初始化订单");
        }
        for (String k : new String[] { "cardNo", "amount", "payCode" }) {
            if (StringUtils.isBlank(jsonObject.getString(k))) {
                return Code.CODE_500001.getRespBase(what + "必须包含参数[" + k + "]");
            }
        }
        PaymentMode mode = payMode(cacheModel, jsonObject.getString("payCode"));
        if (mode == null) {
            return Code.CODE_500001.getRespBase("付款方式未配置:" + jsonObject.getString("payCode"));
        }
        // The amount arrives in yuan and is sent in cents, rounded: 12.34 becomes 1234. The
        // rounding absorbs float error, as in 0.1 × 100 = 10.000000000000002, which becomes 10.
        // Amounts must stay below 21,474,836.47 to fit the int.
        double amount = jsonObject.getDoubleValue("amount");
        GiftCardPayIn in = new GiftCardPayIn();
        in.setBarcode(jsonObject.getString("cardNo"));
        // The order's terminal sale number is the invoice number; void sends it again.
        in.setInvoice_number(cacheModel.getOrder().getTerminalSno());
        in.setGrand_total((int) Math.round(amount * 100));
        // pin and card_number are sent only when passwd or track is given.
        if (StringUtils.isNotBlank(jsonObject.getString("passwd"))) {
            in.setPin(jsonObject.getString("passwd"));
        }
        if (StringUtils.isNotBlank(jsonObject.getString("track"))) {
            in.setCard_number(jsonObject.getString("track"));
        }
        String response = HttpZexUtils.post(giftCardUrl + path, JSON.toJSONString(in));
        if (StringUtils.isBlank(response)) {
            return Code.CODE_50025.getRespBase(what + "失败:", "礼品卡平台无应答", "");
        }
        JSONObject resp = JSONObject.parseObject(response);
        // Only ResponseCode 0 is success. A missing ResponseCode also reads as 0 through
        // getIntValue.
        if (resp.getIntValue("ResponseCode") != 0) {
            return Code.CODE_50025.getRespBase(what + "失败:", resp.getString("ResponseMessage"), "");
        }
        GiftCardRes res = JSON.parseObject(response, GiftCardRes.class);
        Payment payment = new Payment();
        payment.setPuid(UUIDUtils.buildPuid());
        payment.setPayCode(jsonObject.getString("payCode"));
        applyPayMode(payment, mode);
        payment.setPayNo(jsonObject.getString("cardNo"));
        // A refund adds a row with a positive amount, just like a payment; only the returned type
        // tells them apart.
        payment.setAmount(amount);
        payment.setMoney(amount);
        payment.setRate(1);
        payment.setFlag("1");
        // Approval code, transaction id and batch number are kept on the row because void sends
        // them back.
        payment.setAuthCode(res.getApprovalCode());
        payment.setRefCode(String.valueOf(res.getTransactionId()));
        payment.setBatchNo(String.valueOf(res.getCurrentBatchNumber()));
        payment.setRowno(cacheModel.getPayments().size() + 1);
        payment.setRownoId(payment.getPuid());
        cacheModel = posLogicCompoment.calcPayAmout(cacheModel, payment);
        return orderOut(cacheModel, type);
    }

    @Override
    public RespBase giftCardPay(ServiceSession session, ResqVo vo, JSONObject jsonObject) {
        return payOrRefund(vo, jsonObject, "/redeem", "礼品卡支付", "GIFTCARDPAY");
    }

    @Override
    public RespBase giftCardReturnPay(ServiceSession session, ResqVo vo, JSONObject jsonObject) {
        return payOrRefund(vo, jsonObject, "/refund", "礼品卡退货", "GIFTCARDRETURNPAY");
    }

    @Override
    public RespBase giftCardCancelPay(ServiceSession session, ResqVo vo, JSONObject jsonObject) {
        CacheModel cacheModel = vo == null ? null : vo.getCacheModel();
        if (cacheModel == null) {
            return Code.CODE_60.getRespBase("POS服务缓存不存在，请重新初始化订单");
        }
        Payment payment = PaymentUtil.findByPuid(cacheModel.getPayments(), jsonObject.getString("puid"));
        if (payment == null) {
            return Code.CODE_50053.getRespBase("付款行不存在!");
        }
        GiftCardCancelPayIn in = new GiftCardCancelPayIn();
        in.setCardNumber(payment.getPayNo());
        // These fields were stored as strings at payment time and must parse as int here.
        // Otherwise parseInt throws and the row is left in place.
        in.setOriginalBatchNumber(Integer.parseInt(payment.getBatchNo()));
        in.setOriginalTransactionId(Integer.parseInt(payment.getRefCode()));
        in.setOriginalApprovalCode(Integer.parseInt(payment.getAuthCode()));
        in.setOriginalInvoiceNumber(cacheModel.getOrder().getTerminalSno());
        // The same terminal sale number fills both the original and the new invoice number.
        in.setInvoiceNumber(cacheModel.getOrder().getTerminalSno());
        String response = HttpZexUtils.post(giftCardUrl + "/void", JSON.toJSONString(in));
        if (StringUtils.isBlank(response)) {
            return Code.CODE_50025.getRespBase("礼品卡撤销失败:", "礼品卡平台无应答", "");
        }
        JSONObject resp = JSONObject.parseObject(response);
        if (resp.getIntValue("ResponseCode") != 0) {
            return Code.CODE_50025.getRespBase("礼品卡撤销失败:", resp.getString("ResponseMessage"), "");
        }
        GiftCardCancelRes res = JSON.parseObject(response, GiftCardCancelRes.class);
        // The row is removed only after the platform accepts the void.
        cacheModel.getPayments().remove(payment);
        cacheModel = posLogicCompoment.calcDeletePay(cacheModel);
        // The returned type has the void transaction id appended to GIFTCARDCANCELPAY.
        return orderOut(cacheModel, "GIFTCARDCANCELPAY" + res.getTransactionId());
    }

    /** 终端缓存中该付款方式的配置（名称、类型、精度、截取方式），没有配置时为 null */
    protected PaymentMode payMode(CacheModel cacheModel, String payCode) {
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
