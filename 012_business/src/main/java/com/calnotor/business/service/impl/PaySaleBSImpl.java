/*
 * Runs the payment steps of a cached sale or return order: it computes a rate-converted amount,
 * adds a payment, deletes one, applies success or failure results from a payment terminal, and
 * cancels all payments at once. Each step reads the CacheModel carried in the ResqVo and refuses
 * to edit an order whose getSendSuccess is true. It then lets PosLogicService or PosLogicCompoment
 * recalculate amounts and balances, turns the result into a POS order view with OrderTransfer, and
 * wraps it with ResqVo.buildReqVo in a RespBase tagged with an action name. System parameters come
 * from a Redis entry keyed by RedisKey.CACHEID followed by the shop code and terminal number.
 * Cancelling also releases limited-quantity locks, restores backed-up goods and payments, posts
 * cancel requests to remote services and recalculates promotions.
 */
package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.SoaAnnotation;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.bean.SellType;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.commonkit.PosLogicCompoment;
import com.calnotor.business.javaPos.commonkit.PosLogicService;
import com.calnotor.business.javaPos.global.PosReturnCode;
import com.calnotor.business.javaPos.commonkit.beantransfer.OrderTransfer;
import com.calnotor.business.javaPos.struct.BaseOutModel;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.PaymentInfo;
import com.calnotor.business.javaPos.struct.SysPara;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CalcCancelOrderIn;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CalcafFirmIn;
import com.calnotor.business.javaPos.struct.promotionCentre.response.CalcafFirmOut;
import com.calnotor.business.javaPos.struct.request.CancelPayIn;
import com.calnotor.business.javaPos.struct.request.DeletePaymentIn;
import com.calnotor.business.javaPos.struct.request.PaymentIn;
import com.calnotor.business.javaPos.struct.request.UpdatePaymentStatusIn;
import com.calnotor.business.javaPos.struct.response.CancelPayOut;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.model.Syspara;
import com.calnotor.business.service.CalcPopRemoteService;
import com.calnotor.business.service.CouponCentreService;
import com.calnotor.business.service.PaySaleBS;
import com.calnotor.business.util.CastUtil;
import com.calnotor.business.util.HttpUtils;
import com.calnotor.business.util.HttpZexUtils;
import com.calnotor.business.util.ParamsValidateUtils;
import com.calnotor.business.util.PayUtil;
import com.calnotor.business.util.RedisUtil;
import com.calnotor.business.util.SubmitUtil;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.util.DigestUtils;
import org.springframework.web.client.RestTemplate;

public class PaySaleBSImpl implements PaySaleBS {
    /**
     * Two loggers on the same class exist side by side; log and logger write to the same logger
     * name, so either can be used.
     */
    private static final Logger log = LoggerFactory.getLogger(PaySaleBSImpl.class);
    private static Logger logger = LoggerFactory.getLogger(PaySaleBSImpl.class);
    /**
     * Passed to couponCentreService.calcaffirm and httpUtils.doPost in cancelPay; no shown code in
     * this class assigns it.
     */
    RestTemplate restTemplate;

    @Autowired
    public RedisUtil redisUtil;
    /**
     * Remote promotion service bound through the SoaAnnotation path; cancelPay calls
     * calcSinglePopAll on it to recalculate promotions after payments are cancelled.
     */
    @SoaAnnotation(value = "/apiCalcPopRemoteService.do")
    public CalcPopRemoteService promotionService;
    @Autowired
    public CouponCentreService couponCentreService;
    @Autowired
    public PosLogicService posLogicService;
    @Autowired
    public PosLogicCompoment posLogicCompoment;
    @Autowired
    public OrderTransfer orderTransfer;
    /**
     * Secret appended after the sorted request string before MD5 signing in cancelPay; it falls
     * back to "000" when the property is absent.
     */
    @Value("${globalinfo.signKey:000}")
    public String signKey;
    /**
     * Event path that cancelPay posts to the PROMOTION remote service when cancelling payments on
     * a return order.
     */
    public static final String ORDERCANCLE = "calnotor.omp.event.salereturn.ordercancel";
    @Resource(name = "possvHttpUtils")
    public HttpUtils httpUtils;

    @Override
    public RespBase getRateAmt(ServiceSession session, JSONObject paramsObject) {
        // Only amount is checked here; shopCode and terminalNo are read unchecked and go straight
        // into the Redis key.
        if (!paramsObject.containsKey("amount") || paramsObject.getString("amount").isEmpty()) {
            return new RespBase(Code.CODE_500001, "付款必须包含参数[{0}]", "付款金额");
        }
        Double newRateAmt = 0.0;
        // The key is RedisKey.CACHEID with shopCode and terminalNo appended directly, with no
        // separator, so it matches the key used by Payment and cancelPay.
        String obj = redisUtil.get(RedisKey.CACHEID + paramsObject.getString("shopCode") + paramsObject.getString("terminalNo"));
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj.toString(), ModeDetailsVo.class);
        List<Syspara> sysParaList = modeDetailsVo.getSyspara();
        // The conversion itself is done by posLogicCompoment from the amount and the cached system
        // parameter list; the result is returned under newRateAmt with the GETRATEAMT tag.
        newRateAmt = posLogicCompoment.getNewRateAmt(paramsObject.getDouble("amount"), sysParaList);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("newRateAmt", newRateAmt);
        return new RespBase(Code.SUCCESS.getIndex(), Code.SUCCESS.getMsg(), jsonObject, "GETRATEAMT");
    }

    //新增付款
    @Override
    public RespBase Payment(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        // Adds one payment: it validates the input, applies the OZ payment-count limit and the
        // min/max range, rejects overpaying a return, builds the Payment, converts it by the HLMS
        // rate when asked, recalculates the order and returns the updated POS view.
        logger.info("请求原子服务入参{}", JSONObject.toJSONString(paramsObject));
        //公共参数校验
        ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, paramsObject);
        // ParamsValidateUtils checks the common session and request fields; if they fail, the
        // method returns CODE_3 before any field-specific check.
        if (!paramsValidateUtils.validate()) {
            return Code.CODE_3.getRespBase();
        }
        // Required fields are checked one at a time in this order, and the first missing or empty
        // one is named in the CODE_500001 response.
        if (!paramsObject.containsKey("amount") || paramsObject.getString("amount").isEmpty()) {
            return Code.CODE_500001.getRespBase("amount");
        }
        if (!paramsObject.containsKey("payCode") || paramsObject.getString("payCode").isEmpty()) {
            return Code.CODE_500001.getRespBase("payCode");
        }
        if (!paramsObject.containsKey("payName") || paramsObject.getString("payName").isEmpty()) {
            return Code.CODE_500001.getRespBase("payName");
        }
        if (!paramsObject.containsKey("flag") || paramsObject.getString("flag").isEmpty()) {
            return Code.CODE_500001.getRespBase("flag");
        }
        if (!paramsObject.containsKey("scene") || paramsObject.getString("scene").isEmpty()) {
            return Code.CODE_500001.getRespBase("scene");
        }
        if (!paramsObject.containsKey("rate") || paramsObject.getString("rate").isEmpty()) {
            return Code.CODE_500001.getRespBase("rate");
        }
        if (!paramsObject.containsKey("precision") || paramsObject.getString("precision").isEmpty()) {
            return Code.CODE_500001.getRespBase("precision");
        }
        if (!paramsObject.containsKey("cutMode") || paramsObject.getString("cutMode").isEmpty()) {
            return Code.CODE_500001.getRespBase("cutMode");
        }
        // maxVal and minVal are read as numbers rather than strings; an absent key is caught by
        // containsKey, and an explicit NaN is rejected as missing.
        if (!paramsObject.containsKey("maxVal") || paramsObject.getDouble("maxVal").isNaN()) {
            return Code.CODE_500001.getRespBase("maxVal");
        }
        if (!paramsObject.containsKey("isAllowCharge") || paramsObject.getString("isAllowCharge").isEmpty()) {
            return Code.CODE_500001.getRespBase("isAllowCharge");
        }
        if (!paramsObject.containsKey("isOverage") || paramsObject.getString("isOverage").isEmpty()) {
            return Code.CODE_500001.getRespBase("isOverage");
        }
        if (!paramsObject.containsKey("minVal") || paramsObject.getDouble("minVal").isNaN()) {
            return Code.CODE_500001.getRespBase("minVal");
        }
        if (!paramsObject.containsKey("payType") || paramsObject.getString("payType").isEmpty()) {
            return Code.CODE_500001.getRespBase("payType");
        }
        // The whole request is mapped onto PaymentIn by property name, so any extra keys such as
        // isCalcForRate and newRateAmt are picked up here as well.
        PaymentIn in = JSON.parseObject(paramsObject.toJSONString(), PaymentIn.class);
        logger.info("PaymentIn入参{}", JSONObject.toJSONString(in));

        CacheModel cacheModel = vo.getCacheModel();

        if (cacheModel == null) {
            return Code.CODE_60.getRespBase(paramsObject.getString("flowNo"));
        }

        log.info("paymentList1:" + JSONObject.toJSONString(cacheModel.getPayments()));
        //记录付款前的汇率剩余金额
        double tmpRAmt = cacheModel.getOrder().getNewRateRemainValue();
        // An order whose coupons have already been issued is locked against payment changes and
        // answers CODE_50043 with its flow number.
        if (cacheModel.getOrder().getSendSuccess()) {
            return Code.CODE_50043.getRespBase(vo.getCacheModel().getFlowNo());
        }
        // The enterprise id comes from the cached order rather than the request, so the downstream
        // calculations use the order's own enterprise.
        session.setEnt_id(cacheModel.getOrder().getEntId());
        String obj = redisUtil.get(RedisKey.CACHEID + in.getShopCode() + in.getTerminalNo());
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj.toString(), ModeDetailsVo.class);

        // Default with no comma, so without an OZ parameter the split below yields one element and
        // the payment count is unlimited.
        String paravalue = "1";
        JSONArray array = new JSONArray();

        String[] hlms = null;
        List<Syspara> sysParaList = modeDetailsVo.getSyspara();
        JSONArray sysParaArray = JSONArray.parseArray(JSON.toJSONString(sysParaList));
        // Every OZ entry is collected but only the first is used; for HLMS each match overwrites
        // hlms, so the last HLMS entry in the list wins.
        if (sysParaArray.size() != 0) {
            for (int i = 0; i < sysParaArray.size(); i++) {
                JSONObject sys = sysParaArray.getJSONObject(i);
                if (sys.get("code").equals("OZ")) {
                    array.add(sys);
                }
                //获取汇率模式相关参数进行判断
                if (sys.get("code").equals("HLMS")) {
                    hlms = sys.getString("paravalue").split("\\|");
                }
            }
        }
        if (array.size() != 0) {
            // Only the first OZ entry is read, and only when it carries a paravalue key; otherwise
            // the default "1" stays.
            JSONObject ozPara = array.getJSONObject(0);
            if (ozPara.containsKey("paravalue")) {
                paravalue = ozPara.getString("paravalue");
            }
        }
        //获取汇率模式相关参数
        /**
         *   1、国补汇率（通上）
         *   2、选项标识
         *   3、收取标识
         *   4、补贴方式名称
         *   5、补贴方式
         *   6、最大可补贴金额
         */
        double rate = 0;
        String rateMode = "";
        String isOpenRateMode = "";
        String code = "";
        String jdms = "";
        // HLMS is a pipe-separated value; three or more fields give the rate, and six or more also
        // give the subsidy pay code (index 4) and the maximum (index 5). For example
        // "7.1|A|Y|N|0501|500" gives rate 7.1, code "0501" and jdms "500", while with four or five
        // fields code and jdms stay empty.
        if (null != hlms && hlms.length >= 3) {
            rate = Double.parseDouble(hlms[0]);
            rateMode = hlms[1];
            isOpenRateMode = hlms[2];
            if (hlms.length >= 6) {
                code = hlms[4];
                jdms = hlms[5];
            }
        }

        // The second comma-separated field is the maximum number of payments; for example "1,3"
        // allows three, so a fourth payment is refused with CODE_50044.
        String[] temp = paravalue.split(",");
        int maxSalePayCount = temp.length > 1 ? Integer.valueOf(temp[1]) : Integer.MAX_VALUE;
        if (cacheModel.getPayments().size() >= maxSalePayCount) {
            return Code.CODE_50044.getRespBase();
        }
        // Both bounds are inclusive: with minVal 0.01 and maxVal 1000, an amount of 1000 passes
        // and 1000.01 returns CODE_50045.
        if (in.getAmount() < in.getMinVal() || in.getAmount() > in.getMaxVal()) {
            return new RespBase(Code.CODE_50045, vo.getCacheModel().getFlowNo());
        }

        // On return orders other than type "2", a payment larger than the remaining value, rounded
        // by the request's cutMode and precision, is refused unless isOverage is "Y".
        if (SellType.ISBACK(cacheModel.getOrder().getOrderType()) &&
                !"2".equals(cacheModel.getOrder().getOrderType()) &&
                in.getAmount() > ManipulatePrecision.getMoneyByPrecision(cacheModel.getOrder().getRemainValue(), in.getCutMode(), in.getPrecision()) &&
                !"Y".equals(in.getIsOverage())) {
            return Code.CODE_500003.getRespBase();
        }
        logger.info("计算剩余付款");
        // creatPayment builds the Payment from the request fields and the cached order.
        Payment pay = PaymentIn.creatPayment(in, cacheModel);
        // Scene "1" makes the payment removable only by a whole-order cancel: deletePayment with
        // scene "0" then refuses it, while cancelPay accepts it because every payment there must
        // be auto-delete-only.
        if (StringUtils.equals("1", in.getScene())) {
            pay.setIsAutoDelOnly(true);
            pay.setIsDirectDel(false);
        }

        //判断是否是按汇率计算的付款方式
        if (null != hlms
                && "Y".equals(in.getIsCalcForRate())
                && 0.0 != in.getNewRateAmt()
        ) {
            // Money and amount both become newRateAmt divided by the HLMS rate and rounded through
            // doubleConvert(…, 2, 1); for example 71 at rate 7.1 gives 10.0. The unconverted
            // amount goes into additionalData and the rate text into deliveryMemoNumber.
            pay.setMoney(ManipulatePrecision.doubleConvert(ManipulatePrecision.div(in.getNewRateAmt(), rate), 2, 1));
            pay.setAmount(ManipulatePrecision.doubleConvert(ManipulatePrecision.div(in.getNewRateAmt(), rate), 2, 1));
            pay.setAdditionalData(String.valueOf(in.getNewRateAmt()));
            pay.setDeliveryMemoNumber(hlms[0]);
        }

        // The service returns the recalculated model, which replaces the local reference; a
        // calcResult of -1 marks failure.
        cacheModel = posLogicService.CalcOrderAmountByPayReturn(cacheModel, pay);

        if (cacheModel.getCalcResult() == -1) {
            // The model's own error code is preferred, and the index of CODE_500000 is used only
            // when that code is blank.
            String errCode = String.valueOf(Code.CODE_500000.getIndex());
            if (StringUtils.isNotBlank(cacheModel.getErrCode())) {
                errCode = cacheModel.getErrCode();
            }
            Code.FAIL.setMsg(cacheModel.getErrMsg());
            return Code.FAIL.getRespBase(errCode, cacheModel.getErrMsg());
        }

        // After recalculation, only the first payment flagged "2" gets rate data. If the incoming
        // payCode equals the HLMS subsidy code, the value is getDetailOverFlow(newRateAmt −
        // tmpRAmt, jdms); for example 100 − 80 passes 20 with the cap. Otherwise it is that
        // payment's amount converted through getNewRateAmt.
        if (null != hlms) {
            //给第一条flag为2的付款赋值
            for (Payment payment : cacheModel.getPayments()) {
                if ("2".equals(payment.getFlag())) {
                    log.info("payment.getPayCode()=====》" + payment.getPayCode());
                    log.info("code=====》" + code);
                    if (in.getPayCode().equals(code)) {
                        log.info("in.getNewRateAmt()=====》" + in.getNewRateAmt());
                        log.info("cacheModel.getOrder().getNewRateRemainValue()=====》" + tmpRAmt);
                        payment.setAdditionalData(String.valueOf(ManipulatePrecision.getDetailOverFlow(in.getNewRateAmt() - tmpRAmt, jdms)));
                    } else {
                        payment.setAdditionalData(String.valueOf(posLogicCompoment.getNewRateAmt(payment.getAmount(), sysParaList)));
                    }
                    payment.setDeliveryMemoNumber(hlms[0]);
                    break;
                }
            }
        }

        log.info("paymentList2:" + JSONObject.toJSONString(cacheModel.getPayments()));

        BaseOutModel out = new BaseOutModel();

        // The response carries only the POS-shaped order, built from the recalculated model.
        out.setOrder(orderTransfer.toOrderForPos(cacheModel));

        // buildReqVo pairs the updated model with the output JSON so the caller receives both the
        // new cache state and the POS view under the PAYCERTIFY tag.
        ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));

        return new RespBase(Code.SUCCESS, resqVo, "PAYCERTIFY");
    }

    //删除付款
    @Override
    public RespBase deletePayment(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        //公共参数校验
        ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, paramsObject);
        // Unlike the other operations, this check returns CODE_3 with an explicit message text.
        if (!paramsValidateUtils.validate()) {
            return Code.CODE_3.getRespBase("公共参数缺失");
        }
        if (!paramsObject.containsKey("puid") || paramsObject.getString("puid").isEmpty()) {
            return Code.CODE_500001.getRespBase("puid");
        }
        DeletePaymentIn in = JSON.parseObject(paramsObject.toJSONString(), DeletePaymentIn.class);
        // The cache must already hold the order; otherwise the method answers CODE_60 with the
        // request's flowNo.
        CacheModel cacheModel = vo.getCacheModel();
        if (cacheModel == null) {
            return new RespBase(Code.CODE_60, paramsObject.getString("flowNo"));
        }
        //如果销售已生券,不允许编辑
        if (cacheModel.getOrder().getSendSuccess()) {
            return new RespBase(Code.CODE_50043, vo.getCacheModel().getFlowNo());
        }
        session.setEnt_id(cacheModel.getOrder().getEntId());
        Payment payment = null;
        // The payment is found by puid, and the first match is taken. If none matches, nothing is
        // removed and the unchanged order is still returned as success.
        for (Payment p : cacheModel.getPayments()) {
            if (p.getPuid().equals(in.getPuid())) {
                payment = p;
                break;
            }
        }
        if (payment != null) {
            // Scene "0" can only remove payments marked directly deletable; those added with scene
            // "1" are refused here with CODE_50030.
            if ("0".equals(in.getScene())
                    && !payment.getIsDirectDel()) {
                return Code.CODE_50030.getRespBase();
            }

            boolean isNeedCalcOrder = false;
            for (Payment p : cacheModel.getPayments()) {
                if (p.getIsHaveDelDiscount()) {
                    isNeedCalcOrder = true;
                }
            }
            // The payment is removed and the list re-sorted before calcDeletePay, so balances are
            // computed over the remaining payments in sorted order.
            cacheModel.getPayments().remove(payment);
            PayUtil.sortPayments(cacheModel.getPayments());
            cacheModel = posLogicCompoment.calcDeletePay(cacheModel);

            if (cacheModel.getCalcResult() == -1) {
                String errCode = String.valueOf(Code.CODE_500000.getIndex());
                if (StringUtils.isNotBlank(cacheModel.getErrCode())) {
                    errCode = cacheModel.getErrCode();
                }
                return Code.FAIL.getRespBase(errCode, cacheModel.getErrMsg());
            }
            // The recalculated model is stored back into vo only when a payment was removed; when
            // none matched, vo keeps its original model.
            vo.setCacheModel(cacheModel);
        }

        BaseOutModel out = new BaseOutModel();

        out.setOrder(orderTransfer.toOrderForPos(cacheModel));

        ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));

        return new RespBase(Code.SUCCESS, resqVo, "DELPAYCERTIFY");
    }

    //修改付款状态
    @Override
    public RespBase updatePaymentStatus(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        //公共参数校验
        ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, paramsObject);
        if (!paramsValidateUtils.validate()) {
            return Code.CODE_3.getRespBase();
        }
        // Either successList or failList may be null or empty, and each case is handled by the
        // checks in the loop.
        UpdatePaymentStatusIn in = JSON.parseObject(paramsObject.toJSONString(), UpdatePaymentStatusIn.class);
        CacheModel cacheModel = vo.getCacheModel();
        if (cacheModel == null) {
            return new RespBase(Code.CODE_60, paramsObject.getString("flowNo"));
        }
        //如果销售已生券,不允许编辑
        if (cacheModel.getOrder().getSendSuccess()) {
            return Code.CODE_50043.getRespBase(vo.getCacheModel().getFlowNo());
        }
        session.setEnt_id(cacheModel.getOrder().getEntId());

        List<PaymentInfo> successList = in.getSuccessList();
        List<PaymentInfo> failList = in.getFailList();

        List<Payment> deletePayments = new ArrayList<>();
        // Each cached payment is matched by puid first against successList and then against
        // failList. A success match copies over only the non-blank refCode, amount, trace and
        // couponBalance, cast through CastUtil, and then jumps to the next payment, so a puid
        // listed in both lists is kept.
        paymentLoop:
        for (int i = 0; i < cacheModel.getPayments().size(); i++) {
            Payment p = cacheModel.getPayments().get(i);
            if (null != successList && successList.size() > 0) {
                for (PaymentInfo success : successList) {
                    if (p.getPuid().equals(success.getPuid())) {
                        if (StringUtils.isNotBlank(success.getRefCode())) {
                            cacheModel.getPayments().get(i).setRefCode(success.getRefCode());
                        }
                        if (StringUtils.isNotBlank(success.getAmount())) {
                            cacheModel.getPayments().get(i).setAmount(CastUtil.castDouble(success.getAmount()));
                        }
                        if (StringUtils.isNotBlank(success.getTrace())) {
                            cacheModel.getPayments().get(i).setTrace(CastUtil.castLong(success.getTrace()));
                        }
                        if (StringUtils.isNotBlank(success.getCouponBalance())) {
                            cacheModel.getPayments().get(i).setCouponBalance(CastUtil.castDouble(success.getCouponBalance()));
                        }
                        //成功的付款不再检查失败列表
                        continue paymentLoop;
                    }
                }
            }
            if (null != failList && failList.size() > 0) {
                for (PaymentInfo fail : failList) {
                    if (p.getPuid().equals(fail.getPuid())) {
                        // Failed payments are collected and removed after the loop, because
                        // removing inside the index loop would shift the list and skip the next
                        // payment.
                        deletePayments.add(p);
                        break;
                    }
                }
            }
        }

        if (deletePayments.size() > 0) {
            for (Payment payment : deletePayments) {
                cacheModel.getPayments().remove(payment);
            }
        }

        // Balances are recomputed whether or not any payment was removed, and the result goes back
        // into vo.
        cacheModel = posLogicCompoment.calcDeletePay(cacheModel);

        vo.setCacheModel(cacheModel);

        BaseOutModel out = new BaseOutModel();

        out.setOrder(orderTransfer.toOrderForPos(cacheModel));

        ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));

        return new RespBase(Code.SUCCESS, resqVo, "UPDATEPAYMENTSTATUS");
    }

    //取消整单
    @Override
    public RespBase cancelPay(ServiceSession session, ResqVo vo, JSONObject jsonObject) {
        // Cancels every payment on the order. Any exception inside the try is logged, and the
        // method then returns the -1 response at its end.
        logger.info("取消整单服务入参{}", JSONObject.toJSONString(jsonObject));
        try {
            //公共参数校验
            ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, jsonObject);
            if (!paramsValidateUtils.validate()) {
                return Code.CODE_3.getRespBase();
            }
            CancelPayIn cancelPayIn = JSON.parseObject(jsonObject.toJSONString(), CancelPayIn.class);
            CacheModel cacheModel = vo.getCacheModel();
            if (cacheModel == null) {
                return new RespBase(Code.CODE_60, jsonObject.getString("flowNo"));
            }
            //如果销售已生券,不允许编辑
            if (cacheModel.getOrder().getSendSuccess()) {
                return Code.CODE_50043.getRespBase(vo.getCacheModel().getFlowNo());
            }
            log.info("cacheModel.getOrder().getAllowEditGoods()==>{}", cacheModel.getOrder().getAllowEditGoods());
            // When the order already allows editing goods, it returns the single-order view from
            // toOrderForPosSingle and leaves payments and remote services untouched.
            if (cacheModel.getOrder().getAllowEditGoods()) {
                //订单允许编辑商品
                BaseOutModel out = new BaseOutModel();
                out.setOrder(orderTransfer.toOrderForPosSingle(cacheModel));
                ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
                return new RespBase(Code.SUCCESS, resqVo, "CANCELPAYCERTIFY");
            }
            session.setEnt_id(cacheModel.getOrder().getEntId());
            // Every existing payment must be auto-delete-only, as set by scene "1" in Payment; a
            // single other payment blocks the whole cancel with CODE_50030 and changes nothing. An
            // empty list skips this check.
            if (null != cacheModel.getPayments() && cacheModel.getPayments().size() > 0
            ) {
                boolean isAllowedDel = true;
                for (Payment p : cacheModel.getPayments()) {
                    if (p.getIsAutoDelOnly() != true) {
                        isAllowedDel = false;
                        break;
                    }
                }

                if (!isAllowedDel) {
                    return new RespBase(Code.CODE_50030, vo.getCacheModel().getFlowNo());
                }
                cacheModel = posLogicCompoment.calcPayBalance(cacheModel);
            }

            // Sale orders finish inside this branch and return early, so the steps after the
            // if/else run only for return orders or types that are neither.
            if (SellType.ISSALE(cacheModel.getOrder().getOrderType())) {
                CancelPayOut cancelPayOut = new CancelPayOut();
                cancelPayOut.setFlowNo(cancelPayIn.getFlowNo());
                if (log.isInfoEnabled()) log.info("是否登录员工卡==>{}", cacheModel.getOrder().getStaffLogin());
                //有员工卡号时处理员工卡标识
                if (StringUtils.isNotBlank(cacheModel.getOrder().getStaffNo())) {
                    //没有手工折扣时恢复员工卡标识
                    if (!cacheModel.getOrder().getStaffSale() &&
                            (cacheModel.getOrder().getTempZzr() == 0
                                    && (cacheModel.getOrder().getTempZzk() == 100 || cacheModel.getOrder().getTempZzk() == 0))
                    ) {
                        // Reached when staff pricing is off and there is no manual discount:
                        // tempZzr is 0 and tempZzk is 100 or 0.
                        log.info("没有手工折扣,员工卡折扣改为可用");
                        cacheModel.getOrder().setStaffSale(true);
                    } else if (!(cacheModel.getOrder().getDiscAmount() == 0
                            && cacheModel.getOrder().getTempZzr() == 0
                            && (cacheModel.getOrder().getTempZzk() == 100 || cacheModel.getOrder().getTempZzk() == 0))
                    ) {
                        //有折扣时员工卡标识置为不可用
                        log.info("取消付款修改员工卡标识===false");
                        // Reached when some discount exists, for example tempZzk 90, a non-zero
                        // tempZzr or a non-zero discAmount. If staff pricing is already on and
                        // there is no discount, neither branch runs.
                        cacheModel.getOrder().setStaffSale(false);
                    }
                    // Limited payment details are cleared whenever a staff number is present,
                    // whichever staff branch ran.
                    cacheModel.setLimitedPayDetails(new ArrayList<>());
                }

                // The limited-quantity lock is released with type "1" and the order's seqNo as
                // calcBillid, except for type "5", exercise orders or an empty seqNo. A failed
                // release is only logged and does not stop the cancel.
                if (!"5".equals(cacheModel.getOrder().getOrderType()) && !isNoBackup(cacheModel) && !SellType.ISEXERCISE(cacheModel.getOrder().getOrderType())
                        && StringUtils.isNotEmpty(cacheModel.getOrder().getSeqNo())) {
                    //解锁
                    try {
                        // 取消整单 释放限量锁定 单号
                        CalcafFirmIn calcafFirmIn = new CalcafFirmIn();
                        calcafFirmIn.setType("1");
                        calcafFirmIn.setCalcBillid(cacheModel.getOrder().getSeqNo());
                        ServiceResponse response = couponCentreService.calcaffirm(restTemplate, session, calcafFirmIn);
                        if (!response.getReturncode().equals("0")) {
                            logger.info("取消锁定限量失败:{}", JSONObject.toJSONString(response));
                        } else {
                            CalcafFirmOut data = (CalcafFirmOut) response.getData();
                        }
                    } catch (Exception e) {
                        log.info("异常", e);
                        e.printStackTrace();
                    }
                }
                // Goods and payments are restored from backup for every type other than "5";
                // isNoBackup returns false here, so it never blocks this.
                if (!"5".equals(cacheModel.getOrder().getOrderType()) && !isNoBackup(cacheModel)) {
                    logger.info("删除备份商品");
                    cacheModel.restoreGoodsAndPayments();
                }
                // Amount and balance are recomputed on the restored data, goods editing is
                // reopened and rn is cleared before the view is built.
                posLogicCompoment.calcOrderAmount(cacheModel);

                posLogicCompoment.calcPayBalance(cacheModel);

                cacheModel.getOrder().setAllowEditGoods(true);

                cacheModel.setRn(null);

                vo.setCacheModel(cacheModel);

                BaseOutModel out = new BaseOutModel();

                out.setOrder(orderTransfer.toOrderForPos(cacheModel));

                ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));


                //知而行取消交易
                if (cacheModel.getOrder().getUseZex()) {
                    // The external cancel goes only to orders flagged by getUseZex. Its base URL
                    // is the ZEXIP parameter from the same Redis configuration, and shopId is the
                    // first four characters of the mkt value. A shorter value throws, and the
                    // outer catch turns that into the -1 response.
                    String obj = redisUtil.get(RedisKey.CACHEID + cacheModel.getOrder().getShopCode() + cacheModel.getOrder().getTerminalNo());
                    ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
                    String zexIp = SysPara.getSysParaValue(modeDetailsVo.getSyspara(), "ZEXIP");
                    JSONObject jsonRequest = new JSONObject();
                    jsonRequest.put("shopId", cacheModel.getSyjmain().getMkt().substring(0, 4));
                    jsonRequest.put("listNo", cacheModel.getOrder().getTerminalSno());
                    jsonRequest.put("posNo", cacheModel.getSyjmain().getSyjh());
                    String url = zexIp + "/zex/ws/cancelAll";
                    log.info("知而行请求地址==>{}", url);
                    log.info("json request ==>{}", JSONObject.toJSONString(jsonRequest));
                    // Signature: the fields are filtered and joined into a sorted link string, "&"
                    // plus signKey is appended, and the MD5 hex digest is added as sign. With the
                    // default key the signed string ends in "&000".
                    Map<String, String> sParaTemp = SubmitUtil.paraFilter(jsonRequest);
                    String prestr = SubmitUtil.createLinkString(sParaTemp);
                    log.info("排序=>{}", prestr);
                    prestr = prestr + "&" + signKey;
                    String sign = DigestUtils.md5DigestAsHex(prestr.getBytes());
                    jsonRequest.put("sign", sign);
                    log.info("知而行整单取消入参==>{}", JSONObject.toJSONString(jsonRequest));
                    // The reply is only logged; the cancel result and the returned view do not
                    // depend on it.
                    String response = HttpZexUtils.post(url, JSONObject.toJSONString(jsonRequest));
                    log.info("知而行整单取消接口返回==>{}", response);

                }
                return new RespBase(Code.SUCCESS, resqVo, "CANCELPAYCERTIFY");
            } else if (SellType.ISBACK(cacheModel.getOrder().getOrderType())) {
                //退货
                if (cacheModel.getOrder().getElectronicStamp() > 0) {
                    // On returns, the electronic stamp amount is kept in tempElectronicStamp and
                    // zeroed on the order.
                    cacheModel.getOrder().setTempElectronicStamp(cacheModel.getOrder().getElectronicStamp());
                    cacheModel.getOrder().setElectronicStamp(0.0);
                }
                if (!isNoBackup(cacheModel))
                    cacheModel.restoreGoodsAndPayments();
                // Returns post a cancel request with the original flow number, channel and type
                // "1" to the ORDERCANCLE path through the PROMOTION service; the response is only
                // logged.
                String calcurl = ORDERCANCLE;
                //退货时进行撤销引擎操作
                CalcCancelOrderIn cancelOrderIn = new CalcCancelOrderIn();
                //原单号
                cancelOrderIn.setBillno(cacheModel.getOrder().getOriginFlowNo());
                //渠道
                cancelOrderIn.setChannel(cacheModel.getOrder().getChannel());
                //单据类型
                cancelOrderIn.setType("1");
                String inParams = JSON.toJSONString(cancelOrderIn);
                log.info("红冲取消付款 cancelOrder====>" + inParams);
                ServiceResponse resp = null;
                //红冲取消支付
                inParams = JSON.toJSONString(cancelOrderIn);
                resp = httpUtils.doPost(restTemplate, HttpUtils.RemoteService.PROMOTION, calcurl, session, inParams, Object.class, "营销中心", "取消订单");
                log.info("红冲取消付款 cancelOrder====>" + JSONObject.toJSON(resp).toString());
            }
            // cancelPayWork returns its argument unchanged in this class, so the calcResult check
            // below sees the state left by the earlier steps.
            cacheModel = cancelPayWork(session, cacheModel);

            if (-1 == cacheModel.getCalcResult()) {
                String errCode = PosReturnCode.RESPONSE_FAILURE;
                if (StringUtils.isNotBlank(cacheModel.getErrCode())) {
                    errCode = cacheModel.getErrCode();
                }
                // The error code string is parsed to an int for the response;
                // PosReturnCode.RESPONSE_FAILURE is used when the model has none.
                return new RespBase(Integer.parseInt(errCode), cacheModel.getErrMsg(), vo);
            }
            posLogicCompoment.calcOrderAmount(cacheModel);

            posLogicCompoment.calcPayBalance(cacheModel);

            cacheModel.getOrder().setAllowEditGoods(true);

            // Returns that carry an original terminal serial skip promotion recalculation. Any
            // other order reaching here recalculates promotions when seqNo is non-empty.
            if (SellType.ISBACK(cacheModel.getOrder().getOrderType()) && StringUtils.isNotBlank(cacheModel.getOrder().getOriginTerminalSno())) {

            } else {
                //正单撤销付款需要重新计算促销
                if ((!isNoBackup(cacheModel)) && StringUtils.isNotEmpty(cacheModel.getOrder().getSeqNo())) {
                    // A failing promotion result is returned to the caller as is; on success its
                    // data becomes the new model.
                    RespBase respBase = promotionService.calcSinglePopAll(session, "0", cacheModel, false);
                    if (Code.SUCCESS.getIndex() != respBase.getRetflag()) {
                        return respBase;
                    } else {
                        cacheModel = ((CacheModel) respBase.getData());
                    }
                }
            }


            vo.setCacheModel(cacheModel);

            BaseOutModel out = new BaseOutModel();

            out.setOrder(orderTransfer.toOrderForPos(cacheModel));

            // For returns the POS view is replaced: toOrderForReturnQuery when both the original
            // terminal number and serial are non-null, otherwise toOrderForNoTerminalSno.
            if (SellType.ISBACK(cacheModel.getOrder().getOrderType())) {
                if (null != cacheModel.getOrder().getOriginTerminalNo() && null != cacheModel.getOrder().getOriginTerminalSno()) {
                    out.setOrder(orderTransfer.toOrderForReturnQuery(cacheModel));
                } else {
                    out.setOrder(orderTransfer.toOrderForNoTerminalSno(cacheModel));
                }
            }

            ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));

            return new RespBase(Code.SUCCESS, resqVo, "CANCELPAYCERTIFY");
        } catch (Exception e) {
            logger.info("取消付款异常!", e);
            e.printStackTrace();
        }
        // Reached only after an exception in the try; the flow number is taken from vo's model.
        return new RespBase(-1, "取消付款异常", vo.getCacheModel().getFlowNo());
    }

    //撤销整单时额外操作
    @Override
    public CacheModel cancelPayWork(ServiceSession session, CacheModel cacheModel) {
        // Returns the model as given, with no extra work done for a whole-order cancel.
        return cacheModel;
    }

    //是否不备份商品
    public boolean isNoBackup(CacheModel cacheModel) {
        //都不是true
        return false;
    }
}
