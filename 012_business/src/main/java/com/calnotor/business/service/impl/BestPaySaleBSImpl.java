/*
 * Handles scan-code payment, payment query and refund for a POS order against a remote payment
 * gateway. salePay, salePayQuery and saleRefund follow the same path: they validate the request,
 * read the shop and terminal configuration JSON from Redis, and recalculate the cached order. Each
 * then builds a key-sorted parameter map with getReqMap, signs it with SHA256withRSA using the
 * shop's PKCS12 private key, and POSTs it as JSON through doService. When the gateway reports
 * SUCCESS, createBestPayment turns the result into a Payment row, posLogicCompoment applies it to
 * the order, and the updated CacheModel is written back into the ResqVo. Every call needs an order
 * cache already present in the ResqVo, and salePay polls the query endpoint when the gateway
 * answers WAITFORPAY.
 */
package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.javaPos.commonkit.ManipulateDateTime;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.commonkit.PosLogicCompoment;
import com.calnotor.business.javaPos.commonkit.beantransfer.OrderTransfer;
import com.calnotor.business.javaPos.struct.BaseOutModel;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.PaymentMode;
import com.calnotor.business.microBase.ParamValidateUtil;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;
import com.alibaba.fastjson.util.TypeUtils;
import com.calnotor.business.model.Syspara;
import com.calnotor.business.model.allVpay.request.CheckPayCodeIn;
import com.calnotor.business.model.allVpay.response.CheckPayCodeOut;
import com.calnotor.business.model.xjhj.Base64;
import com.calnotor.business.model.xjhj.BestPayIn;
import com.calnotor.business.model.xjhj.BestPayResult;
import com.calnotor.business.model.xjhj.BestpayResponse;
import com.calnotor.business.model.xjhj.CertificateUtil;
import com.calnotor.business.service.BestPaySaleBS;
import com.calnotor.business.util.CastUtil;
import com.calnotor.business.util.DateHelpUtil;
import com.calnotor.business.util.HttpUtils;
import com.calnotor.business.util.ParamsValidateUtils;
import com.calnotor.business.util.PayModeUtils;
import com.calnotor.business.util.RedisUtil;
import com.calnotor.business.util.UniqueID;

import jakarta.annotation.Resource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.util.CollectionUtils;
import org.springframework.web.client.RestTemplate;

/**
 * The class keeps no per-request state in its fields; each call reads its settings from Redis and
 * the injected properties, and changes only the ResqVo it is given.
 */
public class BestPaySaleBSImpl implements BestPaySaleBS {
    private static final Logger log = LoggerFactory.getLogger(BestPaySaleBSImpl.class);
    /**
     * httpService
     */
    @Resource(name = "possvHttpUtils")
    protected HttpUtils httpUtils;

    /**
     * Passed through to httpUtils.doPost when checkPayCode asks the order service whether a
     * payment number already exists.
     */
    protected RestTemplate restTemplate;
    /**
     * Used only by doVerifyInstanJsonArray, so responses are checked with SHA1withRSA while all
     * outgoing requests are signed with the SHA256 constant below.
     */
    public static final String SIGNATURE_ALGORITHM_SHA1 = "SHA1withRSA";
    /**
     * Every request built by salePay, salePayQuery and saleRefund, including each salePay polling
     * query, is signed with this algorithm.
     */
    public static final String SIGNATURE_ALGORITHM_SHA256 = "SHA256withRSA";
    /**
     * Method name sent to the order service in checkPayCode.
     */
    protected String CHECKPAYCODE = "order.online.check.payCode";

    // 翼支付请求业务接口

    /**
     * 扫码支付
     */
    private final String barCodePay = "/mapi/uniformReceipt/barCodePay";
    /**
     * 退货退款
     */
    private final String tradeRefund = "/mapi/uniformReceipt/tradeRefund";
    /**
     * 交易查询
     */
    private final String tradeQuery = "/mapi/uniformReceipt/tradeQuery";
    /**
     * Holds the per-terminal configuration JSON under RedisKey.CACHEID followed by shopCode and
     * terminalNo; the syspara list, the payment modes and the OZ payment-count setting are all
     * read from that one string.
     */
    @Autowired
    protected RedisUtil redisUtil;
    /**
     * Recalculates the remaining balance before any check and applies each new Payment row to the
     * cached order.
     */
    @Autowired
    protected PosLogicCompoment posLogicCompoment;
    /**
     * Converts the updated cache into the order object returned to the POS.
     */
    @Autowired
    public OrderTransfer orderTransfer;

    /**
     * Joined to p12name by plain string concatenation in buildP12Path, so any directory separator
     * has to be part of this value.
     */
    @Value("${filePath:}")
    private String filePath;
    /**
     * Sent only in scan-code pay requests, as the storeCode field.
     */
    @Value("${bestpay.storeCode:}")
    private String storeCode;
    /**
     * Appended as the BESTPAY_MAPI_VERSION query parameter on every gateway URL this class calls.
     */
    @Value("${bestpay.version:}")
    private String version;
    @Value("${bestpay.cername:}")
    private String cername;
    /**
     * Has no default, unlike the other properties, so Spring cannot create this bean when the
     * property is absent.
     */
    @Value("${bestpay.p12name}")
    private String p12name;

    /**
     * 扫码支付
     *
     * @param vo
     * @param paramsObject
     * @return
     */
    @Override
    public RespBase salePay(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        log.info("BestPay salePay input===>{}", JSON.toJSONString(paramsObject));
        // Validation has two stages: ParamsValidateUtils checks the common parameters and returns
        // CODE_3, then checkParam checks the fields this method needs and returns CODE_500001 with
        // its message.
        ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, paramsObject);
        if(!paramsValidateUtils.validate()){
            return Code.CODE_3.getRespBase("公共参数缺失");
        }
        ServiceResponse check = ParamValidateUtil.checkParam(session, paramsObject,
                new String[] { "terminalNo","precision","rate","payCode","payName","terminalSno","tradeAmt" });
        if (!check.getReturncode().equals("0")) {
            return Code.CODE_500001.getRespBase(check.getData());
        }
        // The whole request JSON is mapped onto BestPayIn, so fields outside the checked list,
        // such as shopCode, authCode and requestDate, reach the gateway exactly as sent.
        BestPayIn bestPayIn = JSONObject.toJavaObject(paramsObject, BestPayIn.class);
        // A null cache means the order was never initialised on this service, so the method stops
        // before it touches Redis or the gateway.
        CacheModel cacheModel = vo.getCacheModel();

        // 检查服务缓存是否存在(初始化方法必须在第一次调用)
        if (cacheModel == null) {
            return new RespBase(Code.CODE_60, "POS服务缓存不存在，请重新初始化订单", "");
        }
        /**
         * 翼支付信息 merchantNo 商户号 YZFpayUrl 翼支付链接 YZFpasswd 证书密码
         */
        String obj = this.redisUtil.get(RedisKey.CACHEID
                + bestPayIn.getShopCode() + bestPayIn.getTerminalNo());
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);

        // 1、 检测最大支付次数
        int maxSalePayCount = getMaxPayCount(obj);
        // The count of existing payment rows is compared with the limit from getMaxPayCount; with
        // a limit of 3 and three rows already cached, a fourth payment is refused. With no OZ
        // setting the limit is Integer.MAX_VALUE and this check never trips.
        if (cacheModel.getPayments().size() >= maxSalePayCount) {
            return new RespBase(Code.CODE_50044, "订单超过最大付款行数设置!", vo.getCacheModel().getFlowNo());
        }
        // 2、重算金额并检测是否已付清
        cacheModel = posLogicCompoment.calcBalance(cacheModel);
        // remainValue is read after calcBalance, so it reflects every payment row already in the
        // cache.
        double remainValue = cacheModel.getOrder().getRemainValue();
        log.info("salePay重算订单 Order[{}]", JSON.toJSONString(cacheModel.getOrder()));
        // A paid-up order is rejected first. Otherwise the requested amount must not exceed what
        // remains: with 50.00 remaining, a tradeAmt of 60 gives -10 and returns CODE_500003, while
        // exactly 50 is allowed.
        if (remainValue <= 0) {
            return new RespBase(Code.CODE_50007.getIndex(), "已付清款项，无需再支付！", vo.getCacheModel().getFlowNo());
        } else if ((remainValue - CastUtil.castDouble(bestPayIn.getTradeAmt()))<0){
            return new RespBase(Code.CODE_500003.getIndex(), "支付金额不允许大于剩余应付金额", vo.getCacheModel().getFlowNo());
        }
        // 3.获取付款模板
        PaymentMode payMode = PayModeUtils.getPayMode(bestPayIn.getPayCode(), JSONObject.parseObject(obj));
        // The payment mode is looked up by payCode in the full configuration JSON; its paytype
        // later becomes the row's payType.
        if (null == payMode) {
            return Code.CODE_50015.getRespBase(bestPayIn.getPayCode()+ "付款模板为空");
        }

        // getSysparaCodeByInstr returns an empty string when a code is missing, so each isEmpty
        // check rejects both a missing and a blank merchant number, URL or certificate password,
        // naming the missing key in the response.
        String merchantNo = getSysparaCodeByInstr(obj, "merchantNo");
        if (StringUtils.isEmpty(merchantNo)){
            return Code.CODE_500001.getRespBase("merchantNo");
        }
        String url = getSysparaCodeByInstr(obj, "YZFpayUrl");
        if (StringUtils.isEmpty(url)){
            return Code.CODE_500001.getRespBase("YZFpayUrl");
        }
        String passwd = getSysparaCodeByInstr(obj, "YZFpasswd");
        if (StringUtils.isEmpty(passwd)) {
            return Code.CODE_500001.getRespBase("YZFpasswd");
        }
        // merchantNo has to be set before getReqMap runs, because it fills both merchantNo and
        // institutionCode in the signed map.
        bestPayIn.setMerchantNo(merchantNo);
        // 4.创建流水单号
        String outTradeNo = createOutTradeNo(bestPayIn);

        // 5.调用翼支付扫码支付
        // 读取本地商户P12证书文件
        String p12namePath = buildP12Path(bestPayIn.getShopCode());
        log.info("p12namePath===>{}",p12namePath);
        // The key is loaded from disk on every call; a missing file surfaces as an unchecked
        // RuntimeException rather than a RespBase, and a shopCode that buildP12Path rejects throws
        // IllegalArgumentException the same way.
        PrivateKey privateKey = getPirvateKey(p12namePath,passwd,"PKCS12");
        // The TreeMap orders keys by natural String order, which fixes the order of the key=value
        // pairs in the text to be signed.
        TreeMap<String, String> map =getReqMap(barCodePay,outTradeNo,bestPayIn);
        StringBuilder signData = new StringBuilder();
        for (String in : map.keySet()) {
            String str = map.get(in);
            // A null value, such as an absent authCode, is appended as the text null, so the
            // signed string still holds that key.
            signData.append(in).append("=").append(str).append("&");

        }
        // Removes the trailing '&'; the map is never empty because getReqMap always adds the two
        // institution keys.
        String tobeSigned = signData.deleteCharAt(signData.length() - 1).toString();
        log.info("翼支付支付加签原文：" +tobeSigned);

        //加签操作
        String sign = sign(tobeSigned, SIGNATURE_ALGORITHM_SHA256, privateKey);
        log.info("翼支付支付加签值sign:" + sign);
        // sign is added only after the signed text is built, so it is sent in the body but is not
        // part of what was signed.
        map.put("sign", sign);
        String jsonStr = JSONObject.toJSONString(map);
        // The URL is the configured base address plus the endpoint path plus the version
        // parameter, all joined by plain concatenation.
        String clientUrl = url + barCodePay + "?BESTPAY_MAPI_VERSION=" + version;
        BestpayResponse<String> bestpayR = doService(clientUrl, jsonStr);
        // doService reports "200" only for an HTTP 200; any other status comes back as its own
        // code, and an exception as "999".
        if (!"200".equals(bestpayR.getCode())) {
            return Code.CODE_50015.getRespBase("调用翼支付通讯失败："+ bestpayR.getCode());
        }

        JSONObject resJson = JSON.parseObject(bestpayR.getData());
        log.info("resJson===>{}", JSON.toJSONString(resJson, SerializerFeature.WriteMapNullValue));
        // success says whether the gateway accepted the call; the trade outcome itself is read
        // from result.tradeStatus below.
        boolean success = resJson.getBoolean("success");
        if (success) {
            log.info("翼支付下单成功....");
            JSONObject resultJson = resJson.getJSONObject("result");
            // result carries the gateway's tradeStatus, trade numbers and the amount in fen that
            // createBestPayment converts back to yuan.
            BestPayResult bestPayResult = JSONObject.toJavaObject(resultJson, BestPayResult.class);
            // 若支付成功，生成支付行
            if (bestPayResult.getTradeStatus().equals("SUCCESS")) {
                // 创建翼支付支付行
                Payment payment = createBestPayment(payMode, cacheModel, bestPayIn, bestPayResult);
                log.info("付款行：{}", JSONObject.toJSONString(payment));

                // 修改订单支付
                cacheModel = posLogicCompoment.calcPayAmout(cacheModel, payment);
                // Writing the recalculated model back into vo is what makes the new payment row
                // visible to whoever reads vo after this call.
                vo.setCacheModel(cacheModel);
                // 返回
                BaseOutModel out = new BaseOutModel();
                out.setOrder(this.orderTransfer.toOrderForPos(cacheModel));
                ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
                // The direct success path returns the order's flowNo, while the polling success
                // path below returns an empty string in the same slot.
                return new RespBase(Code.SUCCESS, resqVo, cacheModel.getFlowNo());
            } else if (bestPayResult.getTradeStatus().equals("WAITFORPAY")){

                //  等待支付，进行交易轮询,最多轮询5次，时间间隔3秒
                String reqdate = outTradeNo.substring(0,14);
                // The first 14 characters of outTradeNo are the yyyyMMddHHmmss stamp written by
                // createOutTradeNo; the first 8 become a date with '-' separators and the last 6 a
                // time, joined by a space to form tradeDate.
                String date = ManipulateDateTime.getConversionDate(reqdate.substring(0,8),'-');
                String time = ManipulateDateTime.getConversionTime(reqdate.substring(8));
                reqdate = date + " " + time;
                // getReqMap reads queryTradeNo and tradeDate for a query, so both must be set
                // before the query map is built.
                bestPayIn.setQueryTradeNo(outTradeNo);
                bestPayIn.setTradeDate(reqdate);

                // The query map is built and signed once, outside the loop, and the same signed
                // body is resent on every polling round.
                TreeMap<String, String> mapQuery =getReqMap(tradeQuery,bestPayIn.getQueryTradeNo(),bestPayIn);
                StringBuilder signDataQuery = new StringBuilder();
                for (String in : mapQuery.keySet()) {
                    String str = mapQuery.get(in);
                    signDataQuery.append(in).append("=").append(str).append("&");

                }
                String tobeSignedquery = signDataQuery.deleteCharAt(signDataQuery.length() - 1).toString();
                log.info("支付轮询加签原文：" +tobeSignedquery);

                //加签操作
                String signquery = sign(tobeSignedquery, SIGNATURE_ALGORITHM_SHA256, privateKey);
                log.info("支付轮询加签值signquery:" + signquery);
                mapQuery.put("sign", signquery);
                // count starts at 0 and rises by one after each unfinished round, followed by a 3
                // second sleep, so the worst case is 5 queries and about 15 seconds of waiting
                // before the method gives up.
                int count = 0;
                do {
                    try {
                        log.info("第" + count + "次支付轮询");
                        // 调用翼支付通讯进行支付状态查询
                        BestpayResponse<String> bestpayQuery = doService(url + tradeQuery + "?BESTPAY_MAPI_VERSION=" + version, JSONObject.toJSONString(mapQuery));
                        // A transport failure ends polling at once and returns outTradeNo as the
                        // message, which is the value salePayQuery accepts as queryTradeNo.
                        if (!"200".equals(bestpayQuery.getCode())) {
                            return new RespBase(Code.CODE_55555.getIndex(), outTradeNo,"");
                        }
                        JSONObject resJsonQ = JSON.parseObject(bestpayQuery.getData());
                        log.info("支付轮询resJsonQ===>{}", JSON.toJSONString(resJsonQ, SerializerFeature.WriteMapNullValue));
                        boolean success1 = resJsonQ.getBoolean("success");
                        // A false success flag, or any status other than SUCCESS, counts as one
                        // more round rather than an error.
                        if (success1) {
                            log.info("翼支付支付轮询成功....");
                            JSONObject resultInfoQ = resJsonQ.getJSONObject("result");
                            BestPayResult bestPayResultQ = JSONObject.toJavaObject(resultInfoQ, BestPayResult.class);
                            // The row is built from the query result, so its amount and trade
                            // numbers come from the gateway's answer and not from the request.
                            if (bestPayResultQ.getTradeStatus().equals("SUCCESS")) {
                                // 创建翼支付支付行
                                Payment payment = createBestPayment(payMode, cacheModel, bestPayIn, bestPayResultQ);
                                log.info("翼支付支付轮询成功付款行：{}", JSONObject.toJSONString(payment));

                                // 修改订单支付
                                cacheModel = posLogicCompoment.calcPayAmout(cacheModel, payment);
                                vo.setCacheModel(cacheModel);
                                // 返回
                                BaseOutModel out = new BaseOutModel();
                                out.setOrder(this.orderTransfer.toOrderForPos(cacheModel));
                                ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
                                return new RespBase(Code.SUCCESS, resqVo, "");
                            }
                        }
                        count++;
                        // The sleep also runs after the fifth round, just before the loop
                        // condition ends polling.
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        // An interrupt during the wait escapes as an unchecked exception instead
                        // of a RespBase.
                        throw new RuntimeException(e);
                    }
                }while (count < 5);
                //查询失败
                log.info("翼支付支付自动轮询5次结束");
                // After five unfinished rounds the same CODE_55555 and outTradeNo are returned as
                // after a transport failure.
                return new RespBase(Code.CODE_55555.getIndex(), outTradeNo, "");
            }
        }
        // Reached when success is false, or when the status is neither SUCCESS nor WAITFORPAY;
        // errorCode and errorMsg are concatenated, and a missing field shows as the text null.
        return Code.CODE_50015.getRespBase(resJson.getString("errorCode")+resJson.getString("errorMsg"));

    }

    /**
     * 根据接口入参获取对应参数的value值
     *
     * @param obj
     * @param inStr
     * @return
     */
    public String getSysparaCodeByInstr(String obj, String inStr) {
        // The whole configuration JSON is parsed again on every call; each lookup repeats this
        // work.
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
        String paravalue = "";
        List<Syspara> sysParaList = modeDetailsVo.getSyspara();
        // Matching is by exact code; when several entries share the code, the first in list order
        // wins.
        List<Syspara> newlist = sysParaList.stream().filter(syspara -> syspara.getCode().equals(inStr)).collect(Collectors.toList());
        if (!CollectionUtils.isEmpty(newlist)){
            paravalue = newlist.get(0).getParavalue();
        }
        // Returns an empty string, never null, when no entry matches, which is what the callers'
        // isEmpty checks rely on.
        return paravalue;
    }


    /**
     * 金额转换 转换金额带小数点为翼支付无小数点以分为单位的金额字符串
     *
     * @param amt
     * @return
     */
    public String convertTradeAmt(double amt) {
        // Scales yuan to fen, passes the product through ManipulatePrecision.doubleConvert, and
        // the long cast drops any fraction left; for example 12.5 becomes 1250.0 and then the
        // string 1250.
        return String.valueOf((long) ManipulatePrecision.doubleConvert(amt * 100.00, 2, 1));
    }

    /**
     * 创建流水单号
     *
     * @param bestPayIn
     * @return
     */
    public String createOutTradeNo(BestPayIn bestPayIn) {
        String shopCode = bestPayIn.getShopCode();
        String terminalNo = bestPayIn.getTerminalNo();
        String tradeAmt = convertTradeAmt(bestPayIn.getTradeAmt());
        // A new formatter per call means no formatter is shared between threads; the stamp uses
        // the server's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        String dateTime = format.format(new Date());
        // The number is the 14-digit timestamp, then shopCode, terminalNo, "00" and the fen
        // amount; for shop S1, terminal T9 and 12.5 yuan it ends in S1T9001250. The leading 14
        // digits are later parsed back into a trade date.
        String outTradeNo = dateTime + shopCode + terminalNo + "00"
                + tradeAmt;
        // When the fen amount has more than 8 digits, i.e. 1,000,000.00 yuan or more, terminalNo
        // is left out and the number is shorter.
        if (tradeAmt.length() > 8) {
            outTradeNo = dateTime + shopCode + "00"
                    + tradeAmt;
        }
        // Nothing here enforces a maximum length, while salePayQuery rejects query numbers longer
        // than 32 characters.
        return outTradeNo;
    }

    /**
     * 获取商户证书
     *
     * @param merchantCertificatePath
     * @param pwd
     * @param keyStroeType
     * @return
     */
    public PrivateKey getPirvateKey(String merchantCertificatePath,
                                           String pwd, String keyStroeType) {
        InputStream pubStream;
        try {
            // The store type comes from the caller, which always passes PKCS12; CertificateUtil
            // reads the private key using the given password.
            pubStream = new FileInputStream(new File(
                    merchantCertificatePath));
            return CertificateUtil.getMerchantPirvateKey(pubStream, pwd,
                    keyStroeType);
        } catch (FileNotFoundException e) {
            // Only a missing file is caught here; any other failure inside CertificateUtil
            // propagates as it is thrown.
            throw new RuntimeException(e);
        }
    }
    /**
     * 拼接商户P12证书路径，证书须位于配置的证书目录下
     *
     * @param shopCode
     * @return
     */
    private String buildP12Path(String shopCode) {
        // The path is built by plain concatenation of filePath, p12name, shopCode and the .P12
        // suffix.
        String p12namePath = filePath + p12name + shopCode + ".P12";
        // The reference directory is the parent of the same path without shopCode. If shopCode
        // contains a separator or a .. segment, the parents differ: with filePath /certs/ and
        // p12name mch, shopCode a/b gives parent /certs/mcha instead of /certs and is rejected.
        Path baseDir = Paths.get(filePath + p12name + ".P12").toAbsolutePath().getParent();
        Path certDir = Paths.get(p12namePath).toAbsolutePath().getParent();
        if (!Objects.equals(baseDir, certDir)) {
            // This exception is unchecked, so callers get it as a thrown error rather than a
            // RespBase.
            throw new IllegalArgumentException("shopCode格式错误");
        }
        return p12namePath;
    }

    /**
     * 翼支付返回验密所需证书
     *
     * @param bestpayCertificatePath
     * @return
     */
    public PublicKey getPublicKey(String bestpayCertificatePath) {
        InputStream pubStream;
        try {
            // Reads the gateway certificate from the given path and returns its public key for
            // doVerifyInstanJsonArray.
            pubStream = new FileInputStream(new File(bestpayCertificatePath));
            return CertificateUtil.getPublicKey(pubStream);
        } catch (FileNotFoundException e) {
            // A missing certificate file becomes an unchecked RuntimeException.
            throw new RuntimeException(e);
        }
    }
    /**
     * 扫码支付查询
     *
     * @param vo
     * @param paramsObject
     * @return
     */
    @Override
    public RespBase salePayQuery(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        log.info("BestPay salePayQuery input===>{}", JSON.toJSONString(paramsObject));
        ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, paramsObject);
        if(!paramsValidateUtils.validate()){
            return Code.CODE_3.getRespBase("公共参数缺失");
        }
        ServiceResponse check = ParamValidateUtil.checkParam(session, paramsObject,
                new String[] { "terminalNo","precision","rate","payCode","payName","terminalSno","queryTradeNo" });
        if (!check.getReturncode().equals("0")) {
            return Code.CODE_500001.getRespBase(check.getData());
        }
        BestPayIn bestPayIn = JSONObject.toJavaObject(paramsObject, BestPayIn.class);
        CacheModel cacheModel = vo.getCacheModel();

        // 检查服务缓存是否存在(初始化方法必须在第一次调用)
        if (cacheModel == null) {
            return Code.CODE_60.getRespBase("");
        }
        Boolean compare = false;
        List<Payment> cacheList = cacheModel.getPayments();
        log.info("cachePaymentList==>{}",JSONObject.toJSONString(cacheList));
        log.info("QueryTradeNo==>{}",bestPayIn.getQueryTradeNo());
        // The length limit is checked before anything else touches the number.
        if(bestPayIn.getQueryTradeNo().length()>32){
            return Code.CODE_50015.getRespBase("交易流水号超过最大长度");
        }
        // createBestPayment stores the gateway's outTradeNo as payNo, so a trade that is already a
        // row in this order is refused with CODE_50048 before any remote call is made.
        for (Payment payment : cacheList){
            if(StringUtils.isNotBlank(payment.getPayNo())&&payment.getPayNo().equals(bestPayIn.getQueryTradeNo())){
                return new RespBase(Code.CODE_50048.getIndex(), "支付失败：该笔支付方式已存在", vo.getCacheModel().getFlowNo());
            }
        }
        // 检验交易流水号是否存在
        JSONObject orderJson = new JSONObject();
        orderJson.put("shopCode", bestPayIn.getShopCode());
        orderJson.put("idSheetNo", bestPayIn.getQueryTradeNo());
        // The order service then checks the same number across orders for this shop and ERP code;
        // checkPayCode also returns false when the call itself fails, so either case ends with
        // CODE_50103.
        boolean b = checkPayCode(session, orderJson, cacheModel.getOrder().getErpCode());
        if (!b) {
            return Code.CODE_50103.getRespBase();
        }

        /**
         * 翼支付信息 merchantNo 商户号 YZFpayUrl 翼支付链接 YZFpasswd 证书密码
         */
        String obj = this.redisUtil.get(RedisKey.CACHEID
                + bestPayIn.getShopCode() + bestPayIn.getTerminalNo());
        // 重算金额
        cacheModel = posLogicCompoment.calcBalance(cacheModel);


        // 获取付款模板
        PaymentMode payMode = PayModeUtils.getPayMode(bestPayIn.getPayCode(), JSONObject.parseObject(obj));
        if (null == payMode) {
            return Code.CODE_50015.getRespBase(bestPayIn.getPayCode()+ "付款模板为空");
        }

        String merchantNo = getSysparaCodeByInstr(obj, "merchantNo");
        if (StringUtils.isEmpty(merchantNo)){
            return Code.CODE_500001.getRespBase("merchantNo");
        }
        String url = getSysparaCodeByInstr(obj, "YZFpayUrl");
        if (StringUtils.isEmpty(url)){
            return Code.CODE_500001.getRespBase("YZFpayUrl");
        }
        String passwd = getSysparaCodeByInstr(obj, "YZFpasswd");
        if (StringUtils.isEmpty(passwd)) {
            return Code.CODE_500001.getRespBase("YZFpasswd");
        }
        bestPayIn.setMerchantNo(merchantNo);
        // 读取本地商户P12证书文件
        String p12namePath = buildP12Path(bestPayIn.getShopCode());
        // The key is loaded before the length check below, so a bad certificate path fails even
        // for a malformed query number.
        log.info("p12namePath===>{}",p12namePath);
        PrivateKey privateKey = getPirvateKey(p12namePath,passwd,"PKCS12");

        // At least 14 characters are needed because the first 14 are read as the yyyyMMddHHmmss
        // request time.
        if (bestPayIn.getQueryTradeNo().length() < 14) {
            return Code.CODE_50015.getRespBase("订单号格式错误");
        }
        // This holds only for numbers produced by createOutTradeNo; for any other layout the
        // derived tradeDate is whatever those characters parse to.
        String reqdate = bestPayIn.getQueryTradeNo().substring(0,14);
        String date = ManipulateDateTime.getConversionDate(reqdate.substring(0,8),'-');
        String time = ManipulateDateTime.getConversionTime(reqdate.substring(8));
        reqdate = date + " " + time;
        bestPayIn.setTradeDate(reqdate);

        // For a query, the supplied queryTradeNo is sent as outTradeNo together with the derived
        // tradeDate.
        TreeMap<String, String> map =getReqMap(tradeQuery,bestPayIn.getQueryTradeNo(),bestPayIn);
        StringBuilder signData = new StringBuilder();
        for (String in : map.keySet()) {
            String str = map.get(in);
            signData.append(in).append("=").append(str).append("&");

        }
        String tobeSigned = signData.deleteCharAt(signData.length() - 1).toString();
        log.info("salePayQuery加签原文：" +tobeSigned);

        //加签操作
        String sign = sign(tobeSigned, SIGNATURE_ALGORITHM_SHA256, privateKey);
        log.info("salePayQuery加签值sign:" + sign);
        map.put("sign", sign);
        String jsonStr = JSONObject.toJSONString(map);
        String clientUrl = url + tradeQuery + "?BESTPAY_MAPI_VERSION=" + version;
        BestpayResponse<String> bestpayR = doService(clientUrl, jsonStr);
        if (!"200".equals(bestpayR.getCode())) {
            return Code.CODE_50015.getRespBase("调用翼支付通讯失败："+ bestpayR.getCode());
        }

        JSONObject resJson = JSON.parseObject(bestpayR.getData());
        log.info("resJson===>{}", JSON.toJSONString(resJson, SerializerFeature.WriteMapNullValue));

        boolean success = resJson.getBoolean("success");

        if (success) {
            log.info("翼支付查询成功....");
            JSONObject resultInfo = resJson.getJSONObject("result");
            BestPayResult bestPayResult = JSONObject.toJavaObject(resultInfo, BestPayResult.class);
            // 若支付成功，生成支付行
            if (bestPayResult.getTradeStatus().equals("SUCCESS")) {
                // 创建翼支付支付行
                Payment payment = createBestPayment(payMode, cacheModel, bestPayIn, bestPayResult);
                log.info("付款行：{}", JSONObject.toJSONString(payment));

                // 修改订单支付
                cacheModel = posLogicCompoment.calcPayAmout(cacheModel, payment);
                vo.setCacheModel(cacheModel);
                // 返回
                BaseOutModel out = new BaseOutModel();
                out.setOrder(this.orderTransfer.toOrderForPos(cacheModel));
                ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
                // The flowNo slot is empty here, as on the polling success path of salePay.
                return new RespBase(Code.SUCCESS, resqVo, "");
            }
        }
        // The error text is errorCode followed by errorMsg, with the text null for either one that
        // is absent.
        return Code.CODE_50015.getRespBase(resJson.getString("errorCode")+resJson.getString("errorMsg"));
    }


    /**
     * 退货退款
     *
     * @param vo
     * @param paramsObject
     * @return
     */
    @Override
    public RespBase saleRefund(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        log.info("BestPay saleRefund input===>{}", JSON.toJSONString(paramsObject));
        ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, paramsObject);
        if(!paramsValidateUtils.validate()){
            return Code.CODE_3.getRespBase("公共参数缺失");
        }

        ServiceResponse check = ParamValidateUtil.checkParam(session, paramsObject,
                new String[] { "terminalNo", "tradeAmt", "precision","rate","payCode","payName","terminalSno","oldTradeNo"});
        if (!check.getReturncode().equals("0")) {
            return Code.CODE_500001.getRespBase(check.getData());
        }

        BestPayIn bestPayIn = JSONObject.toJavaObject(paramsObject, BestPayIn.class);
        CacheModel cacheModel = vo.getCacheModel();

        // 检查服务缓存是否存在(初始化方法必须在第一次调用)
        if (cacheModel == null) {
            return new RespBase(Code.CODE_60, "POS服务缓存不存在，请重新初始化订单", "");
        }
        /**
         * 翼支付信息 merchantNo 商户号 YZFpayUrl 翼支付链接 YZFpasswd 证书密码
         */
        String obj = this.redisUtil.get(RedisKey.CACHEID
                + bestPayIn.getShopCode() + bestPayIn.getTerminalNo());
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);

        // 2、重算金额并检测是否已付清
        cacheModel = posLogicCompoment.calcBalance(cacheModel);
        double remainValue = cacheModel.getOrder().getRemainValue();
        // The amount is taken through Double.valueOf, CastUtil and doubleConvert before the
        // balance comparison.
        double money = ManipulatePrecision.doubleConvert(CastUtil.castDouble(Double.valueOf(bestPayIn.getTradeAmt())), 2, 1);
        log.info("saleRefund重算订单 Order[{}]", JSON.toJSONString(cacheModel.getOrder()));
        // The refund is checked against the same remaining balance as a payment, but an excess
        // amount returns CODE_50110 instead of CODE_500003.
        if (remainValue <= 0) {
            return new RespBase(Code.CODE_50007.getIndex(), "已付清款项，无需再支付！", vo.getCacheModel().getFlowNo());
        } else if ((remainValue - money)<0){
            return new RespBase(Code.CODE_50110.getIndex(), "支付金额不允许大于剩余应付金额", vo.getCacheModel().getFlowNo());
        }
        // 3.获取付款模板
        PaymentMode payMode = PayModeUtils.getPayMode(bestPayIn.getPayCode(), JSONObject.parseObject(obj));
        if (null == payMode) {
            return Code.CODE_50015.getRespBase(bestPayIn.getPayCode()+ "付款模板为空");
        }

        // The same three configuration values as in salePay must be present before any key is
        // loaded.
        String merchantNo = getSysparaCodeByInstr(obj, "merchantNo");
        if (StringUtils.isEmpty(merchantNo)){
            return Code.CODE_500001.getRespBase("merchantNo");
        }
        String url = getSysparaCodeByInstr(obj, "YZFpayUrl");
        if (StringUtils.isEmpty(url)){
            return Code.CODE_500001.getRespBase("YZFpayUrl");
        }
        String passwd = getSysparaCodeByInstr(obj, "YZFpasswd");
        if (StringUtils.isEmpty(passwd)) {
            return Code.CODE_500001.getRespBase("YZFpasswd");
        }
        bestPayIn.setMerchantNo(merchantNo);
        // 读取本地商户P12证书文件
        String p12namePath = buildP12Path(bestPayIn.getShopCode());
        log.info("p12namePath===>{}",p12namePath);
        // The key is loaded before the refund number is created and before the oldTradeNo length
        // check.
        PrivateKey privateKey = getPirvateKey(p12namePath,passwd,"PKCS12");
        // 4.创建流水单号
        String outTradeNo = createOutTradeNo(bestPayIn);
        // The first 14 characters of the original number become originalTradeDate, so shorter
        // numbers are rejected.
        if (bestPayIn.getOldTradeNo().length() < 14) {
            return Code.CODE_50015.getRespBase("原订单号格式错误");
        }
        String reqdate = bestPayIn.getOldTradeNo().substring(0,14);
        String date = ManipulateDateTime.getConversionDate(reqdate.substring(0,8),'-');
        String time = ManipulateDateTime.getConversionTime(reqdate.substring(8));
        reqdate = date + " " + time;
        bestPayIn.setOriginalTradeDate(reqdate);
        // In the refund map the original number goes into outTradeNo, and the newly created number
        // goes into outRequestNo.
        TreeMap<String, String> map =getReqMap(tradeRefund,outTradeNo,bestPayIn);
        StringBuilder signData = new StringBuilder();
        for (String in : map.keySet()) {
            String str = map.get(in);
            signData.append(in).append("=").append(str).append("&");

        }
        String tobeSigned = signData.deleteCharAt(signData.length() - 1).toString();
        log.info("saleRefund加签原文：" +tobeSigned);

        //加签操作
        String sign = sign(tobeSigned, SIGNATURE_ALGORITHM_SHA256, privateKey);
        log.info("saleRefund加签值sign:" + sign);
        map.put("sign", sign);
        String jsonStr = JSONObject.toJSONString(map);
        String clientUrl = url + tradeRefund + "?BESTPAY_MAPI_VERSION=" + version;
        BestpayResponse<String> bestpayR = doService(clientUrl, jsonStr);
        if (!"200".equals(bestpayR.getCode())) {
            return Code.CODE_50015.getRespBase("调用翼支付通讯失败："+ bestpayR.getCode());
        }

        JSONObject resJson = JSON.parseObject(bestpayR.getData());
        log.info("resJson===>{}", JSON.toJSONString(resJson, SerializerFeature.WriteMapNullValue));

        boolean success = resJson.getBoolean("success");

        if (success) {
            log.info("翼支付退款成功....");
            JSONObject resultInfo = resJson.getJSONObject("result");
            BestPayResult bestPayResult = JSONObject.toJavaObject(resultInfo, BestPayResult.class);
            // 若退款成功，生成退款行
            if (bestPayResult.getTradeStatus().equals("SUCCESS")) {
                // createBestPayment reads tradeAmt, so the refunded amount in fen is copied into
                // it; the row then carries the refund amount, converted to yuan.
                bestPayResult.setTradeAmt(bestPayResult.getRefundAmt());
                // 创建翼支付支付行
                Payment payment = createBestPayment(payMode, cacheModel, bestPayIn, bestPayResult);
                log.info("付款行：{}", JSONObject.toJSONString(payment));

                // 修改订单支付
                cacheModel = posLogicCompoment.calcPayAmout(cacheModel, payment);
                // The refund row is applied through the same calcPayAmout call as a payment row.
                vo.setCacheModel(cacheModel);
                // 返回
                BaseOutModel out = new BaseOutModel();
                out.setOrder(this.orderTransfer.toOrderForPos(cacheModel));
                ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
                return new RespBase(Code.SUCCESS, resqVo, "");
            } else if (bestPayResult.getTradeStatus().equals("WAITFORPAY")){
            //  等待支付状态待定
            }
        }
        // WAITFORPAY, any other status and success=false all end here with the gateway's errorCode
        // and errorMsg.
        return Code.CODE_50015.getRespBase(resJson.getString("errorCode")+resJson.getString("errorMsg"));

    }

    /**
     * 创建翼支付付款支付行
     *
     * @param payMode
     * @param cacheModel
     * @param bestPayIn
     * @return
     */
    public Payment createBestPayment(PaymentMode payMode, CacheModel cacheModel, BestPayIn bestPayIn,
                                     BestPayResult bestPayResult) {
        //分到元的转换
        double je = ManipulatePrecision.doubleConvert(Double.parseDouble(String.valueOf(bestPayResult.getTradeAmt()))/ 100.00);
        // je is the gateway amount in fen divided by 100, taken through String.valueOf and
        // Double.parseDouble, so 1250 becomes 12.5 yuan; the same value is set as both money and
        // amount.
        Payment payment = new Payment();
        payment.setPayCode(bestPayIn.getPayCode());
        payment.setPayName(bestPayIn.getPayName());
        payment.setPayType(payMode.getPaytype());
        // One generated ID serves as both puid and rownoId.
        payment.setPuid(String.valueOf(UniqueID.getUniqueID()));
        payment.setRownoId(payment.getPuid());
        // The row number is one past the current payment count, so this must run before
        // calcPayAmout adds the row; with two rows cached, the new row gets 3.
        payment.setRowno(cacheModel.getPayments().size() + 1);
        // payNo holds the gateway's outTradeNo; salePayQuery compares incoming query numbers
        // against this field to refuse duplicates.
        payment.setPayNo(bestPayResult.getOutTradeNo());
        payment.setInvoiceFlag(bestPayIn.isInvoiceFlag());
        payment.setCreditsFlag(bestPayIn.isCreditsFlag());
        payment.setMoney(je);
        payment.setAmount(je);
        // rate, precision and cut mode are copied from the POS request, not from the payment mode.
        payment.setRate(bestPayIn.getRate());
        payment.setPrecision(String.valueOf(bestPayIn.getPrecision()));
        payment.setPrcutMode(bestPayIn.getCutMode());
        payment.setFlag("1");
        payment.setTerminalNo(bestPayIn.getTerminalNo());
        payment.setTerminalSno(bestPayIn.getTerminalSno());
        // All three discount fields start at zero for a gateway payment row.
        payment.setDiscountValue(0.00);
        payment.setMerchantDiscountValue(0.00);
        payment.setPayChannelDiscountValue(0.00);
        // The request's requestDate is kept as the payment memo.
        payment.setPayMemo(bestPayIn.getRequestDate());
        // refCode keeps the gateway's own trade number, separate from the merchant number in
        // payNo.
        payment.setRefCode(bestPayResult.getTradeNo());
        // Rows are built only after a SUCCESS status, so each is marked successful.
        payment.setIsSuccess(true);
        return payment;
    }

    /**
     * 校验商户订单号是否重复
     *
     * @param session
     * @param json
     * @param erpCode
     * @return
     */
    public boolean checkPayCode(ServiceSession session, JSONObject json, String erpCode) {
        try {

            // The formatter yields only the date part, which DateHelpUtil turns into the previous
            // day.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

            CheckPayCodeIn in = new CheckPayCodeIn();
            in.setBusiTakeMarketCode(json.getString("shopCode"));
            in.setErpCode(erpCode);
            in.setPayNo(json.getString("idSheetNo"));

            // The window runs from the day before today to 9 hours after now. Any exception here
            // is swallowed, leaving the dates unset while the request is still sent.
            try {// 查询时间范围：前一天起，至当前时间后9小时止
                String searchDate =  dateFormat.format(new Date());
                String data = DateHelpUtil.getYestoryDate(searchDate);
                Date whenDate = TypeUtils.castToDate(data);
                in.setStartDateTime(whenDate);
                String afterHour = DateHelpUtil.getAfterHourByHour(9);
                Date afterDate = TypeUtils.castToDate(afterHour);
                in.setEndDateTime(afterDate);
            }
            catch (Exception ee) {}

            // The order service expects the request object under the data key.
            Map<String, Object> map = new HashMap<>();
            map.put("data", in);
            ServiceResponse response = httpUtils.doPost(restTemplate, HttpUtils.RemoteService.ORDER, CHECKPAYCODE, session, JSON.toJSONString(map), CheckPayCodeOut.class, "订单中心", "校验商户订单号");
            // A non-zero return code from the order service is treated the same as a duplicate.
            if (!"0".equals(response.getReturncode())) {
                return false;
            }
            CheckPayCodeOut out = (CheckPayCodeOut) response.getData();
            // exist=true means the number is already recorded, so the check fails.
            if (out.getExist()) {
                return false;
            }
            return true;
        }
        catch (Exception e) {
            // Any exception, including a response of an unexpected type, also returns false, so
            // callers cannot tell a failed call from a duplicate number.
            return false;
        }
    }

    /**
     * 根据key获取终端号
     *
     * @param obj
     * @param key
     * @return
     */
    public String getPayTerminalNoStrByKey(String obj, String key) {
        // Reads one key from the syjmain object of the configuration JSON; if syjmain is absent,
        // getJSONObject yields null and the next line throws a NullPointerException.
        JSONObject syjmainVo = JSONObject.parseObject(obj).getJSONObject("syjmain");
        return syjmainVo.getString(key);
    }


    /**
     * 获取支付最大次数
     *
     * @param obj
     * @return
     */
    private int getMaxPayCount(String obj) {
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
        // The default "1" has no comma, so the split below yields one element and the limit
        // becomes Integer.MAX_VALUE when no OZ entry exists.
        String paravalue = "1";
        JSONArray array = new JSONArray();
        List<Syspara> sysParaList = modeDetailsVo.getSyspara();
        // The list is serialized back to a JSONArray so each entry can be read by its raw keys.
        JSONArray sysParaArray = JSONArray.parseArray(JSON.toJSONString(sysParaList));
        if (!sysParaArray.isEmpty()) {
            for (int i = 0; i < sysParaArray.size(); i++) {
                JSONObject sys = sysParaArray.getJSONObject(i);
                // Every entry with code OZ is collected, but only the first one is used below.
                if (sys.get("code").equals("OZ")) {
                    array.add(sys);
                }
            }
        }
        if (!array.isEmpty()) {
            JSONObject object3 = array.getJSONObject(0);
            // An OZ entry without paravalue keeps the default, which again means no limit.
            if (object3.containsKey("paravalue")) {
                paravalue = object3.getString("paravalue");
            }
        }
        String[] temp = paravalue.split(",");
        // The second comma-separated field is the limit: "0,3" gives 3 and "5" gives
        // Integer.MAX_VALUE. A non-numeric second field throws NumberFormatException.
        return temp.length > 1 ? Integer.valueOf(temp[1]) : Integer.MAX_VALUE;
    }

    /**
     * Builds the parameter map for one of the three endpoints; type must be one of the endpoint
     * path fields, otherwise only the institution keys are set.
     */
    private TreeMap<String, String> getReqMap(String type,String outTradeNo,BestPayIn bestPayIn) {

        // 金额(分)
        String tradeAmt = String.valueOf(ManipulatePrecision.doubleConvert(bestPayIn.getTradeAmt() * 100.00));
        // Everything from the decimal point on is cut off, so 12.5 yuan, which scales to 1250.0,
        // is sent as 1250.
        if (tradeAmt.contains(".")) {
            tradeAmt = tradeAmt.substring(0, tradeAmt.indexOf("."));
        }


        /* 翼支付支付请求map*/
        TreeMap<String, String> translateResultData = new TreeMap<>();
        //扫码支付
        if (type.equals(this.barCodePay)){
            // Pay requests carry the amount, the buyer's authCode, fixed channel, access and
            // currency values, the request date, the operator and the store fields.
            translateResultData.put("merchantNo", bestPayIn.getMerchantNo());
            translateResultData.put("outTradeNo", outTradeNo);
            translateResultData.put("tradeAmt", tradeAmt);
            translateResultData.put("authCode", bestPayIn.getAuthCode());
            translateResultData.put("subject", "扫码支付");
            translateResultData.put("tradeChannel", "APP");
            translateResultData.put("accessCode", "EXTERNAL_PAYMENT");
            translateResultData.put("ccy", "156");
            translateResultData.put("requestDate", bestPayIn.getRequestDate());
            translateResultData.put("operator", bestPayIn.getTerminalOperator());
            translateResultData.put("storeCode", this.storeCode);
            translateResultData.put("storeName", bestPayIn.getShopName());
        }else if (type.equals(this.tradeRefund)){
            //退款
            translateResultData.put("merchantNo", bestPayIn.getMerchantNo());
            // A refund names the original trade in outTradeNo and the new number in outRequestNo,
            // and sends the amount as refundAmt.
            translateResultData.put("outTradeNo", bestPayIn.getOldTradeNo());
            translateResultData.put("refundAmt", tradeAmt);
            translateResultData.put("requestDate", bestPayIn.getRequestDate());
            translateResultData.put("originalTradeDate", bestPayIn.getOriginalTradeDate());
            translateResultData.put("operator", bestPayIn.getTerminalOperator());
            translateResultData.put("tradeChannel", "APP");
            translateResultData.put("accessCode", "EXTERNAL_PAYMENT");
            translateResultData.put("ccy", "156");
            translateResultData.put("outRequestNo", outTradeNo);

        }else if (type.equals(this.tradeQuery)){
            //交易查询
            translateResultData.put("outTradeNo", outTradeNo);
            // A query carries only the trade number, merchant and trade date besides the
            // institution keys; the amount computed above is not sent.
            translateResultData.put("merchantNo", bestPayIn.getMerchantNo());
            translateResultData.put("tradeDate", bestPayIn.getTradeDate());
        }
        // Added for every type, with institutionCode equal to the merchant number.
        translateResultData.put("institutionType", "MERCHANT");
        translateResultData
                .put("institutionCode", bestPayIn.getMerchantNo());
        return translateResultData;

    }


    /**
     * 验签数组json
     *
     * @param response
     * @param publicKey
     * @return
     */
    public boolean doVerifyInstanJsonArray(String response,PublicKey publicKey) {
        // Verifies a gateway response by rebuilding its signed text: nested values become JSON
        // strings, keys are sorted, and sign is excluded.
        TreeMap<String, Object> treeMap = new TreeMap<String, Object>();
        // 参数验证
        if (StringUtils.isEmpty(response)) {
            // An empty or null response fails verification without parsing.
            return false;
        }
        // Parsing follows fastjson, so nested objects arrive as JSONObject (a Map) and arrays as
        // JSONArray (a List), which translateResultData then turns into JSON text.
        Map<String, Object> mapTypes = JSON.parseObject(response);
        log.info("mapTypes=====:{}", mapTypes);
        Map<String, Object> data = translateResultData(mapTypes);
        log.info("data=====:{}", data);
        // 获取返回验签签名
        String sign = String.valueOf(mapTypes.get("sign"));
        log.info("sign：" + sign);
        // 需要验签的内容
        String tobeVerify = assembelSignaturingData(data);
        log.info("待验签 tobeVerify：" + tobeVerify);
        try {
            // Responses are verified with SHA1withRSA, unlike requests, which are signed with
            // SHA256withRSA.
            return verify(tobeVerify, sign, SIGNATURE_ALGORITHM_SHA1, publicKey);
        } catch (Exception e) {
            log.error("翼支付验签异常：" + e);
            return false;
        }
    }



    /**
     * Signs the UTF-8 bytes of the text and returns the Base64-encoded signature; each checked
     * exception is logged and rethrown unchecked, so a signing failure ends the request method.
     */
    public String sign(String tobeSigned, String algorithm, PrivateKey privateKey) {
        Signature signature = null;
        try {
            signature = Signature.getInstance(algorithm);
            signature.initSign(privateKey);
            signature.update(tobeSigned.getBytes("UTF-8"));

            byte[] signBytes = signature.sign();
            return Base64.encode(signBytes);
        } catch (NoSuchAlgorithmException e) {
            log.error("sign签名NoSuchAlgorithmException:" + e);
            throw new RuntimeException(e);
        } catch (UnsupportedEncodingException e) {
            log.error("sign签名UnsupportedEncodingException:" + e);
            throw new RuntimeException(e);
        } catch (SignatureException e) {
            log.error("sign签名SignatureException:" + e);
            throw new RuntimeException(e);
        } catch (InvalidKeyException e) {
            log.error("sign签名InvalidKeyException:" + e);
            throw new RuntimeException(e);
        }
    }
    /**
     * 验签
     *
     * @param plainText
     * @param sign
     * @param algorithm
     * @param publicKey
     * @return
     */
    public boolean verify(String plainText, String sign, String algorithm,
                          PublicKey publicKey) {
        // Any failure, such as an unknown algorithm or a malformed signature, is logged and
        // reported as false rather than thrown.
        try {
            Signature verify = Signature.getInstance(algorithm);
            verify.initVerify(publicKey);
            verify.update(plainText.getBytes("UTF-8"));
            return verify.verify(Base64.decode(sign));
        } catch (Exception e) {
            log.info("verify验签异常：" + e);
            return false;
        }
    }

    /**
     * 排除sign参数，按照key的ASCII码的顺序（字典序）排序后的字符串
     *
     * @param data
     * @return
     */
    @SuppressWarnings("unchecked")
    public String assembelSignaturingData(Map data) {
        // Copying into a TreeMap sorts the keys by natural String order, whatever map type the
        // caller passed.
        StringBuilder sb = new StringBuilder();

        TreeMap<String, Object> treeMap = new TreeMap<String, Object>(data);

        for (Map.Entry<String, Object> ent : treeMap.entrySet()) {
            String name = ent.getKey();

            // sign is skipped so the text matches what the sender signed before adding it.
            if ("sign".equals(name)) {
                continue;
            }

            // Values are appended through their string form, so a null value appears as the text
            // null.
            sb.append(name).append('=').append(ent.getValue()).append('&');
        }

        // Removes the trailing '&'; an empty map, or one holding only sign, yields an empty
        // string.
        if (sb.length() > 0) {
            sb.setLength(sb.length() - 1);
        }

        return sb.toString();
    }

    /**
     * Copies the response map into a new HashMap, keeping strings and scalars and turning
     * containers into JSON text so they can be signed as strings.
     */
    @SuppressWarnings("unchecked")
    public Map<String, Object> translateResultData(Map<String, Object> res) {
        Map<String, Object> resultDataMap = new HashMap<String, Object>();
        Set set = res.entrySet();
        Iterator iter = set.iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            String key = (String) entry.getKey();
            Object value = entry.getValue();
            // Strings are kept as they are.
            if (entry.getValue() instanceof String) {
                resultDataMap.put(key, value);
            } else if (entry.getValue() instanceof String[]
                    || entry.getValue() instanceof Map
                    || entry.getValue() instanceof List) {
                // Arrays, maps and lists are written as JSON with null fields kept and ISO 8601
                // dates, so nested objects enter the signed text as their JSON form.
                resultDataMap.put(key, JSON.toJSONString(value,
                        SerializerFeature.WriteMapNullValue,
                        SerializerFeature.UseISO8601DateFormat));
            } else {
                // Numbers, booleans and nulls keep their original objects and are turned to text
                // only when the signed text is built.
                resultDataMap.put(key, value);
            }
        }
        return resultDataMap;
    }

    /**
     * 调用翼支付通讯
     *
     * @param Url
     * @param request
     * @return
     */
    public BestpayResponse<String> doService(String Url, String request){
        log.info("请求翼支付的URL地址："+Url);
        log.info("发送给翼支付的http请求报文:"+request);
        // The body is sent as JSON encoded in UTF-8.
        HttpPost httpPost = new HttpPost(Url);
        httpPost.setHeader("Content-Type", "application/json");
        StringEntity se = new StringEntity(request, "utf-8");
        httpPost.setEntity(se);
        // A new client is created for each call and closed in the finally block, so no connection
        // pool is shared between requests.
        CloseableHttpClient closeableHttpClient = HttpClients.createDefault();
        try {
            HttpResponse httpResponse = closeableHttpClient.execute(httpPost);
            int code = httpResponse.getStatusLine().getStatusCode();
            // Only an HTTP 200 reads the body; any other status returns its own code and no data.
            if (200 == code) {
                HttpEntity entity = httpResponse.getEntity();
                if (entity != null) {
                    String responseStr = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
                    log.info("收到翼支付的http响应报文:"+responseStr);
                    return new BestpayResponse<String>(String.valueOf(code), "调用Http服务成功!", responseStr);
                }else {
                    log.info("收到翼支付的http响应,但报文为空");
                    // A 200 without an entity still reports "200" but carries null data.
                    return new BestpayResponse<String>(String.valueOf(code), "调用Http服务成功!", null);
                }
            }else {
                log.info("调用翼支付Http请求失败，失败码为：" + code);
                return new BestpayResponse<String>(String.valueOf(code), "调用Http服务失败!", null);
            }
        }catch (Exception e){
            e.printStackTrace();
            // Any exception, including a connection failure or timeout, is reported as code "999",
            // which callers treat like any non-200 code.
            return new BestpayResponse<String>("999", "调用Http服务失败!位置异常", null);
        }finally{
            // Errors while closing are only printed, so they never replace the response already
            // returned.
            if (closeableHttpClient!=null){
                try {
                    closeableHttpClient.close();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }
}
