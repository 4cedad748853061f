/*
 * Handles the till's micro-payment operations. Payment, payment query, refund, refund query,
 * repeal, activation and face scanning each go to the payment front end through AllVPayTools.
 * Successful payment, refund and repeal change the order cache held in the ResqVo. Payment and
 * refund first validate the session and the required fields, build a request, call the remote
 * service, then add a Payment through PosLogicCompoment and copy the order's totals onto the
 * response. Repeal instead removes the cached payment with the matching puid and recalculates. The
 * query methods only relay the remote result, many channel methods answer a not-opened error, and
 * the overridable protected helpers read system parameters from a terminal cache JSON string.
 */
package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.util.TypeUtils;
import com.calnotor.business.annotation.SoaAnnotation;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.javaPos.commonkit.beantransfer.OrderTransfer;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.model.allVpay.request.ActviateRequest;
import com.calnotor.business.model.allVpay.request.CheckPayCodeIn;
import com.calnotor.business.model.allVpay.request.FaceScanningRequest;
import com.calnotor.business.model.allVpay.response.ActivateResponse;
import com.calnotor.business.model.allVpay.response.CheckPayCodeOut;
import com.calnotor.business.service.OrderRemoteService;
import com.calnotor.business.util.DateHelpUtil;
import com.calnotor.business.util.HttpUtils;
import com.calnotor.business.util.RedisUtil;
import jakarta.annotation.Resource;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.client.RestTemplate;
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
import com.calnotor.business.model.allVpay.request.PayRequest2;
import com.calnotor.business.model.allVpay.request.RefundPayQueryRequest;
import com.calnotor.business.javaPos.struct.allVpay.request.RefundPayRequest;
import com.calnotor.business.javaPos.struct.allVpay.request.RepealPayRequest;
import com.calnotor.business.javaPos.struct.allVpay.response.PayQueryResponse;
import com.calnotor.business.javaPos.struct.allVpay.response.PayResponse;
import com.calnotor.business.javaPos.struct.allVpay.response.RefundPayQueryResponse;
import com.calnotor.business.javaPos.struct.allVpay.response.RefundPayResponse;
import com.calnotor.business.javaPos.struct.allVpay.response.RepealPayResponse;
import com.calnotor.business.service.AllVpaySaleBS;
import com.calnotor.business.util.AllVPayTools;
import com.calnotor.business.util.CardNoUtils;
import com.calnotor.business.util.ParamsValidateUtils;
import com.calnotor.business.javaPos.commonkit.PosLogicCompoment;
import com.calnotor.business.util.UUIDUtils;
import com.calnotor.business.microBase.ServiceSession;


import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 微支付（人脸/被扫/动态码）基础实现：支付、查询、撤销、退货、退货查询经 AllVPayTools 与微支付前置通讯，
 * 结果记入订单缓存；局点实现（*_SJGW、*_WHSC、*_XHD、*_XJYH、*_ZZBH）继承后覆盖流程或下面可覆盖的方法
 */
public class AllVpaySaleBSImpl implements AllVpaySaleBS {

    /**
     * Carries every remote call of this class. Each result from it counts as success only when
     * both returnCode and businessResult equal SUCCESS.
     */
    @Autowired
    protected AllVPayTools allVPayTools;
    /**
     * Recalculates the cached order: calcBalance before an amount is used, calcPayAmout when a
     * payment row is added, and calcDeletePay after one is removed.
     */
    @Autowired
    protected PosLogicCompoment posLogicCompoment;
    @Autowired
    protected RedisUtil redisUtil;
    @Autowired
    protected OrderTransfer orderTransfer;
    /**
     * The HTTP helper that checkPayCode uses to post to the order centre, selected by bean name.
     */
    @Resource(name = "possvHttpUtils")
    protected HttpUtils httpUtils;
    /**
     * Passed as the first argument of httpUtils.doPost in checkPayCode. No line in this class
     * assigns it.
     */
    protected RestTemplate restTemplate;
    @SoaAnnotation("/apiOrderRemoteService.do")
    protected OrderRemoteService orderRemoteService;
    /** true 时订单号查重经订单服务，否则经订单中心 HTTP */
    @Value("${localcache.enabled:false}")
    protected boolean localcache;
    /** 云端微支付前置地址：与之相同时走 DES 加密 socket */
    @Value("${allvpay.cloudServerIp:}")
    protected String cloudServerIp;
    @Value("${allvpay.desKey:}")
    protected String desKey;
    /** 动态二维码地址及其签名私钥 */
    @Value("${allvpay.qrCodeUrl:}")
    protected String url;
    @Value("${allvpay.RSAPrivateKey:}")
    protected String RSAPrivateKey;
    /**
     * Service name for the order-centre post in checkPayCode. It is a protected field, not a
     * constant, so a subclass may change it.
     */
    protected String CHECKPAYCODE = "order.online.check.payCode";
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
            // Returns before any field check, with the validator's own ServiceResponse as data so
            // that its detail reaches the caller.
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


        // Filled below from the cart's goods and passed into the pay request.
        List<PayRequest2.GoodsPackage> goodsPackages = new ArrayList<>();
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
            PayRequest2.GoodsPackage goodsPackage = new PayRequest2.GoodsPackage();
            // Each package copies the goods' text fields as they stand. Only a null remark is
            // replaced, by an empty string.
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
        PayRequest2 payRequest = new PayRequest2(paramsObject, goodsPackages);

        try {
            // Runs before anything in the cache changes. If it throws, the catch answers with the
            // exception message and the ResqVo keeps the cache it came with.
            PayResponse payResponse = allVPayTools.salePay(payRequest);
            // The balance is recalculated after the remote call returns, whatever the result. The
            // order read here is the one whose totals are copied into the response.
            cacheModel = posLogicCompoment.calcBalance(cacheModel);
            // The order is taken here, before calcPayAmout runs, and the totals copied onto the
            // response below are read from this reference.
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
                    // Pay code and name come straight from the request. salePay does not map them
                    // through checkPayName.
                    payment.setPayCode(paramsObject.getString("paycode"));
                    payment.setPayName(paramsObject.getString("payName"));
                    // PayNo holds the encrypted payment sheet number, not the plain one.
                    payment.setPayNo(CardNoUtils.encrypt(payRequest.getIdSheetNo()));
                    // Invoice and credit flags are set only when the request carries them.
                    // Otherwise the Payment keeps its own default.
                    if (null != paramsObject.getBoolean("invoiceFlag")) {
                        payment.setInvoiceFlag(paramsObject.getBoolean("invoiceFlag")); //是否开发票
                    }
                    if (null != paramsObject.getBoolean("creditsFlag")) {
                        payment.setCreditsFlag(paramsObject.getBoolean("creditsFlag")); //是否参与积分
                    }
                    // Money is a string of cents, so it is scaled back to currency units here. For
                    // example, "1234" becomes 12.34.
                    payment.setAmount(Double.valueOf(payRequest.getMoney()) * 0.01);
                    // Rate and precision come from the request, where the checks above required
                    // them.
                    payment.setRate(paramsObject.getDouble("rate"));
                    payment.setPrecision(paramsObject.getString("precision")); //四舍五入精度
                    // Flag "1" marks a collection row. The refund path sets the same flag on its
                    // payment.
                    payment.setFlag("1");//收款列
                    // Terminal numbers come from the built request rather than from the cart. The
                    // discount lines after them store the two discount strings both summed and
                    // separately: for example, discounts 1.5 and otherDiscounts 0.5 give a
                    // discount value of 2.0.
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
                    cacheModel = posLogicCompoment.calcPayAmout(cacheModel, payment);
                    // The recalculated cache is put back on the caller's ResqVo only on this
                    // success path. Every failure return leaves the ResqVo's cache reference as it
                    // was.
                    vo.setCacheModel(cacheModel);
                    // The order totals are copied onto the remote response so the caller gets the
                    // payment result and the new balance together.
                    payResponse.setRemainValue(order.getRemainValue());
                    payResponse.setOughtPay(order.getOughtPay());
                    payResponse.setOverageValue(order.getOverageValue());
                    payResponse.setExistPay(order.getExistPay());
                    // The data returned is a PaymentOut built from the order and the cache's
                    // payments, not the remote payResponse.
                    PaymentOut out = new PaymentOut(order, cacheModel.getPayments());
                    return new RespBase(Code.SUCCESS, out, "");
                }
            }
            // Reached when either code is not SUCCESS. By this point calcBalance has run, but no
            // Payment has been added and the ResqVo has not been given a new cache.
            return new RespBase(-1, "支付失败原因[{0}]!", JSON.toJSONString(payResponse));
        }catch (Exception e1){
            // Any exception, including one raised by calcBalance or by the cache update after a
            // successful remote payment, ends here and returns only its message.
            e1.printStackTrace();
            return new RespBase(-1, "支付失败原因[{0}]!", e1.getMessage());
        }
    }

    @Override
    public RespBase salePayQuery(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        // Validates like salePay but asks for createTime instead of the payment details, and reads
        // no cart.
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
        }catch (Exception e1){
            e1.printStackTrace();
            return new RespBase(-1, "支付查询失败原因[{0}]!", e1.getMessage());
        }
    }

    @Override
    public RespBase saleRepealPay(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        // Sends a refund through saleRefundPay and records the refunded amount as a new payment
        // row. It requires the original sheet number, the original time, money and refundMoney.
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
        // Built before the cache check, but nothing is sent until the cache check and both amount
        // checks below have passed.
        RefundPayRequest refundRequest = new RefundPayRequest(paramsObject);
        CacheModel cacheModel = vo.getCacheModel();
        // In the refund path the cache check comes before the remote refund, so a missing cache
        // stops the request before anything is sent.
        if(cacheModel==null){
            return new RespBase(-1, "POS服务缓存不存在，请重新初始化订单", "");
        }
        // The balance is recalculated first so that the remaining value compared below reflects
        // the current payments.
        cacheModel = posLogicCompoment.calcBalance(cacheModel);
        // Read after calcBalance. It is used for the cents comparison below and again for the
        // totals copied onto the refund response.
        Order order = cacheModel.getOrder();
        // Both sides are compared in cents. For example, a remaining value of 50.00 becomes 5000,
        // so any money above "5000" is rejected. A money or refundMoney value that is not an
        // integer string makes Integer.parseInt throw NumberFormatException, which this method
        // does not catch.
        if (Integer.parseInt(refundRequest.getMoney()) > ((int) Math.round(order.getRemainValue() * 100))) {
            return new RespBase(-1, "原支付金额必须小于订单剩金付款", vo.getCacheModel().getFlowNo());

        }
        // Only a refund larger than the original amount is rejected, so refundMoney may equal
        // money.
        if (Integer.parseInt(refundRequest.getMoney()) < Integer.parseInt(refundRequest.getRefundMoney())) {
            return new RespBase(-1, "退款金额必须小于原单支付金额", vo.getCacheModel().getFlowNo());

        }
        try {
            // Sent only when money fits within the remaining value and refundMoney does not exceed
            // money. For example, with 50.00 remaining, money "4000" and refundMoney "3000" pass
            // both checks.
            RefundPayResponse refundPayResponse = allVPayTools.saleRefundPay(refundRequest);
            if (refundPayResponse.getReturnCode().equals(SUCCESS)) {
                if (refundPayResponse.getBusinessResult().equals(SUCCESS)) {

                    /**
                     * 退款成功更新缓存
                     */
                    Payment payment = new Payment();
                    // A new puid that is also the row id, so the refund row can later be found by
                    // puid in the same way as a payment row.
                    payment.setPuid(UUIDUtils.buildPuid());
                    payment.setRownoId(payment.getPuid());
                    payment.setPayCode(paramsObject.getString("paycode"));
                    payment.setPayName(paramsObject.getString("payName"));
                    payment.setPayNo(CardNoUtils.encrypt(refundRequest.getIdSheetNo()));//退款单号
                    // The recorded amount is the refunded money, not the original payment money.
                    payment.setAmount(Double.valueOf(refundRequest.getRefundMoney())*0.01);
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
                    cacheModel = posLogicCompoment.calcPayAmout(cacheModel, payment);
                    // The recalculated cache is put back only here. The order's totals are then
                    // copied onto the refund response, which is returned as the data.
                    vo.setCacheModel(cacheModel);
                    refundPayResponse.setRemainValue(order.getRemainValue());
                    refundPayResponse.setOughtPay(order.getOughtPay());
                    refundPayResponse.setOverageValue(order.getOverageValue());
                    refundPayResponse.setExistPay(order.getExistPay());
                    return new RespBase(Code.SUCCESS, refundPayResponse, "");
                }
            }
            // Either code not SUCCESS: the whole refund response is returned as text, and the
            // ResqVo is not given a new cache.
            return new RespBase(-1, "退款失败原因[{0}]!", JSON.toJSONString(refundPayResponse));
        }catch (Exception e1){
            e1.printStackTrace();
            return new RespBase(-1, "退款失败原因[{0}]!", e1.getMessage());
        }
    }

    @Override
    public RespBase saleRefund(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        // Sends a refund query, not a refund. It requires the refund and original sheet numbers
        // and createTime, reads no cart and changes nothing.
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
            // On success the data is the remote query response as it stands.
            RefundPayQueryResponse refundPayQueryResponse = allVPayTools.saleRefundPayQuery(refundQueryRequest);
            if (refundPayQueryResponse.getReturnCode().equals(SUCCESS)) {
                if (refundPayQueryResponse.getBusinessResult().equals(SUCCESS)) {
                    return new RespBase(Code.SUCCESS, refundPayQueryResponse, "");
                }
            }
            return new RespBase(-1, "退款失败原因[{0}]!", JSON.toJSONString(refundPayQueryResponse));
        }catch (Exception e1){
            e1.printStackTrace();

            return new RespBase(-1, "退款查询失败原因[{0}]!", e1.getMessage());
        }

    }

    @Override
    public RespBase saleRefundQuery(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        // Performs the repeal of a payment. After the field checks, which include the puid of the
        // cached payment, it sends repealPay and on success removes that payment from the cache.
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
            // As in the refund path, the cache is checked before the remote repeal, so a missing
            // cache stops the request before anything is sent.
            CacheModel cacheModel = vo.getCacheModel();
            if(cacheModel==null){
                return new RespBase(-1, "POS服务缓存不存在，请重新初始化订单", "");
            }
            // The repeal is sent before the puid is matched against the cached payments.
            RepealPayResponse rayResponse = allVPayTools.repealPay(repealPayRequest);
            // The order reference is taken before calcDeletePay, and the output totals below are
            // read from it.
            Order order = cacheModel.getOrder();
            if (rayResponse.getReturnCode().equals(SUCCESS)) {
                if (rayResponse.getBusinessResult().equals(SUCCESS)) {
                    String puid = paramsObject.getString("puid");
                    // Filled and returned only on the success branch.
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
                        cacheModel = posLogicCompoment.calcDeletePay(cacheModel);
                        // A calcResult of -1 marks a failed recalculation. The error code falls
                        // back to CODE_500000 when the cache holds no non-blank code of its own.
                        if (cacheModel.getCalcResult() == -1) {
                            String errCode = String.valueOf(Code.CODE_500000.getIndex());
                            if (StringUtils.isNotBlank(cacheModel.getErrCode())) {
                                errCode = cacheModel.getErrCode();
                            }
                            // The ResqVo is not given the recalculated cache on this path.
                            return Code.FAIL.getRespBase(new Object[]{errCode, cacheModel.getErrMsg()});
                        }

                        // The cache is stored back only after a successful recalculation, and the
                        // output totals are then read from the order.
                        vo.setCacheModel(cacheModel);
                        out.setExistPay(order.getExistPay());
                        out.setFlowNo(order.getFlowNo());
                        out.setOughtPay(order.getOughtPay());
                        out.setOverageValue(order.getOverageValue());
                        // This output also carries the total discount value, which the pay and
                        // refund responses do not set.
                        out.setTotalDiscountValue(order.getTotalDiscountValue());
                        out.setRemainValue(order.getRemainValue());
                        // salePayments is the list after the repealed payment was removed.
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
        }catch (Exception e1){
            e1.printStackTrace();
            return new RespBase(-1, "撤销付款失败原因[{0}]!", e1.getMessage());
        }
    }

    /** 本局点未开通的微支付交易 */
    private RespBase notOpened(String name) {
        // Shared by every channel this class does not offer. The channel name goes inside the
        // brackets of the message.
        return new RespBase(-1, "当前局点未开通[" + name + "]交易");
    }

    @Override
    public RespBase salePayZB(ServiceSession session, ResqVo vo, JSONObject reqVoJson) {
        return notOpened("被扫人脸支付");
    }

    @Override
    public RespBase salePayQueryZB(ServiceSession session, ResqVo vo, JSONObject reqVoJson) {
        return notOpened("被扫撤销查询");
    }

    @Override
    public RespBase saleRepealPayZB(ServiceSession session, ResqVo vo, JSONObject reqVoJson) {
        return notOpened("被扫撤销");
    }

    @Override
    public RespBase saleRefundVoid(ServiceSession session, ResqVo vo, JSONObject reqVoJson) {
        return notOpened("人脸退货撤销");
    }

    @Override
    public RespBase saleRefundZB(ServiceSession session, ResqVo vo, JSONObject reqVoJson) {
        return notOpened("被扫退货");
    }

    /** 微支付无交易上送，销售提交不做处理 */
    @Override
    public void saleSubmit(CacheModel model, ResqVo vo, ServiceSession session) {
    }

    @Override
    public RespBase posActivate(ServiceSession session, ResqVo vo, JSONObject reqVoJson) {
        // Here the constant's equals is called, so a null returnCode or businessResult counts as
        // failure instead of throwing.
        try {
            // The request is built from the raw JSON and sent without session validation or field
            // checks.
            ActivateResponse res = allVPayTools.posActivate(new ActviateRequest(reqVoJson));
            if (SUCCESS.equals(res.getReturnCode()) && SUCCESS.equals(res.getBusinessResult())) {
                // On success only the returnResult part of the response is handed back.
                return new RespBase(Code.SUCCESS, res.getReturnResult(), "");
            }
            return new RespBase(-1, "POS通激活失败[{0}]", JSON.toJSONString(res));
        } catch (Exception e) {
            // The exception is not printed, and only its message is returned.
            return new RespBase(-1, "POS通激活失败[{0}]", e.getMessage());
        }
    }

    @Override
    public RespBase abcSalePay(ServiceSession session, ResqVo vo, JSONObject reqVoJson) {
        return notOpened("农行人脸支付");
    }

    @Override
    public RespBase abcSalePayQuery(ServiceSession session, ResqVo vo, JSONObject reqVoJson) {
        return notOpened("农行人脸支付查单");
    }

    @Override
    public RespBase abcSaleRefund(ServiceSession session, ResqVo vo, JSONObject reqVoJson) {
        return notOpened("农行被扫支付");
    }

    @Override
    public RespBase abcSaleRefundPay(ServiceSession session, ResqVo vo, JSONObject reqVoJson) {
        return notOpened("农行退款");
    }

    @Override
    public RespBase abcSaleRefundQuery(ServiceSession session, ResqVo vo, JSONObject reqVoJson) {
        return notOpened("农行被扫退款查询");
    }

    /** 人脸识别：定长报文发往微支付前置，应答原样返回 */
    @Override
    public RespBase getFaceScanning(ServiceSession session, JSONObject reqVoJson) {
        // Only terminalSno is checked. isBlank also rejects a missing key or a value of only
        // whitespace.
        if (StringUtils.isBlank(reqVoJson.getString("terminalSno"))) {
            return new RespBase(-1, "支付必须包含参数[{0}]", "小票号");
        }
        try {
            // The JSON is bound to FaceScanningRequest and sent as its toString text. Errors in
            // binding or in sending are answered by the catch.
            FaceScanningRequest request = JSON.toJavaObject(reqVoJson, FaceScanningRequest.class);
            return new RespBase(Code.SUCCESS, allVPayTools.getFace(request.toString()), "");
        } catch (Exception e) {
            return new RespBase(-1, "人脸识别失败[{0}]", e.getMessage());
        }
    }

    @Override
    public RespBase getQrCode(ServiceSession session, ResqVo vo, JSONObject reqVoJson) {
        return notOpened("获取动态二维码");
    }

    @Override
    public RespBase qrCodePayQuery(ServiceSession session, ResqVo vo, JSONObject reqVoJson) {
        return notOpened("动态二维码查询");
    }

    /** 终端缓存中的系统参数值，没有时为空串 */
    protected String getSyspara(String obj, String code) {
        // Parses the terminal cache string and looks the code up in its syspara list. A null parse
        // or an absent code both end as an empty string, so callers receive "" rather than null.
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
        String value = modeDetailsVo == null ? null : ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), code);
        return value == null ? "" : value;
    }

    /** 微支付商户号：系统参数 POST */
    protected String getPayShopCode(String obj) {
        // Gives an empty string when POST is not set.
        return getSyspara(obj, "POST");
    }

    /** 微支付终端号：收银机号 */
    protected String getPayTerminalNo(String obj) {
        // An absent syjmain object gives an empty string. A present one without syjh gives null.
        JSONObject syjmain = JSONObject.parseObject(obj).getJSONObject("syjmain");
        return syjmain == null ? "" : syjmain.getString("syjh");
    }

    protected void setPayShopCode(JSONObject object, String obj) {
        // Writes into the caller's object and replaces any payShopCode it already held.
        object.put("payShopCode", getPayShopCode(obj));
    }

    /** 支付渠道即应用类型 */
    protected String getAppType(String payType) {
        // Identity mapping in this class. checkPayName stores the result as the payment's app
        // type.
        return payType;
    }

    /** 订单最大付款行数：系统参数 OZ 的第二段 */
    protected int getMaxPayCount(String obj) {
        // Example: OZ "3,5" gives 5. OZ "3", or a blank value (treated as "1"), has no second part
        // and gives Integer.MAX_VALUE. A non-numeric second part throws NumberFormatException.
        String paravalue = getSyspara(obj, "OZ");
        String[] temp = (StringUtils.isBlank(paravalue) ? "1" : paravalue).split(",");
        return temp.length > 1 ? Integer.valueOf(temp[1].trim()) : Integer.MAX_VALUE;
    }

    /**
     * 支付渠道对应的 POS 付款方式（paymentmethodposref 中 payCode 与渠道 pmCode 都相符的一条）；没有配置时不允许支付
     */
    public boolean checkPayName(String redisObj, JSONObject paramsObject, Payment payment, String pmCode) {
        JSONObject jsonObject = JSONObject.parseObject(redisObj);
        JSONArray refs = jsonObject == null ? null : jsonObject.getJSONArray("paymentmethodposref");
        // No cache, or no paymentmethodposref list in it, means the channel has no mapping, so the
        // answer is false.
        if (refs == null) {
            return false;
        }
        for (int k = 0; k < refs.size(); k++) {
            JSONObject ref = refs.getJSONObject(k);
            // payCode is matched ignoring case and pmCode exactly. The first matching entry wins,
            // and its posAbleCode and posAbleName replace the payment's code and name.
            if (paramsObject.getString("payCode").equalsIgnoreCase(ref.getString("payCode")) && pmCode != null && pmCode.equals(ref.getString("pmCode"))) {
                // The payment is changed only when a match is found. When the method returns
                // false, the payment keeps its previous code and name.
                payment.setPayCode(ref.getString("posAbleCode"));
                payment.setPayName(ref.getString("posAbleName"));
                payment.setAppType(getAppType(pmCode));
                return true;
            }
        }
        return false;
    }

    /** 撤销请求按局点调整，基础实现不变 */
    public RepealPayRequest convertRequest(RepealPayRequest repealPayRequest, Payment payment, JSONObject paramsObject) {
        return repealPayRequest;
    }

    /** 支付应答写入付款行的局点扩展，基础实现无 */
    public void convertRespse(Payment payment, PayResponse payResponse, JSONObject paramsObject) {
    }

    /** 是否支持无原单退货，基础实现不支持 */
    public boolean supportNoSourceReturn(JSONObject paramsObject) {
        return false;
    }

    /** 退货应答的局点调整，基础实现无 */
    public void convertReturnResponse(RefundPayResponse refund) {
    }

    /** 校验商户订单号是否重复：订单中心查前一天起至当前后9小时，已存在返回 false */
    public boolean checkPayCode(ServiceSession session, JSONObject json, String erpCode) {
        // Every failure, including a non-zero return code, a null data object or any exception,
        // answers false, the same value as a duplicate number.
        try {
            CheckPayCodeIn in = new CheckPayCodeIn();
            // The shop comes from shopCode, and the number checked for duplicates is the request's
            // idSheetNo.
            in.setBusiTakeMarketCode(json.getString("shopCode"));
            in.setErpCode(erpCode);
            in.setPayNo(json.getString("idSheetNo"));
            // The window runs from yesterday's date to nine hours after now. An exception here
            // skips the remaining date settings, and the check is still sent.
            try {
                String data = DateHelpUtil.getYestoryDate(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                in.setStartDateTime(TypeUtils.castToDate(data));
                in.setEndDateTime(TypeUtils.castToDate(DateHelpUtil.getAfterHourByHour(9)));
            } catch (Exception ee) {
            }
            // The input is wrapped under a data key before it is serialised for the post.
            Map<String, Object> map = new HashMap<>();
            map.put("data", in);
            ServiceResponse response = httpUtils.doPost(restTemplate, HttpUtils.RemoteService.ORDER, CHECKPAYCODE, session,
                    JSON.toJSONString(map), CheckPayCodeOut.class, "订单中心", "校验商户订单号");
            // Only a return code of exactly "0" counts as answered. Anything else, null included,
            // gives false.
            if (!"0".equals(response.getReturncode())) {
                return false;
            }
            CheckPayCodeOut out = (CheckPayCodeOut) response.getData();
            // An exist of true means the number is already on an order, so the answer is false.
            // Null or false gives true.
            return !Boolean.TRUE.equals(out.getExist());
        } catch (Exception e) {
            return false;
        }
    }
}
