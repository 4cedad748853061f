package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.HessianService;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.response.DeletePaymentOut;
import com.calnotor.business.javaPos.struct.response.PaymentOut;
import com.calnotor.business.model.allVpay.request.PayQueryRequest;
import com.calnotor.business.model.allVpay.request.PayRequest;
import com.calnotor.business.model.allVpay.request.RefundPayQueryRequest;
import com.calnotor.business.javaPos.struct.allVpay.request.RefundPayRequest;
import com.calnotor.business.javaPos.struct.allVpay.request.RepealPayRequest;
import com.calnotor.business.javaPos.struct.allVpay.response.PayQueryResponse;
import com.calnotor.business.javaPos.struct.allVpay.response.PayResponse;
import com.calnotor.business.javaPos.struct.allVpay.response.RefundPayQueryResponse;
import com.calnotor.business.javaPos.struct.allVpay.response.RefundPayResponse;
import com.calnotor.business.javaPos.struct.allVpay.response.RepealPayResponse;
import com.calnotor.business.service.AllVpayRemoteService;
import com.calnotor.business.util.AllVPayTools;
import com.calnotor.business.util.CardNoUtils;
import com.calnotor.business.util.ParamsValidateUtils;
import com.calnotor.business.util.PosLogicCompoment;
import com.calnotor.business.util.UUIDUtils;
import com.calnotor.business.microBase.ServiceSession;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Exposed as a Hessian endpoint at /allVpayServer.do under the AllVpayRemoteService interface.
 */
@HessianService(value = "/allVpayServer.do",interf = AllVpayRemoteService.class)
@Service
public class AllVpayRemoteServiceImpl implements AllVpayRemoteService {

    @Autowired
    AllVPayTools allVPayTools;
    /**
     * Both returnCode and businessResult from the payment service are compared against this exact
     * value.
     */
    private static final String SUCCESS = "SUCCESS";

    @Override
    public RespBase salePay(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        // The shared validator runs first, and its response is returned unchanged when it fails.
        // The field checks below only test that each key is present and not empty.
        ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, paramsObject);
        if (!paramsValidateUtils.validate()) {
            return new RespBase(-1, "参数效验失败", paramsValidateUtils.getServiceResponse());
        }
        /**
         * 付款必要字段校验
         */
        if (!(paramsObject.containsKey("paycode") && !paramsObject.getString("paycode").isEmpty())) {
            return new RespBase(-1, "支付必须包含参数[{0}]", "付款方式代码");

        }
        if (!(paramsObject.containsKey("payName") && !paramsObject.getString("payName").isEmpty())) {
            return new RespBase(-1, "支付必须包含参数[{0}]", "付款方式代码");
        }
        if (!(paramsObject.containsKey("payType") && !paramsObject.getString("payType").isEmpty())) {
            return new RespBase(-1, "支付必须包含参数[{0}]", "支付类型");
        }
        if (!(paramsObject.containsKey("terminalSno") && !paramsObject.getString("terminalSno").isEmpty())) {
            return new RespBase(-1, "支付必须包含参数[{0}]", "小票号");
        }
        if (!(paramsObject.containsKey("payShopCode") && !paramsObject.getString("payShopCode").isEmpty())) {
            return new RespBase(-1, "支付必须包含参数[{0}]", "支付系统配置的门店号");
        }
        if (!(paramsObject.containsKey("idSheetNo") && !paramsObject.getString("idSheetNo").isEmpty())) {
            return new RespBase(-1, "支付必须包含参数[{0}]", "支付单号");
        }
        if (!(paramsObject.containsKey("payBarCode") && !paramsObject.getString("payBarCode").isEmpty())) {
            return new RespBase(-1, "支付必须包含参数[{0}]", "支付码");
        }
        if (!(paramsObject.containsKey("money") && !paramsObject.getString("money").isEmpty())) {
            return new RespBase(-1, "支付必须包含参数[{0}]", "支付金额");
        }
        // For rate, only NaN is rejected; any other number passes, including zero and negative
        // values.
        if (!(paramsObject.containsKey("rate") && !paramsObject.getDouble("rate").isNaN())) {
            return new RespBase(-1, "支付必须包含参数[{0}]", "汇率");
        }
        if (!(paramsObject.containsKey("precision") && !paramsObject.getString("precision").isEmpty())) {
            return new RespBase(-1, "支付必须包含参数[{0}]", "四舍五入精度");
        }


        List<PayRequest.GoodsPackage> goodsPackages = new ArrayList<>();
        CacheModel cacheModel = vo.getCacheModel();
        // The cache is checked before the goods are packaged and before any remote call, so no
        // payment is attempted without an order to record it against.
        if(cacheModel==null){
            return new RespBase(-1, "POS服务缓存不存在，请重新初始化订单", "");
        }
        // Each cached goods line becomes one package in the pay request. An empty goods list sends
        // a request with no packages.
        List<Goods> goodsList = vo.getCacheModel().getGoodsList();
        for (Goods goods : goodsList) {
            PayRequest.GoodsPackage goodsPackage = new PayRequest.GoodsPackage();
            goodsPackage.setBarcode(goods.getBarNo());
            goodsPackage.setBrandName(goods.getBrandName());
            goodsPackage.setCategory(goods.getCategoryCode());
            goodsPackage.setCategoryName(goods.getCategoryCode());
            goodsPackage.setGoodsMemo(goods.getRemark() == null ? "" : goods.getRemark());
            goodsPackage.setGoodsName(goods.getGoodsName());
            goodsPackage.setGoodsNo(goods.getGoodsNo());
            // Quantity goes out as an integer count of thousandths, and the cast truncates rather
            // than rounds. For example, 1.5 becomes "1500" and 0.3333 becomes "333".
            goodsPackage.setQty(String.valueOf((int) (goods.getQty() * 1000)));
            // Sale amount goes out in cents, and the cast truncates toward zero. For example,
            // 12.34 becomes "1234".
            goodsPackage.setSaleAmount(String.valueOf((int) (goods.getSaleAmount() * 100)));
            goodsPackage.setSaleUnit(goods.getSaleUnit());
            goodsPackages.add(goodsPackage);

        }
        // The request is built from the validated parameters together with the packaged goods.
        PayRequest payRequest = new PayRequest(paramsObject, goodsPackages);

        try {
            PayResponse payResponse = allVPayTools.salePay(payRequest);
            // The balance is recalculated after the remote call returns, whatever the result. The
            // order read here is the one whose totals are copied into the response.
            cacheModel = PosLogicCompoment.calcBalance(cacheModel);
            Order order = cacheModel.getOrder();
            // Success needs both returnCode and businessResult to equal SUCCESS. Any other
            // combination returns the whole remote response, serialized as JSON, as the failure
            // reason.
            if (payResponse.getReturnCode().equals(SUCCESS)) {
                if (payResponse.getBusinessResult().equals(SUCCESS)) {

                    /**
                     * 支付成功更新支付业务
                     */
                    Payment payment = new Payment();
                    // The puid is also used as the row id. The repeal path later finds this
                    // payment by comparing its puid with the caller's puid.
                    payment.setPuid(UUIDUtils.buildPuid());
                    payment.setRownoId(payment.getPuid());
                    payment.setPayCode(paramsObject.getString("paycode"));
                    payment.setPayName(paramsObject.getString("payName"));
                    // PayNo holds the encrypted payment sheet number, not the plain one.
                    payment.setPayNo(CardNoUtils.encrypt(payRequest.getIdSheetNo()));
                    if (null != paramsObject.getBoolean("invoiceFlag")) {
                        payment.setInvoiceFlag(paramsObject.getBoolean("invoiceFlag")); //是否开发票
                    }
                    if (null != paramsObject.getBoolean("creditsFlag")) {
                        payment.setCreditsFlag(paramsObject.getBoolean("creditsFlag")); //是否参与积分
                    }
                    // Money is a string of cents, so it is scaled back to currency units here. For
                    // example, "1234" becomes 12.34.
                    payment.setAmount(Double.valueOf(payRequest.getMoney()) * 0.01);
                    payment.setRate(paramsObject.getDouble("rate"));
                    payment.setPrecision(paramsObject.getString("precision")); //四舍五入精度
                    // Flag "1" marks a collection row. The refund path sets the same flag on its
                    // payment.
                    payment.setFlag("1");//收款列
                    payment.setTerminalNo(payRequest.getTerminalNo());
                    payment.setTerminalSno(payRequest.getTerminalSno());
                    //记录折扣信息
                    payment.setDiscountValue(Double.valueOf(payResponse.getDiscounts())+Double.valueOf(payResponse.getOtherDiscounts()));
                    /**
                     * 记录商户优惠
                     */
                    payment.setMerchantDiscountValue(Double.valueOf(payResponse.getDiscounts()));
                    /**
                     * 记录支付渠道优惠
                     */
                    payment.setPayChannelDiscountValue(Double.valueOf(payResponse.getOtherDiscounts()));

                    /**
                     * 付款完成后加入缓存
                     */
                    cacheModel = PosLogicCompoment.calcPayAmout(cacheModel, payment);
                    vo.setCacheModel(cacheModel);
                    // The order totals are copied onto the remote response so the caller gets the
                    // payment result and the new balance together.
                    payResponse.setRemainValue(order.getRemainValue());
                    payResponse.setOughtPay(order.getOughtPay());
                    payResponse.setOverageValue(order.getOverageValue());
                    payResponse.setExistPay(order.getExistPay());
                    PaymentOut out = new PaymentOut(order, cacheModel.getPayments());
                    return new RespBase(Code.SUCCESS, out, "");
                }
            }
            return new RespBase(-1, "支付失败原因[{0}]!", JSON.toJSONString(payResponse));
        }catch (UnsupportedEncodingException e1){
            e1.printStackTrace();
            return new RespBase(-1, "支付失败原因[{0}]!", e1.getMessage());
        }
    }

    @Override
    public RespBase salePayQuery(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, paramsObject);
        if (!paramsValidateUtils.validate()) {
            return new RespBase(-1, "参数效验失败", paramsValidateUtils.getServiceResponse());
        }
        /**
         * 付款必要字段校验
         */
        if (!(paramsObject.containsKey("payType") && !paramsObject.getString("payType").isEmpty())) {
            return new RespBase(-1, "支付查询必须包含参数[{0}]", "支付类型");
        }
        if (!(paramsObject.containsKey("terminalSno") && !paramsObject.getString("terminalSno").isEmpty())) {
            return new RespBase(-1, "支付查询必须包含参数[{0}]", "小票号");
        }
        if (!(paramsObject.containsKey("payShopCode") && !paramsObject.getString("payShopCode").isEmpty())) {
            return new RespBase(-1, "支付查询必须包含参数[{0}]", "支付系统配置的门店号");
        }
        if (!(paramsObject.containsKey("idSheetNo") && !paramsObject.getString("idSheetNo").isEmpty())) {
            return new RespBase(-1, "支付查询必须包含参数[{0}]", "支付单号");
        }
        if (!(paramsObject.containsKey("createTime") && !paramsObject.getString("createTime").isEmpty())) {
            return new RespBase(-1, "支付查询必须包含参数[{0}]", "支付时间");
        }

        // The query needs no cache and changes no state; it only relays the remote result.
        PayQueryRequest payQueryRequest = new PayQueryRequest(paramsObject);

        try {
            PayQueryResponse rayResponse = allVPayTools.salePayQuery(payQueryRequest);
            if (rayResponse.getReturnCode().equals(SUCCESS)) {
                if (rayResponse.getBusinessResult().equals(SUCCESS)) {
                    return new RespBase(Code.SUCCESS, rayResponse, "");
                }
            }
            return new RespBase(-1, "支付失败原因[{0}]!", JSON.toJSONString(rayResponse));
        }catch (UnsupportedEncodingException e1){
            e1.printStackTrace();
            return new RespBase(-1, "支付查询失败原因[{0}]!", e1.getMessage());
        }
    }

    @Override
    public RespBase saleRepealPay(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, paramsObject);
        if (!paramsValidateUtils.validate()) {
            return new RespBase(-1, "参数效验失败", paramsValidateUtils.getServiceResponse());
        }
        /**
         * 退款校验
         * 付款非空校验
         */
        if (!(paramsObject.containsKey("paycode") && !paramsObject.getString("paycode").isEmpty())) {
            return new RespBase(-1, "退款必须包含参数[{0}]", "付款方式代码");
        }
        if (!(paramsObject.containsKey("payName") && !paramsObject.getString("payName").isEmpty())) {
            return new RespBase(-1, "退款必须包含参数[{0}]", "付款方式代码");
        }
        if (!(paramsObject.containsKey("terminalSno") && !paramsObject.getString("terminalSno").isEmpty())) {
            return new RespBase(-1, "退款必须包含参数[{0}]", "小票号");
        }
        if (!(paramsObject.containsKey("payShopCode") && !paramsObject.getString("payShopCode").isEmpty())) {
            return new RespBase(-1, "退款必须包含参数[{0}]", "支付系统配置的门店号");
        }
        if (!(paramsObject.containsKey("idSheetNo") && !paramsObject.getString("idSheetNo").isEmpty())) {
            return new RespBase(-1, "退款必须包含参数[{0}]", "退款单号");
        }
        if (!(paramsObject.containsKey("originalIdSheetNo") && !paramsObject.getString("originalIdSheetNo").isEmpty())) {
            return new RespBase(-1, "退款必须包含参数[{0}]", "原单号");
        }
        if (!(paramsObject.containsKey("payType") && !paramsObject.getString("payType").isEmpty())) {
            return new RespBase(-1, "退款必须包含参数[{0}]", "支付类型");
        }
        if (!(paramsObject.containsKey("originalCreateTime") && !paramsObject.getString("originalCreateTime").isEmpty())) {
            return new RespBase(-1, "退款必须包含参数[{0}]", "原单支付时间");
        }
        if (!(paramsObject.containsKey("money") && !paramsObject.getString("money").isEmpty())) {
            return new RespBase(-1, "退款必须包含参数[{0}]", "原单支付金额");
        }
        if (!(paramsObject.containsKey("refundMoney") && !paramsObject.getString("refundMoney").isEmpty())) {
            return new RespBase(-1, "退款必须包含参数[{0}]", "退款金额");
        }
        if (!(paramsObject.containsKey("rate") && !paramsObject.getDouble("rate").isNaN())) {
            return new RespBase(-1, "退款必须包含参数[{0}]", "汇率");
        }
        if (!(paramsObject.containsKey("precision") && !paramsObject.getString("precision").isEmpty())) {
            return new RespBase(-1, "退款必须包含参数[{0}]", "四舍五入精度");
        }
        RefundPayRequest refundRequest = new RefundPayRequest(paramsObject);
        CacheModel cacheModel = vo.getCacheModel();
        // In the refund path the cache check comes before the remote refund, so a missing cache
        // stops the request before anything is sent.
        if(cacheModel==null){
            return new RespBase(-1, "POS服务缓存不存在，请重新初始化订单", "");
        }
        cacheModel = PosLogicCompoment.calcBalance(cacheModel);
        Order order = cacheModel.getOrder();
        // Both sides are compared in cents. For example, a remaining value of 50.00 becomes 5000,
        // so any money above "5000" is rejected. A money or refundMoney value that is not an
        // integer string makes Integer.parseInt throw NumberFormatException, which this method
        // does not catch.
        if (Integer.parseInt(refundRequest.getMoney()) > ((int) (order.getRemainValue() * 100))) {
            return new RespBase(-1, "原支付金额必须小于订单剩金付款", vo.getCacheModel().getFlowNo());

        }
        // Only a refund larger than the original amount is rejected, so refundMoney may equal
        // money.
        if (Integer.parseInt(refundRequest.getMoney()) < Integer.parseInt(refundRequest.getRefundMoney())) {
            return new RespBase(-1, "退款金额必须小于原单支付金额", vo.getCacheModel().getFlowNo());

        }
        try {
            RefundPayResponse refundPayResponse = allVPayTools.saleRefundPay(refundRequest);
            if (refundPayResponse.getReturnCode().equals(SUCCESS)) {
                if (refundPayResponse.getBusinessResult().equals(SUCCESS)) {

                    /**
                     * 退款成功更新缓存
                     */
                    Payment payment = new Payment();
                    payment.setPuid(UUIDUtils.buildPuid());
                    payment.setRownoId(payment.getPuid());
                    payment.setPayCode(paramsObject.getString("paycode"));
                    payment.setPayName(paramsObject.getString("payName"));
                    payment.setPayNo(CardNoUtils.encrypt(refundRequest.getIdSheetNo()));//退款单号
                    // The recorded amount is the original payment money, not refundMoney.
                    payment.setAmount(Double.valueOf(refundRequest.getMoney())*0.01);
                    payment.setFlag("1");//收款列
                    payment.setTerminalNo(refundRequest.getTerminalNo());
                    payment.setTerminalSno(refundRequest.getTerminalSno());
                    payment.setRate(paramsObject.getDouble("rate"));
                    payment.setPrecision(paramsObject.getString("precision"));
                    // The row number is the count of payments before this one is added, which
                    // makes it the zero-based position of the new row.
                    payment.setRowno(cacheModel.getPayments().size());
                    if (null != paramsObject.getBoolean("invoiceFlag")) {
                        payment.setInvoiceFlag(paramsObject.getBoolean("invoiceFlag")); //是否开发票
                    }
                    if (null != paramsObject.getBoolean("creditsFlag")) {
                        payment.setCreditsFlag(paramsObject.getBoolean("creditsFlag")); //是否参与积分
                    }
                    /**
                     * 付款完成后加入缓存
                     */
                    cacheModel = PosLogicCompoment.calcPayAmout(cacheModel, payment);
                    vo.setCacheModel(cacheModel);
                    refundPayResponse.setRemainValue(order.getRemainValue());
                    refundPayResponse.setOughtPay(order.getOughtPay());
                    refundPayResponse.setOverageValue(order.getOverageValue());
                    refundPayResponse.setExistPay(order.getExistPay());
                    return new RespBase(Code.SUCCESS, refundPayResponse, "");
                }
            }
            return new RespBase(-1, "退款失败原因[{0}]!", JSON.toJSONString(refundPayResponse));
        }catch (UnsupportedEncodingException e1){
            e1.printStackTrace();
            return new RespBase(-1, "退款失败原因[{0}]!", e1.getMessage());
        }
    }

    @Override
    public RespBase saleRefund(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, paramsObject);
        if (!paramsValidateUtils.validate()) {
            return new RespBase(-1, "参数效验失败", paramsValidateUtils.getServiceResponse());
        }
        /**
         * 退款查询校验
         */
        if (!(paramsObject.containsKey("terminalSno") && !paramsObject.getString("terminalSno").isEmpty())) {
            return new RespBase(-1, "退款查询必须包含参数[{0}]", "小票号");
        }
        if (!(paramsObject.containsKey("payShopCode") && !paramsObject.getString("payShopCode").isEmpty())) {
            return new RespBase(-1, "退款查询必须包含参数[{0}]", "支付系统配置的门店号");
        }
        if (!(paramsObject.containsKey("idSheetNo") && !paramsObject.getString("idSheetNo").isEmpty())) {
            return new RespBase(-1, "退款查询必须包含参数[{0}]", "退款单号");
        }
        if (!(paramsObject.containsKey("originalIdSheetNo") && !paramsObject.getString("originalIdSheetNo").isEmpty())) {
            return new RespBase(-1, "退款查询必须包含参数[{0}]", "原单号");
        }
        if (!(paramsObject.containsKey("payType") && !paramsObject.getString("payType").isEmpty())) {
            return new RespBase(-1, "退款查询必须包含参数[{0}]", "支付类型");
        }
        if (!(paramsObject.containsKey("createTime") && !paramsObject.getString("createTime").isEmpty())) {
            return new RespBase(-1, "支付查询必须包含参数[{0}]", "退款时间");
        }
        // This query likewise leaves the cache untouched and returns the remote response on
        // success.
        RefundPayQueryRequest refundQueryRequest = new RefundPayQueryRequest(paramsObject);

        try {
            RefundPayQueryResponse refundPayQueryResponse = allVPayTools.saleRefundPayQuery(refundQueryRequest);
            if (refundPayQueryResponse.getReturnCode().equals(SUCCESS)) {
                if (refundPayQueryResponse.getBusinessResult().equals(SUCCESS)) {
                    return new RespBase(Code.SUCCESS, refundPayQueryResponse, "");
                }
            }
            return new RespBase(-1, "退款失败原因[{0}]!", JSON.toJSONString(refundPayQueryResponse));
        }catch (UnsupportedEncodingException e1){
            e1.printStackTrace();

            return new RespBase(-1, "退款查询失败原因[{0}]!", e1.getMessage());
        }

    }

    @Override
    public RespBase saleRefundQuery(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, paramsObject);
        if (!paramsValidateUtils.validate()) {
            return new RespBase(-1, "参数效验失败", paramsValidateUtils.getServiceResponse());
        }
        /**
         * 撤销支付必要字段校验
         */
        if (!(paramsObject.containsKey("payType") && !paramsObject.getString("payType").isEmpty())) {
            return new RespBase(-1, "撤销付款必须包含参数[{0}]", "支付类型");
        }
        if (!(paramsObject.containsKey("terminalSno") && !paramsObject.getString("terminalSno").isEmpty())) {
            return new RespBase(-1, "撤销付款必须包含参数[{0}]", "小票号");
        }
        if (!(paramsObject.containsKey("payShopCode") && !paramsObject.getString("payShopCode").isEmpty())) {
            return new RespBase(-1, "撤销付款必须包含参数[{0}]", "支付系统配置的门店号");
        }
        if (!(paramsObject.containsKey("idSheetNo") && !paramsObject.getString("idSheetNo").isEmpty())) {
            return new RespBase(-1, "撤销付款必须包含参数[{0}]", "支付单号");
        }
        if (!(paramsObject.containsKey("originalIdSheetNo") && !paramsObject.getString("originalIdSheetNo").isEmpty())) {
            return new RespBase(-1, "撤销付款必须包含参数[{0}]", "原单号");
        }
        if (!(paramsObject.containsKey("originalCreateTime") && !paramsObject.getString("originalCreateTime").isEmpty())) {
            return new RespBase(-1, "撤销付款必须包含参数[{0}]", "原单支付时间");
        }

        if (!(paramsObject.containsKey("money") && !paramsObject.getString("money").isEmpty())) {
            return new RespBase(-1, "撤销付款必须包含参数[{0}]", "支付金额");
        }
        if (!(paramsObject.containsKey("puid") && !paramsObject.getString("puid").isEmpty())) {
            return new RespBase(-1, "撤销付款必须包含参数[{0}]", "puid");
        }

        // The puid is required because it is the only key used to find the cached payment to
        // remove once the repeal succeeds.
        RepealPayRequest repealPayRequest = new RepealPayRequest(paramsObject);

        try {
            // The remote repeal runs before the cache is checked. If the cache is missing, the
            // repeal has already been sent to the payment service by the time this method returns
            // the error.
            RepealPayResponse rayResponse = allVPayTools.repealPay(repealPayRequest);
            CacheModel cacheModel = vo.getCacheModel();
            if(cacheModel==null){
                return new RespBase(-1, "POS服务缓存不存在，请重新初始化订单", "");
            }
            Order order = cacheModel.getOrder();
            if (rayResponse.getReturnCode().equals(SUCCESS)) {
                if (rayResponse.getBusinessResult().equals(SUCCESS)) {
                    String puid = paramsObject.getString("puid");
                    DeletePaymentOut out = new DeletePaymentOut();
                    /**
                     * 需要根据puid 找出付款业务，把付款业务移除做重新计算处理，将结果进行返回
                     */
                    Payment payment = null;
                    // Only the first payment whose puid matches is taken. Every payment in the
                    // list must have a non-null puid, or the equals call throws.
                    for (Payment p : cacheModel.getPayments()) {
                        if (p.getPuid().equals(puid)) {
                            payment = p;
                            break;
                        }
                    }
                    if (payment != null) {
                        // The payment is removed from the list before CalcDeletePay so that the
                        // recalculated totals leave it out. On the -1 path below it has already
                        // been removed from this list.
                        cacheModel.getPayments().remove(payment);
                        cacheModel = PosLogicCompoment.CalcDeletePay(cacheModel);
                        // A calcResult of -1 marks a failed recalculation. The error code falls
                        // back to CODE_500000 when the cache holds no non-blank code of its own.
                        if (cacheModel.getCalcResult() == -1) {
                            String errCode = String.valueOf(Code.CODE_500000.getIndex());
                            if (StringUtils.isNotBlank(cacheModel.getErrCode())) {
                                errCode = cacheModel.getErrCode();
                            }
                            return Code.FAIL.getRespBase(new Object[]{errCode, cacheModel.getErrMsg()});
                        }

                        // The cache is stored back only after a successful recalculation, and the
                        // output totals are then read from the order.
                        vo.setCacheModel(cacheModel);
                        out.setExistPay(order.getExistPay());
                        out.setFlowNo(order.getFlowNo());
                        out.setOughtPay(order.getOughtPay());
                        out.setOverageValue(order.getOverageValue());
                        out.setTotalDiscountValue(order.getTotalDiscountValue());
                        out.setRemainValue(order.getRemainValue());
                        out.setSalePayments(cacheModel.getPayments());
                        return new RespBase(Code.SUCCESS, out, "");

                    } else {
                        // A successful remote repeal with no cached payment for this puid still
                        // returns an error, and the cache is left as it was.
                        return new RespBase(-1, "撤销付款失败原因[{0}]!", "付款行为空");
                    }
                }
            }
            return new RespBase(-1, "撤销付款失败原因[{0}]!", JSON.toJSONString(rayResponse));
        }catch (UnsupportedEncodingException e1){
            e1.printStackTrace();
            return new RespBase(-1, "撤销付款失败原因[{0}]!", e1.getMessage());
        }
    }
}
