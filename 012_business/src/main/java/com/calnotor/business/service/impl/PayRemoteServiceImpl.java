/*
 * Handles remote calls that change the payments on a cached POS order: adding a payment, deleting
 * one, and applying success or failure results to pending payments. Each method checks the session
 * and input with ParamsValidateUtils and loads the CacheModel carried by the ResqVo. It refuses to
 * touch an order whose send has already succeeded, and copies the order's enterprise id into the
 * session. It then changes the cached payment list and passes the model to PosLogicCompoment for
 * recalculation. It returns the order converted by OrderForPos inside a BaseOutModel. Failures
 * come back as RespBase objects with code -1 or as Code enum responses.
 */
package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.HessianService;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.javaPos.struct.BaseOutModel;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.OrderForPos;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.PaymentInfo;
import com.calnotor.business.javaPos.struct.request.DeletePaymentIn;
import com.calnotor.business.javaPos.struct.request.PaymentIn;
import com.calnotor.business.javaPos.struct.request.UpdatePaymentStatusIn;
import com.calnotor.business.service.PayRemoteService;
import com.calnotor.business.util.CastUtil;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.util.ParamsValidateUtils;
import com.calnotor.business.util.PosLogicCompoment;
import com.calnotor.business.bean.SellType;
import com.calnotor.business.microBase.ServiceSession;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;

/**
 * Exposed through HessianService as the PayRemoteService endpoint and registered as a Spring bean;
 * the class has no fields, so all order state travels in the ResqVo passed to each call.
 */
@HessianService(value = "/apiPayService.do", interf = PayRemoteService.class)
@Service
public class PayRemoteServiceImpl implements PayRemoteService {

    /**
     * Adds one payment line after checking thirteen required input keys, the configured amount
     * range, return-order overage and the payment scene, then recalculates the order with the new
     * payment.
     */
    @Override
    public RespBase Payment(ServiceSession session, ResqVo rv, JSONObject inObj) {
        ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, inObj);
        if(!paramsValidateUtils.validate()){
            return new RespBase(-1, "参数效验失败",rv.getCacheModel().getFlowNo());
        }

        // The required keys are checked in a fixed order and the first missing or empty one ends
        // the call; the third argument names that field for the message's {0} placeholder.
        if(!inObj.containsKey("amount") || inObj.getString("amount").isEmpty()){
            return new RespBase(-1, "付款必须包含参数[{0}]","付款金额");
        }

        if(!inObj.containsKey("payCode") || inObj.getString("payCode").isEmpty()){
            return new RespBase(-1, "付款必须包含参数[{0}]","付款方式代码");
        }

        if(!inObj.containsKey("payName") || inObj.getString("payName").isEmpty()){
            return new RespBase(-1, "付款必须包含参数[{0}]","付款方式名称");
        }

        if(!inObj.containsKey("flag") || inObj.getString("flag").isEmpty()){
            return new RespBase(-1, "付款必须包含参数[{0}]","是否立即支付");
        }

        if(!inObj.containsKey("scene") || inObj.getString("scene").isEmpty()){
            return new RespBase(-1, "付款必须包含参数[{0}]","scene");
        }

        if(!inObj.containsKey("rate") || inObj.getString("rate").isEmpty()){
            return new RespBase(-1, "付款必须包含参数[{0}]","汇率");
        }

        if(!inObj.containsKey("precision") || inObj.getString("precision").isEmpty()){
            return new RespBase(-1, "付款必须包含参数[{0}]","四舍五入精度");
        }

        if(!inObj.containsKey("cutMode") || inObj.getString("cutMode").isEmpty()){
            return new RespBase(-1, "付款必须包含参数[{0}]","四舍五入方式");
        }

        // maxVal and minVal are read as numbers, so they are tested for NaN rather than for an
        // empty string.
        if(!inObj.containsKey("maxVal") || inObj.getDouble("maxVal").isNaN()){
            return new RespBase(-1, "付款必须包含参数[{0}]","最大成交金额");
        }

        if(!inObj.containsKey("isAllowCharge") || inObj.getString("isAllowCharge").isEmpty()){
            return new RespBase(-1, "付款必须包含参数[{0}]","是否找零");
        }

        if(!inObj.containsKey("isOverage") || inObj.getString("isOverage").isEmpty()){
            return new RespBase(-1, "付款必须包含参数[{0}]","是否溢余");
        }

        if(!inObj.containsKey("minVal") || inObj.getDouble("minVal").isNaN()){
            return new RespBase(-1, "付款必须包含参数[{0}]","最小成交金额");
        }

        if(!inObj.containsKey("payType") || inObj.getString("payType").isEmpty()){
            return new RespBase(-1, "付款必须包含参数[{0}]","付款大类");
        }

        // The whole input object is serialized again and bound to PaymentIn, so the typed getters
        // below read the same keys that were checked above.
        PaymentIn in =  (PaymentIn) JSON.parseObject(inObj.toJSONString(), PaymentIn.class);
        CacheModel cacheModel = rv.getCacheModel();
        if(cacheModel==null){
            return new RespBase(-1, "POS服务缓存不存在，请重新初始化订单","");
        }

        if(cacheModel.getOrder().getSendSuccess()){
            return new RespBase(-1, "订单[{0}]已提交成功，不允许修改付款信息!",rv.getCacheModel().getFlowNo());
        }
        // From here on the session's enterprise id is the one stored on the cached order.
        session.setEnt_id(cacheModel.getOrder().getEntId());


        // Both bounds are inclusive: with minVal 1 and maxVal 500, an amount of 500 passes and
        // 500.01 is rejected.
        if(in.getAmount() < in.getMinVal() || in.getAmount() > in.getMaxVal()){
            return new RespBase(-1, "该付款方式配置了最小和最大成交金额，付款金额不在配置范围内，请检查付款方式参数配置!",rv.getCacheModel().getFlowNo());
        }

        // For order types that SellType.ISBACK accepts, except type "2", the amount may not exceed
        // the remaining value after rounding with the payment's cutMode and precision. The only
        // exception is when isOverage is "Y". For example, if the remainder rounds to 10.00, an
        // amount of 10.50 with isOverage "N" returns CODE_500003.
        if (SellType.ISBACK(cacheModel.getOrder().getOrderType()) && !"2".equals(cacheModel.getOrder().getOrderType())) {
            if((in.getAmount() > ManipulatePrecision.getMoneyByPrecision(cacheModel.getOrder().getRemainValue(),in.getCutMode() , in.getPrecision())) && !"Y".equals(in.getIsOverage())){
                return Code.CODE_500003.getRespBase();
            }
        }



        //开启付款场景控制 0-正常付款 1-除外付款
        boolean b = PosLogicCompoment.isNoYpopPay(cacheModel.getLimitedPayCodes(),in.getPayCode());
        // Scene "0" rejects a pay code that isNoYpopPay flags against the cached limited pay
        // codes, and scene "1" rejects one it does not flag; any other scene value skips this
        // check.
        if ("0".equals(in.getScene())) {
            if (b) {
                return Code.CODE_500000.getRespBase(new Object[] { "普通付款，该付款方式在受限付款中，请检查付款配置合法性" });
            }
        } else if ("1".equals(in.getScene())) {
            if (!b) {
                return Code.CODE_500000.getRespBase(new Object[] { "除外付款，该付款方式不在受限付款中，请检查付款配置合法性" });}
        }


        // The payment is built from both the input and the cache, and calcPayAmout returns the
        // model to use afterwards; a calcResult of -1 marks a failed calculation.
        Payment pay = PaymentIn.creatPayment(in, cacheModel);
        cacheModel = PosLogicCompoment.calcPayAmout(cacheModel, pay);

        // The model's own errCode takes precedence; when it is blank, the CODE_500000 index is
        // used, and it goes into the FAIL response together with errMsg.
        if (cacheModel.getCalcResult()== -1) {
            String errCode = String.valueOf(Code.CODE_500000.getIndex());
            if (StringUtils.isNotBlank(cacheModel.getErrCode())) {
                errCode = cacheModel.getErrCode();
            }
            return Code.FAIL.getRespBase(new Object[] { errCode,cacheModel.getErrMsg() });
        }

        //返回
        BaseOutModel out = new BaseOutModel();
        // The returned order is built from the recalculated model, so it already contains the new
        // payment.
        out.setOrder(OrderForPos.toOrderForPos(cacheModel));
        return new RespBase(Code.SUCCESS, out, "");
    }
    /**
     * Deletes the cached payment whose puid matches the input puid. If no payment matches, nothing
     * changes and the current order is still returned with SUCCESS.
     */
    @Override
    public RespBase deletePayment(ServiceSession session, ResqVo rv, JSONObject inObj) {
        ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, inObj);
        if(!paramsValidateUtils.validate()){
            return new RespBase(-1, "参数效验失败",rv.getCacheModel().getFlowNo());
        }

        if(!inObj.containsKey("puid") || inObj.getString("puid").isEmpty()){
            return new RespBase(-1, "删除付款必须包含参数[{0}]","付款行唯一标识");
        }

        DeletePaymentIn in =  (DeletePaymentIn) JSON.parseObject(inObj.toJSONString(), DeletePaymentIn.class);
        CacheModel cacheModel = rv.getCacheModel();
        if(cacheModel==null){
            return new RespBase(-1, "POS服务缓存不存在，请重新初始化订单","");
        }

        if(cacheModel.getOrder().getSendSuccess()){
            return new RespBase(-1, "订单[{0}]已提交成功，不允许修改付款信息!",rv.getCacheModel().getFlowNo());
        }
        session.setEnt_id(cacheModel.getOrder().getEntId());

        Payment payment = null;
        // The scan stops at the first payment with a matching puid, so only that one entry is
        // considered.
        for (Payment p : cacheModel.getPayments()) {
            if (p.getPuid().equals(in.getPuid())) {
                payment = p;
                break;
            }
        }
        if (payment != null) {
            // A payment not flagged for direct deletion is refused before anything is removed from
            // the list.
            if (!payment.getIsDirectDel()) {
                return Code.CODE_500000.getRespBase(new Object[] { "该付款方式不允许直接删除" });
            }
            boolean isNeedCalcOrder = false;
            for (Payment p : cacheModel.getPayments()) {
                if (p.getIsHaveDelDiscount()) {
                    isNeedCalcOrder= true;
                }
            }
            // Removal happens only after the scan has finished, and the remaining payments are
            // recalculated by CalcDeletePay.
            cacheModel.getPayments().remove(payment);
            cacheModel = PosLogicCompoment.CalcDeletePay(cacheModel);

            if (cacheModel.getCalcResult() == -1) {
                String errCode = String.valueOf(Code.CODE_500000.getIndex());
                if (StringUtils.isNotBlank(cacheModel.getErrCode())) {
                    errCode = cacheModel.getErrCode();
                }
                return Code.FAIL.getRespBase(new Object[] { errCode,cacheModel.getErrMsg() });
            }
            // The recalculated model is stored back into the request wrapper only when the
            // calculation did not fail.
            rv.setCacheModel(cacheModel);
        }
        //返回
        BaseOutModel out = new BaseOutModel();
        out.setOrder(OrderForPos.toOrderForPos(cacheModel));
        return new RespBase(Code.SUCCESS, out, "");
    }



    /**
     * Applies payment results by puid. Payments in successList are marked successful and take the
     * non-blank fields given for them. Payments in failList are removed. The order is then
     * recalculated and stored back into the ResqVo.
     */
    @Override
    public RespBase updatePaymentStatus(ServiceSession session, ResqVo rv, JSONObject inObj) {

        ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, inObj);
        if(!paramsValidateUtils.validate()){
            return new RespBase(-1, "参数效验失败",rv.getCacheModel().getFlowNo());
        }

        // Apart from validate, no field checks are done here; either list may be null or empty,
        // and the loop then leaves those payments unchanged.
        UpdatePaymentStatusIn in =  (UpdatePaymentStatusIn) JSON.parseObject(inObj.toJSONString(), UpdatePaymentStatusIn.class);

        CacheModel cacheModel = rv.getCacheModel();
        if(cacheModel==null){
            return new RespBase(-1, "POS服务缓存不存在，请重新初始化订单","");
        }

        if(cacheModel.getOrder().getSendSuccess()){
            return new RespBase(-1, "订单[{0}]已提交成功，不允许修改付款信息!",rv.getCacheModel().getFlowNo());
        }
        session.setEnt_id(cacheModel.getOrder().getEntId());

        List<PaymentInfo> successList = in.getSuccessList();
        List<PaymentInfo> failList = in.getFailList();
        // Failed payments are collected first and removed only after the indexed loop, so removing
        // them cannot shift the indexes the loop is still reading.
        List<Payment> deletePayments = new ArrayList<>();

        paymentLoop:
        for (int i = 0; i<cacheModel.getPayments().size(); i++) {
            Payment p = cacheModel.getPayments().get(i);

            // Fields given as strings are converted with CastUtil, and blank ones keep their
            // cached values. For example, an entry with amount "50" and a blank refCode sets the
            // amount to 50.0 and leaves refCode as it was.
            if (null != successList && successList.size() > 0) {
                for (PaymentInfo success : successList) {
                    if (p.getPuid().equals(success.getPuid())) {
                        cacheModel.getPayments().get(i).setIsSuccess(true);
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
                        // a payment confirmed as successful is never checked against the fail list
                        continue paymentLoop;
                    }
                }
            }
            // The inner loop stops at the first matching fail entry, so each failed payment is
            // queued only once.
            if (null != failList && failList.size() > 0) {
                for (PaymentInfo fail : failList) {
                    if (p.getPuid().equals(fail.getPuid())) {
                        deletePayments.add(p);
                        break;
                    }
                }
            }
        }

        if (deletePayments.size()>0) {
            for (Payment payment : deletePayments) {
                cacheModel.getPayments().remove(payment);
            }
        }

        // Recalculation runs even when neither list matched any cached payment.
        cacheModel = PosLogicCompoment.CalcDeletePay(cacheModel);

        rv.setCacheModel(cacheModel);

        BaseOutModel out = new BaseOutModel();
        out.setOrder(OrderForPos.toOrderForPos(cacheModel));
        return new RespBase(Code.SUCCESS, out, "");
    }
}
