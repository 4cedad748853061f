/*
 * Runs payments, refunds, transaction queries, voids (reversals) and order uploads against a
 * remote coupon and payment platform, for an order cached in the caller's ResqVo. Each request
 * entry point first validates the common parameters and parses the JSON parameters into an input
 * bean. It then checks the cached order and copies the terminal's pay-mode settings from Redis
 * into that bean. Next it sets the merchant id in rsaConfig for the current thread, builds a
 * signed request and sends it through ZhongBaiOdsiService.execute. A private handler then reads
 * the result recursively: WAITING sleeps in waitingForQuery and sends a query, while SUCCESS turns
 * platform data into Payment rows that posLogicCompoment applies to the cached order. The merchant
 * id has to be set before any request object is built, because every request constructor receives
 * rsaConfig.
 */
package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.bean.SellType;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.commonkit.PosLogicCompoment;
import com.calnotor.business.javaPos.commonkit.PosLogicService;
import com.calnotor.business.javaPos.commonkit.beantransfer.OrderTransfer;
import com.calnotor.business.javaPos.struct.BaseOutModel;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.model.Syspara;
import com.calnotor.business.javaPos.struct.allVpay.BaseRequest.ZBServiceType;
import com.calnotor.business.model.allVpay.BaseResponse;
import com.calnotor.business.model.allVpay.BaseResponse.ZBResultCode;
import com.calnotor.business.model.allVpay.request.PayRequest;
import com.calnotor.business.javaPos.struct.allVpay.request.RefundRequest;
import com.calnotor.business.model.allVpay.request.SaleQueryRequest;
import com.calnotor.business.model.allVpay.request.SubmitRequest;
import com.calnotor.business.model.allVpay.request.VoidRequest;
import com.calnotor.business.model.allVpay.request.ZhongbaiPayRefundIn;
import com.calnotor.business.model.allVpay.request.ZhongbaiSaleQueryIn;
import com.calnotor.business.model.allVpay.request.ZhongbaiSaleReserveIn;
import com.calnotor.business.vo.ZhongbaiSaleVoidIn;
import com.calnotor.business.vo.ZhongbaiPaymentIn;
import com.calnotor.business.service.CommonService;
import com.calnotor.business.service.ZhongBaio2oService;
import com.calnotor.business.service.ZhongbaiService;
import com.calnotor.business.util.ParamsValidateUtils;
import com.calnotor.business.util.RSAConfig;
import com.calnotor.business.util.RedisUtil;
import com.calnotor.business.util.SocketClientUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

/**
 * Spring keeps a single instance of this class, so its fields (rsaConfig included) are shared by
 * all concurrent requests; per-request data is passed through method parameters instead.
 */
@Service
public class ZBPayServiceImpl extends CommonService implements ZhongbaiService {
    private static final Logger log = LoggerFactory.getLogger(ZBPayServiceImpl.class);
    private static final Logger LOGGER = LoggerFactory.getLogger(ZBPayServiceImpl.class);
    @Autowired
    public OrderTransfer orderTransfer;
    /**
     * Every call to the platform goes through this bean. The handlers cast the data of its
     * ServiceResponse to BaseResponse only when returncode is "0". It also supplies the
     * transaction id and message packing for the socket upload.
     */
    @Autowired
    ZhongBaio2oService ZhongBaiOdsiService;
    @Autowired
    PosLogicService posLogicService;
    /**
     * Recalculates the cached order: calcBalance refreshes the remaining value, and calcPayAmout
     * applies one Payment and returns the updated model.
     */
    @Autowired
    PosLogicCompoment posLogicCompoment;
    /**
     * Passed as the first argument of every execute call; nothing in this class assigns it after
     * construction.
     */
    private RestTemplate restTemplate=null;
    /**
     * A single RSAConfig instance is shared by every call on this service bean. The init methods
     * set its merchant id on each request; the id is kept per request thread, so concurrent
     * requests for different merchants each build their requests with their own id.
     */
    public RSAConfig rsaConfig = new RSAConfig() {
        // The value stays on the thread until the next setMcId on that thread, so pooled threads
        // keep the last id they saw; every entry point therefore sets it before building requests.
        private final ThreadLocal<String> mcId = new ThreadLocal<>();
        @Override public String getMcId() { return mcId.get(); }
        @Override public void setMcId(String mcId) { this.mcId.set(mcId); }
    };
    /**
     * Reads the per-terminal configuration, a JSON document stored under RedisKey.CACHEID plus
     * shop code plus terminal number, with arrays such as "paymode" and "paymentmethodposref".
     */
    @Autowired
    private RedisUtil redisUtil;
    public final String zbIsUpdata = "ZBUP";
    public final String zhongbaiInterface = "ZBHY";

    public static final String ZBMCID = "ZBMCID";

    /**
     * 支付接口
     */
    @Override
    public RespBase salePay(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        // validate checks the common session and parameter fields; on failure CODE_3 is returned
        // before anything is parsed or sent.
        ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, paramsObject);
        if (!paramsValidateUtils.validate()) {
            return Code.CODE_3.getRespBase("公共参数缺失");
        }
        // Round-trips the parameters through a JSON string so fastjson can bind them by field name
        // onto ZhongbaiPaymentIn.
        ZhongbaiPaymentIn in = JSON.parseObject(paramsObject.toJSONString(), ZhongbaiPaymentIn.class);
        LOGGER.info("请求原子服务入参{}", JSONObject.toJSONString(in));
        // getNullField yields the name of required fields left null; a non-empty result rejects
        // the call with CODE_500001 carrying that name.
        String emptypara = paramsValidateUtils.getNullField(in);
        if (!StringUtils.isEmpty(emptypara))
            return Code.CODE_500001.getRespBase(emptypara);
        CacheModel cacheModel = vo.getCacheModel();
        // When cacheModel is null, CODE_60 is returned.
        if (cacheModel == null)
            return Code.CODE_60.getRespBase(in.getFlowNo());
        // Once the order has been sent successfully its payments are frozen, so a new payment is
        // refused with CODE_50043.
        if (cacheModel.getOrder().getSendSuccess())
            return Code.CODE_50043.getRespBase(vo.getCacheModel().getFlowNo());
        // Puts the order's enterprise id on the session so later calls made with this session
        // carry it.
        session.setEnt_id(cacheModel.getOrder().getEntId());
        // Terminal configuration; when the key is missing obj is null and the pay-mode limits
        // below keep whatever the caller sent.
        String obj = redisUtil.get(RedisKey.CACHEID + in.getShopCode() + in.getTerminalNo());
        JSONObject jsonObject = JSONObject.parseObject(obj);
        if (obj != null) {
            // Every paymode entry whose code equals the requested pay code overwrites the input's
            // rate, limits, rounding mode and precision; if several match, the last one wins. A
            // matching entry must carry minval and maxval, because a missing one makes
            // getBigDecimal return null and doubleValue throw.
            for (int i = 0; i < jsonObject.getJSONArray("paymode").size(); i++) {
                JSONObject model = jsonObject.getJSONArray("paymode").getJSONObject(i);
                if (in.getPayCode().equals(model.getString("code"))) {
                    in.setScene("0");
                    in.setRate(model.getDouble("pyhl"));
                    in.setAuthCode(model.getString("authCode"));
                    in.setChargeRate(model.getDouble("zlhl"));
                    in.setFlag(model.getString("flag"));
                    in.setIsAllowCharge(model.getString("iszl"));
                    in.setIsOverage(model.getString("isyy"));
                    in.setMinVal(model.getBigDecimal("minval").doubleValue());
                    in.setMaxVal(model.getBigDecimal("maxval").doubleValue());
                    in.setCutMode(model.getString("sswrfs"));
                    in.setPrecision(model.getString("sswrjd"));
                }
            }
        }
        // Range check on amount, e.g. minVal 0.01 and maxVal 500 with amount 600 gives 600 > 500
        // and CODE_50045; both bounds are inclusive.
        if (in.getAmount() < in.getMinVal() || in.getAmount() > in.getMaxVal()) {
            return Code.CODE_50045.getRespBase(vo.getCacheModel().getFlowNo());
        }
        // For return orders (SellType.ISBACK) other than order type "2", amount may not exceed the
        // remaining value as cached, checked before the balance is recalculated.
        if (SellType.ISBACK(cacheModel.getOrder().getOrderType()) && !"2".equals(cacheModel.getOrder().getOrderType()))
            if (in.getAmount() > cacheModel.getOrder().getRemainValue())
                return Code.CODE_500003.getRespBase(vo.getCacheModel().getFlowNo());
        // calcBalance returns the recalculated model, so the result must be reassigned before
        // remainValue is read.
        cacheModel = posLogicCompoment.calcBalance(cacheModel);
        double remainValue = cacheModel.getOrder().getRemainValue();
        LOGGER.info("salePay重算订单 Order[{}]", JSON.toJSONString(cacheModel.getOrder()));
        // Nothing left to pay: remainValue 0 or below gives CODE_50007.
        if (remainValue <= 0)
            return Code.CODE_50007.getRespBase(vo.getCacheModel().getFlowNo());
        // Uses money, not amount, against the recalculated balance: remainValue 100 and money 120
        // gives -20 < 0 and CODE_500003, while money 100 is allowed.
        if ((remainValue - in.getMoney()) < 0)
            return Code.CODE_500003.getRespBase(vo.getCacheModel().getFlowNo());
        // Must run before PayRequest is built, since the request reads the merchant id that this
        // call stores for the current thread.
        ServiceResponse response = initRSAConfigByCache(session, cacheModel);
        if (!"0".equals(response.getReturncode())) {
            return Code.FAIL.getRespBase(response.getReturncode(), response.getData());
        }
        PayRequest payReq = new PayRequest(in, cacheModel, rsaConfig);
        // Platform endpoint taken from the order's system parameters; every handler reuses it for
        // follow-up queries and voids.
        String serviceUrl = cacheModel.getOrder().getSysPara().payUrl;
        response = ZhongBaiOdsiService.execute(restTemplate,session, JSON.toJSONString(payReq), null,serviceUrl);
        // Starts the handler with queryTimes 0 and the literal service type "101"; the handler
        // branches on service type by comparing it with ZBServiceType codes.
        return callSalePayServiceHandle(response, payReq, session, cacheModel, in, 0, "101", vo);
    }

    /**
     * Recursive result handler for a payment. queryTimes counts the follow-up calls made so far,
     * and serviceType tells which call produced response. SUCCESS after a sale or query creates
     * the payments. SUCCESS after a void reports that the payment failed and was reversed. WAITING
     * waits and queries. FAIL or UNKNOWN after a sale or query sends a void, and after a void
     * reports that the reversal failed. Recursion ends because waitingForQuery stops at five
     * counted calls and a void result never re-enters the void branch.
     */
    private RespBase callSalePayServiceHandle(ServiceResponse response, PayRequest payReq, ServiceSession session, CacheModel cacheModel, ZhongbaiPaymentIn in, int queryTimes, String serviceType, ResqVo vo) {
        LOGGER.info("callSalePayServiceHandle start !queryTimes =[{}] ,serviceType=[{}]", queryTimes, serviceType);
        // Read again on every pass so the pay codes returned by the platform can be checked
        // against the terminal's current configuration.
        String obj = redisUtil.get(RedisKey.CACHEID + in.getShopCode() + in.getTerminalNo());
        JSONObject jsonObject = JSONObject.parseObject(obj);
        // "0" means the transport succeeded and data holds the platform's BaseResponse; any other
        // return code goes to the last line of this method.
        if ("0".equals(response.getReturncode())) {
            BaseResponse zhongbaiPayResp = (BaseResponse) response.getData();
            if (ZBResultCode.SUCCESS.code().equals(zhongbaiPayResp.getResultCode())) {
                if (ZBServiceType.sale.code().equals(serviceType) || ZBServiceType.query.code().equals(serviceType)) {
                    // factAmt is compared as text, so only the exact string "0" is treated as
                    // nothing paid.
                    if ("0".equals(zhongbaiPayResp.getData().getFactAmt())) {
                        return new RespBase(-1, "支付失败，实际付款金额factAmt =" + zhongbaiPayResp.getData().getFactAmt(), vo.getCacheModel().getFlowNo());
                    }
                    // creatPrePayment builds a template from the input and the cached order, and
                    // creatPayment expands it into one or more Payment rows from the platform
                    // data.
                    Payment pay = ZhongbaiPaymentIn.creatPrePayment(in, cacheModel);
                    List<Payment> realPayList = ZhongbaiPaymentIn.creatPayment(pay, zhongbaiPayResp.getData());
                    // Each generated row must be known to the terminal. Either its pay code
                    // appears in paymode, or paymentmethodposref maps it (matched on posAbleCode,
                    // ignoring case) to a parent payCode that appears in paymode. When obj is null
                    // no row can be confirmed, so the first row triggers a void.
                    for (int i = 0; i < realPayList.size(); i++) {
                        boolean havaPayment = false;
                        Payment payment = realPayList.get(i);
                        if (obj != null) {
                            for (int k = 0; k < jsonObject.getJSONArray("paymentmethodposref").size(); k++) {
                                JSONObject paymentmethodposref = jsonObject.getJSONArray("paymentmethodposref").getJSONObject(k);
                                if (payment.getPayCode().equalsIgnoreCase(paymentmethodposref.getString("posAbleCode"))) {
                                    String parentPayCode = paymentmethodposref.getString("payCode");
                                    for (int j = 0; j < jsonObject.getJSONArray("paymode").size(); j++) {
                                        JSONObject model = jsonObject.getJSONArray("paymode").getJSONObject(j);
                                        if (parentPayCode.equals(model.getString("code"))) {
                                            log.info("父类支付方式{}正常", parentPayCode);
                                            havaPayment = true;
                                        }
                                    }
                                }
                            }
                            for (int j = 0; j < jsonObject.getJSONArray("paymode").size(); j++) {
                                JSONObject model = jsonObject.getJSONArray("paymode").getJSONObject(j);
                                if (payment.getPayCode().equals(model.getString("code"))) {
                                    log.info("生成支付方式{}正常", payment.getPayCode());
                                    havaPayment = true;
                                }
                            }
                        }
                        // An unknown pay code voids the whole original payment (built from payReq)
                        // and re-enters the handler as voidsale, so the caller gets the void
                        // outcome and not the payment.
                        if (!havaPayment) {
                            log.info("{}支付方式代码或者父类代码找不到找不到", payment.getPayCode());
                            VoidRequest voidIn = new VoidRequest(payReq, rsaConfig);
                            String serviceUrl = cacheModel.getOrder().getSysPara().payUrl;
                            response = ZhongBaiOdsiService.execute(restTemplate,session, JSON.toJSONString(voidIn), ZBServiceType.voidsale.desc(),serviceUrl);
                            queryTimes++;
                            return callSalePayServiceHandle(response, payReq, session, cacheModel, in, queryTimes, ZBServiceType.voidsale.code(), vo);
                        }
                        LOGGER.info("根据券平台返回信息生成Payment[{}]", JSON.toJSONString(realPayList.get(i)));
                        // Rows are applied one at a time, in the order the platform returned them,
                        // and each call returns the model used by the next.
                        cacheModel = posLogicCompoment.calcPayAmout(cacheModel, realPayList.get(i));
                    }
                    // The reply carries the recalculated order converted to the POS layout,
                    // wrapped with the cache model by ResqVo.buildReqVo.
                    BaseOutModel out = new BaseOutModel();
                    out.setOrder(orderTransfer.toOrderForPos(cacheModel));
                    ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
                    LOGGER.info("出参输出" + JSON.toJSON(new RespBase(Code.SUCCESS, resqVo, "ZHONGBAIPAY")));
                    return new RespBase(Code.SUCCESS, resqVo, "ZHONGBAIPAY");
                }
                //冲正成功
                else if (ZBServiceType.voidsale.code().equals(serviceType)) {
                    // Reached only after this handler sent a void itself, so a successful reversal
                    // is still reported to the caller as a failed payment.
                    LOGGER.info("付款交易失败，已冲正成功!");
                    return new RespBase(-1, "支付失败，已冲正!", vo.getCacheModel().getFlowNo());
                }
                // SUCCESS for any other service type, including a start value that matches none of
                // the ZBServiceType codes checked here.
                return new RespBase(-1, "支付失败，[暂不支持的交易类型{0}]", JSON.toJSONString(zhongbaiPayResp));
            } else if (ZBResultCode.WAITING.code().equals(zhongbaiPayResp.getResultCode())) {
                //处于排队中，等待后发起查询
                RespBase respBase = waitingForQuery(queryTimes, session, response);
                // waitingForQuery returns SUCCESS (flag 0) after sleeping, or CODE_50015 once
                // queryTimes has reached 5, which is passed back as a failure.
                if(!"0".equals(""+respBase.getRetflag())){
                    return Code.FAIL.getRespBase(respBase.getRetflag(), respBase.getData());
                }
                // The query is built from the original payReq so that it refers to the same
                // transaction.
                SaleQueryRequest queryIn = new SaleQueryRequest(payReq, rsaConfig);
                String serviceUrl = cacheModel.getOrder().getSysPara().payUrl;
                response = ZhongBaiOdsiService.execute(restTemplate,session, JSON.toJSONString(queryIn), ZBServiceType.query.desc(),serviceUrl);
                queryTimes ++;
                // Re-enters as a query, so a later SUCCESS is handled exactly like a direct sale
                // success.
                return callSalePayServiceHandle(response, payReq, session, cacheModel, in, queryTimes, ZBServiceType.query.code(), vo);

            }
            //失败 或者未知，或者支付状态查询失败
            else if (ZBResultCode.FAIL.code().equals(zhongbaiPayResp.getResultCode()) ||
                    ZBResultCode.UNKNOWN.code().equals(zhongbaiPayResp.getResultCode())) {
                // A failed or unknown payment, or a failed status query, is followed by a void for
                // the same request, counted in queryTimes like a query.
                if (ZBServiceType.sale.code().equals(serviceType)||ZBServiceType.query.code().equals(serviceType)) {
                    VoidRequest voidIn = new VoidRequest(payReq, rsaConfig);
                    String serviceUrl = cacheModel.getOrder().getSysPara().payUrl;
                    response = ZhongBaiOdsiService.execute(restTemplate,session, JSON.toJSONString(voidIn), ZBServiceType.voidsale.desc(),serviceUrl);
                    queryTimes++;
                    return callSalePayServiceHandle(response, payReq, session, cacheModel, in, queryTimes, ZBServiceType.voidsale.code(), vo);
                }else if(ZBServiceType.voidsale.code().equals(serviceType)){
                    BaseOutModel out = new BaseOutModel();
                    out.setOrder(orderTransfer.toOrderForPos(cacheModel));
                    // The void itself failed or its state is unknown; the cached order is left
                    // unchanged.
                    return Code.FAIL.getRespBase("冲正失败");
                }
            }
            // Reached for any other result code, or for FAIL or UNKNOWN under a service type not
            // handled above.
            LOGGER.info("券平台交易失败 ServiceResponse=[{}]", JSON.toJSONString(zhongbaiPayResp));
            return new RespBase(-1, "支付失败", JSON.toJSONString(zhongbaiPayResp));
        }
        // Transport failure: returncode is parsed as an int, so it must be numeric or parseInt
        // throws NumberFormatException.
        return new RespBase(Integer.parseInt(response.getReturncode()), response.getData().toString(), JSON.toJSONString(response));

    }


    /**
     * 退款交易
     */
    @Override
    public RespBase saleRefund(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        // Only the common parameters are checked here; unlike salePay, the refund fields are not
        // checked for null.
        ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, paramsObject);
        if (!paramsValidateUtils.validate()) {
            return Code.CODE_3.getRespBase("公共参数缺失");
        }
        ZhongbaiPayRefundIn in = JSON.parseObject(paramsObject.toJSONString(), ZhongbaiPayRefundIn.class);
        CacheModel cacheModel = vo.getCacheModel();
        if (cacheModel == null) {
            return new RespBase(Code.CODE_60, "POS服务缓存不存在，请重新初始化订单", "");
        }
        if (cacheModel.getOrder().getSendSuccess()) {
            return new RespBase(Code.CODE_50043, "订单[{0}]已提交成功，不允许修改付款信息!", vo.getCacheModel().getFlowNo());
        }
        // For refunds only the rate, rounding mode and precision come from the matching paymode
        // entry; the last match wins.
        String obj = redisUtil.get(RedisKey.CACHEID + in.getShopCode() + in.getTerminalNo());
        JSONObject jsonObject = JSONObject.parseObject(obj);
        if (obj != null) {
            for (int i = 0; i < jsonObject.getJSONArray("paymode").size(); i++) {
                JSONObject model = jsonObject.getJSONArray("paymode").getJSONObject(i);
                if (in.getPayCode().equals(model.getString("code"))) {
                    in.setRate(model.getDouble("pyhl"));
                    in.setCutMode(model.getString("sswrfs"));
                    in.setPrecision(model.getString("sswrjd"));
                }
            }
        }
        // Recalculates the balance first so the amount check below uses the current remaining
        // value.
        cacheModel = posLogicCompoment.calcBalance(cacheModel);
        ServiceResponse response = initRSAConfigByCache(session, cacheModel);
        if (!"0".equals(response.getReturncode())) {
            return Code.FAIL.getRespBase(response.getReturncode(), response.getData());
        }
        // Built after the merchant id has been set and before the amount check, so a rejected
        // amount sends nothing.
        RefundRequest refundReq = new RefundRequest(in, cacheModel, rsaConfig);
        Order order = cacheModel.getOrder();
        LOGGER.info("saleRefund 计算后订单[{}]", JSON.toJSONString(order));
        // money is compared with remainValue scaled by 100, e.g. remainValue 12.34 becomes 1234,
        // and money 1500 yields 1 and is rejected. The comparison helper decides equality.
        if (ManipulatePrecision.doubleCompare(in.getMoney(), order.getRemainValue()*100, 1) == 1) {
            return new RespBase(-1, "请求金额必须小于订单剩余付款", vo.getCacheModel().getFlowNo());
        }
        String serviceUrl =cacheModel.getOrder().getSysPara().payUrl;
        response = ZhongBaiOdsiService.execute(restTemplate,session, JSON.toJSONString(refundReq), ZBServiceType.refund.desc(),serviceUrl);
        // Starts the refund handler with queryTimes 0 and the refund service code.
        return callRefundServiceHandle(response, refundReq, session, cacheModel, in, 0, ZBServiceType.refund.code(), vo);
    }

    /**
     * Recursive result handler for a refund. SUCCESS after a refund or query turns the platform
     * data into refund Payment rows and applies them. WAITING waits and queries the same refund.
     * FAIL or UNKNOWN returns the platform result code without sending a void.
     */
    private RespBase callRefundServiceHandle(ServiceResponse response, RefundRequest refundReq, ServiceSession session, CacheModel cacheModel, ZhongbaiPayRefundIn in, int queryTimes, String serviceType, ResqVo vo) {
        LOGGER.info("callRefundServiceHandle start !queryTimes =[{}] ,serviceType=[{}]", queryTimes, serviceType);
        if ("0".equals(response.getReturncode())) {
            BaseResponse zhongbaiPayResp = (BaseResponse) response.getData();
            if (ZBResultCode.SUCCESS.code().equals(zhongbaiPayResp.getResultCode())) {
                if (ZBServiceType.refund.code().equals(serviceType) || ZBServiceType.query.code().equals(serviceType)) {
                    // The template row comes from the refund input and the cached order;
                    // creatRefundPayment expands it with the platform data.
                    Payment payment = ZhongbaiPayRefundIn.creatPreRefungPayment(in, cacheModel);
                    List<Payment> realRefundPayList = ZhongbaiPayRefundIn.creatRefundPayment(payment, zhongbaiPayResp.getData());
                    for (int i = 0; i < realRefundPayList.size(); i++) {
                        LOGGER.info("根据券平台返回信息生成Payment[{}]", JSON.toJSONString(realRefundPayList.get(i)));
                        // The returned model is not reassigned here; the rows are applied through
                        // the cacheModel reference that is passed in.
                        posLogicCompoment.calcPayAmout(cacheModel, realRefundPayList.get(i));
                    }
                    BaseOutModel out = new BaseOutModel();
                    out.setOrder(orderTransfer.toOrderForPos(cacheModel));
                    ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
                    return new RespBase(Code.SUCCESS, resqVo, "ZHONGBAIPREFUND");
                } else if (ZBServiceType.voidsale.code().equals(serviceType)) {
                    LOGGER.info("退货交易失败，已冲正成功!");
                    // This branch fires only if the handler is re-entered with voidsale, which the
                    // refund flow itself never passes.
                    return new RespBase(Code.CODE_50052, "退款失败，已冲正!", JSON.toJSONString(response));
                }
                return new RespBase(Code.CODE_50052, "退款失败，[暂不支持的交易类型]:" + serviceType, JSON.toJSONString(response));
            } else if (ZBResultCode.WAITING.code().equals(zhongbaiPayResp.getResultCode())) {
                //处于排队中，等待后发起查询
                RespBase respBase = waitingForQuery(queryTimes, session, response);
                // Compares the numeric index directly; anything but SUCCESS, such as the
                // CODE_50015 timeout, is returned as is.
                if(Code.SUCCESS.getIndex() != respBase.getRetflag()){
                    return respBase;
                }
                // Query built from the original refund request so the platform looks up the same
                // refund.
                SaleQueryRequest queryIn = new SaleQueryRequest(refundReq, rsaConfig);
                String serviceUrl =cacheModel.getOrder().getSysPara().payUrl;
                response = ZhongBaiOdsiService.execute(restTemplate,session, JSON.toJSONString(queryIn), ZBServiceType.query.desc(),serviceUrl);
                queryTimes ++;
                return callRefundServiceHandle(response, refundReq, session, cacheModel, in, queryTimes, ZBServiceType.query.code(), vo);
            }
            //失败 或者未知，或者支付状态查询失败
            else if (ZBResultCode.FAIL.code().equals(zhongbaiPayResp.getResultCode()) ||
                    ZBResultCode.UNKNOWN.code().equals(zhongbaiPayResp.getResultCode())) {
                return new RespBase(-1, zhongbaiPayResp.getResultCode(), JSON.toJSONString(zhongbaiPayResp));    //退款失败不进行冲正
            }
            return new RespBase(-1, zhongbaiPayResp.getResultCode(), JSON.toJSONString(response));
        }
        // Transport failure for the refund or its follow-up query; the whole ServiceResponse is
        // serialized into the reply.
        return new RespBase(-1, "退款通信失败", JSON.toJSONString(response));
    }

    /**
     * 交易查询
     */
    @Override
    public RespBase saleQuery(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, paramsObject);
        if (!paramsValidateUtils.validate()) {
            return Code.CODE_3.getRespBase("公共参数缺失");
        }
        ZhongbaiSaleQueryIn in = JSON.parseObject(paramsObject.toJSONString(), ZhongbaiSaleQueryIn.class);
        // Required query fields are checked here, unlike in saleRefund; the first missing name is
        // returned to the caller.
        String emptypara = paramsValidateUtils.getNullField(in);
        if (!StringUtils.isEmpty(emptypara)) {
            return new RespBase(-1, "删除付款必须包含参数:", emptypara);
        }
        CacheModel cacheModel = vo.getCacheModel();
        if (cacheModel == null) {
            return new RespBase(Code.CODE_60, "POS服务缓存不存在，请重新初始化订单", "");
        }
        // Same partial merge as in saleRefund: rate, rounding mode and precision from the matching
        // paymode entry.
        String obj = redisUtil.get(RedisKey.CACHEID + in.getShopCode() + in.getTerminalNo());
        JSONObject jsonObject = JSONObject.parseObject(obj);
        if (obj != null) {
            for (int i = 0; i < jsonObject.getJSONArray("paymode").size(); i++) {
                JSONObject model = jsonObject.getJSONArray("paymode").getJSONObject(i);
                if (in.getPayCode().equals(model.getString("code"))) {
                    in.setRate(model.getDouble("pyhl"));
                    in.setCutMode(model.getString("sswrfs"));
                    in.setPrecision(model.getString("sswrjd"));
                }
            }
        }
        // A query does not check getSendSuccess, so it also works on an order that has already
        // been submitted.
        ServiceResponse response = initRSAConfigByCache(session, cacheModel);
        if (!"0".equals(response.getReturncode())) {
            return Code.FAIL.getRespBase(response.getReturncode(), response.getData());
        }
        // The query is built from the input and the cached order, after the merchant id has been
        // set for this thread.
        SaleQueryRequest queryRequest = new SaleQueryRequest(in, rsaConfig,cacheModel);
        String serviceUrl = cacheModel.getOrder().getSysPara().payUrl;
        response = ZhongBaiOdsiService.execute(restTemplate,session, JSON.toJSONString(queryRequest), ZBServiceType.query.desc(),serviceUrl);
        return callTransQueryServiceHandle(response, queryRequest, session, cacheModel, in, 0, ZBServiceType.query.code(), vo);
    }

    /**
     * Recursive handler for an explicit query. On SUCCESS it does not duplicate payments the cache
     * already holds, and on WAITING it resends the same query. Any other result code or a
     * transport failure is returned as a failure with the code as message.
     */
    private RespBase callTransQueryServiceHandle(ServiceResponse response, SaleQueryRequest queryReq, ServiceSession session, CacheModel cacheModel, ZhongbaiSaleQueryIn in, int queryTimes, String serviceType, ResqVo vo) {
        LOGGER.info("callTransQueryServiceHandle start !queryTimes =[{}] ,serviceType=[{}]", queryTimes, serviceType);
        if ("0".equals(response.getReturncode())) {
            BaseResponse zhongbaiResp = (BaseResponse) response.getData();
            if (ZBResultCode.SUCCESS.code().equals(zhongbaiResp.getResultCode())) {
                Boolean hasPayment = false;
                List<Payment> cacheList = cacheModel.getPayments();
                // A payment is already recorded if its batch number equals the queried order
                // number or refund number, e.g. cached batch "A1" and orderNo "A1". Then only the
                // balance is recalculated. Every cached payment needs a non-null batch number for
                // equals to be called.
                for (Payment payment: cacheList
                ) {
                    if (payment.getBatchNo().equals(in.getOrderNo()) || payment.getBatchNo().equals(in.getRefundNo())){
                        cacheModel = posLogicCompoment.calcBalance(cacheModel);
                        hasPayment = true;
                        break;
                    }
                }
                if(!hasPayment){
                    Payment payment = ZhongbaiSaleQueryIn.creatPrePayment(in, cacheModel);
                    // No matching row: payments are built from the query data, and queryType
                    // decides how the platform data is read into rows.
                    List<Payment> PayList = ZhongbaiSaleQueryIn.creatPayment(payment, zhongbaiResp.getData(), in.getQueryType());
                    for (int i = 0; i < PayList.size(); i++) {
                        LOGGER.info("根据券平台返回信息生成Payment[{}]", JSON.toJSONString(PayList.get(i)));
                        cacheModel = posLogicCompoment.calcPayAmout(cacheModel, PayList.get(i));
                    }
                }
                BaseOutModel out = new BaseOutModel();
                out.setOrder(orderTransfer.toOrderForPos(cacheModel));
                ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
                return new RespBase(Code.SUCCESS, resqVo, "ZHONGBAIQUERY");
            } else if (ZBResultCode.WAITING.code().equals(zhongbaiResp.getResultCode())) {
                // Stops with CODE_50015 once five queries have been counted; otherwise it has
                // slept the interval and resends.
                RespBase respBase = waitingForQuery(queryTimes, session, response);
                if(Code.SUCCESS.getIndex() != respBase.getRetflag()){
                    return respBase;
                }
                String serviceUrl =cacheModel.getOrder().getSysPara().payUrl;
                // Resends the same queryReq object and keeps serviceType, since the flow is
                // already a query.
                response = ZhongBaiOdsiService.execute(restTemplate,session, JSON.toJSONString(queryReq), ZBServiceType.query.desc(),serviceUrl);
                queryTimes ++;
                return callTransQueryServiceHandle(response, queryReq, session, cacheModel, in, queryTimes, serviceType, vo);
            } else {
                return new RespBase(-1, zhongbaiResp.getResultCode(), JSON.toJSONString(zhongbaiResp));
            }
        } else {
            return new RespBase(-1, response.getReturncode(), JSON.toJSONString(response));
        }
    }

    /**
     * 券平台冲正交易
     */
    @Override
    public RespBase saleRepealPay(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, paramsObject);
        if (!paramsValidateUtils.validate()) {
            return Code.CODE_3.getRespBase("公共参数缺失");
        }
        ZhongbaiSaleVoidIn in = JSON.parseObject(paramsObject.toJSONString(), ZhongbaiSaleVoidIn.class);
        // Required void fields are checked first; the message text is shared with the checks
        // below.
        String emptypara = paramsValidateUtils.getNullField(in);
        if (!StringUtils.isEmpty(emptypara)) {
            return new RespBase(-1, "删除付款必须包含参数:", emptypara);
        }
        // voidType "0" removes a single payment line, so the line's puid is required.
        if ("0".equals(in.getVoidType()) && StringUtils.isEmpty(in.getPuid())) {
            return new RespBase(-1, "删除付款必须包含参数:", "付款行唯一标识");
        }
        // At least one of the order number and the refund number must be present to identify the
        // platform transaction.
        if (StringUtils.isEmpty(in.getOrderNo()) && StringUtils.isEmpty(in.getRefundNo())) {
            return new RespBase(-1, "撤销付款必须包含参数:", "订单号或者退款订单号");
        }
        LOGGER.info("saleRepealPay,入参————>[{}]", JSON.toJSONString(in));
        CacheModel cacheModel = vo.getCacheModel();
        if (cacheModel == null) {
            return new RespBase(Code.CODE_60, "POS服务缓存不存在，请重新初始化订单", in.getFlowNo());
        }
        // A submitted order keeps its payments, so voids are refused with the caller's flow
        // number.
        if (cacheModel.getOrder().getSendSuccess()) {
            return new RespBase(-1, "订单已提交成功，不允许修改付款信息:", in.getFlowNo());
        }
        ServiceResponse response = initRSAConfigByCache(session, cacheModel);
        if (!"0".equals(response.getReturncode())) {
            return Code.FAIL.getRespBase(response.getReturncode(), response.getData());
        }

        // The void request is built from the input and the cached order, after the merchant id has
        // been set.
        VoidRequest request = new VoidRequest(in, rsaConfig, cacheModel);
        String serviceUrl =cacheModel.getOrder().getSysPara().payUrl;
        response = ZhongBaiOdsiService.execute(restTemplate,session, JSON.toJSONString(request), ZBServiceType.voidsale.desc(),serviceUrl);
        return callVoidSaleServiceHandle(response, request, session, cacheModel, in, 0, ZBServiceType.voidsale.code(), vo);

    }

    /**
     * Recursive result handler for a void. On SUCCESS, voidType "0" deletes cached payment rows
     * and recalculates the order, and any other voidType adds void rows built from the order's
     * return payments. WAITING queries the void and re-enters; other results and transport
     * failures are returned as failures.
     */
    private RespBase callVoidSaleServiceHandle(ServiceResponse response, VoidRequest voidReq, ServiceSession session, CacheModel cacheModel, ZhongbaiSaleVoidIn in, int queryTimes, String serviceType, ResqVo vo) {
        LOGGER.info("callVoidSaleServiceHandle start !queryTimes =[{}] ,serviceType=[{}]", queryTimes, serviceType);
        if ("0".equals(response.getReturncode())) {
            BaseResponse zhongbaiResp = (BaseResponse) response.getData();
            if (ZBResultCode.SUCCESS.code().equals(zhongbaiResp.getResultCode())) {
                if ("0".equals(in.getVoidType())) {
                    String refCode = "";    //批次号（商户订单号）
                    String puid = in.getPuid(); //原支付行唯一标识
                    List<Payment> oldPay = cacheModel.getPayments(); //商品交易付款信息。
                    LOGGER.info("CacheModel payments==>{}", JSONObject.toJSONString(oldPay));
                    //根据原支付行标识，撤销对应PUID的付款行
                    for (Payment p : oldPay) {
                        if (p.getPuid().equals(puid)) {
                            refCode = p.getBatchNo();   //根据付款行拿到批次号（商户订单号）
                            break;
                        }
                    }
                    if (!StringUtils.isEmpty(refCode)) {
                        // Removes every row that shares the batch, because one platform
                        // transaction can produce several rows. E.g. rows a and b in batch B and
                        // row c in batch C: puid a removes a and b. The iterator's remove avoids a
                        // ConcurrentModificationException while looping.
                        Iterator<Payment> it = oldPay.iterator();
                        while (it.hasNext()) {
                            Payment itPay = it.next();
                            if (refCode.equals(itPay.getBatchNo())) {
                                LOGGER.info("撤销付款行puid=[{}]", itPay.getPuid());
                                it.remove();
                            }
                        }
                        // Recomputes the order after the deletion; calcResult -1 is reported with
                        // the model's error code, or "100000" when that code is empty, plus its
                        // message.
                        cacheModel = posLogicService.CalcOrderAmountByDeletePayReturn(cacheModel);
                        if (cacheModel.getCalcResult() == -1) {
                            String errCode = "100000";
                            if (cacheModel.getErrCode().length() > 0)
                                errCode = cacheModel.getErrCode();
                            return new RespBase(-1, errCode, cacheModel.getErrMsg());
                        }
                    }
                } else {
                    List<Payment> voidPayList = cacheModel.getReturnPayments();
                    LOGGER.info("[" + in.getFlowNo() + "]saleRepealPay returnPayments-->[{}]", JSON.toJSONString(voidPayList));
                    if (cacheModel.getPayments().size() > 0) {
                        LOGGER.info("[" + in.getFlowNo() + "]saleRepealPay Payments-->[{}]", JSON.toJSONString(cacheModel.getPayments()));
                    }
                    // Builds void rows from the order's return payments and the input, then
                    // applies them one by one through calcPayAmout.
                    List<Payment> voidPay = ZhongbaiSaleVoidIn.creatVoidPayment(in, voidPayList, cacheModel);
                    for (int i = 0; i < voidPay.size(); i++) {
                        LOGGER.info("根据券平台返回信息生成Payment==>{}", JSON.toJSONString(voidPay.get(i)));
                        cacheModel = posLogicCompoment.calcPayAmout(cacheModel, voidPay.get(i));
                    }
                }
                BaseOutModel out = new BaseOutModel();
                out.setOrder(orderTransfer.toOrderForPos(cacheModel));
                ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
                return new RespBase(Code.SUCCESS, resqVo, "ZHONGBAIREVOKE");
            } else if (ZBResultCode.WAITING.code().equals(zhongbaiResp.getResultCode())) {
                RespBase respBase = waitingForQuery(queryTimes, session, response);
                if(Code.SUCCESS.getIndex() != respBase.getRetflag()){
                    return respBase;
                }
                // The follow-up query is built from the void request so it checks the state of the
                // same void.
                SaleQueryRequest queryIn = new SaleQueryRequest(voidReq, rsaConfig);
                String serviceUrl =cacheModel.getOrder().getSysPara().payUrl;
                response = ZhongBaiOdsiService.execute(restTemplate,session, JSON.toJSONString(queryIn), ZBServiceType.query.desc(),serviceUrl);
                queryTimes ++;
                return callVoidSaleServiceHandle(response, voidReq, session, cacheModel, in, queryTimes, ZBServiceType.query.code(), vo);
            } else {
                return new RespBase(-1, zhongbaiResp.getResultCode(), JSON.toJSONString(response));
            }
        } else {
            return new RespBase(-1, "冲正通信失败", JSON.toJSONString(response.getData()));
        }
    }

    /**
     * POS端提交订单
     */
    @Override
    public void saleSubmit(CacheModel cacheModel, ResqVo vo, ServiceSession session) {
        // Any exception in this block is logged and swallowed, so a failed upload never stops
        // order submission; the method has no result to report.
        try {
            String obj = redisUtil.get(RedisKey.CACHEID + vo.getCacheModel().getOrder().getShopCode() + vo.getCacheModel().getOrder().getTerminalNo());
            // Terminal configuration read as ModeDetailsVo; its syspara list provides the "HYPU"
            // address used by the member-only HTTP upload.
            ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
            List<Syspara> syspara = modeDetailsVo.getSyspara();
            LOGGER.info("开始saleSubmit!");
            // isSendCust holds an UploadType code, custUrl the upload address, and custMode the
            // route: "1" for HTTP and "2" for socket.
            String isNeedUpdataPara = cacheModel.getOrder().getSysPara().isSendCust;   //系统参数中获取是否向券平台上送交易信息
            String hyPara = cacheModel.getOrder().getSysPara().custUrl;   //系统参数中获取券平台会员地址
            String custMode = cacheModel.getOrder().getSysPara().custMode;
            // Without a merchant id nothing is uploaded.
            ServiceResponse response = initRSAConfigByCache(session, cacheModel);
            if (!"0".equals(response.getReturncode())) {
                return;
            }
            SubmitRequest subReq = new SubmitRequest(cacheModel, rsaConfig);
            LOGGER.info("saleSubmit syspara[ZBUP]=[{}]", isNeedUpdataPara);
            if (StringUtils.isBlank(hyPara)) {
                LOGGER.info("[券平台远程接口配置不对]，券平台上送失败 ，继续提交订单 !");
                return;
            }
            String methodRouter = custMode;
            // A route other than "1" or "2" skips the upload.
            if (!"1".equals(custMode) && !"2".equals(custMode)) {//custMode=2(不用http直接发送socket)
                LOGGER.info("[券平台接口路由配置错误] ,上传券平台失败 ,继续提交订单 !");
                return;
            }
            // The socket route needs an address of the form host:port; saleSubmitSocket splits it
            // on the colon.
            if (!"1".equals(custMode) && hyPara.indexOf(":") < 0) {
                LOGGER.info("[券平台远程接口socket地址配置不对]，券平台上送失败 ，继续提交订单 !");
                return;
            }
            String hyAddress = hyPara;
            // "3" uploads nothing and "2" uploads every order; any other value, "1" included,
            // uploads only orders with a logged-in member.
            if (!UploadType.noneUpload.code().equals(isNeedUpdataPara)) {//非全部不上送
                if (UploadType.allUpload.code().equals(isNeedUpdataPara)) {//全部上送
                    if ("2".equals(methodRouter)) {//socket交易
                        String responses = saleSubmitSocket(cacheModel, session, hyAddress);
                        if (StringUtils.isNotBlank(responses)) {
                            // The socket reply is split on "|" and field 3 becomes the order's
                            // points, e.g. "a|b|c|12.5" gives pointNum 12.5. A non-numeric field
                            // throws, and the outer catch handles it.
                            String[] result = responses.split("\\|");
                            if (result.length > 3) {
                                cacheModel.getOrder().setPointNum(Double.parseDouble(result[3]));
                            }
                        }
                    } else {//http交易
                        String serviceUrl =cacheModel.getOrder().getSysPara().payUrl;
                        response = ZhongBaiOdsiService.execute(restTemplate,session, JSON.toJSONString(subReq), ZBServiceType.submit.desc(), serviceUrl);
                        // The handler's result is ignored; only its logging and follow-up queries
                        // take effect.
                        callSubmitServiceHandle(response, subReq, session, cacheModel, 0, ZBServiceType.submit.code(), vo);
                    }
                } else {//有会员上送，先判断是否登录，
                    // A member counts as logged in when consumersData is present and its card
                    // number is not empty.
                    if (cacheModel.getOrder().getConsumersData() != null && !StringUtils.isEmpty(cacheModel.getOrder().getConsumersData().getConsumersCard())) {//会员已登录
                        LOGGER.info("会员已登录，开始上传订单券平台 !");
                        if ("2".equals(methodRouter)) {//socket交易
                            String responses = saleSubmitSocket(cacheModel, session, hyAddress);
                            if (StringUtils.isNotBlank(responses)) {
                                String[] result = responses.split("\\|");
                                if (result.length > 3) {
                                    cacheModel.getOrder().setPointNum(Double.parseDouble(result[3]));
                                }
                            }
                        } else {//http交易
                            // The member upload over HTTP sends to the "HYPU" system parameter,
                            // not to payUrl.
                            String serviceUrl = ModeDetailsVo.getSysParaValue(syspara,"HYPU");
                            response = ZhongBaiOdsiService.execute(restTemplate,session, JSON.toJSONString(subReq), ZBServiceType.submit.desc(),serviceUrl);
                            callSubmitServiceHandle(response, subReq, session, cacheModel, 0, ZBServiceType.submit.code(), vo);
                        }
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.error("[" + cacheModel.getFlowNo() + "]券平台交易上送失败{}", e);
            e.printStackTrace();
        }
        return;
    }

    /**
     * Handles the upload response. SUCCESS returns success, WAITING waits and queries the upload,
     * and other results or transport failures return FAIL. When the wait limit is reached, the
     * timeout code and data are written into response and success is still returned.
     */
    private RespBase callSubmitServiceHandle(ServiceResponse response, SubmitRequest subReq, ServiceSession session, CacheModel cacheModel, int queryTimes, String serviceType, ResqVo vo) {
        LOGGER.info("[" + cacheModel.getFlowNo() + "]callSubmitServiceHandle start !queryTimes =[{}] ,serviceType=[{}]", queryTimes, serviceType);
        if ("0".equals(response.getReturncode())) {
            BaseResponse zhongbaiResp = (BaseResponse) response.getData();
            if (ZBResultCode.SUCCESS.code().equals(zhongbaiResp.getResultCode())) {
                return Code.SUCCESS.getRespBase();
            } else if (ZBResultCode.WAITING.code().equals(zhongbaiResp.getResultCode())) {
                RespBase respBase = waitingForQuery(queryTimes, session, response);
                if(!"0".equals(""+respBase.getRetflag())){
                    response.setReturncode(""+respBase.getRetflag());
                    response.setData(respBase.getData());
                    return Code.SUCCESS.getRespBase();
                }
                // Query built from the upload request so it follows the same transaction.
                SaleQueryRequest queryIn = new SaleQueryRequest(subReq, rsaConfig);
                String serviceUrl = cacheModel.getOrder().getSysPara().payUrl;
                response = ZhongBaiOdsiService.execute(restTemplate,session, JSON.toJSONString(queryIn), ZBServiceType.query.desc(),serviceUrl);
                queryTimes ++;
                return callSubmitServiceHandle(response, subReq, session, cacheModel, queryTimes, ZBServiceType.query.code(), vo);
            } else {
                LOGGER.info("中百券平台上送失败!");
                return Code.FAIL.getRespBase();
            }
        } else {
            LOGGER.info("交易上送通信失败原因[{}]", response.getData());
            return Code.FAIL.getRespBase();
        }
    }


    /**
     * 中百券平台冲正交易
     */
    public ServiceResponse saleReserve(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        // Reversal without a cached order: the flow number is not required and the merchant id is
        // taken from the shop and ERP codes.
        ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, paramsObject);
        if (!paramsValidateUtils.validateWithOutFlowNo()) {
            return paramsValidateUtils.getServiceResponse();
        }
        ZhongbaiSaleReserveIn in = JSON.parseObject(paramsObject.toJSONString(), ZhongbaiSaleReserveIn.class);
        String emptypara = paramsValidateUtils.getNullField(in);
        if (!StringUtils.isEmpty(emptypara)) {
            return ServiceResponse.buildFailure(session, "100000", "冲正必须包含参数[{0}]", emptypara);
        }

        // Unlike the other entry points, the merchant id comes from getMCIDfromSysPara and not
        // from a cached order; an empty id returns failure "100000".
        ServiceResponse response = initRSAConfigByPara(session, in.getShopCode(), in.getErpCode());
        if (!"0".equals(response.getReturncode())) {
            return response;
        }
        VoidRequest request = new VoidRequest(in, rsaConfig);
        String serviceUrl = "";
        response = ZhongBaiOdsiService.execute(restTemplate,session, JSON.toJSONString(request), ZBServiceType.voidsale.desc(),serviceUrl);
        return callReserveSaleServiceHandle(response, request, session, in, 0, ZBServiceType.voidsale.code(),serviceUrl);

    }
    /**
     * Same recursion as the other handlers, but returns ServiceResponse. SUCCESS wraps the
     * platform data, and WAITING past the limit returns the last response unchanged. Any other
     * result code or a transport failure builds a failure.
     */
    private ServiceResponse callReserveSaleServiceHandle(ServiceResponse response, VoidRequest voidReq, ServiceSession session, ZhongbaiSaleReserveIn in, int queryTimes, String serviceType,String serviceUrl) {
        LOGGER.info("callVoidSaleServiceHandle start !queryTimes =[{}] ,serviceType=[{}]", queryTimes, serviceType);
        if ("0".equals(response.getReturncode())) {
            BaseResponse zhongbaiResp = (BaseResponse) response.getData();
            if (ZBResultCode.SUCCESS.code().equals(zhongbaiResp.getResultCode())) {

                return ServiceResponse.buildSuccess(zhongbaiResp.getData());
            } else if (ZBResultCode.WAITING.code().equals(zhongbaiResp.getResultCode())) {
                //处于排队中，等待后发起查询
                RespBase respBase = waitingForQuery(queryTimes, session, response);
                if(!"0".equals(""+respBase.getRetflag()))
                    return response;
                SaleQueryRequest queryIn = new SaleQueryRequest(voidReq, rsaConfig);
                response = ZhongBaiOdsiService.execute(restTemplate,session, JSON.toJSONString(queryIn), ZBServiceType.query.desc(),serviceUrl);
                queryTimes ++;
                return callReserveSaleServiceHandle(response, voidReq, session, in, queryTimes, ZBServiceType.query.code(),serviceUrl);
            } else {
                return ServiceResponse.buildFailure(session, zhongbaiResp.getResultCode(), JSON.toJSONString(response));
            }
        } else {
            return ServiceResponse.buildFailure(session, "100000", "冲正通信失败原因[{0}]", response.getData());
        }
    }

    /*
     * 会员销售数据接口（socket）
     */
    public String saleSubmitSocket(CacheModel cacheModel, ServiceSession session, String Address) throws IOException {
        // Address must be "ip:port"; a missing port part throws ArrayIndexOutOfBoundsException,
        // and a non-numeric port throws NumberFormatException.
        String[] ippara = Address.split(":");
        String ip = ippara[0];    //socket IP地址
        int port = Integer.valueOf(ippara[1]);    //socket  端口
        // A transaction id has to be obtained first; without one the method returns null and the
        // caller skips the points update.
        String tranID = ZhongBaiOdsiService.getTrainID(cacheModel, ip, port);
        LOGGER.info("[" + cacheModel.getFlowNo() + "]获取TranID =[{}]", tranID);
        if (StringUtils.isEmpty(tranID)) {
            LOGGER.info("[" + cacheModel.getFlowNo() + "]获取TranID失败，socket上传券平台失败 ，继续上传订单! ");
            return null;
        }
        String req = ZhongBaiOdsiService.packageSubmitReq(cacheModel, rsaConfig, tranID);
        LOGGER.info("[" + cacheModel.getFlowNo() + "][中百券平台] -->[会员销售数据] ip[{}] ,port[{}] 请求报文 [{}]", ip, port, req);
        // Sends the packed message over a socket with the timeout from rsaConfig and returns the
        // raw reply text.
        String returnMsg = SocketClientUtil.sendCIPMessage(req, ip, port, 0, rsaConfig.getSocketTimeout());
        LOGGER.info("[" + cacheModel.getFlowNo() + "][中百券平台] -->[会员销售数据]返回报文 [{}]", returnMsg);
        return returnMsg;
    }

    /**
     * Checks a reply whose first six characters give the byte length, in GB2312, of the rest. E.g.
     * "000005AB|0|" has the body "AB|0|" of 5 bytes, and split field 1 is "0", so it returns true.
     * The prefix must be numeric, and if the encoding is unavailable the method returns true.
     */
    private static boolean validateReturnMsg(String returnMsg) {
        String lengStr = returnMsg.substring(0, 6);
        int leng = Integer.valueOf(lengStr);
        String msgStr = returnMsg.substring(6);
        try {
            byte[] bt = msgStr.getBytes("GB2312");
            if (leng != bt.length) {
                LOGGER.info("返回报文长度不合法!");
                return false;
            } else {
                String[] returnMsgArr = returnMsg.split("\\|");
                if ("0".equals(returnMsgArr[1])) {
                    return true;
                } else {
                    LOGGER.info("上送失败,errcode[{}] errmsg", returnMsgArr[1], returnMsgArr[2]);
                    return false;
                }
            }
        } catch (UnsupportedEncodingException e) {
            LOGGER.info("交易失败，[{}]", e.toString());
            e.printStackTrace();
        }
        return true;
    }

    public enum UploadType {
        /**
         * Codes match the isSendCust system parameter read in saleSubmit.
         */
        onlyMemberUpload("1", "只有会员上送"), allUpload("2", "全部上送"), noneUpload("3", "全部不上送");

        private final String code;
        private final String desc;

        public String code() {
            return code;
        }

        public String desc() {
            return desc;
        }

        UploadType(String code, String desc) {
            this.code = code;
            this.desc = desc;
        }
    }

    /**
     * Shared wait step for every handler. From queryTimes 5 on it returns CODE_50015 without
     * sleeping, so a flow makes at most five counted follow-up calls; voids are counted as well.
     * Otherwise it blocks the request thread and returns SUCCESS.
     */
    public RespBase waitingForQuery(int queryTimes, ServiceSession session, ServiceResponse response) {
        BaseResponse zhongbaiResp = (BaseResponse) response.getData();
        if (queryTimes >= 5) {
            return Code.CODE_50015.getRespBase("支付超时!");
        }
        // nti is the platform's suggested wait in milliseconds, since Thread.sleep takes
        // milliseconds: 0 means 12000 ms, and e.g. 3000 sleeps 3 s.
        long nti = zhongbaiResp.getData().getNti();
        try {
            if(0L == nti){
                Thread.sleep(12000);
            }else {
                Thread.sleep(zhongbaiResp.getData().getNti());
            }
        } catch (InterruptedException e) {
            LOGGER.info("处理异常:{}", e);
            e.printStackTrace();
        }
        return Code.SUCCESS.getRespBase();
    }

    /**
     * Takes the merchant id from the cached order's outErpCode and writes it into rsaConfig for
     * this request's thread. Requests built after this call pick it up.
     */
    public ServiceResponse initRSAConfigByCache(ServiceSession session, CacheModel cacheModel) {
        // An empty outErpCode returns failure "100000" without touching rsaConfig, so the thread
        // keeps whatever id it held before.
        String mcId = cacheModel.getOrder().getSysPara().outErpCode;
        if (StringUtils.isEmpty(mcId))
            return ServiceResponse.buildFailure(session, "100000", "缓存获取商户经营公司代码失败");
        rsaConfig.setMcId(mcId);
        return ServiceResponse.buildSuccess(null);
    }

    public ServiceResponse initRSAConfigByPara(ServiceSession session, String shopCode, String erpCode) {
        // The same rule as initRSAConfigByCache, with the id taken from getMCIDfromSysPara for the
        // given shop and ERP codes.
        String mcId = getMCIDfromSysPara(session, shopCode, erpCode);
        if (StringUtils.isEmpty(mcId))
            return ServiceResponse.buildFailure(session, "100000", "从总部获取商户经营公司代码失败");
        rsaConfig.setMcId(mcId);
        return ServiceResponse.buildSuccess(null);
    }


    public String getMCIDfromSysPara(ServiceSession session, String shopCode, String erpCode) {
        String mcid = "";
        return mcid;
    }

    /**
     * Runs validateReturnMsg on a fixed sample reply; the second assignment replaces the first
     * before the call.
     */
    public static void main(String[] args) {
        String returnMsg = "000150MS||92C95908941176CEE0530D0217AC9E7D|1|1|2150998|0002|190926012362|20190926015823|||093605|||0|2362#959600|1.0|3.0|3.0|093605|1|0|%||0375|#01|3.0||1|1";
        returnMsg = "000010MS|1||2362";
        validateReturnMsg(returnMsg);
    }
}
