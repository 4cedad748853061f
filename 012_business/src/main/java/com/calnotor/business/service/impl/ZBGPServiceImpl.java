/*
 * Handles customer-account payments on a POS order held in a cache model: charging the account,
 * refunding to it, and reversing an earlier charge line. Each public method validates the request
 * JSON and checks that a cache model exists. Charge and refund also refuse an order that has
 * already been sent. Each then calls the remote GroupPurchaseCentreService with a request built
 * from the input and the cached order. Charge and refund look up the pay-mode settings in the
 * Redis terminal cache through getPaymentMethodFromCache, build a Payment line from them and the
 * returned account data, and let posLogicCompoment recompute totals; the two reversal methods
 * confirm the puid locally with hasPaymentLine, then remove that line after a successful remote
 * reversal and recompute through calcDeletePay. Every success path writes the new cache model back
 * into the ResqVo and returns a POS order view built from it.
 */
package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.HessianService;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.javaPos.commonkit.PosLogicCompoment;
import com.calnotor.business.javaPos.commonkit.PosLogicServiceImpl;
import com.calnotor.business.javaPos.struct.BaseOutModel;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.OrderForPos;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.response.DeletePaymentOut;
import com.calnotor.business.model.GpSaleIn;
import com.calnotor.business.service.CommonService;
import com.calnotor.business.service.GroupPurchaseCentreService;
import com.calnotor.business.service.ZBGroupPurChaseService;
import com.calnotor.business.task.PayTask;
import com.calnotor.business.util.ParamsValidateUtils;
import com.calnotor.business.util.RedisUtil;
import com.calnotor.business.util.UUIDUtils;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.util.Utils;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Registered as a Spring service; the HessianService annotation carries the endpoint path and the
 * ZBGroupPurChaseService interface this class implements.
 */
@Service
@HessianService(value = "/apiZbGroupurchaseService.do", interf = ZBGroupPurChaseService.class)
public class ZBGPServiceImpl extends CommonService implements ZBGroupPurChaseService {


    /**
     * Both loggers are created for this same class, so output through log or logger appears under
     * one logger name; the methods below mix the two.
     */
    private static final Logger log = LoggerFactory.getLogger(ZBGPServiceImpl.class);
    private static Logger logger = LoggerFactory.getLogger(ZBGPServiceImpl.class);

    /**
     * Reads the per-shop, per-terminal settings JSON whose paymode array lists the payment methods
     * a line may use.
     */
    @Autowired
    private RedisUtil redisUtil;
    @Autowired
    private PosLogicServiceImpl posLogicService;
    /**
     * Recomputes order totals after a payment line is added or removed; each of its calls returns
     * the model to use from then on.
     */
    @Autowired
    private PosLogicCompoment posLogicCompoment;
    /**
     * Remote account service that performs the charge, refund and reversals; every caller here
     * treats a returncode of "0" as success.
     */
    @Autowired
    private GroupPurchaseCentreService groupPurchaseCentreService;
   	/**
   	 * With required=false this stays null when no PayTask bean exists, which is why
   	 * gpSaleRepealPay checks it before use.
   	 */
   	@Autowired(required=false)
	PayTask payTask;

    /**
     * Charges a customer account and appends the charge as a payment line on the cached order. A
     * validation failure, a missing cache model or settings entry, an unknown payCode or an
     * already-sent order all return before the remote call, so nothing is charged in those cases.
     */
    @Override
    public RespBase gpSalePay(ServiceSession session, ResqVo resqVo, JSONObject jsonObject) {

        logger.info("请求原子服务入参{}", JSONObject.toJSONString(jsonObject));

        ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, jsonObject);
        if (!paramsValidateUtils.validate()) {
            return new RespBase(Code.CODE_500001.getCode("参数效验失败"), "GPSALEPAY", resqVo.getCacheModel().getFlowNo());
        }
        // Each required field must be present and a non-empty string; the numeric amounts are read
        // later from the GpSaleIn bean rather than from these strings.
        if (!jsonObject.containsKey("customerid") || jsonObject.getString("customerid").isEmpty()) {
            return new RespBase(Code.CODE_500001.getIndex(), "消单必须包含参数[customerid]", resqVo.getCacheModel().getFlowNo());
        }
        if (!jsonObject.containsKey("credit") || jsonObject.getString("credit").isEmpty()) {
            return new RespBase(Code.CODE_500001.getIndex(), "消单必须包含参数[credit]", resqVo.getCacheModel().getFlowNo());
        }
        if (!jsonObject.containsKey("balance") || jsonObject.getString("balance").isEmpty()) {
            return new RespBase(Code.CODE_500001.getIndex(), "消单必须包含参数[balance]", resqVo.getCacheModel().getFlowNo());
        }
        if (!jsonObject.containsKey("payCode") || jsonObject.getString("payCode").isEmpty()) {
            return new RespBase(Code.CODE_500001.getIndex(), "退款必须包含参数[付款方式代码]", "");
        }

        GpSaleIn in = JSON.parseObject(jsonObject.toJSONString(), GpSaleIn.class);
        logger.info("GpSalePyaIn入参{}", JSONObject.toJSONString(in));

        // Shop code, sheet id and current millis concatenated: shop S01, sheet 88 and millis
        // 123456 give S0188123456. It is sent as listno and stored as the new line's refCode and
        // the order's merchantOrderNo.
        String merchantOrderNo = in.getShopCode() + in.getSheetid() + System.currentTimeMillis();

        // Written into the caller's jsonObject after GpSaleIn was parsed, so the in bean does not
        // carry idSheetNo.
        jsonObject.put("idSheetNo", merchantOrderNo);

        CacheModel cacheModel = resqVo.getCacheModel();
        if (cacheModel == null) {
            return new RespBase(Code.CODE_60, "POS服务缓存不存在，请重新初始化订单", "");
        }
        // Once the order has been sent successfully its payments are frozen, so the charge is
        // refused before the account is touched.
        if (cacheModel.getOrder().getSendSuccess()) {
            return new RespBase(Code.CODE_50043, "订单[{0}]已提交成功，不允许修改付款信息!", resqVo.getCacheModel().getFlowNo());
        }

        /**
         * 获取付款缓存设置
         */
        String obj = redisUtil.get(RedisKey.CACHEID + cacheModel.getOrder().getShopCode() + cacheModel.getOrder().getTerminalNo());
        // The Redis key uses shop code and terminal number from the cached order, while the
        // failure log and response below build the key from the request's fields, so the reported
        // key can differ from the one read. When nothing usable is stored, parsing gives null and
        // the request fails with CODE_60.
        JSONObject cache = JSONObject.parseObject(obj);

        if (cache == null) {
            log.info("获取系统缓存失败!{}", RedisKey.CACHEID + in.getShopCode() + in.getTerminalNo() + "");
            return new RespBase(Code.CODE_60.getCode(RedisKey.CACHEID + in.getShopCode() + in.getTerminalNo() + ""), "");
        }

        // The matching paymode entry is payresp's data only when its retflag equals SUCCESS; any
        // other response is passed back to the caller unchanged.
        RespBase payresp = getPaymentMethodFromCache(cacheModel, in.getPayCode(), cache);
        if (Code.SUCCESS.getIndex() != payresp.getRetflag()) {
            return payresp;
        }
        JSONObject payMode = (JSONObject) payresp.getData();
        // The session's enterprise id comes from the cached order, while the request's entid is
        // sent separately in the body and as the last argument of the remote call.
        session.setEnt_id(cacheModel.getOrder().getEntId());

        JSONObject request = new JSONObject();
        request.put("entid", in.getEntid());
        request.put("shopid", in.getShopid());
        request.put("customerid", in.getCustomerid());
        request.put("credit", in.getCredit());
        request.put("balance", in.getBalance());
        // sheetid and posid come from the cached order's current terminal sequence and terminal
        // number.
        request.put("sheetid", cacheModel.getOrder().getTerminalSno());
        request.put("posid", cacheModel.getOrder().getTerminalNo());
        request.put("listno", merchantOrderNo);
        log.info("大客户消费入参：{}", JSONObject.toJSONString(request));
        boolean flag = false;
        ServiceResponse response = null;
        try {
            response = groupPurchaseCentreService.gpSalePay(null, session, request.toJSONString(), in.getEntid());
            log.info("大客户消费返参：{}", JSONObject.toJSONString(response));

            // Comparing against the literal keeps a null returncode on the failure path; any
            // non-zero code returns CODE_50064 with the response data as text.
            if ("0".equals(response.getReturncode())) {

                // The response data is converted to a JSONObject whose accdata object supplies the
                // remaining balance or credit after the charge.
                JSONObject result = (JSONObject) JSON.toJSON(response.getData());
                JSONObject accdata = result.getJSONObject("accdata");
                Payment payment = new Payment();
                payment.setPuid(UUIDUtils.buildPuid());
                // A fresh puid is made for each charge and rownoId reuses the same string; the
                // reversal methods later find this line by its puid.
                payment.setRownoId(payment.getPuid());
                payment.setPayCode(payMode.getString("code"));
                payment.setPayName(payMode.getString("name"));
                payment.setPayNo(in.getCustomerid());
                payment.setRefCode(merchantOrderNo);
                // The line amount is balance plus credit. When balance is positive the
                // couponBalance is taken from leftbalance in accdata, otherwise from leftcredit.
                if (in.getBalance() > 0) {
                    payment.setAmount(in.getBalance() + in.getCredit());
                    payment.setCouponBalance(accdata.getDouble("leftbalance"));
                } else {
                    payment.setAmount(in.getCredit());
                    payment.setCouponBalance(accdata.getDouble("leftcredit"));
                }
                // The remaining line settings are copied field by field from the matched paymode
                // entry.
                payment.setRate(payMode.getDouble("pyhl"));
                payment.setAuthCode(payMode.getString("authCode"));
                payment.setChargeRate(payMode.getDouble("zlhl"));
                payment.setIsAllowCharge(payMode.getString("iszl"));
                payment.setIsOverage(payMode.getString("isyy"));
                // minval and maxval must be present in the paymode entry; a missing one throws
                // inside the try and ends in the catch below.
                payment.setMinVal(payMode.getBigDecimal("minval").doubleValue());
                payment.setMaxVal(payMode.getBigDecimal("maxval").doubleValue());
                payment.setPrcutMode(payMode.getString("sswrfs"));
                payment.setPrecision(payMode.getString("sswrjd"));
                payment.setPayType(payMode.getString("paytype"));
                payment.setFlag("1");
                payment.setTerminalNo(in.getTerminalNo());
                payment.setTerminalSno(in.getSheetid());
                // calcPayAmout returns the recomputed model, and the merchant order number is set
                // on the order of that returned model so the value travels with what is stored
                // back.
                cacheModel = posLogicCompoment.calcPayAmout(cacheModel, payment);
                cacheModel.getOrder().setMerchantOrderNo(merchantOrderNo);
                //设置新缓存
                resqVo.setCacheModel(cacheModel);
                BaseOutModel baseOutModel = new BaseOutModel();
                baseOutModel.setOrder(OrderForPos.toOrderForPos(cacheModel));
                // The response pairs the updated cache model with the JSON of a BaseOutModel
                // holding the POS view of the order.
                ResqVo posResqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(baseOutModel));
                return new RespBase(Code.SUCCESS, posResqVo, "GPSALEPAY");
            }
            return new RespBase(Code.CODE_50064.getIndex(), response.getData().toString());
        } catch (Exception ex) {
            log.info("大客户查询异常");
            log.error(ex.getMessage());
            ex.printStackTrace();
            StringWriter stringWriter = new StringWriter();
            ex.printStackTrace(new PrintWriter(stringWriter));
            // Any exception from the remote call or from building the line returns CODE_50064 with
            // the last exception message; resqVo is only reassigned on the success path above.
            return Code.CODE_50064.getRespBase(Utils.getLastExceptionMessage(ex));
        }
    }

    /**
     * Refunds an amount to the customer account against a payment line of the original sale held
     * in returnPayments. Both amounts must be non-negative, and their sum may not exceed a
     * matching original line, whose refCode is reused as listno so the remote refund refers to the
     * original charge.
     */
    @Override
    public RespBase gpSaleRefund(ServiceSession session, ResqVo resqVo, JSONObject jsonObject) {

        ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, jsonObject);
        if (!paramsValidateUtils.validate()) {
            return new RespBase(Code.CODE_3, "参数错误", resqVo.getCacheModel().getFlowNo());
        }

        GpSaleIn in = JSON.parseObject(jsonObject.toJSONString(), GpSaleIn.class);
        logger.info("gpSaleRefund入参{}", JSONObject.toJSONString(in));


        if (!jsonObject.containsKey("customerid") || jsonObject.getString("customerid").isEmpty()) {
            return new RespBase(Code.CODE_500001.getIndex(), "消单必须包含参数[customerid]", resqVo.getCacheModel().getFlowNo());
        }
        if (!jsonObject.containsKey("credit") || jsonObject.getString("credit").isEmpty()) {
            return new RespBase(Code.CODE_500001.getIndex(), "消单必须包含参数[credit]", resqVo.getCacheModel().getFlowNo());
        }
        if (!jsonObject.containsKey("balance") || jsonObject.getString("balance").isEmpty()) {
            return new RespBase(Code.CODE_500001.getIndex(), "消单必须包含参数[balance]", resqVo.getCacheModel().getFlowNo());
        }
        if (!jsonObject.containsKey("payCode") || jsonObject.getString("payCode").isEmpty()) {
            return new RespBase(Code.CODE_500001.getIndex(), "退款必须包含参数[付款方式代码]", "");
        }
        // Negative parts are refused so the sum compared with the original line cannot be lowered
        // by one; balance -10 with credit 60 would otherwise sum to 50. Zero passes.
        if (in.getBalance() < 0 || in.getCredit() < 0) {
            return new RespBase(Code.CODE_500001.getIndex(), "退货金额不能为负数", resqVo.getCacheModel().getFlowNo());
        }


        CacheModel cacheModel = resqVo.getCacheModel();
        if (cacheModel == null) {
            return new RespBase(Code.CODE_60.getIndex(), "POS服务缓存不存在，请重新初始化订单", "");
        }
        if (cacheModel.getOrder().getSendSuccess()) {
            return new RespBase(Code.CODE_50043.getIndex(), "订单[{0}]已提交成功，不允许修改付款信息!", resqVo.getCacheModel().getFlowNo());
        }
        // Built the same way as in gpSalePay but only stored on the order as merchantOrderNo; the
        // remote listno and the line's refCode come from the original line instead.
        String merchantOrderNo = in.getShopCode() + in.getSheetid() + System.currentTimeMillis();

        // Balances are recomputed first, and the returned model supplies the shop and terminal
        // used for the Redis settings key.
        cacheModel = posLogicCompoment.calcBalance(cacheModel);
        String obj = redisUtil.get(RedisKey.CACHEID + cacheModel.getOrder().getShopCode() + cacheModel.getOrder().getTerminalNo());

        JSONObject cache = JSONObject.parseObject(obj);
        if (cache == null) {
            log.info("获取系统缓存失败!{}", RedisKey.CACHEID + in.getShopCode() + in.getTerminalNo() + "");
            return new RespBase(Code.CODE_60.getCode(RedisKey.CACHEID + in.getShopCode() + in.getTerminalNo() + ""), "");
        }

        RespBase payresp = getPaymentMethodFromCache(cacheModel, in.getPayCode(), cache);
        if (Code.SUCCESS.getIndex() != payresp.getRetflag()) {
            return payresp;
        }

        JSONObject payMode = (JSONObject) payresp.getData();
        session.setEnt_id(cacheModel.getOrder().getEntId());
        boolean originPaymentFound = false;
        if (cacheModel.getReturnPayments() != null) {
            for (Payment payment : cacheModel.getReturnPayments()) {
                if (in.getPayCode().equals(payment.getPayCode())) {
                    // The sum of balance and credit is compared against the original line's
                    // amount. With several matching
                    // lines, every one must pass, and the last one's refCode becomes listno.
                    if (in.getBalance() + in.getCredit() > payment.getAmount()) {
                        // Example: balance 30 and credit 20 sum to 50, so an original line of 40
                        // is rejected while one of 50 or more passes.
                        return new RespBase(Code.CODE_60.getIndex(), "退货金额与原单支付金额不一致", resqVo.getCacheModel().getFlowNo());
                    }
                    in.setListno(payment.getRefCode());
                    originPaymentFound = true;
                }
            }
        }
        // With no returnPayments, or none carrying the requested payCode, there is no listno to
        // refund against, so the request stops before the remote call.
        if (!originPaymentFound) {
            return new RespBase(Code.CODE_60.getIndex(), "原单不存在该付款方式的支付记录", resqVo.getCacheModel().getFlowNo());
        }

        JSONObject request = new JSONObject();
        request.put("entid", in.getEntid());
        request.put("shopid", in.getShopid());
        request.put("customerid", in.getCustomerid());
        request.put("credit", in.getCredit());
        request.put("balance", in.getBalance());
        // Unlike the charge, sheetid and posid come from the order's origin terminal sequence and
        // origin terminal number.
        request.put("sheetid", cacheModel.getOrder().getOriginTerminalSno());
        request.put("posid", cacheModel.getOrder().getOriginTerminalNo());
        request.put("listno", in.getListno());
        log.info("大客户消费入参：{}", JSONObject.toJSONString(request));

        ServiceResponse response = null;
        try {
            response = groupPurchaseCentreService.gpSaleRefund(null, session, request.toJSONString(), in.getEntid());

            if ("0".equals(response.getReturncode())) {

                JSONObject result = (JSONObject) JSON.toJSON(response.getData());
                JSONObject accdata = result.getJSONObject("accdata");

                BaseOutModel baseOutModel = new BaseOutModel();
                Payment payment = new Payment();
                payment.setPuid(UUIDUtils.buildPuid());
                payment.setPayNo(in.getCustomerid());
                payment.setRefCode(in.getListno());
                // Same amount rule as a charge: balance 30 with credit 20 records 50 and takes
                // couponBalance from leftbalance, while balance 0 with credit 20 records 20 and
                // takes it from leftcredit.
                if (in.getBalance() > 0) {
                    payment.setAmount(in.getBalance() + in.getCredit());
                    payment.setCouponBalance(accdata.getDouble("leftbalance"));
                } else {
                    payment.setAmount(in.getCredit());
                    payment.setCouponBalance(accdata.getDouble("leftcredit"));
                }
                payment.setPayCode(payMode.getString("code"));
                payment.setPayName(payMode.getString("name"));
                payment.setRate(payMode.getDouble("pyhl"));
                payment.setAuthCode(payMode.getString("authCode"));
                payment.setChargeRate(payMode.getDouble("zlhl"));
                payment.setIsAllowCharge(payMode.getString("iszl"));
                payment.setIsOverage(payMode.getString("isyy"));
                payment.setMinVal(payMode.getBigDecimal("minval").doubleValue());
                payment.setMaxVal(payMode.getBigDecimal("maxval").doubleValue());
                payment.setPrcutMode(payMode.getString("sswrfs"));
                payment.setPrecision(payMode.getString("sswrjd"));
                payment.setPayType(payMode.getString("paytype"));
                payment.setTerminalSno(in.getSheetid());
                payment.setTerminalNo(in.getTerminalNo());
                payment.setFlag("1");
                // rowno is the number of lines already in payments when this line is built, so two
                // existing lines give rowno 2.
                payment.setRowno(cacheModel.getPayments().size());
                cacheModel = posLogicCompoment.calcPayAmout(cacheModel, payment);
                cacheModel.getOrder().setMerchantOrderNo(merchantOrderNo);
                resqVo.setCacheModel(cacheModel);

                baseOutModel.setOrder(OrderForPos.toOrderForPos(cacheModel));
                ResqVo posResqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(baseOutModel));
                return new RespBase(Code.SUCCESS, posResqVo, "GPSALEREFUND");
            }
            // A non-zero returncode returns CODE_50057 with the response data, whereas an
            // exception in the catch below returns CODE_50064.
            return new RespBase(Code.CODE_50057.getIndex(), response.getData().toString());
        } catch (Exception ex) {
            log.info("大客户退货异常");
            log.error(ex.getMessage());
            ex.printStackTrace();
            StringWriter stringWriter = new StringWriter();
            ex.printStackTrace(new PrintWriter(stringWriter));
            return Code.CODE_50064.getRespBase(Utils.getLastExceptionMessage(ex));
        }
    }

    /**
     * Reverses an earlier account charge through gpSaleRepeal and removes its payment line,
     * identified by puid, from the cached order. listno is taken from the request, not from the
     * stored line's refCode.
     */
    @Override
    public RespBase gpSaleRepealPay(ServiceSession session, ResqVo resqVo, JSONObject jsonObject) {
        logger.info("gpSaleRepealPay===" + JSONObject.toJSONString(jsonObject));

        ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, jsonObject);
        if (!paramsValidateUtils.validate()) {
            return new RespBase(Code.CODE_500001, "参数效验失败", resqVo.getCacheModel().getFlowNo());
        }

        CacheModel cacheModel = resqVo.getCacheModel();
        if (cacheModel == null) {
            return new RespBase(Code.CODE_60, "订单[{0}]已失效，请重新生成订单", "");
        }
        if (!jsonObject.containsKey("customerid") || jsonObject.getString("customerid").isEmpty()) {
            return new RespBase(Code.CODE_500001.getIndex(), "消单必须包含参数[customerid]", resqVo.getCacheModel().getFlowNo());
        }
        if (!jsonObject.containsKey("credit") || jsonObject.getString("credit").isEmpty()) {
            return new RespBase(Code.CODE_500001.getIndex(), "消单必须包含参数[credit]", resqVo.getCacheModel().getFlowNo());
        }
        if (!jsonObject.containsKey("balance") || jsonObject.getString("balance").isEmpty()) {
            return new RespBase(Code.CODE_500001.getIndex(), "消单必须包含参数[balance]", resqVo.getCacheModel().getFlowNo());
        }
        if (!jsonObject.containsKey("listno") || jsonObject.getString("listno").isEmpty()) {
            return new RespBase(Code.CODE_500001, "消单必须包含参数[listno]", resqVo.getCacheModel().getFlowNo());
        }
        if (!jsonObject.containsKey("puid") || jsonObject.getString("puid").isEmpty()) {
            return new RespBase(Code.CODE_500001, "消单必须包含参数[puid]", resqVo.getCacheModel().getFlowNo());
        }

        GpSaleIn in = JSON.parseObject(jsonObject.toJSONString(), GpSaleIn.class);
        logger.info("gpSaleRepealPay.info{}", JSONObject.toJSONString(in));
        JSONObject request = new JSONObject();
        request.put("entid", in.getEntid());
        request.put("shopid", in.getShopid());
        request.put("customerid", in.getCustomerid());
        request.put("credit", in.getCredit());
        request.put("balance", in.getBalance());
        // sheetid and posid use the current order's terminal fields, as in gpSalePay.
        request.put("sheetid", cacheModel.getOrder().getTerminalSno());
        request.put("posid", cacheModel.getOrder().getTerminalNo());
        request.put("listno", in.getListno());
        ServiceResponse response = null;

        logger.info("repealPayRequest===" + JSONObject.toJSONString(request));

        if (!hasPaymentLine(cacheModel, in.getPuid())) {
            return new RespBase(Code.CODE_50053.getIndex(), "撤销付款失败原因[付款行为空]!", "");
        }

        try {
            // A puid that matches no local line is rejected before the remote reversal runs.
            response = groupPurchaseCentreService.gpSaleRepeal(null, session, request.toJSONString(), in.getEntid());
            logger.info("repealPayRequest===" + JSONObject.toJSONString(response));
            if ("0".equals(response.getReturncode())) {

                logger.info("团购支付退货");

                Order order = cacheModel.getOrder();
                String puid = in.getPuid();
                DeletePaymentOut out = new DeletePaymentOut();
                Payment p1 = null;
                String payName = "";
                Double deleteMoney = 0.0;

                // The first line with the requested puid is taken, and its name and amount are
                // kept for the work log sent after recomputation.
                for (Payment payment : cacheModel.getPayments()) {
                    if (payment.getPuid().equals(puid)) {
                        payName = payment.getPayName();
                        deleteMoney = payment.getAmount();
                        p1 = payment;
                        break;
                    }
                }

                if (p1 != null) {
                    // The line is removed before calcDeletePay so that the recomputation sees only
                    // the remaining lines.
                    cacheModel.getPayments().remove(p1);

                    cacheModel = posLogicCompoment.calcDeletePay(cacheModel);
                    // calcResult -1 marks a failed recomputation: the model's errCode is used when
                    // not blank, otherwise CODE_500000's index. Integer.valueOf needs a numeric
                    // errCode; a non-numeric one throws, and the catch answers CODE_50067.
                    if (cacheModel.getCalcResult() == -1) {
                        String errCode = String.valueOf(Code.CODE_500000.getIndex());
                        if (!StringUtils.isBlank(cacheModel.getErrCode())) {
                            errCode = cacheModel.getErrCode();
                        }
                        return new RespBase(Integer.valueOf(errCode), cacheModel.getErrMsg(), null);
                    }
                    resqVo.setCacheModel(cacheModel);

                    out.setExistPay(order.getExistPay());

                    out.setFlowNo(order.getFlowNo());

                    out.setOughtPay(order.getOughtPay());

                    out.setOverageValue(order.getOverageValue());

                    out.setTotalDiscountValue(order.getTotalDiscountValue());

                    out.setRemainValue(order.getRemainValue());

                    out.setSalePayments(cacheModel.getPayments());

                    BaseOutModel baseOutModel = new BaseOutModel();
                    baseOutModel.setOrder(OrderForPos.toOrderForPos(cacheModel));
                    ResqVo posResqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(baseOutModel));
                    // The discard work log is sent only here, for the removed amount and pay name.
                    // payTask is optional, so it is called only when it is present.
                    if (payTask != null) {
                        payTask.sendPaymentDiscWorkLog(session,cacheModel.getOrder(), deleteMoney, payName);
                    }
                    return new RespBase(Code.SUCCESS, posResqVo, cacheModel.getFlowNo());
                } else {
                    return new RespBase(Code.CODE_50053.getIndex(), "撤销付款失败原因[付款行为空]!", "");
                }
            }
            // For a non-zero remote code, CODE_50053 carries the response data in the message and
            // the whole response as JSON in the third argument.
            return new RespBase(Code.CODE_50053.getIndex(), "撤销付款失败原因:" + response.getData(), JSON.toJSONString(response));
        } catch (Exception ex) {
            log.info("大客户红冲异常");
            log.error(ex.getMessage());
            ex.printStackTrace();
            StringWriter stringWriter = new StringWriter();
            ex.printStackTrace(new PrintWriter(stringWriter));
            // Exceptions from the remote call and from the local recomputation alike return
            // CODE_50067 with the last exception message.
            return Code.CODE_50067.getRespBase(Utils.getLastExceptionMessage(ex));
        }
    }

    /**
     * Same flow as gpSaleRepealPay, but calls the remote gpRepeal and sends no discard work log,
     * so the removed line's amount and name are not read.
     */
    @Override
    public RespBase gpRepealPay(ServiceSession session, ResqVo resqVo, JSONObject jsonObject) {

        logger.info("gpRepealPay===" + JSONObject.toJSONString(jsonObject));

        ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, jsonObject);
        if (!paramsValidateUtils.validate()) {
            return new RespBase(Code.CODE_500001, "参数效验失败", resqVo.getCacheModel().getFlowNo());
        }

        CacheModel cacheModel = resqVo.getCacheModel();
        if (cacheModel == null) {
            return new RespBase(Code.CODE_60, "订单[{0}]已失效，请重新生成订单", "");
        }
        if (!jsonObject.containsKey("customerid") || jsonObject.getString("customerid").isEmpty()) {
            return new RespBase(Code.CODE_500001.getIndex(), "消单必须包含参数[customerid]", resqVo.getCacheModel().getFlowNo());
        }
        if (!jsonObject.containsKey("credit") || jsonObject.getString("credit").isEmpty()) {
            return new RespBase(Code.CODE_500001.getIndex(), "消单必须包含参数[credit]", resqVo.getCacheModel().getFlowNo());
        }
        if (!jsonObject.containsKey("balance") || jsonObject.getString("balance").isEmpty()) {
            return new RespBase(Code.CODE_500001.getIndex(), "消单必须包含参数[balance]", resqVo.getCacheModel().getFlowNo());
        }
        if (!jsonObject.containsKey("listno") || jsonObject.getString("listno").isEmpty()) {
            return new RespBase(Code.CODE_500001.getIndex(), "消单必须包含参数[listno]", resqVo.getCacheModel().getFlowNo());
        }
        if (!jsonObject.containsKey("puid") || jsonObject.getString("puid").isEmpty()) {
            return new RespBase(Code.CODE_500001.getIndex(), "消单必须包含参数[puid]", resqVo.getCacheModel().getFlowNo());
        }

        GpSaleIn in = JSON.parseObject(jsonObject.toJSONString(), GpSaleIn.class);
        logger.info("gpRepealPay.info{}", JSONObject.toJSONString(in));
        JSONObject request = new JSONObject();
        request.put("entid", in.getEntid());
        request.put("shopid", in.getShopid());
        request.put("customerid", in.getCustomerid());
        request.put("credit", in.getCredit());
        request.put("balance", in.getBalance());
        request.put("sheetid", cacheModel.getOrder().getTerminalSno());
        request.put("posid", cacheModel.getOrder().getTerminalNo());
        request.put("listno", in.getListno());

        ServiceResponse response = null;

        logger.info("repealPayRequest===" + JSONObject.toJSONString(request));

        if (!hasPaymentLine(cacheModel, in.getPuid())) {
            return new RespBase(Code.CODE_50053.getIndex(), "撤销付款失败原因[付款行为空]!", "");
        }

        try {

            response = groupPurchaseCentreService.gpRepeal(null, session, request.toJSONString(), in.getEntid());
            logger.info("resp===" + JSONObject.toJSONString(response));
            if ("0".equals(response.getReturncode())) {

                logger.info("团购支付退货冲正");

                Order order = cacheModel.getOrder();
                String puid = in.getPuid();
                DeletePaymentOut out = new DeletePaymentOut();
                Payment p1 = null;

                // Matches by calling equals on each line's puid, so every line in payments must
                // have a non-null puid here; a null one throws and ends in the catch with
                // CODE_50067.
                for (Payment payment : cacheModel.getPayments()) {
                    if (payment.getPuid().equals(puid)) {
                        p1 = payment;
                        break;
                    }
                }
                // An unmatched puid returns 50053; it is normally rejected before the remote
                // reversal.
                if (p1 != null) {
                    cacheModel.getPayments().remove(p1);
                    cacheModel = posLogicCompoment.calcDeletePay(cacheModel);
                    if (cacheModel.getCalcResult() == -1) {
                        String errCode = String.valueOf(Code.CODE_500000.getIndex());
                        if (!StringUtils.isBlank(cacheModel.getErrCode())) {
                            errCode = cacheModel.getErrCode();
                        }
                        return new RespBase(Integer.valueOf(errCode), cacheModel.getErrMsg(), null);
                    }

                    resqVo.setCacheModel(cacheModel);

                    out.setExistPay(order.getExistPay());

                    out.setFlowNo(order.getFlowNo());

                    out.setOughtPay(order.getOughtPay());

                    out.setOverageValue(order.getOverageValue());

                    out.setTotalDiscountValue(order.getTotalDiscountValue());

                    out.setRemainValue(order.getRemainValue());

                    out.setSalePayments(cacheModel.getPayments());

                    BaseOutModel baseOutModel = new BaseOutModel();
                    baseOutModel.setOrder(OrderForPos.toOrderForPos(cacheModel));
                    ResqVo posResqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(baseOutModel));
                    return new RespBase(Code.SUCCESS, posResqVo, cacheModel.getFlowNo());
                } else {
                    return new RespBase(Code.CODE_50053.getIndex(), "撤销付款失败原因[付款行为空]!", "");
                }
            }
            return new RespBase(Code.CODE_50053.getIndex(), "撤销付款失败原因:" + response.getData(), JSON.toJSONString(response));
        } catch (Exception ex) {
            log.info("大客户红冲异常");
            log.error(ex.getMessage());
            ex.printStackTrace();
            StringWriter stringWriter = new StringWriter();
            ex.printStackTrace(new PrintWriter(stringWriter));
            return Code.CODE_50067.getRespBase(Utils.getLastExceptionMessage(ex));
        }
    }

    /**
     * Run before either remote reversal. equals is called on the request value, so lines with a
     * null puid just fail to match; the puid argument itself must be non-null, which the callers'
     * presence check on puid provides.
     */
    private boolean hasPaymentLine(CacheModel cacheModel, String puid) {
        for (Payment payment : cacheModel.getPayments()) {
            if (puid.equals(payment.getPuid())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 从缓存中获取付款方式组信息
     */
    public RespBase getPaymentMethodFromCache(CacheModel cacheModel, String payCode, JSONObject cache) {

        // Finds the paymode entry whose code equals payCode in the settings JSON. A missing or
        // empty paymode array returns CODE_60 naming the Redis key, an unmatched payCode returns
        // CODE_50062 naming the code, and a match returns SUCCESS with the entry as data.
        Order order = cacheModel.getOrder();

        JSONArray paymodeJsonArr = cache.getJSONArray("paymode");
        if (paymodeJsonArr == null || paymodeJsonArr.size() == 0) {
            log.info("获取支付模板缓存失败!{}", RedisKey.CACHEID + order.getShopCode() + order.getTerminalNo());
            return new RespBase(Code.CODE_60.getCode(RedisKey.CACHEID + order.getShopCode() + order.getTerminalNo()), "");
        }

        JSONObject paymentMethodObj = null;
        // The loop does not stop at a match, so with duplicate codes the last one wins: entries A,
        // B, A searched for A return the third.
        for (int i = 0; i < paymodeJsonArr.size(); i++) {
            JSONObject model = paymodeJsonArr.getJSONObject(i);
            if (payCode.equals(model.getString("code"))) {
                paymentMethodObj = model;
            }
        }
        if (paymentMethodObj == null) {
            return Code.CODE_50062.getRespBase(payCode);
        }
        return new RespBase(Code.SUCCESS, paymentMethodObj);
    }
}
