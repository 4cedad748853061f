/*
 * Handles stored-value card balance queries, payments, payment cancellations and card recovery for
 * a POS order. It does this by calling a payment gateway through httpUtils.doSjgw and then
 * updating the order held in the request's CacheModel. Each operation reads the terminal's
 * configuration JSON from Redis and takes the key SJKEY and the base URL SJPAYURL from its system
 * parameters, refusing to go on when either is blank. Payments and recoveries post to
 * /payment/pay, build a Payment with creatPayment and apply it through
 * posLogicCompoment.calcPayAmout; cancels post to /payment/cancel, name the trade by the payment's
 * refCode and remove the row before recalculating. When the first gateway call gets no reply, pay,
 * cancel and recovery resend the same body up to 12 more times, pausing 3 seconds between
 * attempts.
 */
package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.SoaAnnotation;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.commonkit.PosLogicCompoment;
import com.calnotor.business.javaPos.commonkit.PosLogicService;
import com.calnotor.business.javaPos.commonkit.beantransfer.OrderTransfer;
import com.calnotor.business.javaPos.struct.BaseOutModel;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.PaymentMode;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.model.sjgw.AckParamDO;
import com.calnotor.business.model.sjgw.Attributes;
import com.calnotor.business.model.sjgw.PayCancelParamDO;
import com.calnotor.business.model.sjgw.PayParamDO;
import com.calnotor.business.model.sjgw.SjgwPayRes;
import com.calnotor.business.service.InitializationRemoteService;
import com.calnotor.business.service.SjMzkSaleBS;
import com.calnotor.business.util.CastUtil;
import com.calnotor.business.util.HttpUtils;
import com.calnotor.business.util.ParamsValidateUtils;
import com.calnotor.business.util.PayModeUtils;
import com.calnotor.business.util.PayUtil;
import com.calnotor.business.util.RedisUtil;
import com.calnotor.business.util.UniqueID;

import jakarta.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.client.RestTemplate;

/**
 * Its fields hold only injected services and fixed values; every call carries its order in the
 * ResqVo's CacheModel and returns either an error RespBase or, on success, a RespBase with the
 * rebuilt order or query result.
 */
public class SjMzkSaleBSImpl implements SjMzkSaleBS {

    private static final Logger log = Logger.getLogger(SjMzkSaleBSImpl.class);

    /**
     * Converts the recalculated CacheModel into the POS order shape returned by every successful
     * pay, cancel and recovery.
     */
    @Autowired
    public OrderTransfer orderTransfer;
    @Autowired
    private PosLogicService posLogicService;

    @Autowired
    PosLogicCompoment posLogicCompoment;

    @SoaAnnotation("/apiInitializeRemoteService.do")
    protected InitializationRemoteService initRemoteService;

    /**
     * Every gateway call goes through its doSjgw with key, base URL, path, session, JSON body,
     * response class and two descriptive strings; a returncode of "0" is treated as a reply whose
     * data is an SjgwPayRes, and any other value as a connection failure.
     */
    @Resource(name = "possvHttpUtils")
    protected HttpUtils httpUtils;

    protected RestTemplate restTemplate;

    protected String CHECKPAYCODE = "order.online.check.payCode";

    /**
     * Source of the per-terminal configuration JSON, read under RedisKey.CACHEID plus shop code
     * plus terminal number at the start of each operation.
     */
    @Autowired
    protected RedisUtil redisUtil;

    @Override
    public RespBase saleQuery(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        CacheModel cacheModel = null;
        // A null vo is allowed: cacheModel stays null and loadQueryRequestPara then leaves
        // origTradeNo unset. A non-null vo without a CacheModel is rejected with the request's
        // flowNo.
        if (null != vo) {
            cacheModel = vo.getCacheModel();
            if (cacheModel == null) {
                return Code.CODE_60003.getRespBase(paramsObject.getString("flowNo"));
            }
        }
        // Shop and terminal come from the request here rather than from an order, since cacheModel
        // may be null on this path.
        String obj = redisUtil.get(RedisKey.CACHEID
                + paramsObject.getString("shopCode")
                + paramsObject.getString("terminalNo"));
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
        String sjkey = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "SJKEY");
        String url = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "SJPAYURL");
        // The URL is checked before the key here, while the other operations check the key first,
        // so with both blank the error text differs between query and pay.
        if (StringUtils.isBlank(url)) {
            return Code.CODE_1009.getRespBase("支付请求地址未设置");
        }
        if (StringUtils.isBlank(sjkey)) {
            return Code.CODE_1009.getRespBase("签名Key未设置");
        }

        AckParamDO in = loadQueryRequestPara(cacheModel, paramsObject);
        JSONObject j = new JSONObject();
        j.put("ackParamDO", in);
        ServiceResponse resp = httpUtils.doSjgw(sjkey, url, "/payment/ack", session, j.toJSONString(), SjgwPayRes.class, "示例CRM", "储值卡查询");
        // returncode "0" means the gateway replied; errorCode "0" inside the reply means the query
        // itself succeeded.
        if ("0".equals(resp.getReturncode())) {
            SjgwPayRes res = (SjgwPayRes) resp.getData();
            if ("0".equals(res.getErrorCode())) {
                JSONObject body = res.getAckResultDO();
                // The gateway reports balance in hundredths; dividing by 100 turns 1234 into
                // 12.34, and the ackResultDO object itself, with this converted balance, is
                // returned as the data.
                double balance = body.getDouble("balance");
                body.put("balance", ManipulatePrecision.div(balance, 100));
                return new RespBase(Code.SUCCESS, body);
            } else {
                return Code.CODE_50025.getRespBase("储值卡余额查询失败：" + res.getErrorMessage());
            }
        } else {
            return Code.CODE_50025.getRespBase("储值卡余额查询失败：连接异常");
        }

    }

    @Override
    public RespBase salePay(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        //当前交易的order信息
        //校验vo是否包含cacheModel类

        CacheModel cacheModel = vo.getCacheModel();
        if (cacheModel == null) {
            return Code.CODE_60003.getRespBase(paramsObject.getString("flowNo"));
        }
        Order order = cacheModel.getOrder();

        ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, paramsObject);

        //判断公共参数
        if (!paramsValidateUtils.validate()) {
            return Code.CODE_3.getRespBase("公共参数缺失");
        }
        if (!paramsObject.containsKey("cardNo") || paramsObject.getString("cardNo").isEmpty()) {
            return Code.CODE_500001.getRespBase("cardNo");
        }
        if (!paramsObject.containsKey("amount") || paramsObject.getString("amount").isEmpty()) {
            return Code.CODE_500001.getRespBase("amount");
        }
        // Payments cannot be added once the order has been sent.
        if (cacheModel.getOrder().getSendSuccess()) {
            return Code.CODE_50043.getRespBase(cacheModel.getFlowNo());
        }
        // An optional caller-supplied balance, used only when above zero, lets the new payment
        // record what remains on the card after this charge.
        double balance = 0.00;
        if (null != paramsObject.getDouble("balance") && paramsObject.getDouble("balance") > 0) {
            balance = paramsObject.getDouble("balance");
        }
        // The Redis key here uses the cached order's shop and terminal, unlike saleQuery, which
        // uses the request's.
        String obj = redisUtil.get(RedisKey.CACHEID + order.getShopCode() + order.getTerminalNo());
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
        // CZKDI must hold at least two comma-separated codes: the first is chosen for accountType
        // deposit_card and the second for any other type, so "P1,P2" gives P2 for member_card. The
        // chosen code is later matched by checkPayName.
        String paycodes = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "CZKDI");
        if (StringUtils.isBlank(paycodes) || !paycodes.contains(",")) {
            return Code.CODE_1009.getRespBase("储值卡反写code未设置");
        }
        String pmCode = "";
        if ("deposit_card".equals(paramsObject.getString("accountType"))) {
            pmCode = paycodes.split(",")[0];
        } else {
            pmCode = paycodes.split(",")[1];
        }
        // The pay mode is looked up by the request's payCode in the raw configuration JSON; its
        // name, code, precision, rounding mode and rate fill the Payment, and its isyy flag
        // decides whether overpaying is allowed.
        PaymentMode mzkPayMode = PayModeUtils.getPayMode(paramsObject.getString("payCode"), JSONObject.parseObject(obj));

        session.setEnt_id(cacheModel.getOrder().getEntId());
        //计算当前order的数据
        cacheModel = posLogicCompoment.calcBalance(cacheModel);
        double remainValue = cacheModel.getOrder().getRemainValue();
        // Nothing is left to pay, so no gateway call is made.
        if (remainValue <= 0) {
            return new RespBase(Code.CODE_50007.getIndex(), "已付清款项，无需再支付！", vo.getCacheModel().getFlowNo());
        }

        // Overpaying is refused only when the pay mode's isyy is "N": with remainValue 30 and
        // amount 50 the request fails for "N" but goes to the gateway for any other value.
        if (remainValue - paramsObject.getDouble("amount") < 0 && "N".equals(mzkPayMode.getIsyy())) {
            return new RespBase(Code.CODE_50050.getIndex(), "支付金额不能大于剩余付款！", vo.getCacheModel().getFlowNo());
        }
        String sjkey = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "SJKEY");
        if (StringUtils.isBlank(sjkey)) {
            return Code.CODE_1009.getRespBase("签名Key未设置");
        }
        String url = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "SJPAYURL");
        if (StringUtils.isBlank(url)) {
            return Code.CODE_1009.getRespBase("支付请求地址未设置");
        }
        // loadPayRequestPara converts amount to hundredths and fills the attributes from the
        // request and the order's flow number.
        PayParamDO in = loadPayRequestPara(cacheModel, paramsObject);
        // The trade number is shop code, terminal number and current milliseconds; a
        // caller-supplied "rnd" replaces it below. The trade number sent is stored as the
        // payment's refCode, and cancelPay later sends refCode as outTradeNo.
        String rnd = order.getShopCode() + order.getTerminalNo() + System.currentTimeMillis();
        in.setOutTradeNo(rnd);
        if (StringUtils.isNotBlank(paramsObject.getString("rnd"))) {
            rnd = paramsObject.getString("rnd");
            in.setOutTradeNo(rnd);
        }
        JSONObject j = new JSONObject();
        j.put("payParamDO", in);
        ServiceResponse resp = httpUtils.doSjgw(sjkey, url, "/payment/pay", session, j.toJSONString(), SjgwPayRes.class, "示例CRM", "储值卡支付");
        // On the first attempt only errorCode "0" counts as a completed charge; any other code is
        // reported with the gateway's message.
        if ("0".equals(resp.getReturncode())) {
            SjgwPayRes res = (SjgwPayRes) resp.getData();
            if ("0".equals(res.getErrorCode())) {
                Payment payment = creatPayment(paramsObject, cacheModel, mzkPayMode, in, rnd, paramsObject.getDouble("amount"));
                // checkPayName may replace the pay code and name with the POS values configured
                // for the chosen CZKDI code.
                checkPayName(obj, paramsObject, payment, pmCode);
                // With a caller balance of 100 and a payment of 30, couponBalance becomes 70.
                if (balance > 0) {
                    payment.setCouponBalance(ManipulatePrecision.sub(balance, payment.getAmount()));
                }
                cacheModel = posLogicCompoment.calcPayAmout(cacheModel, payment);
                // A calcResult of -1 means the new payment could not be applied to the order; the
                // gateway charge has already gone through at this point, so it is cancelled.
                if (cacheModel.getCalcResult() == -1) {
                    // cancelCharge names the trade by the payment's refCode, which is the rnd sent
                    // above.
                    cancelCharge(session, sjkey, url, order, payment);
                    return new RespBase(10000, cacheModel.getErrMsg());
                }
                BaseOutModel out = new BaseOutModel();
                // The response carries the recalculated order converted for the POS together with
                // the updated CacheModel.
                out.setOrder(orderTransfer.toOrderForPos(cacheModel));
                ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
                return new RespBase(Code.SUCCESS, resqVo);
            } else {
                return Code.CODE_50025.getRespBase("储值卡支付失败：" + res.getErrorMessage());
            }
        } else {
            // The first call got no reply, so the identical body with the same outTradeNo is
            // resent up to 12 times. Here errorCode "990002" is accepted like "0", "990001" waits
            // 3 seconds and tries again, and any other code ends with an error; a missing reply
            // also waits 3 seconds. When every attempt fails, the caller waits at least 36 seconds
            // before getting the connection error.
            for (int i = 0; i < 12; i++) {
                resp = httpUtils.doSjgw(sjkey, url, "/payment/pay", session, j.toJSONString(), SjgwPayRes.class, "示例CRM", "储值卡支付");
                if ("0".equals(resp.getReturncode())) {
                    SjgwPayRes res = (SjgwPayRes) resp.getData();
                    if ("0".equals(res.getErrorCode()) || "990002".equals(res.getErrorCode())) {
                        Payment payment = creatPayment(paramsObject, cacheModel, mzkPayMode, in, rnd, paramsObject.getDouble("amount"));
                        checkPayName(obj, paramsObject, payment, pmCode);
                        if (balance > 0) {
                            payment.setCouponBalance(ManipulatePrecision.sub(balance, payment.getAmount()));
                        }
                        cacheModel = posLogicCompoment.calcPayAmout(cacheModel, payment);
                        if (cacheModel.getCalcResult() == -1) {
                            cancelCharge(session, sjkey, url, order, payment);
                            return new RespBase(10000, cacheModel.getErrMsg());
                        }
                        BaseOutModel out = new BaseOutModel();
                        out.setOrder(orderTransfer.toOrderForPos(cacheModel));
                        ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
                        return new RespBase(Code.SUCCESS, resqVo);
                    } else if ("990001".equals(res.getErrorCode())) {
                        try {
                            Thread.sleep(3000);
                        } catch (Exception e) {
                        }
                    } else {
                        return Code.CODE_50025.getRespBase("储值卡回收失败：" + res.getErrorMessage());
                    }
                } else {
                    try {
                        Thread.sleep(3000);
                    } catch (Exception e) {
                    }
                }
            }
            return Code.CODE_50025.getRespBase("储值卡支付失败：连接异常");
        }
    }

    /**
     * Builds the payment row for a successful charge. authCode keeps the account type, payNo the
     * deducted account and refCode the trade number; these are exactly the fields
     * loadCancelRequestPara reads, so the two methods must stay in step. amount and money both get
     * the charged amount, payMemo keeps the attributes JSON sent to the gateway, and rowno is one
     * past the current payment count, so an order with two payments gets row 3.
     */
    private Payment creatPayment(JSONObject paramsObject, CacheModel cacheModel, PaymentMode mzkPayMode, PayParamDO in, String rnd, double amount) {
        Payment payment = new Payment();
        // puid identifies the row so that cancelPay can find it later by the request's puid.
        payment.setPuid(String.valueOf(UniqueID.getUniqueID()));
        payment.setPayCode(paramsObject.getString("payCode"));
        payment.setPayName(mzkPayMode.getName());
        payment.setPayType(mzkPayMode.getCode());
        payment.setAuthCode(in.getAccountType());
        payment.setPayNo(in.getDeductAccount());
        // refCode holds the trade number sent so a later cancel can name the same trade.
        payment.setRefCode(rnd);
        payment.setTrackData(in.getDeductAccount());
        payment.setAmount(amount);
        payment.setMoney(amount);
        payment.setTerminalNo(cacheModel.getOrder().getTerminalNo());
        payment.setPrecision(String.valueOf(mzkPayMode.getSswrjd()));
        payment.setPrcutMode(mzkPayMode.getSswrfs());
        payment.setRate(mzkPayMode.getZlhl());
        payment.setPayMemo(in.getAttributes());
        payment.setFlag("1");
        payment.setRowno(cacheModel.getPayments().size() + 1);
        return payment;
    }

    public RespBase salePayQuery(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        return null;
    }

    @Override
    public RespBase cancelPay(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, paramsObject);
        if (!paramsValidateUtils.validate()) {
            return Code.CODE_3.getRespBase("公共参数缺失");
        }
        if (!paramsObject.containsKey("amount") || paramsObject.getString("amount").isEmpty()) {
            return new RespBase(Code.CODE_50053.getIndex(), "撤销必须包含参数[交易金额]", vo.getCacheModel().getFlowNo());
        }
        CacheModel cacheModel = vo.getCacheModel();
        if (cacheModel == null) {
            return Code.CODE_60003.getRespBase(paramsObject.getString("flowNo"));
        }
        Order order = cacheModel.getOrder();
        // Payments of a sent order can no longer be changed.
        if (cacheModel.getOrder().getSendSuccess()) {
            return Code.CODE_50043.getRespBase(cacheModel.getFlowNo());
        }
        //查询待删除的支付行
        Payment PreDeletePayment = null;
        String puid = paramsObject.getString("puid");
        // The first payment whose puid matches the request is taken; a deposit_card row stops the
        // cancel before any gateway call.
        for (Payment p : cacheModel.getPayments()) {
            if (p.getPuid().equals(puid)) {
                PreDeletePayment = p;
                if ("deposit_card".equals(p.getAuthCode())) {
                    return Code.CODE_50053.getRespBase("IC储值卡不允许删除支付行");
                }
                break;
            }
        }

        // Key and URL are read from the same terminal configuration as in salePay.
        String obj = redisUtil.get(RedisKey.CACHEID + order.getShopCode() + order.getTerminalNo());
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
        String sjkey = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "SJKEY");
        if (StringUtils.isBlank(sjkey)) {
            return Code.CODE_1009.getRespBase("签名Key未设置");
        }
        String url = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "SJPAYURL");
        if (StringUtils.isBlank(url)) {
            return Code.CODE_1009.getRespBase("支付请求地址未设置");
        }
        // The cancel names the original trade through the payment's refCode, the outTradeNo sent
        // when it was paid. requestId is a fresh value of shop, terminal and milliseconds unless
        // the caller passes rnd, and the attributes carry the order flow number as bizOrderNo.
        PayCancelParamDO in = loadCancelRequestPara(PreDeletePayment);
        JSONObject jo = new JSONObject();
        jo.put("bizOrderNo", order.getFlowNo());
        in.setAttributes(jo.toJSONString());
        String rnd = order.getShopCode() + order.getTerminalNo() + System.currentTimeMillis();
        in.setRequestId(rnd);
        if (StringUtils.isNotBlank(paramsObject.getString("rnd"))) {
            in.setRequestId(paramsObject.getString("rnd"));
        }
        JSONObject j = new JSONObject();
        j.put("payCancelParamDO", in);
        ServiceResponse resp = httpUtils.doSjgw(sjkey, url, "/payment/cancel", session, j.toJSONString(), SjgwPayRes.class, "示例CRM", "储值卡支付撤销");
        if ("0".equals(resp.getReturncode())) {
            SjgwPayRes res = (SjgwPayRes) resp.getData();
            if ("0".equals(res.getErrorCode())) {
                // The row is removed from the cached payments, the rest are re-sorted, and
                // CalcOrderAmountByDeletePayReturn recalculates the order; a calcResult of -1
                // returns its error message although the gateway cancel has already gone through.
                if (PreDeletePayment != null) {
                    cacheModel.getPayments().remove(PreDeletePayment);
                    PayUtil.sortPayments(cacheModel.getPayments());
                    cacheModel.setPayments(cacheModel.getPayments());
                    //重新计算cacheModel
                    cacheModel = posLogicService.CalcOrderAmountByDeletePayReturn(cacheModel);
                    if (cacheModel.getCalcResult() == -1) {
                        return new RespBase(10000, cacheModel.getErrMsg());
                    }
                }
                BaseOutModel out = new BaseOutModel();
                out.setOrder(orderTransfer.toOrderForPos(cacheModel));
                ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
                return new RespBase(Code.SUCCESS, resqVo);
            } else {
                return Code.CODE_50025.getRespBase("删除储值卡支付行失败：" + res.getErrorMessage());
            }
        } else {
            // Same retry pattern as payment: up to 12 resends of the same body, with "990004"
            // accepted like "0", "990003" and a missing reply waiting 3 seconds, and any other
            // code failing at once.
            for (int i = 0; i < 12; i++) {
                resp = httpUtils.doSjgw(sjkey, url, "/payment/cancel", session, j.toJSONString(), SjgwPayRes.class, "示例CRM", "储值卡支付撤销");
                if ("0".equals(resp.getReturncode())) {
                    SjgwPayRes res = (SjgwPayRes) resp.getData();
                    if ("0".equals(res.getErrorCode()) || "990004".equals(res.getErrorCode())) {
                        if (PreDeletePayment != null) {
                            cacheModel.getPayments().remove(PreDeletePayment);
                            PayUtil.sortPayments(cacheModel.getPayments());
                            cacheModel.setPayments(cacheModel.getPayments());
                            //重新计算cacheModel
                            cacheModel = posLogicService.CalcOrderAmountByDeletePayReturn(cacheModel);
                            if (cacheModel.getCalcResult() == -1) {
                                return new RespBase(10000, cacheModel.getErrMsg());
                            }
                        }
                        BaseOutModel out = new BaseOutModel();
                        out.setOrder(orderTransfer.toOrderForPos(cacheModel));
                        ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
                        return new RespBase(Code.SUCCESS, resqVo);
                    } else if ("990003".equals(res.getErrorCode())) {
                        try {
                            Thread.sleep(3000);
                        } catch (Exception e) {
                        }
                    } else {
                        return Code.CODE_50025.getRespBase("储值卡回收失败：" + res.getErrorMessage());
                    }
                } else {
                    try {
                        Thread.sleep(3000);
                    } catch (Exception e) {
                    }
                }
            }
            return Code.CODE_50025.getRespBase("删除储值卡支付行失败：连接异常");
        }
    }




    @Override
    public RespBase saleRecovery(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        RespBase respBase = saleQuery(session, vo, paramsObject);
        // Any failed query, including a missing key or URL, is returned unchanged.
        if (Code.SUCCESS.getIndex() != respBase.getRetflag()) {
            return respBase;
        } else {
            JSONObject jsonObject = (JSONObject) JSON.toJSON(respBase.getData());
            double balance = jsonObject.getDouble("balance");
            String cardStatus = jsonObject.getString("cardStatus");
            // balance here is the value saleQuery has already divided by 100, so a card with 0.01
            // left is refused.
            if (balance == 0 && "正常".equals(cardStatus)) {
                CacheModel cacheModel = vo.getCacheModel();
                if (cacheModel == null) {
                    return Code.CODE_60003.getRespBase(paramsObject.getString("flowNo"));
                }
                Order order = cacheModel.getOrder();
                ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, paramsObject);
                if (!paramsValidateUtils.validate()) {
                    return Code.CODE_3.getRespBase("公共参数缺失");
                }
                if (cacheModel.getOrder().getSendSuccess()) {
                    return new RespBase(Code.CODE_50043.getIndex(), "订单[{0}]已提交成功，不允许修改付款信息!", cacheModel.getFlowNo());
                }
                String obj = redisUtil.get(RedisKey.CACHEID + order.getShopCode() + order.getTerminalNo());
                ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
                PaymentMode mzkPayMode = PayModeUtils.getPayMode(paramsObject.getString("payCode"), JSONObject.parseObject(obj));

                session.setEnt_id(cacheModel.getOrder().getEntId());

                String sjkey = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "SJKEY");
                // CZKHS must hold at least two comma-separated values, and the second is the
                // recovery amount: "x,5" gives 5.0.
                String hs = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "CZKHS");
                if (StringUtils.isBlank(sjkey)) {
                    return Code.CODE_1009.getRespBase("签名Key未设置");
                }
                String url = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "SJPAYURL");
                if (StringUtils.isBlank(url)) {
                    return Code.CODE_1009.getRespBase("支付请求地址未设置");
                }
                String czkhs = "";
                if (StringUtils.isBlank(hs) || !hs.contains(",")) {
                    return Code.CODE_1009.getRespBase("储值卡回收参数未正确配置");
                } else {
                    czkhs = hs.split(",")[1];
                }
                // Writing the amount back into paramsObject is what makes loadPayRequestPara send
                // the recovery amount instead of the caller's value; it also changes the caller's
                // object.
                paramsObject.put("amount", CastUtil.castDouble(czkhs));
                cacheModel = posLogicCompoment.calcBalance(cacheModel);
                double remainValue = cacheModel.getOrder().getRemainValue();
                if (remainValue <= 0) {
                    return new RespBase(Code.CODE_50007.getIndex(), "已付清款项，无需再支付！", vo.getCacheModel().getFlowNo());
                }
                // The recovery must fit in the order: remainValue 3 with a recovery amount of 5 is
                // refused before any gateway call.
                if (remainValue - CastUtil.castDouble(czkhs) < 0) {
                    return Code.CODE_50025.getRespBase("剩余付款小于储值卡回收金额,不允许回收该储值卡！");
                }
                PayParamDO in = loadPayRequestPara(cacheModel, paramsObject);
                // The account type is forced to recovery_card only after the parameters are built,
                // so the attribute choice in loadPayRequestPara was still made from the request's
                // accountType.
                in.setAccountType("recovery_card");
                // No caller rnd is used here; the trade number is always shop, terminal and
                // milliseconds.
                String rnd = order.getShopCode() + order.getTerminalNo() + System.currentTimeMillis();
                in.setOutTradeNo(rnd);
                JSONObject j = new JSONObject();
                j.put("payParamDO", in);
                ServiceResponse resp = httpUtils.doSjgw(sjkey, url, "/payment/pay", session, j.toJSONString(), SjgwPayRes.class, "示例CRM", "储值卡支付");
                if ("0".equals(resp.getReturncode())) {
                    SjgwPayRes res = (SjgwPayRes) resp.getData();
                    if ("0".equals(res.getErrorCode())) {
                        // The recovery payment gets the configured amount and is applied without
                        // checkPayName or a couponBalance.
                        Payment payment = creatPayment(paramsObject, cacheModel, mzkPayMode, in, rnd, CastUtil.castDouble(czkhs));
                        cacheModel = posLogicCompoment.calcPayAmout(cacheModel, payment);
                        if (cacheModel.getCalcResult() == -1) {
                            return new RespBase(10000, cacheModel.getErrMsg());
                        }
                        BaseOutModel out = new BaseOutModel();
                        out.setOrder(orderTransfer.toOrderForPos(cacheModel));
                        ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
                        return new RespBase(Code.SUCCESS, resqVo);

                    } else {
                        return Code.CODE_50025.getRespBase("储值卡回收失败：" + res.getErrorMessage());
                    }
                } else {
                    // Same retry rules as salePay: "990002" accepted, "990001" and a missing reply
                    // wait 3 seconds, at most 12 resends.
                    for (int i = 0; i < 12; i++) {
                        resp = httpUtils.doSjgw(sjkey, url, "/payment/pay", session, j.toJSONString(), SjgwPayRes.class, "示例CRM", "储值卡支付");
                        if ("0".equals(resp.getReturncode())) {
                            SjgwPayRes res = (SjgwPayRes) resp.getData();
                            if ("0".equals(res.getErrorCode()) || "990002".equals(res.getErrorCode())) {
                                Payment payment = creatPayment(paramsObject, cacheModel, mzkPayMode, in, rnd, CastUtil.castDouble(czkhs));
                                cacheModel = posLogicCompoment.calcPayAmout(cacheModel, payment);
                                if (cacheModel.getCalcResult() == -1) {
                                    return new RespBase(10000, cacheModel.getErrMsg());
                                }
                                BaseOutModel out = new BaseOutModel();
                                out.setOrder(orderTransfer.toOrderForPos(cacheModel));
                                ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
                                return new RespBase(Code.SUCCESS, resqVo);
                            } else if ("990001".equals(res.getErrorCode())) {
                                try {
                                    Thread.sleep(3000);
                                } catch (Exception e) {
                                }
                            } else {
                                return Code.CODE_50025.getRespBase("储值卡回收失败：" + res.getErrorMessage());
                            }
                        } else {
                            try {
                                Thread.sleep(3000);
                            } catch (Exception e) {
                            }
                        }
                    }
                    return Code.CODE_50025.getRespBase("储值卡回收失败：连接异常");
                }

            } else {
                return Code.CODE_60028.getRespBase("该卡不可回收");
            }
        }
    }

    /**
     * Builds a query body from accountType and accountId, with terminal, shop and operator as
     * attributes and no original trade number.
     */
    private AckParamDO loadMzkRequestPara(JSONObject paramsObject) {
        AckParamDO in = new AckParamDO();
        in.setAccountType(paramsObject.getString("accountType"));
        in.setAccountId(paramsObject.getString("accountId"));
        Attributes attributes = new Attributes();
        attributes.setPosId(paramsObject.getString("terminalNo"));
        attributes.setStoreId(paramsObject.getString("shopCode"));
        attributes.setOperatorId(paramsObject.getString("terminalOperator"));
        in.setAttributes(JSON.toJSONString(attributes));
        return in;
    }

    /**
     * Builds the query body for saleQuery; the attributes travel as a JSON string inside the
     * request object.
     */
    private AckParamDO loadQueryRequestPara(CacheModel cacheModel, JSONObject paramsObject) {
        AckParamDO in = new AckParamDO();
        in.setAccountType(paramsObject.getString("accountType"));
        in.setAccountId(paramsObject.getString("accountId"));
        Attributes attributes = new Attributes();
        attributes.setPosId(paramsObject.getString("terminalNo"));
        attributes.setStoreId(paramsObject.getString("shopCode"));
        attributes.setOperatorId(paramsObject.getString("terminalOperator"));
        // The order's flow number becomes origTradeNo only when a cached order exists.
        if (null != cacheModel) {
            attributes.setOrigTradeNo(cacheModel.getFlowNo());
        }
        in.setAttributes(JSON.toJSONString(attributes));
        return in;
    }

    /**
     * Builds the charge body used by salePay and saleRecovery.
     */
    private PayParamDO loadPayRequestPara(CacheModel cacheModel, JSONObject paramsObject) {
        PayParamDO in = new PayParamDO();
        in.setAccountType(paramsObject.getString("accountType"));
        in.setDeductAccount(paramsObject.getString("deductAccount"));
        // The amount is multiplied by 100 and cast to int, so 12.34 is sent as 1234.
        in.setAmount((int) ManipulatePrecision.mul(paramsObject.getDouble("amount"), 100));
        Attributes attributes = new Attributes();
        attributes.setPosId(paramsObject.getString("terminalNo"));
        attributes.setStoreId(paramsObject.getString("shopCode"));
        attributes.setOperatorId(paramsObject.getString("terminalOperator"));
        // member_card requests link to the order through origTradeNo; every other type uses
        // orderFlowId, which any non-null orderFlowId from the caller overrides.
        if ("member_card".equals(in.getAccountType())) {
            attributes.setOrigTradeNo(cacheModel.getFlowNo());
        } else {
            attributes.setOrderFlowId(cacheModel.getFlowNo());
            if (null != paramsObject.getString("orderFlowId")) {
                attributes.setOrderFlowId(paramsObject.getString("orderFlowId"));
            }
        }
        in.setAttributes(JSON.toJSONString(attributes));
        return in;
    }

    /**
     * Cancels a gateway charge whose payment row could not be applied to the order.
     */
    private void cancelCharge(ServiceSession session, String sjkey, String url, Order order, Payment payment) {
        // The gateway's reply is not read; the caller returns the calculation error whatever the
        // cancel returns, and requestId is always freshly generated.
        PayCancelParamDO cancelIn = loadCancelRequestPara(payment);
        JSONObject cancelAttr = new JSONObject();
        cancelAttr.put("bizOrderNo", order.getFlowNo());
        cancelIn.setAttributes(cancelAttr.toJSONString());
        cancelIn.setRequestId(order.getShopCode() + order.getTerminalNo() + System.currentTimeMillis());
        JSONObject cancelBody = new JSONObject();
        cancelBody.put("payCancelParamDO", cancelIn);
        httpUtils.doSjgw(sjkey, url, "/payment/cancel", session, cancelBody.toJSONString(), SjgwPayRes.class, "示例CRM", "储值卡支付撤销");
    }

    /**
     * Reads account type, deducted account and trade number back from the payment fields
     * creatPayment stored them in.
     */
    private PayCancelParamDO loadCancelRequestPara(Payment payment) {
        PayCancelParamDO in = new PayCancelParamDO();
        in.setAccountType(payment.getAuthCode());
        in.setDeductAccount(payment.getPayNo());
        in.setOutTradeNo(payment.getRefCode());
        return in;
    }

    /**
     * Scans the configuration's paymentmethodposref array for the first entry whose payCode equals
     * the request's payCode, ignoring case, and whose pmCode equals the given code exactly. That
     * entry's posAbleCode and posAbleName replace the payment's code and name; with no match the
     * payment keeps the pay mode's values.
     */
    public void checkPayName(String redisObj, JSONObject paramsObject, Payment payment, String pmCode) {
        log.info("pmCode:" + pmCode + ";");
        JSONObject jsonObject = JSONObject.parseObject(redisObj);
        // The array is fetched again on every pass and must be present in the configuration JSON.
        for (int k = 0; k < jsonObject.getJSONArray("paymentmethodposref").size(); k++) {
            JSONObject paymentmethodposref = jsonObject.getJSONArray("paymentmethodposref").getJSONObject(k);
            if (paramsObject.getString("payCode").equalsIgnoreCase(paymentmethodposref.getString("payCode"))) {
                if (pmCode.equals(paymentmethodposref.getString("pmCode"))) {
                    payment.setPayCode(paymentmethodposref.getString("posAbleCode"));
                    payment.setPayName(paymentmethodposref.getString("posAbleName"));
                    break;
                }
            }
        }
    }
}
