/*
 * Handles wallet and QR-code sale payments for a POS order kept in a CacheModel: it validates the
 * request, calls the payment gateway, then turns the gateway reply into a Payment row and
 * recalculates the order totals. salePay reads the shop or terminal settings JSON from redis,
 * picks the gateway endpoint and pay shop or terminal codes, and sends a PayRequest2 either over a
 * DES socket or through allVPayTools. If no pay method matches the returned channel, it reverses
 * the charge. getQrCode signs an amount QR code and stores an rn token in the cache, and
 * qrCodePayQuery later accepts a payment only if its pay number plus amount contains that token.
 */
package com.calnotor.business.service.impl.sjgw;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.javaPos.commonkit.Convert;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.javaPos.struct.BaseOutModel;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.PaymentMode;
import com.calnotor.business.model.GetPayInfoIn;
import com.calnotor.business.model.GetPayQueryInfoIn;
import com.calnotor.business.model.allVpay.request.PayQueryRequest;
import com.calnotor.business.model.allVpay.request.PayRequest2;
import com.calnotor.business.model.allVpay.request.RepealPayRequest;
import com.calnotor.business.javaPos.struct.allVpay.response.PayResponse;
import com.calnotor.business.javaPos.struct.allVpay.response.RepealPayResponse;
import com.calnotor.business.service.impl.AllVpaySaleBSImpl;
import com.calnotor.business.util.CastUtil;
import com.calnotor.business.util.ParamsValidateUtils;
import com.calnotor.business.util.PayModeUtils;
import com.calnotor.business.util.RSAUtils2;
import com.calnotor.business.util.RandomNum;
import com.calnotor.business.util.SocketShuttleDes;
import com.calnotor.business.util.UUIDUtils;
import com.calnotor.business.util.UniqueID;
import com.calnotor.business.microBase.ServiceSession;

import java.net.URLEncoder;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Overrides the response-mapping and three payment entry points of AllvpaySaleBSImpl. It relies on
 * inherited collaborators (redisUtil, posLogicCompoment, allVPayTools, orderTransfer,
 * cloudServerIp, desKey, url, RSAPrivateKey, localcache).
 */
public class AllVpaySaleBSImpl_SJGW extends AllVpaySaleBSImpl {
    private static final Logger log = LoggerFactory.getLogger(AllVpaySaleBSImpl_SJGW.class);

    /**
     * Stores in the payment's extMemo a small JSON built from the request barcode and the gateway
     * account. salePay calls it after all other payment fields are set, so extMemo set earlier
     * would be overwritten.
     */
    @Override
    public void convertRespse(Payment payment, PayResponse payResponse, JSONObject paramsObject) {
        JSONObject j = new JSONObject();
        j.put("ptflowno", paramsObject.getString("payBarCode"));
        // ptpayaccount is added only when the gateway returned a non-blank account id, so the memo
        // may hold the flow number alone.
        if (StringUtils.isNotBlank(payResponse.getAccountId())){
            j.put("ptpayaccount",payResponse.getAccountId());
        }
        payment.setExtMemo(j.toJSONString());
    }

    /**
     * Takes one gateway charge and, on success, appends it to the cached order. Steps run in
     * order: validate, enforce row-count and balance limits, resolve the pay shop and terminal,
     * build goods lines, send, then map or reverse. The return codes tell the caller what
     * happened: SUCCESS carries the updated order, CODE_55555 carries the merchant order number
     * for a later query, and other codes are failures.
     */
    @Override
    public RespBase salePay(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        // Common session parameters are checked first; each required payment field after that gets
        // its own CODE_500001 naming the missing key.
        ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, paramsObject);
        if (!paramsValidateUtils.validate()) {
            return Code.CODE_3.getRespBase("公共参数缺失");
        }
        if (!paramsObject.containsKey("payCode") || paramsObject.getString("payCode").isEmpty()) {
            return Code.CODE_500001.getRespBase("payCode");
        }
        if (!paramsObject.containsKey("payName") || paramsObject.getString("payName").isEmpty()) {
            return Code.CODE_500001.getRespBase("payName");
        }
        if (!paramsObject.containsKey("payType") || paramsObject.getString("payType").isEmpty()) {
            return Code.CODE_500001.getRespBase("payType");
        }
        if (!paramsObject.containsKey("terminalSno") || paramsObject.getString("terminalSno").isEmpty()) {
            return Code.CODE_500001.getRespBase("terminalSno");
        }
        if (!paramsObject.containsKey("money") || paramsObject.getString("money").isEmpty()) {
            return Code.CODE_500001.getRespBase("money");
        }
        // If rate is absent, containsKey short-circuits before getDouble is called. A present but
        // non-numeric rate fails the NaN test.
        if (!paramsObject.containsKey("rate") || paramsObject.getDouble("rate").isNaN()) {
            return Code.CODE_500001.getRespBase("rate");
        }
        if (!paramsObject.containsKey("precision") || paramsObject.getString("precision").isEmpty()) {
            return Code.CODE_500001.getRespBase("precision");
        }
        // Parsed once here so the redis key (shop code plus terminal number) and the money can be
        // read. It is parsed again after paramsObject gains payShopCode and payTerminalNo.
        GetPayInfoIn getPayInfoIn = JSONObject.toJavaObject(paramsObject, GetPayInfoIn.class);
        List<PayRequest2.GoodsPackage> goodsPackages = new ArrayList<>();
        CacheModel cacheModel = vo.getCacheModel();
        if (cacheModel == null) {
            return new RespBase(Code.CODE_60, "POS服务缓存不存在，请重新初始化订单", "");
        }
        //取支付参数
        String obj = redisUtil.get(RedisKey.CACHEID + getPayInfoIn.getShopCode() + getPayInfoIn.getTerminalNo());
        // obj is the raw settings JSON. It is kept as a string because getMaxPayCount,
        // getPayShopCode, getPayTerminalNo, checkPayName and PayModeUtils each parse it
        // themselves.
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
        // Existing payment rows are counted against the configured limit. With a limit of 5 and 5
        // rows already present, a sixth payment is refused.
        int maxSalePayCount = getMaxPayCount(obj);
        //判断总支付次数是否超过门店配置最大配置数
        if (cacheModel.getPayments().size() >= maxSalePayCount) {
            return new RespBase(Code.CODE_50044, "订单超过最大付款行数设置!", vo.getCacheModel().getFlowNo());
        }
        // The balance is recalculated before remainValue is read, so the checks below use current
        // totals rather than values cached earlier.
        cacheModel = posLogicCompoment.calcBalance(cacheModel);

        double remainValue = cacheModel.getOrder().getRemainValue();
        log.info("salePay重算订单 Order[{}]", JSON.toJSONString(cacheModel.getOrder()));
        // remainValue zero or below means nothing is owed. Otherwise money may not exceed the
        // remainder: with 50.00 left, paying 60.00 gives -10 and is refused, while 50.00 is
        // allowed.
        if (remainValue <= 0) {
            return new RespBase(Code.CODE_50007.getIndex(), "已付清款项，无需再支付！", vo.getCacheModel().getFlowNo());
        } else if ((remainValue - CastUtil.castDouble(getPayInfoIn.getMoney())) < 0) {
            return new RespBase(Code.CODE_500003.getIndex(), "支付金额不允许大于剩余应付金额", vo.getCacheModel().getFlowNo());
        }
        log.info("post系统参数==>{}", getPayShopCode(obj));

        // Any exception while resolving the pay shop or terminal codes is reported as a
        // missing-parameter error rather than propagated.
        try {
            // Pay type 67 delegates to setPayShopCode. Type D1 uses the cash register's counter
            // group as the pay shop code and fails if that group is blank. Other types use the
            // configured values.
            if ("67".equals(paramsObject.getString("payType"))) {
                setPayShopCode(paramsObject, obj);
            } else if ("D1".equals(paramsObject.getString("payType"))) {
                log.info("收银机柜组==>{}", cacheModel.getSyjmain().getSyjgz());
                if (StringUtils.isBlank(cacheModel.getSyjmain().getSyjgz())) {
                    return Code.CODE_50015.getRespBase("收银机柜组未配置!");
                }
                paramsObject.put("payShopCode", cacheModel.getSyjmain().getSyjgz());
                paramsObject.put("payTerminalNo", getPayTerminalNo(obj));
            } else {
                String payShopCode = getPayShopCode(obj);
                String payTerminalNo = getPayTerminalNo(obj);
                if (StringUtils.isBlank(payShopCode)){
                    paramsObject.put("payShopCode",paramsObject.getString("payShopCode"));
                }else {
                    paramsObject.put("payShopCode",payShopCode);
                }
                if (StringUtils.isBlank(payTerminalNo)){
                    paramsObject.put("payTerminalNo",paramsObject.getString("payTerminalNo"));
                }else {
                    paramsObject.put("payTerminalNo",payTerminalNo);
                }
            }
        }catch (Exception e){
            log.info("异常",e);
            return Code.CODE_500001.getRespBase("[payShopCode] or [payTerminalNo]");
        }

        // These checks run after the branches above, because any branch can still leave
        // payTerminalNo or payShopCode blank.
        if (!paramsObject.containsKey("payTerminalNo") || StringUtils.isBlank(paramsObject.getString("payTerminalNo"))) {
            return Code.CODE_500001.getRespBase("payTerminalNo");
        }
        if (!paramsObject.containsKey("payShopCode") || paramsObject.getString("payShopCode").isEmpty() || "".equals(paramsObject.getString("payShopCode"))) {
            return Code.CODE_500001.getRespBase("payShopCode");
        }
        getPayInfoIn = JSONObject.toJavaObject(paramsObject, GetPayInfoIn.class);
        // The millisecond timestamp makes repeated payments from one terminal distinct. This
        // number is reused as the reversal's original id and returned as retmsg on INPROCESS or
        // exception, so the caller can query the charge.
        String merchantOrderNo = getPayInfoIn.getShopCode() + getPayInfoIn.getTerminalNo() + System.currentTimeMillis();
        getPayInfoIn.setIdSheetNo(merchantOrderNo);//商户订单 = 门店编码+收银机号+时间戳
        List<Goods> goodsList = vo.getCacheModel().getGoodsList();
        // Every cached goods line becomes one GoodsPackage. Null text fields become empty strings,
        // and the category code fills both category fields.
        for (Goods goods : goodsList) {
            PayRequest2.GoodsPackage goodsPackage = new PayRequest2.GoodsPackage();
            goodsPackage.setBarcode(goods.getBarNo() == null ? "" : goods.getBarNo());
            goodsPackage.setBrandName(goods.getBrandCode() == null ? "" : goods.getBrandCode());
            goodsPackage.setCategory(goods.getTempCategory() == null ? "" : goods.getTempCategory());
            goodsPackage.setCategoryName(goods.getTempCategory() == null ? "" : goods.getTempCategory());
            goodsPackage.setGoodsMemo(goods.getRemark() == null ? "" : goods.getRemark());
            goodsPackage.setGoodsName(goods.getGoodsName() == null ? "" : goods.getGoodsName());
            goodsPackage.setGoodsNo(goods.getGoodsNo() == null ? "" : goods.getGoodsNo());
            // Quantity is sent in thousandths as an integer, so qty 1.5 becomes "1500". The (int)
            // cast drops any further fraction.
            goodsPackage.setQty(String.valueOf((int) (goods.getQty() * 1000)));
            // Sends the unit price in cents: saleAmount / qty is passed through doubleConvert(…,
            // 2, 1), then multiplied by 100. For saleAmount 10.00 and qty 2, that is 5.00, sent as
            // "500". A qty of 0 would divide by zero.
            goodsPackage.setSaleAmount(String.valueOf((int) (ManipulatePrecision.doubleConvert(goods.getSaleAmount() / goods.getQty(), 2, 1) * 100)));
            goodsPackage.setSaleUnit(goods.getSaleUnit() == null ? "" : goods.getSaleUnit());
            goodsPackages.add(goodsPackage);
        }

        boolean isSuccess = false;
        log.info("getPayInfoIn" + JSONObject.toJSONString(getPayInfoIn));
        PayRequest2 payRequest = new PayRequest2(getPayInfoIn, goodsPackages);
        // The register IP comes from the settings. For pay type B9, a ZFIP entry under syjmain
        // replaces it when present.
        payRequest.setSyjip(modeDetailsVo.getSyjmain().getSyjip());
        if ("B9".equals(getPayInfoIn.getPayType())) {
            JSONObject syjmain = JSONObject.parseObject(obj).getJSONObject("syjmain");
            if (syjmain.containsKey("ZFIP")) {
                payRequest.setSyjip(syjmain.getString("ZFIP"));
            }
        }
        // A SJPAY system parameter of the form host:port overrides the global gateway address. For
        // example, host:8600 gives that host and port 8600. A value without a colon leaves the
        // global settings in place.
        ModeDetailsVo modeDetailsVoAL = JSONObject.parseObject(obj, ModeDetailsVo.class);
        //SJPAY参数(ip:端口)优先于全局配置的ip端口
        String SJPAY = ModeDetailsVo.getSysParaValue(modeDetailsVoAL.getSyspara(), "SJPAY");
        String AllvpayIp = GlobalInfo.getAllvpayIp();
        int Allvpayport = GlobalInfo.getAllvpayPort();
        if (StringUtils.isNotEmpty(SJPAY)) {
            String[] ips = SJPAY.split(":");
            if (ips.length > 1) {
                AllvpayIp = ips[0];
                Allvpayport = Integer.parseInt(ips[1]);
                payRequest.setAllvpayIp(AllvpayIp);
                payRequest.setAllvpayport(Allvpayport);
            }
        }
        // Face payments (faceScanning "0") always go over the DES socket. QR payments use the
        // socket only when the global gateway address equals cloudServerIp, otherwise they go
        // through allVPayTools. In both socket cases the shop code is appended to the pay shop
        // code.
        PayResponse payResponse = null;
        try {
            if ("0".equals(getPayInfoIn.getFaceScanning())){
                //支付门店号后拼接门店编码
                payRequest.setPayShopCode(getPayInfoIn.getPayShopCode()+getPayInfoIn.getShopCode());
                String request = payRequest.toString();
                log.info("刷脸支付入参：" + request);
                String response = SocketShuttleDes.sendSocketByDes(AllvpayIp, Allvpayport, 95, request, desKey);
                log.info("刷脸支付返回==>{}", response);
                payResponse = new PayResponse(response);
            }else {
                log.info("扫码支付入参：" + payRequest.toString());
                if (cloudServerIp.equals(GlobalInfo.getAllvpayIp())) {
                    //支付门店号后拼接门店编码
                    payRequest.setPayShopCode(getPayInfoIn.getPayShopCode()+getPayInfoIn.getShopCode());
                    String response = SocketShuttleDes.sendSocketByDes(AllvpayIp, Allvpayport, 95, payRequest.toString(), desKey);
                    log.info("扫码支付返回==>{}", response);
                    payResponse = new PayResponse(response);
                }else {
                    payResponse = allVPayTools.salePay(payRequest);
                }
            }
            // The balance is recomputed after the gateway call, and order is taken from that
            // result. Its totals are later copied into the response.
            cacheModel = posLogicCompoment.calcBalance(cacheModel);
            Order order = cacheModel.getOrder();
            // Only SUCCESS for both returnCode and businessResult records a payment. INPROCESS
            // returns CODE_55555 with the order number. Every other outcome falls through to
            // CODE_50015 with the gateway's returnResult.
            if (payResponse.getReturnCode().equals("SUCCESS")) {
                if (payResponse.getBusinessResult().equals("SUCCESS")) {
                    //新增支付方式信息
                    Payment payment = new Payment();
                    // For pay types other than 98 and D4, the pay code and name are found by
                    // matching a channel prefix of qrcodeUrl against the configured pay methods.
                    // Types 98 and D4 use the request's own code and name.
                    if (!"98".equals(getPayInfoIn.getPayType()) && !"D4".equals(getPayInfoIn.getPayType())) {
                        log.info("微支付反写支付名称");
                        String channelFlag = "";
                        // The prefix length depends on the type. Type 99 uses the first 2
                        // characters. Others use the first 24 when qrcodeUrl is longer than 24, or
                        // else the whole string, trimmed only for D1.
                        if ("99".equals(getPayInfoIn.getPayType())) {
                            channelFlag = Convert.newSubString(payResponse.getQrcodeUrl(), 0, 2).trim();
                        } else {
                            if (payResponse.getQrcodeUrl().length() > 24) {
                                channelFlag = Convert.newSubString(payResponse.getQrcodeUrl(), 0, 24).trim();
                            } else {
                                if ("D1".equals(getPayInfoIn.getPayType())) {
                                    channelFlag = payResponse.getQrcodeUrl().trim();
                                } else {
                                    channelFlag = payResponse.getQrcodeUrl();
                                }
                            }
                        }
                        log.info("channelFlag==>{}", channelFlag);
                        // When no pay method matches, the money has already been taken, so the
                        // charge is reversed using the merchant order number and the gateway's
                        // createTime.
                        boolean flag = checkPayName(obj, paramsObject, payment, channelFlag);
                        if (!flag) {
                            log.info("未匹配到支付方式-冲正");
                            log.info("saleRefund===" + JSONObject.toJSONString(paramsObject));
                            getPayInfoIn.setOriginalIdSheetNo(merchantOrderNo);
                            getPayInfoIn.setOriginalCreateTime(payResponse.getCreateTime());
                            RepealPayRequest repealPayRequest = new RepealPayRequest(getPayInfoIn);
                            // If the gateway gave no createTime, the order's saleDate in
                            // yyyy-MM-dd HH:mm:ss form is reformatted as yyyyMMddHHmmss. An
                            // unparseable saleDate throws here and reaches the outer catch, which
                            // returns CODE_55555.
                            if (StringUtils.isBlank(repealPayRequest.getOriginalCreateTime())){
                                DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
                                DateTimeFormatter df2 = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
                                LocalDateTime dateTime = LocalDateTime.parse(cacheModel.getOrder().getSaleDate(),df);
                                repealPayRequest.setOriginalCreateTime(dateTime.format(df2));
                            }
                            repealPayRequest.setAllvpayIp(AllvpayIp);
                            repealPayRequest.setAllvpayport(Allvpayport);
                            log.info("repealPayRequest===" + JSONObject.toJSONString(repealPayRequest));
                            // The reversal follows the same transport rule as the charge: socket
                            // with appended shop code when the global address equals
                            // cloudServerIp, otherwise allVPayTools.
                            try {
                                RepealPayResponse rayResponse = null;
                                if (cloudServerIp.equals(GlobalInfo.getAllvpayIp())) {
                                    //支付门店号后拼接门店编码
                                    repealPayRequest.setPayShopCode(getPayInfoIn.getPayShopCode()+getPayInfoIn.getShopCode());
                                    String response = SocketShuttleDes.sendSocketByDes(AllvpayIp, Allvpayport, 95, repealPayRequest.toString(), desKey);
                                    log.info("扫码支付返回==>{}", response);
                                    rayResponse = new RepealPayResponse(response);
                                }else {
                                    rayResponse = allVPayTools.repealPay(repealPayRequest);
                                }
                                log.info("rayResponse===" + JSONObject.toJSONString(rayResponse));
                                if (!rayResponse.getReturnCode().equals("SUCCESS")) {
                                    return Code.CODE_50053.getRespBase(rayResponse.getReturnResult());
                                }
                            } catch (Exception e) {
                                log.info("撤销付款失败:服务异常", e);
                                return Code.CODE_50053.getRespBase(e.getMessage());
                            }
                            // A successful reversal still ends in failure CODE_50102 naming the
                            // pay code, because no payment row was added.
                            return Code.CODE_50102.getRespBase(getPayInfoIn.getPayCode());
                        }
                    } else {
                        payment.setPayCode(getPayInfoIn.getPayCode());
                        payment.setPayName(getPayInfoIn.getPayName());
                        payment.setAppType(getAppType(getPayInfoIn.getPayType()));
                    }
                    // The payment type comes from the configured pay mode for payCode. Row number
                    // is the current row count plus one, and the unique id also serves as rownoId.
                    PaymentMode payMode = PayModeUtils.getPayMode(getPayInfoIn.getPayCode(), JSONObject.parseObject(obj));
                    payment.setPayType(payMode.getPaytype());
                    payment.setPuid(String.valueOf(UniqueID.getUniqueID()));
                    payment.setRownoId(payment.getPuid());
                    payment.setRowno(cacheModel.getPayments().size() + 1);
                    // Defaults: payNo is the merchant order number and refCode is the gateway
                    // payOrderId. These are swapped for types 67, 46, D1 and C5 further down.
                    payment.setPayNo(payRequest.getIdSheetNo());
                    // Invoice and credits flags are copied only when the caller sent them;
                    // otherwise the Payment keeps its own default.
                    if (null != paramsObject.getBoolean("invoiceFlag")) {
                        payment.setInvoiceFlag(paramsObject.getBoolean("invoiceFlag"));
                    }
                    if (null != paramsObject.getBoolean("creditsFlag")) {
                        payment.setCreditsFlag(paramsObject.getBoolean("creditsFlag"));
                    }
                    // The gateway amounts are in cents. The paid amount is all three parts
                    // combined, so discounts 100, actualCharge 900 and otherDiscounts 0 give 1000,
                    // which is stored as money 10.00.
                    double money = 0d;
                    //  getDiscounts 当前商户减免的金额   getOtherDiscounts 非当前代理商减免金额（优惠券）   getActualCharge 实际收款
                    money = CastUtil.castDouble(payResponse.getDiscounts()) + CastUtil.castDouble(payResponse.getActualCharge()) + CastUtil.castDouble(payResponse.getOtherDiscounts());
                    payment.setMoney(ManipulatePrecision.doubleConvert(money / 100, 2, 1));
                    payment.setAmount(ManipulatePrecision.doubleConvert(money / 100, 2, 1));
                    payment.setRate(getPayInfoIn.getRate());
                    payment.setPrecision(String.valueOf(getPayInfoIn.getPrecision()));
                    payment.setPrcutMode(getPayInfoIn.getCutMode());
                    payment.setFlag("1");
                    payment.setTerminalNo(payRequest.getTerminalNo());
                    if ("67".equals(paramsObject.getString("payType"))) {
                        payment.setMisTerminalId(payRequest.getTerminalNo());
                    }
                    payment.setTerminalSno(payRequest.getTerminalSno());
                    // Discount values are converted from cents with * 0.01 and are not passed
                    // through doubleConvert, unlike money and amount.
                    payment.setDiscountValue((CastUtil.castDouble(payResponse.getDiscounts()) + CastUtil.castDouble(payResponse.getOtherDiscounts()))* 0.01);
                    payment.setMerchantDiscountValue(CastUtil.castDouble(payResponse.getDiscounts())* 0.01);
                    payment.setPayChannelDiscountValue(CastUtil.castDouble(payResponse.getOtherDiscounts())* 0.01);
                    payment.setPayMemo(payResponse.getCreateTime());
                    payment.setRefCode(payResponse.getPayOrderId());
                    payment.setIsSuccess(true);
                    if ("67".equals(getPayInfoIn.getPayType()) || "46".equals(getPayInfoIn.getPayType()) || "D1".equals(getPayInfoIn.getPayType()) || "C5".equals(getPayInfoIn.getPayType())) {
                        payment.setPayNo(payResponse.getPayOrderId());
                        payment.setRefCode(payResponse.getIdSheetNo());
                    }
                    if ("1".equals(getPayInfoIn.getScene())){
                        payment.setPopFlag("1");
                    }
                    // Must run after the fields above because it sets extMemo from the request
                    // barcode and gateway account.
                    convertRespse(payment,payResponse,paramsObject);
                    log.info("付款行：{}", JSONObject.toJSONString(payment));
                    // calcPayAmout adds the row to the cache. The updated cache is stored back in
                    // vo, and the pos-format order is returned inside a fresh ResqVo.
                    cacheModel = posLogicCompoment.calcPayAmout(cacheModel, payment);
                    vo.setCacheModel(cacheModel);
                    // These totals come from order, which was taken after the post-call
                    // calcBalance.
                    payResponse.setRemainValue(order.getRemainValue());
                    payResponse.setOughtPay(order.getOughtPay());
                    payResponse.setOverageValue(order.getOverageValue());
                    payResponse.setExistPay(order.getExistPay());
                    BaseOutModel out = new BaseOutModel();
                    out.setOrder(orderTransfer.toOrderForPos(cacheModel));
                    ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
                    return new RespBase(Code.SUCCESS, resqVo, "");
                } else if (payResponse.getBusinessResult().equals("INPROCESS")) {
                    RespBase res = new RespBase();
                    res.setRetflag(Code.CODE_55555.getIndex());
                    res.setRetmsg(merchantOrderNo);
                    return res;
                }
            }
            return Code.CODE_50015.getRespBase(payResponse.getReturnResult());
        } catch (Exception e) {
            //异常标识
            log.info("异常", e);
            // Any exception after merchantOrderNo exists, including a failed send or a null
            // response, is reported as CODE_55555 with that number rather than as a failure. The
            // caller can then check whether the charge went through.
            RespBase res = new RespBase();
            res.setRetflag(Code.CODE_55555.getIndex());
            res.setRetmsg(merchantOrderNo);
            return res;
        }
    }

    /**
     * Builds a signed amount QR code for the shop's APSP setting and stores an rn token in the
     * cache. qrCodePayQuery later checks incoming payments against that token.
     */
    @Override
    public RespBase getQrCode(ServiceSession session, ResqVo vo, JSONObject jsonObject) {
        try {
            log.info("离线支付入参" + jsonObject.toJSONString());
            String apsp = "";
            // The settings are read from redis by shopCode plus terminalNo. A missing key makes
            // obj null, and toString then throws into the catch, which returns FAIL.
            String obj = redisUtil.get(RedisKey.CACHEID + jsonObject.getString("shopCode") + jsonObject.getString("terminalNo"));
            ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj.toString(), ModeDetailsVo.class);
            apsp = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "APSP");
            log.info("apsp:" + apsp);
            // Without an APSP value no QR code can be built, so the call fails with FAIL.
            if (!StringUtils.isNotEmpty(apsp)) {
                return new RespBase(Code.FAIL.getIndex(), "未找到微支付门店配置信息", vo.getCacheModel().getFlowNo());
            }
            // A TreeMap keeps the keys in sorted order (amt, rn, shop), so the JSON that is signed
            // has a fixed field order.
            TreeMap treeMap = new TreeMap();
            // rn is 4 characters followed by the last 2 characters of the terminal number. The 4
            // characters come from the first 4 of the cached rn, or are random on the first call.
            // With cached rn "AB12…" and terminal "001203", rn is "AB1203". Both forms need a
            // terminal number of at least 2 characters.
            if (StringUtils.isNotEmpty(vo.getCacheModel().getRn())) {
                treeMap.put("rn", vo.getCacheModel().getRn().substring(0, 4) + vo.getCacheModel().getOrder().getTerminalNo().substring(vo.getCacheModel().getOrder().getTerminalNo().length() - 2, vo.getCacheModel().getOrder().getTerminalNo().length()));
            } else {
                treeMap.put("rn", RandomNum.generateString(4) + vo.getCacheModel().getOrder().getTerminalNo().substring(vo.getCacheModel().getOrder().getTerminalNo().length() - 2, vo.getCacheModel().getOrder().getTerminalNo().length()));
            }
            treeMap.put("shop", apsp);
            // The amount is sent in cents as a whole number: 12.34 becomes "1234".
            treeMap.put("amt", String.valueOf((long) ManipulatePrecision.doubleConvert(jsonObject.getDouble("amt") * 100, 2, 1)));
            JSONObject treeMapObject = new JSONObject(treeMap);
            log.info("排序后的入参：" + treeMapObject.toJSONString());
            // The sorted JSON is signed with RSAUtils2.signForSHA using the inherited private key.
            // The signature is URL-encoded in UTF-8 before it is appended to url.
            String sign = RSAUtils2.signForSHA(treeMapObject.toJSONString(), RSAUtils2.getPrivateKey(RSAPrivateKey));
            log.info("签名RSA加密：" + sign);
            String qrCode = url + "?shop=" + treeMap.get("shop") + "&amt=" + treeMap.get("amt") + "&rn=" + treeMap.get("rn") + "&sign=" + URLEncoder.encode(sign, "UTF-8");
            JSONObject resp = new JSONObject();
            resp.put("qrCode", qrCode);
            // The token is stored only once, as rn plus the cent amount, for example "AB12031234".
            // Later calls reuse its first 4 characters, so the rn prefix stays the same for the
            // order.
            if (StringUtils.isEmpty(vo.getCacheModel().getRn())) {
                vo.getCacheModel().setRn(treeMap.get("rn") + String.valueOf((long) ManipulatePrecision.doubleConvert(jsonObject.getDouble("amt") * 100, 2, 1)));
            }
            // The QR string reaches the caller in vo's jsonObject, and the flow number is passed
            // to RespBase.
            vo.setJsonObject(resp);
            return new RespBase(Code.SUCCESS, vo, vo.getCacheModel().getFlowNo());
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return new RespBase(Code.FAIL, "获取二维码失败：" + e.getMessage());
        }
    }


    /**
     * Records an offline QR payment after checking that it belongs to this order and has not been
     * recorded before. Unlike salePay, it adds the payment row from the caller's amount and does
     * not wait for a gateway reply.
     */
    @Override
    public RespBase qrCodePayQuery(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        log.info("qrCodePayQuery ==" + JSONObject.toJSONString(paramsObject));
        ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, paramsObject);
        if (!paramsValidateUtils.validate()) {
            return Code.CODE_3.getRespBase("公共参数缺失");
        }
        GetPayQueryInfoIn getPayQueryInfoIn = JSONObject.toJavaObject(paramsObject, GetPayQueryInfoIn.class);
        if (StringUtils.isBlank(getPayQueryInfoIn.getPayType())) {
            return new RespBase(Code.CODE_500001.getIndex(), "支付查询必须包含参数[支付类型]", "");
        }
        if (StringUtils.isBlank(getPayQueryInfoIn.getTerminalSno())) {
            return new RespBase(Code.CODE_500001.getIndex(), "支付查询必须包含参数[小票号]", "");
        }
        if (StringUtils.isBlank(getPayQueryInfoIn.getIdSheetNo())) {
            return new RespBase(Code.CODE_500001.getIndex(), "支付查询必须包含参数[{0}]", "支付单号");
        }
        // The cache must exist because both the token check and the duplicate check read it.
        CacheModel cacheModel = vo.getCacheModel();
        if (cacheModel == null) {
            return new RespBase(Code.CODE_60, "POS服务缓存不存在，请重新初始化订单", "");
        }
        // The ownership test is payNo followed by the cent amount, which must contain the rn token
        // stored by getQrCode. For example, payNo "xxAB1203" with amount 12.34 gives
        // "xxAB12031234", which contains "AB12031234".
        String amt = String.valueOf((long) ManipulatePrecision.doubleConvert(getPayQueryInfoIn.getAmount() * 100, 2, 1));
        if (!(getPayQueryInfoIn.getPayNo() + amt).contains(cacheModel.getRn())) {
            log.info("getPayQueryInfoIn.getPayNo()+amt==>" + getPayQueryInfoIn.getPayNo() + amt);
            log.info("cacheModel.getRn()==>" + cacheModel.getRn());
            return new RespBase(Code.CODE_50144.getIndex(), "支付失败：该笔支付不属于本笔订单", vo.getCacheModel().getFlowNo());
        }
        // hasPayment starts false and nothing in this method sets it, so the payment branch below
        // is the one that runs.
        Boolean hasPayment = false;
        List<Payment> cacheList = cacheModel.getPayments();
        log.info("cacheList==>" + JSONObject.toJSONString(cacheList));
        log.info("idSheetNo==>" + paramsObject.getString("idSheetNo"));
        // A cached row whose payNo equals the incoming idSheetNo means the payment was already
        // recorded, and it is refused with CODE_50048.
        for (Payment payment : cacheList) {
            if (StringUtils.isNotBlank(payment.getPayNo()) && payment.getPayNo().equals(getPayQueryInfoIn.getIdSheetNo())) {
                return new RespBase(Code.CODE_50048.getIndex(), "支付失败：该笔支付方式已存在", vo.getCacheModel().getFlowNo());
            }
        }
        // Depending on localcache, the merchant order number is checked remotely through
        // orderRemoteService or locally against the ERP code. A failed check is reported as
        // "already exists".
        if (localcache) {
            log.info("脱机查询入参：" + paramsObject.toJSONString());
            RespBase respBase = orderRemoteService.checkPayCode(session, paramsObject);
            log.info("脱机查询出参：" + JSONObject.toJSONString(respBase));
            if (Code.SUCCESS.getIndex() != respBase.getRetflag()) {
                return new RespBase(Code.CODE_50015.getIndex(), "商户订单号已存在", vo.getCacheModel().getFlowNo());
            }
        } else {
            boolean b = checkPayCode(session, paramsObject, cacheModel.getOrder().getErpCode());
            if (!b) {
                return new RespBase(Code.CODE_50015.getIndex(), "商户订单号已存在", vo.getCacheModel().getFlowNo());
            }
        }
        String obj = redisUtil.get(RedisKey.CACHEID + getPayQueryInfoIn.getShopCode() + getPayQueryInfoIn.getTerminalNo());
        log.info("payType:" + getPayQueryInfoIn.getPayType());
        // The pay shop and terminal codes are simply the request's shopCode and terminalNo. Pay
        // type 98 also gets exchange code "02".
        getPayQueryInfoIn.setPayShopCode(paramsObject.getString("shopCode"));
        getPayQueryInfoIn.setPayTerminalNo(paramsObject.getString("terminalNo"));
        PayQueryRequest payQueryRequest = new PayQueryRequest(getPayQueryInfoIn);
        if ("98".equals(payQueryRequest.getPayType())){
            payQueryRequest.setExchangeCode("02");
        }
        log.info("payQueryRequest ==" + JSONObject.toJSONString(payQueryRequest));
        try {
            if (!hasPayment) {
                // The row id is a UUID-based puid, and rowno is the current row count plus one.
                Payment payment = new Payment();
                payment.setPuid(UUIDUtils.buildPuid());
                payment.setRownoId(payment.getPuid());
                //获取付款行
                payment.setRowno(cacheModel.getPayments().size() + 1);
                //67、98、D6、31 直接使用入参的支付代码和名称，其余按渠道码匹配
                if (!"67".equals(getPayQueryInfoIn.getPayType()) && !"98".equals(getPayQueryInfoIn.getPayType())
                        && !"D6".equals(getPayQueryInfoIn.getPayType()) && !"31".equals(getPayQueryInfoIn.getPayType())) {
                    // Types other than 67, 98, D6 and 31 match a channel code against the
                    // pay-method table. Types 02 and 03 use fixed codes "07" and "06"; other types
                    // use the first 2 characters of payNo.
                    String channelFlag = "";
                    if ("02".equals(getPayQueryInfoIn.getPayType())) {
                        channelFlag = "07";
                    } else if ("03".equals(getPayQueryInfoIn.getPayType())) {
                        channelFlag = "06";
                    } else {
                        channelFlag = getPayQueryInfoIn.getPayNo().substring(0, 2);
                    }
                    //查询支付方式对照表，获取支付代码，支付名称
                    boolean flag = checkPayName(obj, paramsObject, payment, channelFlag);
                    //用于根据不同类型的支付方式获取标准数据的小票打印参数
                    payment.setAppType(getAppType(channelFlag));
                    // An unmatched channel fails before any row is added, so unlike salePay
                    // nothing needs reversing here.
                    if (!flag) {
                        log.info("未匹配到支付方式");
                        return new RespBase(Code.CODE_50015.getIndex(), "支付失败-未找到支付方式:" + getPayQueryInfoIn.getPayCode(), null, "");
                    }
                } else {
                    payment.setPayCode(getPayQueryInfoIn.getPayCode());
                    payment.setPayName(getPayQueryInfoIn.getPayName());
                    payment.setAppType(getAppType(getPayQueryInfoIn.getPayType()));
                }
                //设置支付编号
                payment.setPayNo(getPayQueryInfoIn.getIdSheetNo());
                // The amount here is already in currency units, unlike salePay's cents, so it is
                // not divided by 100. Rate is fixed at 1 and the row is marked as an offline
                // coupon type.
                double money = 0d;
                money = CastUtil.castDouble(getPayQueryInfoIn.getAmount());
                payment.setMoney(ManipulatePrecision.doubleConvert(money, 2, 1));
                payment.setAmount(ManipulatePrecision.doubleConvert(money, 2, 1));
                payment.setRate(1D);
                payment.setPrecision(String.valueOf(getPayQueryInfoIn.getPrecision()));
                payment.setPrcutMode(getPayQueryInfoIn.getCutMode());
                payment.setFlag("1");
                payment.setTerminalNo(getPayQueryInfoIn.getTerminalNo());
                payment.setTerminalSno(getPayQueryInfoIn.getTerminalSno());
                payment.setCouponType("offline");
                if ("1".equals(getPayQueryInfoIn.getScene())) {
                    payment.setPopFlag("1");
                }
                // The payment type comes from the configured pay mode. calcPayAmout then adds the
                // row, and the updated cache goes back into vo and the returned ResqVo.
                PaymentMode payMode = PayModeUtils.getPayMode(getPayQueryInfoIn.getPayCode(), JSONObject.parseObject(obj));
                payment.setPayType(payMode.getPaytype());
                log.info("付款行：{}", JSONObject.toJSONString(payment));
                cacheModel = posLogicCompoment.calcPayAmout(cacheModel, payment);
                vo.setCacheModel(cacheModel);
                BaseOutModel out = new BaseOutModel();
                out.setOrder(orderTransfer.toOrderForPos(cacheModel));
                ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
                return new RespBase(Code.SUCCESS, resqVo, "");
            } else {
                return new RespBase(Code.FAIL, "生成支付方式失败", cacheModel.getFlowNo());
            }
        } catch (Exception e) {
            // Any exception while building or adding the row returns CODE_50015 with the flow
            // number, and the cache in vo is left unchanged.
            log.error(e.getMessage(), e);
            e.printStackTrace();
            return new RespBase(Code.CODE_50015.getIndex(), "支付失败原因:支付服务异常", cacheModel.getFlowNo());
        }
    }

}
