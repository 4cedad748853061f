/*
 * Posts signed JSON requests to a remote HTTPS service whose host and port come from GlobalInfo.
 * It supports an arrears query, a payment and a payment cancellation. Each call serializes its
 * request with fastjson and appends GlobalInfo.dfsignKey to that JSON. It hashes the result with
 * SecuritySHA1Utils.shaEncode, upper-cases it, and sends the signature followed by the JSON
 * through the inherited httpUtils.doWslfPost. The three calls differ only in the request type, a
 * log label and the path that getUrl appends to the base address.
 */
package com.calnotor.business.util;

import com.alibaba.fastjson.JSON;
import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.model.df.DfCannelPayReq;
import com.calnotor.business.model.df.DfOweInfoReq;
import com.calnotor.business.model.df.DfPayReq;
import com.calnotor.business.service.BaseService;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Configuration;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

/**
 * Active when epos.run equals yes or is absent, since matchIfMissing is true.
 */
@ConditionalOnProperty(name = "epos.run", havingValue = "yes", matchIfMissing = true)
@Service
@Configuration
public class DfPayUtil extends BaseService {

    private static final Logger log = LoggerFactory.getLogger(DfPayUtil.class);
    /**
     * 欠费信息查询地址
     */
    final String ARREARS_QUERY_URL = "/IPPService/nonBank/arrearsQuery";
    /**
     * 缴费地址
     */
    final String PAY_URL = "/IPPService/nonBank/dsPayFee";
    /**
     * 缴费撤销地址
     */
    final String REPEALPAY_URL = "/IPPService/nonBank/repealPayCost";

    /**
     * 获取当前创建请求的时间 格式：20180701
     * @return
     */
    public static String getDate(){
        // Builds a fresh formatter each time because SimpleDateFormat holds mutable state; the
        // result is eight digits, year, month, day.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        return df.format(new Date());
    }

    /**
     * 获取当前创建请求的时间 格式：20180701121212
     * @return
     */
    public static String getSysId(){
        // Gives a fourteen-digit timestamp down to the second, so two calls in the same second
        // return the same id.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        return df.format(new Date());
    }

    /**
     * 电费欠费信息查询接口
     * @param restTemplate
     * @param session
     * @param dfOweInfoDef
     * @return
     * @throws Exception
     */
    public ServiceResponse queryOweInfo(RestTemplate restTemplate, ServiceSession session, DfOweInfoReq dfOweInfoDef) throws Exception {
        ServiceResponse resp = null;
        log.info("dfIp:{}，dfPort：{}",GlobalInfo.dfIp,GlobalInfo.dfPort);
        // The signed text is the request JSON with the key appended to its end, and the signature
        // is upper-cased afterwards, so the receiver has to upper-case its own hash to match.
        String sign = SecuritySHA1Utils.shaEncode(JSON.toJSONString(dfOweInfoDef) + GlobalInfo.dfsignKey).toUpperCase();
        log.info("签名:{}",sign);
        // The JSON is serialized a second time here, so the body matches the signed text only
        // while fastjson gives the same output for the same object; no separator sits between
        // signature and JSON.
        String postvalue = sign+JSON.toJSONString(dfOweInfoDef);
        resp = httpUtils.doWslfPost(restTemplate, session, HttpUtils.RemoteService.POSSV, postvalue,
                null, "湖北通信", "欠费信息查询", getUrl(GlobalInfo.dfIp, GlobalInfo.dfPort, ARREARS_QUERY_URL));
        return resp;
    }

    /**
     * 电费缴纳接口
     * @param restTemplate
     * @param session
     * @param dfPayDef
     * @return
     * @throws Exception
     */
    public ServiceResponse payment(RestTemplate restTemplate, ServiceSession session, DfPayReq dfPayDef) throws Exception {
        ServiceResponse resp = null;
        log.info("dfIp:{}，dfPort：{}",GlobalInfo.dfIp,GlobalInfo.dfPort);
        // Same signing scheme as queryOweInfo; only the request object and the target path differ.
        String sign = SecuritySHA1Utils.shaEncode(JSON.toJSONString(dfPayDef) + GlobalInfo.dfsignKey).toUpperCase();
        log.info("签名:{}",sign);
        String postvalue = sign+JSON.toJSONString(dfPayDef);
        resp = httpUtils.doWslfPost(restTemplate, session, HttpUtils.RemoteService.POSSV, postvalue,
                null, "湖北通信", "缴费", getUrl(GlobalInfo.dfIp, GlobalInfo.dfPort, PAY_URL));
        return resp;
    }

    /**
     * 电费缴费取消接口
     * @param restTemplate
     * @param session
     * @param dfCannelPayDef
     * @return
     * @throws Exception
     */
    public ServiceResponse cancelPay(RestTemplate restTemplate, ServiceSession session, DfCannelPayReq dfCannelPayDef) throws Exception {
        ServiceResponse resp = null;
        log.info("dfIp:{}，dfPort：{}",GlobalInfo.dfIp,GlobalInfo.dfPort);
        // Signature for the cancellation request, built with the same key and the same order.
        String sign = SecuritySHA1Utils.shaEncode(JSON.toJSONString(dfCannelPayDef) + GlobalInfo.dfsignKey).toUpperCase();
        log.info("签名:{}",sign);
        String postvalue = sign+JSON.toJSONString(dfCannelPayDef);
        resp = httpUtils.doWslfPost(restTemplate, session, HttpUtils.RemoteService.POSSV, postvalue,
                null, "湖北通信", "缴费取消", getUrl(GlobalInfo.dfIp, GlobalInfo.dfPort, REPEALPAY_URL));
        return resp;
    }

    private String getUrl(String ip, int port, String method){
         return "https://" + ip + ":" +port + method;
    }
}
