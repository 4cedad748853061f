/*
 * Runs a localized set of micro-payment operations on a point-of-sale order held in a CacheModel:
 * pay query, refund of an earlier payment applied as a payment row, refund query, revocation of a
 * payment row, and revocation of a return-order payment. Each method checks shared parameters with
 * ParamsValidateUtils, then its own required keys, and needs the CacheModel carried in the ResqVo.
 * It reads the terminal's configuration JSON from redisUtil under RedisKey.CACHEID plus shop code
 * plus terminal number, and fills payShopCode and payTerminalNo into paramsObject. It then calls
 * allVPayTools. On success it builds or removes a Payment, lets posLogicCompoment recalculate the
 * model, stores the result back into the ResqVo and returns the order converted by orderTransfer.
 * Amounts from the payment service are whole hundredths and become order amounts through division
 * by 100 or multiplication by 0.01.
 */
package com.calnotor.business.service.localize;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.bean.SellType;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.struct.BaseOutModel;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.PaymentMode;
import com.calnotor.business.javaPos.struct.response.DeletePaymentOut;
import com.calnotor.business.model.GetPayQueryInfoIn;
import com.calnotor.business.model.GetRepealPayInfoIn;
import com.calnotor.business.model.Syspara;
import com.calnotor.business.model.allVpay.request.PayQueryRequest;
import com.calnotor.business.model.allVpay.request.RefundPayQueryRequest;
import com.calnotor.business.model.allVpay.request.RefundPayRequest;
import com.calnotor.business.model.allVpay.request.RepealPayRequest;
import com.calnotor.business.javaPos.struct.allVpay.response.PayQueryResponse;
import com.calnotor.business.javaPos.struct.allVpay.response.RefundPayQueryResponse;
import com.calnotor.business.javaPos.struct.allVpay.response.RefundPayResponse;
import com.calnotor.business.javaPos.struct.allVpay.response.RepealPayResponse;
import com.calnotor.business.service.impl.AllVpaySaleBSImpl;
import com.calnotor.business.util.CastUtil;
import com.calnotor.business.util.ParamsValidateUtils;
import com.calnotor.business.util.PayModeUtils;
import com.calnotor.business.util.PayUtil;
import com.calnotor.business.util.UniqueID;
import com.calnotor.business.microBase.ServiceSession;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Overrides the payment methods of AllVpaySaleBSImpl and uses the collaborators it inherits
 * (redisUtil, allVPayTools, posLogicCompoment, orderTransfer) and its helpers such as
 * setPayShopCode, getPayShopCode, getPayTerminalNo, getAppType and checkPayCode.
 */
public class AllVpaySaleBSImpl_WHSC extends AllVpaySaleBSImpl{

    private static final Logger log = LoggerFactory.getLogger(AllVpaySaleBSImpl_WHSC.class);
    /**
     * The methods compare these three values against returnCode and businessResult. In their
     * checks returnCode SUCCESS means the service answered the call, and businessResult tells
     * whether the payment or refund itself went through.
     */
    private static final String SUCCESS = "SUCCESS";
    private static final String INPROCESS = "INPROCESS";
    private static final String FAIL ="FAIL";

    private String CHECKPAYCODE="order.online.check.payCode";


    /**
     * 支付查询
     */
    @Override
    public RespBase salePayQuery(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        // Looks up a payment made outside the POS by its sheet number, waits while the service
        // reports it as still in process, applies the time-window, store and merchant-number
        // checks, and then adds it to the cached order as a new payment row.
        log.info("salePayQuery ==" + JSONObject.toJSONString(paramsObject));
        ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, paramsObject);
        if (!paramsValidateUtils.validate()) {
            return Code.CODE_3.getRespBase("公共参数缺失");
        }
        // This first conversion is used only for the required-field checks, the duplicate check
        // and the cache key, because paramsObject does not yet hold the payment shop and terminal.
        // It is rebuilt after those are filled in.
        GetPayQueryInfoIn getPayQueryInfoIn = JSONObject.toJavaObject(paramsObject, GetPayQueryInfoIn.class);
        if (StringUtils.isBlank(getPayQueryInfoIn.getPayType())){
            return new RespBase(Code.CODE_500001.getIndex(), "支付查询必须包含参数[支付类型]", "");
        }
        if (StringUtils.isBlank(getPayQueryInfoIn.getTerminalSno())){
            return new RespBase(Code.CODE_500001.getIndex(), "支付查询必须包含参数[小票号]", "");
        }
        if (StringUtils.isBlank(getPayQueryInfoIn.getIdSheetNo())){
            return new RespBase(Code.CODE_500001.getIndex(), "支付查询必须包含参数[{0}]", "支付单号");
        }
        // Every later step reads the order, payments or system parameters from this model, so a
        // missing model stops the method before any remote call.
        CacheModel cacheModel = vo.getCacheModel();
        if (cacheModel == null){
            return new RespBase(Code.CODE_60,"POS服务缓存不存在，请重新初始化订单", "");
        }
        // 校验付款行中是否已经存在相同的支付单号
        Boolean hasPayment = false;
        List<Payment> cacheList = cacheModel.getPayments();
        log.info("cacheList==>" + JSONObject.toJSONString(cacheList));
        log.info("idSheetNo==>" + paramsObject.getString("idSheetNo"));
        // Rejects a sheet number that is already recorded on a payment row. For pay types 67, 46
        // and D1 this method stores the service's idSheetNo in refCode, so a second query for the
        // same number is caught here. Rows with a blank refCode are skipped.
        for (Payment payment : cacheList) {
            if(StringUtils.isNotBlank(payment.getRefCode()) && payment.getRefCode().equals(getPayQueryInfoIn.getIdSheetNo())){
                return new RespBase(Code.CODE_50048.getIndex(), "支付失败：该笔支付方式已存在", vo.getCacheModel().getFlowNo());
            }
        }
        // 核验成功后  查询支付结果
        String cacheJson = redisUtil.get(RedisKey.CACHEID + getPayQueryInfoIn.getShopCode() + getPayQueryInfoIn.getTerminalNo());
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(cacheJson, ModeDetailsVo.class);
        try {
            // Chooses where the payment shop and terminal come from. Type 67 delegates to the
            // inherited setPayShopCode. D1 takes the shop from the configuration, falling back to
            // the Syjmain syjgz value when that is blank, and the terminal from getPayTerminalNo.
            // Every other type fills a blank value from the order's own shop and terminal. Any
            // exception in these lookups becomes a 500001 response.
            if ("67".equals(getPayQueryInfoIn.getPayType())) {
                setPayShopCode(paramsObject, cacheJson);
            } else if ("D1".equals(getPayQueryInfoIn.getPayType())) {
                paramsObject.put("payShopCode", StringUtils.isNotBlank(getPayShopCode(cacheJson)) ? getPayShopCode(cacheJson) : cacheModel.getSyjmain().getSyjgz());
                paramsObject.put("payTerminalNo", getPayTerminalNo(cacheJson));
            } else {
                if (StringUtils.isBlank(paramsObject.getString("payShopCode"))) {
                    paramsObject.put("payShopCode", cacheModel.getOrder().getShopCode());
                }
                if (StringUtils.isBlank(paramsObject.getString("payTerminalNo"))) {
                    paramsObject.put("payTerminalNo", cacheModel.getOrder().getTerminalNo());
                }
            }
        } catch (Exception e) {
            return new RespBase(Code.CODE_500001.getIndex(), "未设置[payShopCode]或[payTerminalNo]", "");
        }
        // 支付系统配置的终端号和门店号
        if (paramsObject.containsKey("payTerminalNo") && !paramsObject.getString("payTerminalNo").isEmpty() && !"".equals(paramsObject.getString("payTerminalNo"))) {
            if (paramsObject.containsKey("payShopCode") && !paramsObject.getString("payShopCode").isEmpty() && !"".equals(paramsObject.getString("payShopCode"))) {
                // Reconverts after the put calls above so that PayQueryRequest carries the
                // resolved payShopCode and payTerminalNo.
                getPayQueryInfoIn = JSONObject.toJavaObject(paramsObject, GetPayQueryInfoIn.class);
                PayQueryRequest payQueryRequest = new PayQueryRequest(getPayQueryInfoIn);
                payQueryRequest.setSyjip(modeDetailsVo.getSyjmain().getSyjip());
                // The same fixed exchange code is used for the original-order query in
                // saleRepealPay.
                payQueryRequest.setExchangeCode("02");
                log.info("支付查询入参 ==>{}" + payQueryRequest.toString());
                try {
                    PayQueryResponse rayResponse = allVPayTools.salePayQuery(payQueryRequest);
                    log.info("rayResponse ==" + JSONObject.toJSONString(rayResponse));
                    // 查询支付返回成功，需查询交易结果
                    if (rayResponse.getReturnCode().equals(SUCCESS)) {

                        // 查询之后仍未拿到支付结果 间隔5秒重新查询
                        if (INPROCESS.equals(rayResponse.getBusinessResult())) {
                            // Polls at most 11 more times, 5 seconds apart, so a payment that
                            // stays in process holds this request for about 55 seconds before
                            // failing. The loop stops at the first result that is not INPROCESS.
                            // An interrupted sleep is printed and polling carries on. Any final
                            // result other than SUCCESS returns 50015.
                            for (int i = 0; i <11; i++) {
                                try {
                                    Thread.sleep(5000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                rayResponse = allVPayTools.salePayQuery(payQueryRequest);
                                if(!INPROCESS.equals(rayResponse.getBusinessResult())){
                                    break;
                                }
                            }
                            // 重试后仍未成功   直接返回失败
                            if(!SUCCESS.equals(rayResponse.getBusinessResult())){
                                return new RespBase(Code.CODE_50015.getIndex(), "支付失败", vo.getCacheModel().getFlowNo());
                            }

                        // 支付失败直接返回
                        }if(FAIL.equals(rayResponse.getBusinessResult())) {
                            return new RespBase(Code.CODE_50015.getIndex(), "支付查询失败："+rayResponse.getReturnResult(), vo.getCacheModel().getFlowNo());
                        }


                        // 判断是否走查询服务，
                        // 1、解析rayResponse.getCreateTime(格式为"yyyyMMddHHmmss")的参数获取时间,
                        // 2、拿当前时间和上述获取的时间做比较，如果超过交易间隔时间不允许使用查询支付
                        try {
                            // cmft is a limit in minutes taken from the order's system parameters.
                            // A value of 0 or less turns the age check off, and createTime is then
                            // not parsed at all.
                            String channelTransationTime = rayResponse.getCreateTime();//交易时间，格式为"yyyyMMddHHmmss"
                            int cmft = cacheModel.getOrder().getSysPara().getCmft();
                            if(cmft>0){

                                LocalDateTime dateTime = LocalDateTime.now();

                                DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

                                LocalDateTime orderDateTime = LocalDateTime.parse(channelTransationTime, df);

                                // 当前时间和订单时间差计算
                                Duration duration = Duration.between(orderDateTime, dateTime);

                                // 比较参数[cmft] 和 查询时间差
                                if (duration.toMinutes() - cmft > 0) {
                                    return new RespBase(Code.CODE_50049.getIndex(), "支付失败：超过交易间隔时间不允许使用查询支付", vo.getCacheModel().getFlowNo());
                                }
                            }
                        } catch (Exception e) {
                            return new RespBase(Code.CODE_50015.getIndex(), "校验交易间隔时间出现异常", vo.getCacheModel().getFlowNo());
                        }

                        // 判断微支付落的条码是否属于当前门店，如果不是则不允许落款 從OrderIdsheetNo中取出商店號，检查是否是本店
                        if(!rayResponse.getIdSheetNo().startsWith(cacheModel.getOrder().getShopCode())){
                            return new RespBase(Code.CODE_50015.getIndex(), "微支付订单查码付 不允许跨门店进行", vo.getCacheModel().getFlowNo());
                        }

                        // 支付单号重复校验
                        paramsObject.put("idSheetNo", rayResponse.getIdSheetNo());

                        // 商户订单号校验
                        boolean b = checkPayCode(session,paramsObject,cacheModel.getOrder().getErpCode());
                        if (!b){
                            return new RespBase(Code.CODE_50015.getIndex(), "商户订单号校验失败", vo.getCacheModel().getFlowNo());
                        }

                        // 查询支付查询成功之后重新计算金额
                        if (!hasPayment) {
                            // The payment mode is resolved from the caller's payCode against the
                            // configuration JSON. Its paytype is the value written to the row
                            // further down.
                            PaymentMode payMode = PayModeUtils.getPayMode(getPayQueryInfoIn.getPayCode(), JSONObject.parseObject(cacheJson));
                            // 生成唯一标识 构造payment
                            Payment payment = new Payment();
                            // The puid doubles as rownoId. rowno is one past the current count, so
                            // an order with 2 payment rows gets row 3. saleRefund later finds this
                            // row by its puid.
                            payment.setPuid(String.valueOf(UniqueID.getUniqueID()));
                            payment.setRownoId(payment.getPuid());
                            payment.setRowno(cacheModel.getPayments().size() + 1);
                            payment.setPayCode(getPayQueryInfoIn.getPayCode());
                            payment.setPayName(getPayQueryInfoIn.getPayName());
                            payment.setAppType(getAppType(getPayQueryInfoIn.getPayType()));
                            payment.setPayNo(rayResponse.getIdSheetNo());
                            double money=0.0d;

                            // The three service fields are summed before scaling. Example:
                            // discounts 100, actualCharge 1850 and otherDiscounts 50 give 2000,
                            // which becomes money and amount 20.00 after division by 100 and
                            // conversion to two decimals.
                            money=CastUtil.castDouble(rayResponse.getDiscounts())
                                    +CastUtil.castDouble(rayResponse.getActualCharge())
                                    +CastUtil.castDouble(rayResponse.getOtherDiscounts());

                            payment.setMoney(ManipulatePrecision.doubleConvert(money/100,2,1));
                            payment.setAmount(ManipulatePrecision.doubleConvert(money/100,2,1));
                            payment.setRate(1.0);
                            payment.setPrecision(String.valueOf(getPayQueryInfoIn.getPrecision()));
                            payment.setPrcutMode(getPayQueryInfoIn.getCutMode());
                            payment.setFlag("1");
                            payment.setTerminalNo(getPayQueryInfoIn.getTerminalNo());
                            payment.setTerminalSno(getPayQueryInfoIn.getTerminalSno());
                            // The total discount is both discount fields scaled by 0.01. With the
                            // numbers above that is (100 + 50) * 0.01 = 1.5, split into 1.0 for
                            // the merchant and 0.5 for the channel.
                            payment.setDiscountValue((CastUtil.castDouble(rayResponse.getDiscounts())+CastUtil.castDouble(rayResponse.getOtherDiscounts())) * 0.01);
                            payment.setMerchantDiscountValue(CastUtil.castDouble(rayResponse.getDiscounts())*0.01);
                            payment.setPayChannelDiscountValue(CastUtil.castDouble(rayResponse.getOtherDiscounts()) * 0.01);
                            // The service's createTime is kept in payMemo. saleRefund reads
                            // payMemo back as originalCreateTime when it revokes this row.
                            payment.setPayMemo(rayResponse.getCreateTime());
                            payment.setRefCode(rayResponse.getPayOrderId());
                            // For these pay types payNo and refCode are swapped: payNo gets the
                            // service's payOrderId and refCode gets its idSheetNo. For 67 and 46,
                            // saleRefund sends refCode as the original sheet number.
                            if ("67".equals(getPayQueryInfoIn.getPayType()) || "46".equals(getPayQueryInfoIn.getPayType()) || "D1".equals(getPayQueryInfoIn.getPayType())) {
                                payment.setPayNo(payment.getRefCode());
                                payment.setRefCode(rayResponse.getIdSheetNo());
                            }
                            // A scene value of "1" marks the row with popFlag "1". Other scenes
                            // leave popFlag unset.
                            if ("1".equals(getPayQueryInfoIn.getScene())) {
                                payment.setPopFlag("1");
                            }
                            payment.setPayType(payMode.getPaytype());
                            log.info("付款行：{}", JSONObject.toJSONString(payment));
                            // calcPayAmout returns the updated model. It is put back into the
                            // ResqVo so that the caller gets the recalculated order together with
                            // the response.
                            cacheModel = posLogicCompoment.calcPayAmout(cacheModel, payment);
                            vo.setCacheModel(cacheModel);

                            BaseOutModel out = new BaseOutModel();
                            // The order is converted with orderTransfer and wrapped by
                            // ResqVo.buildReqVo together with the cache model to form the success
                            // payload.
                            out.setOrder(orderTransfer.toOrderForPos(cacheModel));

                            ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
                            return new RespBase(Code.SUCCESS, resqVo, "");
                        } else {
                            return new RespBase(Code.FAIL, rayResponse, "");
                        }
                    } else {
                        // The service did not answer with SUCCESS, so its returnResult text goes
                        // back to the caller under 500001.
                        return new RespBase(Code.CODE_500001.getIndex(), rayResponse.getReturnResult(), "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return new RespBase(Code.CODE_50015.getIndex(), "支付失败原因:支付服务异常", "");
                }
            } else {
                return new RespBase(Code.CODE_500001.getIndex(), "[支付系统配置的门店号]未配置", "支付系统配置的门店号");
            }
        } else {
            return new RespBase(Code.CODE_500001.getIndex(), "[支付系统配置的终端号]未配置", "支付系统配置的终端号");
        }
    }


    /**
     * 支付撤销
     */
    @Override
    public RespBase saleRepealPay(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        // Refunds an earlier payment and records the refunded amount as a payment row on the
        // current order. It runs the refund itself for D4 types whose original is listed among the
        // return payments, and queries the original payment first in every other case. If the
        // refund call throws, it makes one repeal attempt against the new merchant number.
        ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, paramsObject);
        if (!paramsValidateUtils.validate()) {
            return Code.CODE_3.getRespBase("公共参数缺失");
        }
        // Required keys are checked in this order and the first missing one is reported. rate is
        // checked with getDouble and isNaN instead of an empty-string test.
        if (!(paramsObject.containsKey("payCode") && !paramsObject.getString("payCode").isEmpty())) {
            return new RespBase(Code.CODE_500001.getIndex(), "退款必须包含参数[付款方式代码]", "");
        } else if (!(paramsObject.containsKey("payName") && !paramsObject.getString("payName").isEmpty())) {
            return new RespBase(Code.CODE_500001.getIndex(), "退款必须包含参数[付款方式代码]", "");
        } else if (!(paramsObject.containsKey("terminalSno") && !paramsObject.getString("terminalSno").isEmpty())) {
            return new RespBase(Code.CODE_500001.getIndex(), "退款必须包含参数[小票号]", "");
        } else if (!(paramsObject.containsKey("originalIdSheetNo") && !paramsObject.getString("originalIdSheetNo").isEmpty())) {
            return new RespBase(Code.CODE_500001.getIndex(), "退款必须包含参数[原单号]", "");
        } else if (!(paramsObject.containsKey("payType") && !paramsObject.getString("payType").isEmpty())) {
            return new RespBase(Code.CODE_500001.getIndex(), "退款必须包含参数[支付类型]", "");
        } else if (!(paramsObject.containsKey("money") && !paramsObject.getString("money").isEmpty())) {
            return new RespBase(Code.CODE_500001.getIndex(), "退款必须包含参数[原单支付金额]", "");
        } else if (!(paramsObject.containsKey("refundMoney") && !paramsObject.getString("refundMoney").isEmpty())) {
            return new RespBase(Code.CODE_500001.getIndex(), "退款必须包含参数[退款金额]", "");
        } else if (!(paramsObject.containsKey("rate") && !paramsObject.getDouble("rate").isNaN())) {
            return new RespBase(Code.CODE_500001.getIndex(), "退款必须包含参数[汇率]", "");
        } else if (!(paramsObject.containsKey("precision") && !paramsObject.getString("precision").isEmpty())) {
            return new RespBase(Code.CODE_500001.getIndex(), "退款必须包含参数[四舍五入精度]", "");
        }

        // This first conversion only supplies the shop code and terminal number for the cache key
        // and the merchant order number.
        GetRepealPayInfoIn getRepealPayInfoIn = JSONObject.toJavaObject(paramsObject, GetRepealPayInfoIn.class);
        // 存入缓存的支付系统参数
        String cacheJson = redisUtil.get(RedisKey.CACHEID + getRepealPayInfoIn.getShopCode() + getRepealPayInfoIn.getTerminalNo());
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(cacheJson, ModeDetailsVo.class);
        // 获取参数中的订单
        CacheModel cacheModel = vo.getCacheModel();
        if (cacheModel == null){
            return new RespBase(Code.CODE_60.getIndex(),"POS服务缓存不存在，请重新初始化订单", "");
        }
        // The balance is recalculated before the order is read, so remainValue reflects the
        // payments already on it.
        cacheModel = posLogicCompoment.calcBalance(cacheModel);
        //获取订单对象
        Order order = cacheModel.getOrder();
        // A new merchant order number made of shop code, terminal number and the current
        // milliseconds. For shop S01, terminal 007 and millis 123456 it would be S01007123456. The
        // same number is returned in the in-process case and used as the repeal target.
        String merchantOrderNo = getRepealPayInfoIn.getShopCode()+getRepealPayInfoIn.getTerminalNo()+System.currentTimeMillis();
        try {
            if ("67".equals(paramsObject.getString("payType"))) {
                setPayShopCode(paramsObject, cacheJson);
            } else if ("D1".equals(paramsObject.getString("payType"))) {
                paramsObject.put("payShopCode", StringUtils.isNotBlank(getPayShopCode(cacheJson)) ? getPayShopCode(cacheJson) : cacheModel.getSyjmain().getSyjgz());
                paramsObject.put("payTerminalNo", getPayTerminalNo(cacheJson));
            } else {
                if (StringUtils.isBlank(paramsObject.getString("payShopCode"))) {
                    paramsObject.put("payShopCode", cacheModel.getOrder().getShopCode());
                }
                if (StringUtils.isBlank(paramsObject.getString("payTerminalNo"))) {
                    paramsObject.put("payTerminalNo", cacheModel.getOrder().getTerminalNo());
                }
            }
        } catch (Exception e) {
            return new RespBase(Code.CODE_500001.getIndex(), "未设置[payShopCode]或[payTerminalNo]", "");
        }
        // Reconverted so the resolved payShopCode and payTerminalNo are included. idSheetNo is
        // then replaced by the new merchant number, while the original payment stays in
        // originalIdSheetNo.
        getRepealPayInfoIn = JSONObject.toJavaObject(paramsObject, GetRepealPayInfoIn.class);
        log.info("getRepealPayInfoIn=>" + JSONObject.toJSONString(getRepealPayInfoIn));
        getRepealPayInfoIn.setIdSheetNo(merchantOrderNo);
        RefundPayRequest refundRequest = new RefundPayRequest(getRepealPayInfoIn);

        // 判断原支付金额是否大于订单剩余付款
        if (CastUtil.castDouble(refundRequest.getMoney()) > ManipulatePrecision.doubleConvert(order.getRemainValue() * 100)) {
            return new RespBase(Code.CODE_50050.getIndex(), "原支付金额必须小于订单剩余付款", vo.getCacheModel().getFlowNo());
        }

        // 判断退款金额是否大于原消费金额
        if (CastUtil.castDouble(refundRequest.getMoney()) < CastUtil.castDouble(refundRequest.getRefundMoney())) {
            return new RespBase(Code.CODE_50051.getIndex(), "退款金额必须小于原单支付金额", vo.getCacheModel().getFlowNo());
        }
        // 计算支付所需状态
        cacheModel = posLogicCompoment.calcBalance(cacheModel);

        // 计算剩余付款
        double remainValue = cacheModel.getOrder().getRemainValue();
        // 计算待支付金额
        double money = ManipulatePrecision.doubleConvert(CastUtil.castDouble(Double.valueOf(getRepealPayInfoIn.getMoney())), 2, 1);
        log.info("salePay重算订单 Order[{}]", JSON.toJSONString(cacheModel.getOrder()));

        // 错误边界
        if (remainValue <= 0) {
            return new RespBase(Code.CODE_500000.getIndex(), "已付清款项，无需再支付！", vo.getCacheModel().getFlowNo());
        }
        if (remainValue - money < 0) {
            return new RespBase(Code.CODE_500000.getIndex(), "支付金额不允许大于剩余应付金额", vo.getCacheModel().getFlowNo());
        }

        // 原单支付金额
        double originalAmount = 0;
        // 是否需要走查询服务
        boolean isNeedQuery = true;

        // 判断是否可以不走查询支付
        if(null != cacheModel.getReturnPayments() && cacheModel.getReturnPayments().size()>0){
            for (Object item : cacheModel.getReturnPayments()) {
                Payment p = (Payment) item;
                if ("D4".equals(getRepealPayInfoIn.getPayType()) && refundRequest.getOriginalIdSheetNo().equals(p.getRefCode())) {
                    originalAmount = p.getAmount();
                    isNeedQuery = false;
                    getRepealPayInfoIn.setPayCode(p.getPayCode());
                    break;
                }
            }
        }
        // 退货付款行中找不到原单时  走正常查原单流程
        if(isNeedQuery){
            PayQueryRequest payQueryRequest = new PayQueryRequest(getRepealPayInfoIn);
            payQueryRequest.setExchangeCode("02");
            //查询原单交易记录
            payQueryRequest.setIdSheetNo(refundRequest.getOriginalIdSheetNo());
            payQueryRequest.setSyjip(modeDetailsVo.getSyjmain().getSyjip());
            log.info("payQueryRequest ====>{}", payQueryRequest.toString());
            try {
                PayQueryResponse rayResponse = allVPayTools.salePayQuery(payQueryRequest);
                if(!SUCCESS.equals(rayResponse.getReturnCode())){
                    return new RespBase(Code.CODE_50067.getIndex(), "微支付原单信息未找到", vo.getCacheModel().getFlowNo());
                }
                // Same sum as in salePayQuery, scaled by 0.01 to two decimals. Example: 100 + 1850
                // + 50 gives an originalAmount of 20.00.
                originalAmount = ManipulatePrecision.doubleConvert((CastUtil.castDouble(rayResponse.getDiscounts()) + CastUtil.castDouble(rayResponse.getActualCharge())+CastUtil.castDouble(rayResponse.getOtherDiscounts())) * 0.01, 2, 1);
                refundRequest.setOriginalCreateTime(rayResponse.getCreateTime());
            } catch (Exception e) {
                return new RespBase(Code.CODE_50067.getIndex(), "微支付查询原单支付信息失败", vo.getCacheModel().getFlowNo());
            }
        }

        // money must not exceed the original payment. Equal amounts pass.
        if (money > originalAmount) {
            return new RespBase(Code.CODE_50051.getIndex(), "退款金额必须小于原单支付金额", vo.getCacheModel().getFlowNo());
        }

        // The refund request carries the full original amount in whole hundredths, truncated by
        // the int cast. An originalAmount of 20.00 becomes "2000".
        refundRequest.setMoney(String.valueOf((int) ManipulatePrecision.doubleConvert(originalAmount * 100)));
        refundRequest.setSyjip(modeDetailsVo.getSyjmain().getSyjip());


        try {
            log.info("微支付退款入参：" + refundRequest.toString());
            RefundPayResponse refundPayResponse = allVPayTools.saleRefundPay(refundRequest);
            // 退款请求返回成功
            if (refundPayResponse.getReturnCode().equals(SUCCESS)) {
                // 业务结果为成功进行下一步操作
                if (refundPayResponse.getBusinessResult().equals(SUCCESS)) {
                    // 退款成功进行记账处理
                    Payment payment = new Payment();

                    // Code, name and paytype come from the configured payment mode for the
                    // resolved payCode. In the D4 shortcut that payCode is the one copied from the
                    // matched return payment.
                    PaymentMode payMode = PayModeUtils.getPayMode(getRepealPayInfoIn.getPayCode(), JSONObject.parseObject(cacheJson));
                    payment.setPayCode(payMode.getCode());
                    payment.setPayName(payMode.getName());
                    payment.setAppType(getAppType(paramsObject.getString("payType")));
                    payment.setPayType(payMode.getPaytype());
                    payment.setPuid(String.valueOf(UniqueID.getUniqueID()));
                    payment.setRownoId(payment.getPuid());
                    payment.setRowno(cacheModel.getPayments().size() + 1);

                    // The row's payNo is the new merchant number, except for D1, where the
                    // original sheet number from the refund response is used.
                    payment.setPayNo(refundRequest.getIdSheetNo());

                    if("D1".equals(refundRequest.getPayType())){
                        payment.setPayNo(refundPayResponse.getOriginalIdSheetNo());// D1 取退款返回的原单号
                    }
                    // The row's amount is the requested refundMoney in hundredths scaled by 0.01.
                    // A refundMoney of "1500" becomes 15.0.
                    payment.setAmount(CastUtil.castDouble(refundRequest.getRefundMoney()) * 0.01);
                    payment.setMoney(CastUtil.castDouble(refundRequest.getRefundMoney()) * 0.01);
                    payment.setFlag("1");
                    payment.setTerminalNo(refundRequest.getTerminalNo());
                    payment.setTerminalSno(refundRequest.getTerminalSno());
                    payment.setRate(getRepealPayInfoIn.getRate());
                    payment.setPrecision(String.valueOf(getRepealPayInfoIn.getPrecision()));
                    payment.setPrcutMode(getRepealPayInfoIn.getCutMode());
                    payment.setDiscountValue((CastUtil.castDouble(refundPayResponse.getDiscounts()) + CastUtil.castDouble(refundPayResponse.getOtherDiscounts())) * 0.01);
                    payment.setMerchantDiscountValue(CastUtil.castDouble(refundPayResponse.getDiscounts()) * 0.01);
                    payment.setPayChannelDiscountValue(CastUtil.castDouble(refundPayResponse.getOtherDiscounts()) * 0.01);
                    payment.setPayMemo(refundRequest.getCreateTime());
                    payment.setRefCode(refundPayResponse.getOriginalIdSheetNo());
                    // The invoice and credits flags are copied only when the caller sent them, so
                    // an absent flag keeps the Payment default.
                    if(null != paramsObject.getBoolean("invoiceFlag")){
                        payment.setInvoiceFlag(paramsObject.getBoolean("invoiceFlag"));
                    }
                    if(null != paramsObject.getBoolean("creditsFlag")){
                        payment.setCreditsFlag(paramsObject.getBoolean("creditsFlag"));
                    }
                    cacheModel = posLogicCompoment.calcPayAmout(cacheModel, payment);
                    vo.setCacheModel(cacheModel);
                    log.info("付款行：{}", JSONObject.toJSONString(payment));
                    // 退款成功
                    refundPayResponse.setRemainValue(order.getRemainValue());
                    refundPayResponse.setOughtPay(order.getOughtPay());
                    refundPayResponse.setOverageValue(order.getOverageValue());
                    refundPayResponse.setExistPay(order.getExistPay());
                    BaseOutModel out = new BaseOutModel();
                    out.setOrder(orderTransfer.toOrderForPos(cacheModel));
                    ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
                    return new RespBase(Code.SUCCESS, resqVo, "");
                } else {
                    // For INPROCESS the merchant number is passed as the second argument, so the
                    // caller can later look up the outcome with saleRefundQuery.
                    if (refundPayResponse.getBusinessResult().equals(INPROCESS)) {
                        // 交易仍在进行中 返回商户订单号供后续查询
                        return new RespBase(Code.CODE_55555.getIndex(), merchantOrderNo, refundPayResponse.getReturnResult());
                    }
                }
            }
            // Reached for any answer that is not SUCCESS/SUCCESS and not INPROCESS. The whole
            // response is serialized into the reply.
            return new RespBase(Code.CODE_50052.getIndex(), "退款失败原因:" + refundPayResponse.getReturnResult(), JSON.toJSONString(refundPayResponse));
        } catch (Exception e) {

            e.printStackTrace();

            // The repeal targets the merchant number of the refund that failed, and uses the
            // refund request's createTime as the original time.
            getRepealPayInfoIn.setOriginalIdSheetNo(merchantOrderNo);
            getRepealPayInfoIn.setOriginalCreateTime(refundRequest.getCreateTime());

            RepealPayRequest repealPayRequest = new RepealPayRequest(getRepealPayInfoIn);

            log.info("repealPayRequest===" + JSONObject.toJSONString(repealPayRequest));

            try {
                RepealPayResponse rayResponse = allVPayTools.repealPay(repealPayRequest);

                log.info("rayResponse===" + JSONObject.toJSONString(rayResponse));

                // Even when the repeal succeeds, the refund did not, so the method still returns
                // FAIL with a service-error message.
                if (rayResponse.getReturnCode().equals(SUCCESS)) {
                    return new RespBase(Code.FAIL.getIndex(), "退款失败：支付服务异常!", "");
                } else {
                    return new RespBase(Code.CODE_50053.getIndex(), "撤销付款失败原因:" + rayResponse.getReturnResult(), JSON.toJSONString(rayResponse));
                }
            } catch (Exception es) {
                es.printStackTrace();
                // 退款异常后仅做一次撤销操作
                return new RespBase(Code.CODE_50053.getIndex(), "撤销付款失败:服务异常" + es.getMessage());
            }
        }
    }

    /**
     * 退款查询
     */
    @Override
    public RespBase saleRefundQuery(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        // Asks the service for the outcome of an earlier refund, for example one left in process
        // by saleRepealPay. When it has succeeded, the refund is recorded as a payment row the
        // same way saleRepealPay does.
        ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, paramsObject);
        if (!paramsValidateUtils.validate()) {
            return Code.CODE_3.getRespBase("公共参数缺失");
        }
        if (!(paramsObject.containsKey("terminalSno") && !paramsObject.getString("terminalSno").isEmpty())) {
            return new RespBase(Code.CODE_500001.getIndex(), "退款查询必须包含参数[小票号]", "");
        } else if (!(paramsObject.containsKey("originalIdSheetNo") && !paramsObject.getString("originalIdSheetNo").isEmpty())) {
            return new RespBase(Code.CODE_500001.getIndex(), "退款查询必须包含参数[原单号]", "");
        } else if (!(paramsObject.containsKey("payType") && !paramsObject.getString("payType").isEmpty())) {
            return new RespBase(Code.CODE_500001.getIndex(), "退款查询必须包含参数[支付类型]", "");
        }
        CacheModel cacheModel = vo.getCacheModel();
        if (cacheModel == null){
            return new RespBase(Code.CODE_60.getIndex(),"POS服务缓存不存在，请重新初始化订单", "");
        }
        // 计算支付所需状态
        cacheModel = posLogicCompoment.calcBalance(cacheModel);
        Order order = cacheModel.getOrder();
        // The cache key uses the raw shopCode and terminalNo parameters. This method has no
        // pay-type branch, so blank payment shop and terminal values always fall back to the
        // order's own.
        String cacheJson = redisUtil.get(RedisKey.CACHEID + paramsObject.getString("shopCode") + paramsObject.getString("terminalNo"));
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(cacheJson, ModeDetailsVo.class);
        if (StringUtils.isBlank(paramsObject.getString("payShopCode"))) {
            paramsObject.put("payShopCode", cacheModel.getOrder().getShopCode());
        }
        if (StringUtils.isBlank(paramsObject.getString("payTerminalNo"))) {
            paramsObject.put("payTerminalNo", cacheModel.getOrder().getTerminalNo());
        }
        // 支付系统配置的终端号和门店号
        if (paramsObject.containsKey("payTerminalNo") && !paramsObject.getString("payTerminalNo").isEmpty() && !"".equals(paramsObject.getString("payTerminalNo"))) {
            if (paramsObject.containsKey("payShopCode") && !paramsObject.getString("payShopCode").isEmpty() && !"".equals(paramsObject.getString("payShopCode"))) {
                // The request is built directly from paramsObject, after the two values above have
                // been filled in.
                RefundPayQueryRequest refundQueryRequest = new RefundPayQueryRequest(paramsObject);
                refundQueryRequest.setSyjip(modeDetailsVo.getSyjmain().getSyjip());
                log.info("退款查询入参 ==>{}" + refundQueryRequest.toString());
                try {
                    RefundPayQueryResponse refundPayQueryResponse = allVPayTools.saleRefundPayQuery(refundQueryRequest);
                    // 查询支付返回成功，需查询交易结果
                    if (refundPayQueryResponse.getReturnCode().equals(SUCCESS) ) {
                        if (refundPayQueryResponse.getBusinessResult().equals(SUCCESS)) {
                            // 退款成功进行记账处理
                            Payment payment = new Payment();

                            // Rate, precision and cut mode come from the configured payment mode
                            // (zlhl, sswrjd, sswrfs) rather than from request parameters as in
                            // saleRepealPay.
                            PaymentMode payMode = PayModeUtils.getPayMode(paramsObject.getString("payCode"), JSONObject.parseObject(cacheJson));
                            payment.setPayCode(payMode.getCode());
                            payment.setPayName(payMode.getName());
                            payment.setAppType(getAppType(paramsObject.getString("payType")));
                            payment.setPayType(payMode.getPaytype());
                            payment.setPuid(String.valueOf(UniqueID.getUniqueID()));
                            payment.setRownoId(payment.getPuid());
                            payment.setRowno(cacheModel.getPayments().size() + 1);

                            // payNo is the request's idSheetNo, while the amounts are the
                            // refundMoney that the service reports.
                            payment.setPayNo(refundQueryRequest.getIdSheetNo());

                            // The service's refundMoney is scaled by 0.01. A value of "800"
                            // becomes 8.0.
                            payment.setAmount(CastUtil.castDouble(refundPayQueryResponse.getRefundMoney()) * 0.01);
                            payment.setMoney(CastUtil.castDouble(refundPayQueryResponse.getRefundMoney()) * 0.01);
                            payment.setFlag("1");
                            payment.setTerminalNo(refundQueryRequest.getTerminalNo());
                            payment.setTerminalSno(refundQueryRequest.getTerminalSno());
                            payment.setRate(payMode.getZlhl());
                            payment.setPrecision(String.valueOf(payMode.getSswrjd()));
                            payment.setPrcutMode(payMode.getSswrfs());
                            payment.setDiscountValue((CastUtil.castDouble(refundPayQueryResponse.getDiscounts()) + CastUtil.castDouble(refundPayQueryResponse.getOtherDiscounts())) * 0.01);
                            payment.setMerchantDiscountValue(CastUtil.castDouble(refundPayQueryResponse.getDiscounts()) * 0.01);
                            payment.setPayChannelDiscountValue(CastUtil.castDouble(refundPayQueryResponse.getOtherDiscounts()) * 0.01);
                            payment.setPayMemo(refundQueryRequest.getCreateTime());
                            payment.setRefCode(refundPayQueryResponse.getOriginalIdSheetNo());
                            if(null != paramsObject.getBoolean("invoiceFlag")){
                                payment.setInvoiceFlag(paramsObject.getBoolean("invoiceFlag"));
                            }
                            if(null != paramsObject.getBoolean("creditsFlag")){
                                payment.setCreditsFlag(paramsObject.getBoolean("creditsFlag"));
                            }
                            cacheModel = posLogicCompoment.calcPayAmout(cacheModel, payment);
                            vo.setCacheModel(cacheModel);
                            log.info("付款行：{}", JSONObject.toJSONString(payment));
                            refundPayQueryResponse.setRemainValue(order.getRemainValue());
                            refundPayQueryResponse.setOughtPay(order.getOughtPay());
                            refundPayQueryResponse.setOverageValue(order.getOverageValue());
                            refundPayQueryResponse.setExistPay(order.getExistPay());
                            BaseOutModel out = new BaseOutModel();
                            out.setOrder(orderTransfer.toOrderForPos(cacheModel));
                            ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
                            return new RespBase(Code.SUCCESS, resqVo, "");
                        }else{
                            // A business result other than SUCCESS, including INPROCESS, and a
                            // return code other than SUCCESS both produce 50052 with the
                            // serialized response.
                            return new RespBase(Code.CODE_50052.getIndex(), "退款查询失败原因:" + refundPayQueryResponse.getReturnResult(), JSON.toJSONString(refundPayQueryResponse));
                        }
                    }else{
                        return new RespBase(Code.CODE_50052.getIndex(), "退款查询失败原因:" + refundPayQueryResponse.getReturnResult(), JSON.toJSONString(refundPayQueryResponse));
                    }
                } catch (Exception e) {
                    // Any exception, including one from building the payment row, is reported as a
                    // payment-service failure.
                    e.printStackTrace();
                    return new RespBase(Code.FAIL.getIndex(), "退款查询失败原因：支付服务异常!", "");
                }
            } else {
                return new RespBase(Code.CODE_500001.getIndex(), "[支付系统配置的门店号]未配置", "支付系统配置的门店号");
            }
        } else {
            return new RespBase(Code.CODE_500001.getIndex(), "[支付系统配置的终端号]未配置", "支付系统配置的终端号");
        }
    }

    /**
     * Revokes a payment row on a sale order by refunding its original payment remotely and then
     * removing the row found by puid. Orders already sent, and return orders, are refused before
     * any remote call.
     */
    @Override
    public RespBase saleRefund(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        // 二次校验公共参数和指定参数
        ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, paramsObject);
        if (!paramsValidateUtils.validate()) {
            return Code.CODE_3.getRespBase("公共参数缺失");
        }
        // payType, terminalSno, originalIdSheetNo, money and puid are required, and they are
        // checked in this order.
        if (!(paramsObject.containsKey("payType") && !paramsObject.getString("payType").isEmpty())) {
            return new RespBase(Code.CODE_500001.getIndex(), "撤销付款必须包含参数[支付类型]", "");
        } else if (!(paramsObject.containsKey("terminalSno") && !paramsObject.getString("terminalSno").isEmpty())) {
            return new RespBase(Code.CODE_500001.getIndex(), "撤销付款必须包含参数[小票号]", "");
        } else if (!(paramsObject.containsKey("originalIdSheetNo") && !paramsObject.getString("originalIdSheetNo").isEmpty())) {
            return new RespBase(Code.CODE_500001.getIndex(), "撤销付款必须包含参数[原单号]", "");
        } else if (!(paramsObject.containsKey("money") && !paramsObject.getString("money").isEmpty())) {
            return new RespBase(Code.CODE_500001.getIndex(), "撤销付款必须包含参数[支付金额]", "");
        } else if (!(paramsObject.containsKey("puid") && !paramsObject.getString("puid").isEmpty())) {
            return new RespBase(Code.CODE_500001.getIndex(), "撤销付款必须包含参数[puid]", "");
        }

        GetRepealPayInfoIn getPayReFundInfoIn = JSONObject.toJavaObject(paramsObject, GetRepealPayInfoIn.class);
        // 存入缓存的支付系统参数
        String cacheJson = redisUtil.get(RedisKey.CACHEID + getPayReFundInfoIn.getShopCode() + getPayReFundInfoIn.getTerminalNo());
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(cacheJson, ModeDetailsVo.class);
        // 获取参数中的订单
        CacheModel cacheModel = vo.getCacheModel();
        if (cacheModel == null) {
            return new RespBase(Code.CODE_500001.getIndex(), "POS服务缓存不存在，请重新初始化订单", "");
        }
        Order order = cacheModel.getOrder();
        // 已完成单据禁止撤销
        if (cacheModel.getOrder().getSendSuccess()) {
            return Code.CODE_50043.getRespBase(cacheModel.getFlowNo());
        }
        // 退货单的支付行不允许撤销
        if (SellType.ISBACK(cacheModel.getOrder().getOrderType())) {
            return new RespBase(Code.CODE_50053.getIndex(), "退货支付行不允许撤销", "");
        }

        try {
            if ("67".equals(paramsObject.getString("payType"))) {
                setPayShopCode(paramsObject, cacheJson);
            } else if ("D1".equals(paramsObject.getString("payType"))) {
                paramsObject.put("payShopCode", StringUtils.isNotBlank(getPayShopCode(cacheJson)) ? getPayShopCode(cacheJson) : cacheModel.getSyjmain().getSyjgz());
                paramsObject.put("payTerminalNo", getPayTerminalNo(cacheJson));
            } else {
                if (StringUtils.isBlank(paramsObject.getString("payShopCode"))) {
                    paramsObject.put("payShopCode", cacheModel.getOrder().getShopCode());
                }
                if (StringUtils.isBlank(paramsObject.getString("payTerminalNo"))) {
                    paramsObject.put("payTerminalNo", cacheModel.getOrder().getTerminalNo());
                }
            }
        } catch (Exception e) {
            return new RespBase(Code.CODE_500001.getIndex(), "未设置[payShopCode]或[payTerminalNo]", "");
        }
        // The merchant number is built from the first conversion, before paramsObject is
        // reconverted with the resolved payment shop and terminal.
        String merchantOrderNo = getPayReFundInfoIn.getShopCode()+getPayReFundInfoIn.getTerminalNo()+System.currentTimeMillis();
        getPayReFundInfoIn = JSONObject.toJavaObject(paramsObject, GetRepealPayInfoIn.class);
        String puid = getPayReFundInfoIn.getPuid();
        getPayReFundInfoIn.setIdSheetNo(merchantOrderNo);
        RefundPayRequest repealPayRequest = new RefundPayRequest(getPayReFundInfoIn);
        // When the caller sent no original time, it is derived from the order's saleDate by
        // reformatting from "yyyy-MM-dd HH:mm:ss" to "yyyyMMddHHmmss". A saleDate in another
        // format throws outside any try.
        if (StringUtils.isBlank(repealPayRequest.getOriginalCreateTime())) {
            DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

            DateTimeFormatter df2 = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

            LocalDateTime dateTime = LocalDateTime.parse(cacheModel.getOrder().getSaleDate(), df);

            repealPayRequest.setOriginalCreateTime(dateTime.format(df2));
        }
        DeletePaymentOut deletePaymentOut = new DeletePaymentOut();
        // 按puid查找付款行
        Payment payment = null;
        // A linear search by puid. If no row matches, payment stays null, the refund is still
        // sent, and the method then ends with "付款行为空" even when the refund succeeded.
        for (Payment p : cacheModel.getPayments()) {
            if (p.getPuid().equals(puid)) {
                payment = p;
                break;
            }
        }
        // For these types the row's refCode replaces the caller's original number. salePayQuery
        // stores the service's idSheetNo in refCode for 67 and 46.
        if (("67".equals(getPayReFundInfoIn.getPayType()) || "46".equals(getPayReFundInfoIn.getPayType()) || "D4".equals(getPayReFundInfoIn.getPayType()))&& null != payment) {
            repealPayRequest.setOriginalIdSheetNo(payment.getRefCode());
        }
        // The row's payMemo, which is the service createTime saved by salePayQuery, takes
        // precedence over any time given by the caller or derived from saleDate.
        if (null != payment) {
            repealPayRequest.setOriginalCreateTime(payment.getPayMemo());
        }
        repealPayRequest.setSyjip(modeDetailsVo.getSyjmain().getSyjip());
        log.info("微支付撤销入参===" + repealPayRequest.toString());
        try {
            RefundPayResponse rayResponse = allVPayTools.saleRefundPay(repealPayRequest);
            if (rayResponse.getReturnCode().equals(SUCCESS)) {
                if (rayResponse.getBusinessResult().equals(SUCCESS)) {
                    if (payment != null) {
                        // The row is removed and the remaining rows are sorted before
                        // calcDeletePay recalculates the order. A calcResult of -1 returns the
                        // model's error code when one is set, and 500000 when it is not.
                        cacheModel.getPayments().remove(payment);
                        PayUtil.sortPayments(cacheModel.getPayments());
                        cacheModel.setPayments(cacheModel.getPayments());
                        cacheModel = posLogicCompoment.calcDeletePay(cacheModel);
                        if (cacheModel.getCalcResult() == -1) {
                            String errCode = String.valueOf(Code.CODE_500000.getIndex());
                            if (StringUtils.isNotBlank(cacheModel.getErrCode())) {
                                errCode = cacheModel.getErrCode();
                            }
                            return Code.FAIL.getRespBase(errCode, cacheModel.getErrMsg());
                        }
                        // The model is stored back only after a successful recalculation. On the
                        // -1 path the ResqVo keeps its earlier model.
                        vo.setCacheModel(cacheModel);
                        deletePaymentOut.setExistPay(order.getExistPay());
                        deletePaymentOut.setFlowNo(order.getFlowNo());
                        deletePaymentOut.setOughtPay(order.getOughtPay());
                        deletePaymentOut.setOverageValue(order.getOverageValue());
                        deletePaymentOut.setTotalDiscountValue(order.getTotalDiscountValue());
                        deletePaymentOut.setRemainValue(order.getRemainValue());
                        deletePaymentOut.setSalePayments(cacheModel.getPayments());
                        BaseOutModel out = new BaseOutModel();
                        out.setOrder(orderTransfer.toOrderForPos(cacheModel));
                        ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
                        return new RespBase(Code.SUCCESS, resqVo, "");
                    }
                    return new RespBase(Code.CODE_50053.getIndex(), "撤销付款失败原因[付款行为空]!", "");
                } else {
                    return new RespBase(Code.CODE_50053.getIndex(), "撤销付款失败:" + rayResponse.getReturnResult(), "");
                }
            }
            // Reached when returnCode is not SUCCESS. The service's message is passed on under
            // 50053.
            return new RespBase(Code.CODE_50053.getIndex(), "撤销付款失败原因:" + rayResponse.getReturnResult(), "");
        } catch (Exception e) {
            e.printStackTrace();
            return new RespBase(Code.FAIL.getIndex(), "撤销付款失败原因：支付服务异常!", "");
        }
    }


    /**
     * 退货单撤销逻辑处理
     */
    @Override
    public RespBase saleRefundVoid(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        // 二次校验公共参数和指定参数
        ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, paramsObject);
        // Refunds a return payment found by its payNo among the cache model's return payments,
        // adds the refunded amount to the order as a payment row, and marks the return entry as
        // done. A repeat call for an entry already marked returns the order without any remote
        // call.
        if (!paramsValidateUtils.validate()) {
            return Code.CODE_3.getRespBase("公共参数缺失");
        }
        if (!(paramsObject.containsKey("payType") && !paramsObject.getString("payType").isEmpty())) {
            return new RespBase(Code.CODE_500001.getIndex(), "撤销付款必须包含参数[支付类型]", "");
        } else if (!(paramsObject.containsKey("terminalSno") && !paramsObject.getString("terminalSno").isEmpty())) {
            return new RespBase(Code.CODE_500001.getIndex(), "撤销付款必须包含参数[小票号]", "");
        } else if (!(paramsObject.containsKey("originalIdSheetNo") && !paramsObject.getString("originalIdSheetNo").isEmpty())) {
            return new RespBase(Code.CODE_500001.getIndex(), "撤销付款必须包含参数[原单号]", "");
        } else if (!(paramsObject.containsKey("money") && !paramsObject.getString("money").isEmpty())) {
            return new RespBase(Code.CODE_500001.getIndex(), "撤销付款必须包含参数[支付金额]", "");
        }

        // 获取参数中的订单
        CacheModel cacheModel = vo.getCacheModel();
        String originalPayNo = null;
        if (cacheModel == null) {
            return new RespBase(Code.CODE_500001.getIndex(), "POS服务缓存不存在，请重新初始化订单", "");
        }
        // The cache key uses the raw shopCode and terminalNo parameters. Its system parameter list
        // supplies the POST value used for D1 below.
        String cacheJson = redisUtil.get(RedisKey.CACHEID + paramsObject.getString("shopCode") + paramsObject.getString("terminalNo"));
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(cacheJson, ModeDetailsVo.class);
        List<Syspara> syspara = modeDetailsVo.getSyspara();
        try {
            // Only type 67 uses the inherited setPayShopCode. Every other type, D1 included, fills
            // blank values from the order here.
            if ("67".equals(paramsObject.getString("payType"))) {
                setPayShopCode(paramsObject, cacheJson);
            } else {
                if (StringUtils.isBlank(paramsObject.getString("payShopCode"))) {
                    paramsObject.put("payShopCode", cacheModel.getOrder().getShopCode());
                }
                if (StringUtils.isBlank(paramsObject.getString("payTerminalNo"))) {
                    paramsObject.put("payTerminalNo", cacheModel.getOrder().getTerminalNo());
                }
            }
        } catch (Exception e) {
            return new RespBase(Code.CODE_500001.getIndex(), "未设置[payShopCode]或[payTerminalNo]", "");
        }

        // Matches on payNo, not refCode. A missing originalIdSheetNo cannot reach this point
        // because the required-key check rejects it.
        originalPayNo = paramsObject.getString("originalIdSheetNo");
        Payment pay = null;
        int rowNo = -1;
        for (int i = 0; i < cacheModel.getReturnPayments().size(); i++) {
            Payment p = cacheModel.getReturnPayments().get(i);
            if (originalPayNo.equals(p.getPayNo())) {
                // The match is cloned so that the new payment row can be changed freely. rowNo
                // keeps the index so that only the isSuccess flag of the original entry is updated
                // later.
                pay = (Payment) p.clone();
                rowNo = i;
                break;
            }
        }
        if (null == pay) {
            return new RespBase(Code.CODE_50030, "消单传入单号有误", vo.getCacheModel().getFlowNo());
        }
        // The original time is put into paramsObject before RefundPayRequest is built from it, and
        // is also set on the request directly.
        paramsObject.put("originalCreateTime", pay.getPayMemo());
        if (!pay.getIsSuccess()) {
            RefundPayRequest repealPayRequest = new RefundPayRequest(paramsObject);
            // Unlike the other methods, the shop part of this merchant number comes from the order
            // and the terminal part from the request.
            String merchantOrderNo = cacheModel.getOrder().getShopCode()+repealPayRequest.getTerminalNo()+System.currentTimeMillis();
            repealPayRequest.setOriginalCreateTime(pay.getPayMemo());
            repealPayRequest.setIdSheetNo(merchantOrderNo);
            String post = ModeDetailsVo.getSysParaValue(syspara, "POST");
            log.info("post系统参数==>{}", post);

            // For 67, 46 and D4 the entry's refCode becomes the original number. For D1 the
            // payment shop code is the POST system parameter, or the fixed "AAAA" when that
            // parameter is absent.
            if ("67".equals(paramsObject.getString("payType")) || "46".equals(paramsObject.getString("payType")) || "D4".equals(paramsObject.getString("payType"))) {
                repealPayRequest.setOriginalIdSheetNo(pay.getRefCode());
            } else if ("D1".equals(paramsObject.getString("payType"))) {
                if (null != post) {
                    repealPayRequest.setPayShopCode(post);
                } else {
                    repealPayRequest.setPayShopCode("AAAA");
                }
            }
            log.info("微支付撤销入参===" + repealPayRequest.toString());
            repealPayRequest.setSyjip(modeDetailsVo.getSyjmain().getSyjip());
            try {
                log.info("微支付退款入参：" + repealPayRequest.toString());
                RefundPayResponse rayResponse = allVPayTools.saleRefundPay(repealPayRequest);
                if (rayResponse.getReturnCode().equals(SUCCESS)) {
                    if (rayResponse.getBusinessResult().equals(SUCCESS)) {
                        // The clone becomes the new row: a fresh puid, payNo and refCode both set
                        // to the matched number, and the amount taken from the request money in
                        // hundredths. For example, "2000" becomes 20.0. Rate, precision and cut
                        // mode come from the payment mode.
                        PaymentMode payMode = PayModeUtils.getPayMode(paramsObject.getString("payCode"), JSONObject.parseObject(cacheJson));
                        pay.setPayType(payMode.getPaytype());
                        pay.setPuid(String.valueOf(UniqueID.getUniqueID()));
                        pay.setRownoId(pay.getPuid());
                        pay.setPayNo(originalPayNo);
                        pay.setAmount(CastUtil.castDouble(repealPayRequest.getMoney()) * 0.01);
                        pay.setMoney(CastUtil.castDouble(repealPayRequest.getMoney()) * 0.01);
                        pay.setFlag("1");
                        pay.setTerminalNo(repealPayRequest.getTerminalNo());
                        pay.setTerminalSno(repealPayRequest.getTerminalSno());
                        pay.setRefCode(originalPayNo);
                        pay.setRate(payMode.getZlhl());
                        pay.setPrecision(String.valueOf(payMode.getSswrjd()));
                        pay.setPrcutMode(payMode.getSswrfs());
                        pay.setIsSuccess(true);
                        pay.setRowno(cacheModel.getPayments().size() + 1);

                        // Marks the original return entry as refunded, so a second call with the
                        // same number takes the branch below and does not refund again.
                        cacheModel.getReturnPayments().get(rowNo).setIsSuccess(true);
                        cacheModel = posLogicCompoment.calcPayAmout(cacheModel, pay);
                        vo.setCacheModel(cacheModel);
                        BaseOutModel out = new BaseOutModel();
                        out.setOrder(orderTransfer.toOrderForPos(cacheModel));
                        ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
                        return new RespBase(Code.SUCCESS, resqVo, "");
                    } else {
                        return new RespBase(Code.CODE_50053.getIndex(), "撤销付款失败:" + rayResponse.getReturnResult(), "");
                    }
                }
                return new RespBase(Code.CODE_50053.getIndex(), "撤销付款失败原因:" + rayResponse.getReturnResult(), "");
            } catch (Exception e) {
                e.printStackTrace();
                return new RespBase(Code.FAIL.getIndex(), "撤销付款失败原因：支付服务异常!", "");
            }
        }else{
            // 表示之前撤销成功过  直接返回重新计算的结果即可
            BaseOutModel out = new BaseOutModel();
            // No recalculation is made on this path. The cached order is converted as it stands.
            out.setOrder(orderTransfer.toOrderForPos(cacheModel));
            ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
            return new RespBase(Code.SUCCESS, resqVo, "");
        }
    }
}
