/*
 * Runs stored-value card operations for a POS order held in a CacheModel against a remote card
 * service: a balance query, a payment that polls for its final status, the adoption of an earlier
 * payment by its merchant order number, the cancellation of a payment line, and a refund. The
 * public methods share one path. They check the input and the order state, then read the shop and
 * terminal configuration JSON from Redis to get MBKEY and MBSTORE. Next they get a token from the
 * initialization service and call the remote API through HttpUtils. On success they turn the
 * remote result into a Payment or a removal, which PosLogicCompoment or PosLogicService folds into
 * the cache model. OrderTransfer then converts the updated model into the order that is returned
 * inside a ResqVo.
 */
package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.SoaAnnotation;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.bean.SellType;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.javaPos.commonkit.PosLogicCompoment;
import com.calnotor.business.javaPos.commonkit.PosLogicService;
import com.calnotor.business.javaPos.commonkit.beantransfer.OrderTransfer;
import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.javaPos.struct.BaseOutModel;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.PaymentMode;
import com.calnotor.business.javaPos.struct.klxy.KlxyRespVo;
import com.calnotor.business.javaPos.struct.klxy.TradeGoods;
import com.calnotor.business.javaPos.struct.request.PaymentIn;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;
import com.alibaba.fastjson.util.TypeUtils;
import com.calnotor.business.model.allVpay.request.CheckPayCodeIn;
import com.calnotor.business.model.allVpay.response.CheckPayCodeOut;
import com.calnotor.business.model.klxy.MbMzkIn;
import com.calnotor.business.model.klxy.MbMzkOut;
import com.calnotor.business.model.klxy.MbMzkPayQueryOut;
import com.calnotor.business.service.InitializationRemoteService;
import com.calnotor.business.service.MbMzkSaleBS;
import com.calnotor.business.util.CastUtil;
import com.calnotor.business.util.DateHelpUtil;
import com.calnotor.business.util.HttpUtils;
import com.calnotor.business.util.ParamsValidateUtils;
import com.calnotor.business.util.PayModeUtils;
import com.calnotor.business.util.PayUtil;
import com.calnotor.business.util.RedisUtil;
import com.calnotor.business.util.UniqueID;

import jakarta.annotation.Resource;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.client.RestTemplate;

/**
 * Holds no per-request state in fields, so each call reads configuration and a token afresh from
 * Redis and the initialization service.
 */
public class MbMzkSaleBSImpl implements MbMzkSaleBS {

    /**
     * Converts the updated cache model into the order object placed in every successful pay,
     * query, cancel or refund response.
     */
    @Autowired
    public OrderTransfer orderTransfer;

    /**
     * Used only by cancelPay, to recompute order totals after a payment line has been removed.
     */
    @Autowired
    private PosLogicService posLogicService;

    /**
     * Supplies calcBalance, which refreshes the order's remaining value, and calcPayAmout, which
     * adds a payment; both return the model to use afterwards, and a calcResult of -1 marks a
     * failure described by errMsg.
     */
    @Autowired
    PosLogicCompoment posLogicCompoment;

    /**
     * Used only for getToken; each remote card call needs the token it returns.
     */
    @SoaAnnotation("/apiInitializeRemoteService.do")
    protected InitializationRemoteService initRemoteService;

    /**
     * The HttpUtils bean named possvHttpUtils; it performs the card service GET and POST calls and
     * the order-service check.
     */
    @Resource(name = "possvHttpUtils")
    protected HttpUtils httpUtils;

    /**
     * Passed to httpUtils.doPost by checkPayCode when it calls the order service.
     */
    protected RestTemplate restTemplate;

    /**
     * Method name sent to the order service by checkPayCode.
     */
    protected String CHECKPAYCODE = "order.online.check.payCode";

    /**
     * Reads the per-shop, per-terminal configuration JSON that holds the system parameters and the
     * payment modes.
     */
    @Autowired
    protected RedisUtil redisUtil;

    /**
     * Returns the card balance under the key money as the string the service sent, without parsing
     * it. Unlike the other operations it runs no common-parameter check and no cardNo check.
     */
    @Override
    public RespBase saleQuery(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        CacheModel cacheModel = vo.getCacheModel();
        // With no cached order there is nothing to read the shop code from, so the request's
        // flowNo is echoed back with CODE_60003.
        if (cacheModel == null) return Code.CODE_60003.getRespBase(paramsObject.getString("flowNo"));
        Order order = cacheModel.getOrder();
        //查询缓存
        String obj = redisUtil.get(RedisKey.CACHEID + order.getShopCode() + order.getTerminalNo());
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
        // MBKEY is the app key handed to every remote card call; if it is blank the method stops
        // here, before any token is requested.
        String mbkey = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "MBKEY");

        if (StringUtils.isBlank(mbkey)) {
            return Code.CODE_1013.getRespBase("appKey未设置");
        }

        // Unique request id: shop code, terminal number and current milliseconds, e.g. "S01" +
        // "T02" + 1000 gives "S01T021000".
        String rnd = order.getShopCode() + order.getTerminalNo() + System.currentTimeMillis();
        String token = "";
        JSONObject j = new JSONObject();
        j.put("shopCode", order.getShopCode());
        j.put("terminalNo", order.getTerminalNo());
        // A token counts only when retflag equals the SUCCESS index and the data object holds a
        // non-blank token field; any other outcome falls to the error below.
        RespBase res = initRemoteService.getToken(session, paramsObject);
        if (Code.SUCCESS.getIndex() == res.getRetflag()) {
            JSONObject resp = (JSONObject) res.getData();
            token = resp.getString("token");
        }
        if (StringUtils.isBlank(token)) {
            return Code.CODE_50025.getRespBase("储值卡余额查询：token获取失败");
        }
        String cardNo = paramsObject.getString("cardNo");

        // GET on the card path built from the base, the card number and "/info". The result
        // arrives as a KlxyRespVo inside the ServiceResponse.
        ServiceResponse resp = httpUtils.doKlxyGetById(mbkey, GlobalInfo.mburl, "/api/v3/external/credit/card/", session, cardNo, KlxyRespVo.class, "墨博云舟", "储值卡余额查询", token, rnd, "/info");
        // Two levels of success: returncode "0" means the HTTP exchange worked, and errorCode
        // "PUB-00000" means the service accepted the request. Otherwise the service's own error
        // message is passed back.
        if ("0".equals(resp.getReturncode())) {
            KlxyRespVo res1 = (KlxyRespVo) resp.getData();
            if ("PUB-00000".equals(res1.getErrorCode())) {
                JSONObject body = res1.getBody();
                String balance = body.getString("balance");

                JSONObject json = new JSONObject();
                json.put("money", balance);
                return new RespBase(Code.SUCCESS, json);
            }
            return Code.CODE_50025.getRespBase("储值卡余额查询失败：" + res1.getErrorMessage());
        }
        return Code.CODE_50025.getRespBase("储值卡余额查询失败：连接异常");
    }

    /**
     * Charges the card and then polls the payment status until it is final. A payment is added to
     * the order only after the service reports status 1.
     */
    @Override
    public RespBase salePay(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        CacheModel cacheModel = vo.getCacheModel();
        if (cacheModel == null) return Code.CODE_60003.getRespBase(paramsObject.getString("flowNo"));
        Order order = cacheModel.getOrder();
        ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, paramsObject);
        // The common session and request parameters must pass ParamsValidateUtils before anything
        // else is checked.
        if (!paramsValidateUtils.validate()) return Code.CODE_3.getRespBase("公共参数缺失");

        // Both cardNo and amount must be present and non-empty; a missing key or an empty string
        // gives CODE_500001 with the order's flowNo.
        if (!paramsObject.containsKey("cardNo") || paramsObject.getString("cardNo").isEmpty())
            return new RespBase(Code.CODE_500001.getIndex(), "支付必须包含参数[储值卡卡号]", vo.getCacheModel().getFlowNo());

        if (!paramsObject.containsKey("amount") || paramsObject.getString("amount").isEmpty())
            return new RespBase(Code.CODE_500001.getIndex(), "支付必须包含参数[交易金额]", vo.getCacheModel().getFlowNo());

        // Once the order has been sent, its payments are frozen and no new card charge is started.
        if (cacheModel.getOrder().getSendSuccess()) {
            return new RespBase(Code.CODE_50043.getIndex(), "订单[{0}]已提交成功，不允许修改付款信息!", cacheModel.getFlowNo());
        }

        //查询缓存
        String obj = redisUtil.get(RedisKey.CACHEID + order.getShopCode() + order.getTerminalNo());
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
        // The payCode selects the PaymentMode from the same cached JSON; its isyy flag decides
        // whether overpayment is allowed, and its name, code, precision, cut mode and rate are
        // copied onto the Payment.
        PaymentMode mzkPayMode = PayModeUtils.getPayMode(paramsObject.getString("payCode"), JSONObject.parseObject(obj));

        // The session takes the order's enterprise id before the token and HTTP calls below that
        // receive the session.
        session.setEnt_id(cacheModel.getOrder().getEntId());
        // Recalculates the order so remainValue reflects all current payments before the amount is
        // checked against it.
        cacheModel = posLogicCompoment.calcBalance(cacheModel);
        double remainValue = cacheModel.getOrder().getRemainValue();
        // A remaining value of zero or less means the order is already paid, so no charge is sent.
        if (remainValue <= 0.0) {
            return new RespBase(Code.CODE_50007.getIndex(), "已付清款项，无需再支付！", vo.getCacheModel().getFlowNo());
        }

        // Example: remainValue 50.0 and amount 60.0 give -10.0; with isyy "N" the request is
        // rejected, with any other value the overpayment goes ahead.
        if ((remainValue - paramsObject.getDouble("amount")) < 0.0 && "N".equals(mzkPayMode.getIsyy())) {
            return new RespBase(Code.CODE_50050.getIndex(), "支付金额不能大于剩余付款！", vo.getCacheModel().getFlowNo());
        }


        String mbkey = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "MBKEY");
        // MBSTORE supplies the mallId sent in the request body; it is required here, though the
        // balance query does not need it.
        String mallId = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "MBSTORE");
        if (StringUtils.isBlank(mbkey)) {
            return Code.CODE_1013.getRespBase("appKey未设置");
        }
        if (StringUtils.isBlank(mallId)) {
            return Code.CODE_1009.getRespBase("mallId未设置");
        }
        String rnd = order.getShopCode() + order.getTerminalNo() + System.currentTimeMillis();
        String token = "";
        JSONObject j = new JSONObject();
        j.put("shopCode", order.getShopCode());
        j.put("terminalNo", order.getTerminalNo());
        RespBase res = initRemoteService.getToken(session, paramsObject);
        if (Code.SUCCESS.getIndex() == res.getRetflag()) {
            JSONObject resp = (JSONObject) res.getData();
            token = resp.getString("token");
        }
        if (StringUtils.isBlank(token)) {
            return Code.CODE_50025.getRespBase("储值卡支付：token获取失败");
        }
        // The body comes from the card number, amount and goods lines. rnd becomes the merchant
        // trade number that the status polling below uses as its lookup id; the shop id is fixed
        // to "00" and conflicting goods are filtered by the service.
        MbMzkIn mbMzkIn = loadMzkRequestPara(cacheModel, paramsObject);
        mbMzkIn.setOutTradeNo(rnd);
        mbMzkIn.setTradeShopId("00");
        mbMzkIn.setMallId(mallId);
        mbMzkIn.setAutoFilterConflictGoods(true);
        // POST to the scan-pay endpoint. A success here only means the charge was accepted; the
        // result still has to be polled.
        ServiceResponse resp = httpUtils.doKlxyPost(mbkey, GlobalInfo.mburl, "/api/v3/external/credit/card/pos/scan", session,
                JSON.toJSONString(mbMzkIn), KlxyRespVo.class, "墨博云舟", "储值卡消费", token, rnd);
        if ("0".equals(resp.getReturncode())) {
            KlxyRespVo res1 = (KlxyRespVo) resp.getData();
            if ("PUB-00000".equals(res1.getErrorCode())) {
                //轮询支付结果，最多15次，每次间隔2秒
                for (int i = 0; i < 15; i++) {
                    // Up to 15 status queries run, and only the still-pending branch sleeps 2
                    // seconds, so the wait before giving up is about 30 seconds. Each query uses
                    // its own request id, rnd1, and looks up the payment by rnd.
                    String rnd1 = order.getShopCode() + order.getTerminalNo() + System.currentTimeMillis();
                    resp = httpUtils.doKlxyGetById(mbkey, GlobalInfo.mburl, "/api/v3/external/credit/card/", session,
                            rnd, KlxyRespVo.class, "墨博云舟", "储值卡支付结果查询", token, rnd1, "/pay/status");
                    // Any transport failure or non-success error code during polling ends the loop
                    // at once with an error; only a pending status leads to another try.
                    if ("0".equals(resp.getReturncode())) {
                        res1 = (KlxyRespVo) resp.getData();
                        if ("PUB-00000".equals(res1.getErrorCode())) {
                            MbMzkPayQueryOut mbMzkOut = JSON.toJavaObject(res1.getBody(), MbMzkPayQueryOut.class);
                            // Status 1 is the only status that records a payment. payNo keeps rnd,
                            // refCode the service's trade number and trackData the card number.
                            // Amount and money take the trade amount the service reports, not the
                            // requested amount.
                            if (1 == mbMzkOut.getPayStatus()) {
                                Payment payment = new Payment();
                                payment.setPuid(String.valueOf(UniqueID.getUniqueID()));
                                payment.setPayCode(paramsObject.getString("payCode"));
                                payment.setPayName(mzkPayMode.getName());
                                payment.setPayType(mzkPayMode.getCode());
                                payment.setPayNo(rnd);
                                payment.setRefCode(mbMzkOut.getTradeNo());
                                payment.setTrackData(mbMzkOut.getCreditCardNo());
                                payment.setAmount(CastUtil.castDouble(mbMzkOut.getTradeAmount()));
                                payment.setMoney(CastUtil.castDouble(mbMzkOut.getTradeAmount()));
                                payment.setTerminalNo(order.getTerminalNo());
                                payment.setPrecision(String.valueOf(mzkPayMode.getSswrjd()));
                                payment.setPrcutMode(mzkPayMode.getSswrfs());
                                payment.setRate(mzkPayMode.getZlhl());
                                payment.setFlag("1");
                                // Row numbers continue the existing list, e.g. two existing
                                // payments give row 3.
                                payment.setRowno(cacheModel.getPayments().size() + 1);

                                // calcPayAmout adds the payment and recalculates. A calcResult of
                                // -1 is returned as code 10000 with the calculation's message, and
                                // the remote charge has already happened by then.
                                cacheModel = posLogicCompoment.calcPayAmout(cacheModel, payment);
                                if (cacheModel.getCalcResult() == -1) {
                                    return new RespBase(10000, cacheModel.getErrMsg());
                                }
                                BaseOutModel out = new BaseOutModel();
                                out.setOrder(orderTransfer.toOrderForPos(cacheModel));
                                ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
                                return new RespBase(Code.SUCCESS, resqVo);
                            } else if (3 == mbMzkOut.getPayStatus()) {
                                return Code.CODE_50025.getRespBase("储值卡支付失败：客户支付取消！");
                            } else {
                                // Any other status counts as pending: wait 2 seconds and query
                                // again, and an exception from sleep does not stop the loop.
                                try {
                                    Thread.sleep(2000);
                                } catch (Exception e) {

                                }
                                continue;
                            }
                        }
                        return Code.CODE_50025.getRespBase("储值卡支付失败：" + res1.getErrorMessage());
                    }
                    return Code.CODE_50025.getRespBase("储值卡支付失败：连接异常");
                }
                // Reached after 15 pending answers. The order is left without this payment, and
                // the result on the service side is unknown.
                return Code.CODE_50025.getRespBase("储值卡支付失败：支付状态不明确！");
            }
            return Code.CODE_50025.getRespBase("储值卡支付失败：" + res1.getErrorMessage());
        }
        return Code.CODE_50025.getRespBase("储值卡支付失败：连接异常");
    }

    /**
     * Adds to the order a card payment made earlier, looked up by the merchant order number passed
     * as idSheetNo. It is accepted only if the number is new to this order, passes the
     * order-service check, and matches the order's sale or return type.
     */
    @Override
    public RespBase salePayQuery(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        CacheModel cacheModel = vo.getCacheModel();
        if (cacheModel == null) return Code.CODE_60003.getRespBase(paramsObject.getString("flowNo"));
        Order order = cacheModel.getOrder();
        ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, paramsObject);
        if (!paramsValidateUtils.validate()) return Code.CODE_3.getRespBase("公共参数缺失");

        // idSheetNo is the lookup number and must be non-empty.
        if (!paramsObject.containsKey("idSheetNo") || paramsObject.getString("idSheetNo").isEmpty())
            return new RespBase(Code.CODE_500001.getIndex(), "查询支付必须包含参数[交易流水号]", vo.getCacheModel().getFlowNo());

        if (cacheModel.getOrder().getSendSuccess()) {
            return new RespBase(Code.CODE_50043.getIndex(), "订单[{0}]已提交成功，不允许修改付款信息!", cacheModel.getFlowNo());
        }
        String tradeNo = paramsObject.getString("idSheetNo");
        //查询缓存
        String obj = redisUtil.get(RedisKey.CACHEID + order.getShopCode() + order.getTerminalNo());
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
        PaymentMode mzkPayMode = PayModeUtils.getPayMode(paramsObject.getString("payCode"), JSONObject.parseObject(obj));

        String mbkey = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "MBKEY");
        String mallId = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "MBSTORE");
        if (StringUtils.isBlank(mbkey)) {
            return Code.CODE_1013.getRespBase("appKey未设置");
        }
        if (StringUtils.isBlank(mallId)) {
            return Code.CODE_1009.getRespBase("mallId未设置");
        }

        // Rejects a number already stored as payNo on this order, so the same remote payment
        // cannot be added twice. Payments without a payNo are skipped.
        for (Payment payment : cacheModel.getPayments()) {
            if (StringUtils.isNotBlank(payment.getPayNo()) && payment.getPayNo().equals(tradeNo)) {
                return new RespBase(Code.CODE_50048.getIndex(), "支付失败：该笔支付方式已存在", vo.getCacheModel().getFlowNo());
            }
        }

        // The order service must confirm the number is not already used; a failed call, an
        // exception or an existing record all count as a failed check.
        boolean b = checkPayCode(session, paramsObject, cacheModel.getOrder().getErpCode());
        if (!b) {
            return new RespBase(Code.CODE_50015.getIndex(), "商户订单号校验失败", vo.getCacheModel().getFlowNo());
        }

        String rnd = order.getShopCode() + order.getTerminalNo() + System.currentTimeMillis();
        String token = "";
        JSONObject j = new JSONObject();
        j.put("shopCode", order.getShopCode());
        j.put("terminalNo", order.getTerminalNo());
        RespBase res = initRemoteService.getToken(session, paramsObject);
        if (Code.SUCCESS.getIndex() == res.getRetflag()) {
            JSONObject resp = (JSONObject) res.getData();
            token = resp.getString("token");
        }
        if (StringUtils.isBlank(token)) {
            return Code.CODE_50025.getRespBase("储值卡支付：token获取失败");
        }

        // Queries the status endpoint with the entered number as the id, the same lookup salePay
        // uses with its rnd.
        ServiceResponse resp = httpUtils.doKlxyGetById(mbkey, GlobalInfo.mburl, "/api/v3/external/credit/card/", session,
                tradeNo, KlxyRespVo.class, "墨博云舟", "储值卡支付结果查询", token, rnd, "/pay/status");
        if ("0".equals(resp.getReturncode())) {
            KlxyRespVo res1 = (KlxyRespVo) resp.getData();
            if ("PUB-00000".equals(res1.getErrorCode())) {
                MbMzkPayQueryOut mbMzkOut = JSON.toJavaObject(res1.getBody(), MbMzkPayQueryOut.class);
                if (1 == mbMzkOut.getPayStatus()) {
                    // If the service's trade number equals the entered number, the user typed the
                    // service serial instead of the merchant order number, and that is refused.
                    if (tradeNo.equals(mbMzkOut.getTradeNo())) {
                        return Code.CODE_50025.getRespBase("储值卡查询支付失败：不支持流水号查询支付，请输入订单号！");
                    }

                    // Since && binds tighter than ||, this reads as two whole cases: a sale order
                    // needs trade type "1" and a return order needs "-1"; a mismatch in either
                    // case is rejected.
                    if (SellType.ISSALE(order.getOrderType()) && !"1".equals(mbMzkOut.getTradeType()) ||
                            SellType.ISBACK(order.getOrderType()) && !"-1".equals(mbMzkOut.getTradeType())) {
                        return Code.CODE_50025.getRespBase("储值卡查询支付失败：交易类型不一致，请确认输入的订单号是否正确！");
                    }

                    Payment payment = new Payment();
                    payment.setPuid(String.valueOf(UniqueID.getUniqueID()));
                    payment.setPayCode(paramsObject.getString("payCode"));
                    payment.setPayName(mzkPayMode.getName());
                    payment.setPayType(mzkPayMode.getCode());
                    // payNo stores the entered number, which is what the duplicate check above
                    // compares against on the next call.
                    payment.setPayNo(tradeNo);
                    payment.setTrackData(mbMzkOut.getCreditCardNo());
                    payment.setRefCode(mbMzkOut.getTradeNo());
                    payment.setAmount(CastUtil.castDouble(mbMzkOut.getTradeAmount()));
                    payment.setMoney(CastUtil.castDouble(mbMzkOut.getTradeAmount()));
                    payment.setTerminalNo(order.getTerminalNo());
                    payment.setPrecision(String.valueOf(mzkPayMode.getSswrjd()));
                    payment.setPrcutMode(mzkPayMode.getSswrfs());
                    payment.setRate(mzkPayMode.getZlhl());
                    payment.setFlag("1");
                    payment.setRowno(cacheModel.getPayments().size() + 1);

                    // Same folding as salePay: calcResult -1 becomes code 10000 with the
                    // calculation's message.
                    cacheModel = posLogicCompoment.calcPayAmout(cacheModel, payment);
                    if (cacheModel.getCalcResult() == -1) {
                        return new RespBase(10000, cacheModel.getErrMsg());
                    }
                    BaseOutModel out = new BaseOutModel();
                    out.setOrder(orderTransfer.toOrderForPos(cacheModel));
                    ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
                    return new RespBase(Code.SUCCESS, resqVo);
                } else if (2 == mbMzkOut.getPayStatus()) {
                    return Code.CODE_50025.getRespBase("储值卡查询支付失败：该订单已退款,请确认输入的订单号！");
                } else {
                    return Code.CODE_50025.getRespBase("储值卡查询支付失败：支付状态不明确！");
                }
            }
            return Code.CODE_50025.getRespBase("储值卡查询支付失败：" + res1.getErrorMessage());
        }
        return Code.CODE_50025.getRespBase("储值卡查询支付失败：连接异常");
    }


    /**
     * Refunds on the card service and, when puid matches a payment line, removes that line and
     * recalculates the order.
     */
    @Override
    public RespBase cancelPay(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, paramsObject);
        if (!paramsValidateUtils.validate()) return Code.CODE_3.getRespBase("公共参数缺失");

        // The amount is required because the refund body carries it as the trade amount.
        if (!paramsObject.containsKey("amount") || paramsObject.getString("amount").isEmpty())
            return new RespBase(Code.CODE_50053.getIndex(), "撤销必须包含参数[交易金额]", vo.getCacheModel().getFlowNo());

        CacheModel cacheModel = vo.getCacheModel();
        if (cacheModel == null) return Code.CODE_60003.getRespBase(paramsObject.getString("flowNo"));
        Order order = cacheModel.getOrder();
        //校验是否提交成功
        if (cacheModel.getOrder().getSendSuccess()) {
            return Code.CODE_50043.getRespBase(cacheModel.getFlowNo());
        }
        // Finds the first payment whose puid equals the request's puid. Without a match the refund
        // is still sent, with no original trade number taken from a line, and nothing is removed
        // afterwards.
        String puid = paramsObject.getString("puid");
        //通过puid找有没有需要删除的支付行
        Payment PreDeletePayment = null;
        for (Payment p : cacheModel.getPayments()) {
            if (p.getPuid().equals(puid)) {
                PreDeletePayment = p;
                break;
            }
        }
        //查询缓存
        String obj = redisUtil.get(RedisKey.CACHEID + order.getShopCode() + order.getTerminalNo());
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);

        String mbkey = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "MBKEY");
        String mallId = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "MBSTORE");
        if (StringUtils.isBlank(mbkey)) {
            return Code.CODE_1013.getRespBase("appKey未设置");
        }
        if (StringUtils.isBlank(mallId)) {
            return Code.CODE_1009.getRespBase("mallId未设置");
        }
        String rnd = order.getShopCode() + order.getTerminalNo() + System.currentTimeMillis();
        String token = "";
        JSONObject j = new JSONObject();
        j.put("shopCode", order.getShopCode());
        j.put("terminalNo", order.getTerminalNo());
        RespBase res = initRemoteService.getToken(session, paramsObject);
        if (Code.SUCCESS.getIndex() == res.getRetflag()) {
            JSONObject resp = (JSONObject) res.getData();
            token = resp.getString("token");
        }
        if (StringUtils.isBlank(token)) {
            return Code.CODE_50025.getRespBase("删除储值卡支付行：token获取失败");
        }
        // A fresh rnd is the refund's own trade number. When a line was found, its payNo, which
        // holds the merchant trade number of the original charge, replaces any oriRefCode taken
        // from the request.
        MbMzkIn mbMzkIn = loadMzkRequestPara(cacheModel, paramsObject);
        mbMzkIn.setOutTradeNo(rnd);
        mbMzkIn.setMallId(mallId);
        if (PreDeletePayment != null) {
            mbMzkIn.setOutTradeNoOrigin(PreDeletePayment.getPayNo());
        }
        // Same refund endpoint as saleRefund; the difference lies only in how the original trade
        // number is chosen and in what is done to the cache afterwards.
        ServiceResponse resp = httpUtils.doKlxyPost(mbkey, GlobalInfo.mburl, "/api/v3/external/credit/card/refund", session,
                JSON.toJSONString(mbMzkIn), KlxyRespVo.class, "墨博云舟", "储值卡退款", token, rnd);
        if ("0".equals(resp.getReturncode())) {
            KlxyRespVo res1 = (KlxyRespVo) resp.getData();
            if ("PUB-00000".equals(res1.getErrorCode())) {
                // Local removal happens only after the service confirms the refund. The sorted
                // list is stored back on the model, then CalcOrderAmountByDeletePayReturn
                // recomputes totals, with -1 returned as code 10000.
                if (PreDeletePayment != null) {
                    cacheModel.getPayments().remove(PreDeletePayment);
                    PayUtil.sortPayments(cacheModel.getPayments());
                    cacheModel.setPayments(cacheModel.getPayments());
                    cacheModel = posLogicService.CalcOrderAmountByDeletePayReturn(cacheModel);
                    if (cacheModel.getCalcResult() == -1) {
                        return new RespBase(10000, cacheModel.getErrMsg());
                    }
                }
                BaseOutModel out = new BaseOutModel();
                out.setOrder(orderTransfer.toOrderForPos(cacheModel));
                ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
                return new RespBase(Code.SUCCESS, resqVo);
            }
            return Code.CODE_50025.getRespBase("删除储值卡支付行失败：" + res1.getErrorMessage());
        }
        return Code.CODE_50025.getRespBase("删除储值卡支付行失败：连接异常");
    }

    /**
     * Sends a card refund and records it on the order as a new payment line, with the refunded
     * amount as its value.
     */
    @Override
    public RespBase saleRefund(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, paramsObject);
        if (!paramsValidateUtils.validate()) return Code.CODE_3.getRespBase("公共参数缺失");

        if (!paramsObject.containsKey("cardNo") || paramsObject.getString("cardNo").isEmpty())
            return new RespBase(Code.CODE_500001.getIndex(), "请求必须包含参数[储值卡卡号]", vo.getCacheModel().getFlowNo());

        if (!paramsObject.containsKey("amount") || paramsObject.getString("amount").isEmpty())
            return new RespBase(Code.CODE_500001.getIndex(), "请求必须包含参数[交易金额]", vo.getCacheModel().getFlowNo());

        CacheModel cacheModel = vo.getCacheModel();
        if (cacheModel == null) return Code.CODE_60003.getRespBase(paramsObject.getString("flowNo"));
        Order order = cacheModel.getOrder();
        // PaymentIn gives typed access to amount, isOverage, payCode and terminalNo from the same
        // request JSON.
        PaymentIn in = JSON.parseObject(paramsObject.toJSONString(), PaymentIn.class);
        cacheModel = posLogicCompoment.calcBalance(cacheModel);
        double remainValue = cacheModel.getOrder().getRemainValue();
        if (remainValue <= 0.0) {
            return Code.CODE_50007.getRespBase();
        }

        // Unlike salePay, the overpayment rule comes from the request's isOverage flag, not from
        // the payment mode. Example: remaining 20.0 and amount 30.0 is rejected only when
        // isOverage is "N".
        if ((remainValue - in.getAmount()) < 0.0 && "N".equals(in.getIsOverage())) {
            return new RespBase(Code.CODE_50050.getIndex(), "支付金额不能大于剩余付款！", vo.getCacheModel().getFlowNo());
        }

        String obj = redisUtil.get(RedisKey.CACHEID + order.getShopCode() + order.getTerminalNo());
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
        PaymentMode model = PayModeUtils.getPayMode(paramsObject.getString("payCode"), JSONObject.parseObject(obj));
        String mbkey = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "MBKEY");
        String mallId = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "MBSTORE");
        if (StringUtils.isBlank(mbkey)) {
            return Code.CODE_1013.getRespBase("appKey未设置");
        }
        if (StringUtils.isBlank(mallId)) {
            return Code.CODE_1009.getRespBase("mallId未设置");
        }
        String rnd = order.getShopCode() + order.getTerminalNo() + System.currentTimeMillis();
        String token = "";
        JSONObject j = new JSONObject();
        j.put("shopCode", order.getShopCode());
        j.put("terminalNo", order.getTerminalNo());
        RespBase res = initRemoteService.getToken(session, paramsObject);
        if (Code.SUCCESS.getIndex() == res.getRetflag()) {
            JSONObject resp = (JSONObject) res.getData();
            token = resp.getString("token");
        }
        if (StringUtils.isBlank(token)) {
            return Code.CODE_50025.getRespBase("储值卡退款失败：token获取失败");
        }

        // The original trade number comes only from an oriRefCode request parameter, if one is
        // given.
        MbMzkIn mbMzkIn = loadMzkRequestPara(cacheModel, paramsObject);
        mbMzkIn.setOutTradeNo(rnd);
        mbMzkIn.setMallId(mallId);
        ServiceResponse resp = httpUtils.doKlxyPost(mbkey, GlobalInfo.mburl, "/api/v3/external/credit/card/refund", session,
                JSON.toJSONString(mbMzkIn), KlxyRespVo.class, "墨博云舟", "储值卡退款", token, rnd);
        if ("0".equals(resp.getReturncode())) {
            KlxyRespVo res1 = (KlxyRespVo) resp.getData();
            if ("PUB-00000".equals(res1.getErrorCode())) {
                // The refund reply is read as MbMzkOut. refundAmount becomes both amount and
                // money, and the reported balance is kept as couponBalance.
                MbMzkOut mbMzkOut = JSON.toJavaObject(res1.getBody(), MbMzkOut.class);
                Payment payment = new Payment();
                payment.setPuid(String.valueOf(UniqueID.getUniqueID()));
                payment.setPayCode(paramsObject.getString("payCode"));
                payment.setPayNo(rnd);
                payment.setTrackData(mbMzkOut.getCardNo());
                payment.setRefCode(mbMzkOut.getTradeNo());
                payment.setCouponBalance(CastUtil.castDouble(mbMzkOut.getBalance()));
                payment.setAmount(CastUtil.castDouble(mbMzkOut.getRefundAmount()));
                payment.setMoney(CastUtil.castDouble(mbMzkOut.getRefundAmount()));
                // Overwrites the payCode set above with the value from PaymentIn; the terminal
                // number also comes from the request rather than the order.
                payment.setPayCode(in.getPayCode());
                payment.setPayName(model.getName());
                payment.setPayType(model.getCode());
                payment.setTerminalNo(in.getTerminalNo());
                payment.setPrecision(String.valueOf(model.getSswrjd()));
                payment.setPrcutMode(model.getSswrfs());
                payment.setRate(model.getZlhl());
                payment.setFlag("1");
                payment.setRowno(cacheModel.getPayments().size() + 1);
                // Folds the refund line into the order; calcResult -1 returns code 10000 with the
                // message.
                cacheModel = posLogicCompoment.calcPayAmout(cacheModel, payment);
                if (cacheModel.getCalcResult() == -1) {
                    return new RespBase(10000, cacheModel.getErrMsg());
                }
                BaseOutModel out = new BaseOutModel();
                out.setOrder(orderTransfer.toOrderForPos(cacheModel));
                ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
                return new RespBase(Code.SUCCESS, resqVo);
            }
            return Code.CODE_50025.getRespBase("储值卡退款失败：" + res1.getErrorMessage());
        }
        return Code.CODE_50025.getRespBase("储值卡退款失败：连接异常");
    }


    /**
     * Builds the body shared by the pay and refund calls. Card number and amount are copied as
     * strings, each goods line becomes a TradeGoods, the terminal is the POS number, and a
     * non-blank oriRefCode becomes the original trade number.
     */
    private MbMzkIn loadMzkRequestPara(CacheModel cacheModel, JSONObject paramsObject) {
        Order order = cacheModel.getOrder();
        MbMzkIn in = new MbMzkIn();
        in.setCardNo(paramsObject.getString("cardNo"));
        in.setTradeAmount(paramsObject.getString("amount"));
        List<TradeGoods> tradeGoodsList = new ArrayList<>();
        // A null or empty goods list still sends an empty tradeGoods list rather than none.
        if (null != cacheModel.getGoodsList() && cacheModel.getGoodsList().size() > 0) {
            for (Goods g : cacheModel.getGoodsList()) {
                TradeGoods tradeGoods = new TradeGoods();
                // The quantity is truncated to an int, e.g. 2.7 becomes "2". The goods code fills
                // both code fields, the flow id serves as the index, and the sale price keeps
                // Java's double text, e.g. 12.5 becomes "12.5".
                tradeGoods.setCount(String.valueOf((int) g.getQty()));
                tradeGoods.setMemoniCode(g.getGoodsCode());
                tradeGoods.setThirdSkuId(g.getGoodsCode());
                tradeGoods.setIndex(String.valueOf(g.getFlowId()));
                tradeGoods.setSellPrice(String.valueOf(g.getSalePrice()));
                tradeGoodsList.add(tradeGoods);
            }
        }
        in.setTradeGoods(tradeGoodsList);
        in.setPosNo(order.getTerminalNo());
        if (StringUtils.isNotBlank(paramsObject.getString("oriRefCode"))) {
            in.setOutTradeNoOrigin(paramsObject.getString("oriRefCode"));
        }
        return in;
    }

    /**
     * Returns true only when the order service answers with returncode "0" and reports that the
     * number does not exist. A failed call, an existing record or any exception all give false.
     */
    public boolean checkPayCode(ServiceSession session, JSONObject json, String erpCode) {
        try {
            // Created per call, so no SimpleDateFormat is shared between threads.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

            CheckPayCodeIn in = new CheckPayCodeIn();
            // The market code comes from the request's shopCode, the ERP code from the order, and
            // the number being checked from idSheetNo.
            in.setBusiTakeMarketCode(json.getString("shopCode"));
            in.setErpCode(erpCode);
            in.setPayNo(json.getString("idSheetNo"));

            // Start time comes from getYestoryDate applied to today's yyyy-MM-dd text, end time
            // from getAfterHourByHour(9). If either step throws, the dates stay unset and the
            // check is still sent.
            try {
                String searchDate = dateFormat.format(new Date());
                String data = DateHelpUtil.getYestoryDate(searchDate);
                Date whenDate = TypeUtils.castToDate(data);
                in.setStartDateTime(whenDate);
                String afterHour = DateHelpUtil.getAfterHourByHour(9);
                Date afterDate = TypeUtils.castToDate(afterHour);
                in.setEndDateTime(afterDate);
            } catch (Exception e) {

            }

            // The order service expects the request wrapped under a data key.
            Map<String, Object> map = new HashMap<>();
            map.put("data", in);
            ServiceResponse response = httpUtils.doPost(restTemplate, HttpUtils.RemoteService.ORDER,
                    CHECKPAYCODE, session, JSON.toJSONString(map), CheckPayCodeOut.class, "订单中心", "校验商户订单号");
            if (!"0".equals(response.getReturncode())) {
                return false;
            }
            CheckPayCodeOut out = (CheckPayCodeOut) response.getData();
            // An existing record means the number has already been used, so the check fails.
            if (out.getExist()) {
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
