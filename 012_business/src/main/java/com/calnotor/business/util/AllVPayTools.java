/*
 * Sends GBK-encoded request text over TCP to a payment endpoint and turns each reply into a
 * response object. Every call builds a new TcpUtil and sends the request's toString() as GBK
 * bytes, using the shared timeout GlobalInfo.allvpayTimeOut. It then decodes the reply as GBK,
 * logs it and passes the text to the matching response constructor, which parses it. getFace is
 * the one call that sends a raw string to the host and port held in GlobalInfo; every other call
 * takes host and port from its request object.
 */
package com.calnotor.business.util;

import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.model.allVpay.request.ActviateRequest;
import com.calnotor.business.model.allVpay.request.PayQueryRequest;
import com.calnotor.business.model.allVpay.request.PayRequest2;
import com.calnotor.business.model.allVpay.request.RefundPayQueryRequest;
import com.calnotor.business.javaPos.struct.allVpay.request.RefundPayRequest;
import com.calnotor.business.javaPos.struct.allVpay.request.RepealPayRequest;
import com.calnotor.business.model.allVpay.response.ActivateResponse;
import com.calnotor.business.javaPos.struct.allVpay.response.PayQueryResponse;
import com.calnotor.business.javaPos.struct.allVpay.response.PayResponse;
import com.calnotor.business.javaPos.struct.allVpay.response.RefundPayQueryResponse;
import com.calnotor.business.javaPos.struct.allVpay.response.RefundPayResponse;
import com.calnotor.business.javaPos.struct.allVpay.response.RepealPayResponse;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Configuration;
import org.springframework.stereotype.Service;

/**
 * Registered as a bean when the property epos.run equals yes, and also when the property is unset,
 * because matchIfMissing is true.
 */
@ConditionalOnProperty(name = "epos.run", havingValue = "yes", matchIfMissing = true)
@Service
@Configuration
public class AllVPayTools{

    private static final Logger log = LoggerFactory.getLogger(AllVPayTools.class);
    /**
     * 获取当前创建请求的时间 格式：20180701
     * @return
     */
    public static String getDate(){
        // A new formatter is built on each call because SimpleDateFormat keeps mutable state, and
        // a shared instance could garble output under concurrent calls; the JVM default time zone
        // applies.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        return df.format(new Date());
    }

    /**
     * 获取当前创建请求的时间 格式：20180701121214
     * @return
     */
    public static String getTime(){
        // The stamp has fourteen digits, from year to second, so two calls within the same second
        // return the same value.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        return df.format(new Date());
    }

    /**
     * Sends the caller's string unchanged and returns the decoded reply as text, with no parsing
     * and no response object.
     */
    public String getFace(String param) throws UnsupportedEncodingException {
        TcpUtil tcpUtil = new TcpUtil();
        // Both directions use GBK, so the peer has to read and write that charset; a reply in
        // another encoding decodes to garbled text instead of failing.
        String result = new String(
                tcpUtil.send(GlobalInfo.allvpayIp, GlobalInfo.allvpayPort, param.getBytes("gbk"), GlobalInfo.allvpayTimeOut), "gbk");
        log.info("微支付支付返参："+result);
        return result;
    }


    /**
     * The request object supplies both the destination and the wire text through toString(), and
     * the reply text is handed unparsed to the PayResponse constructor.
     */
    public PayResponse salePay(PayRequest2 payRequest) throws Exception{
        TcpUtil tcpUtil = new TcpUtil();
        String result= new String(
                tcpUtil.send(payRequest.getAllvpayIp(),payRequest.getAllvpayport(),payRequest.toString().getBytes("gbk"),GlobalInfo.allvpayTimeOut),"gbk");
        log.info("微支付支付返参："+result);
        return new PayResponse(result);
    }

    /**
     * Same exchange as salePay, but the decoded text goes to PayQueryResponse; the timeout comes
     * from GlobalInfo, while host and port come from the request.
     */
    public PayQueryResponse salePayQuery(PayQueryRequest payQueryRequest) throws Exception{
        TcpUtil tcpUtil = new TcpUtil();
        String result= new String(
                tcpUtil.send(payQueryRequest.getAllvpayIp(),payQueryRequest.getAllvpayport(),
                        payQueryRequest.toString().getBytes("gbk"),GlobalInfo.allvpayTimeOut),"gbk");
        log.info("微支付支付查询返参："+result);
        if(null == result){
            throw new NullPointerException("支付网络连接超时");
        }
        return new PayQueryResponse(result);
    }


    /**
     * Sends a refund request built by RefundPayRequest.toString() and returns the reply parsed by
     * RefundPayResponse.
     */
    public RefundPayResponse saleRefundPay(RefundPayRequest refundRequest) throws Exception{
        TcpUtil tcpUtil = new TcpUtil();
        String result= new String(
                tcpUtil.send(refundRequest.getAllvpayIp(),refundRequest.getAllvpayport(),refundRequest.toString().getBytes("gbk"),GlobalInfo.allvpayTimeOut),"gbk");
        log.info("微支付退款出参："+result);
        if(null == result){
            throw new NullPointerException("支付网络连接超时");
        }
        return new RefundPayResponse(result);
    }

    /**
     * Queries the state of a refund and wraps the reply text in RefundPayQueryResponse.
     */
    public RefundPayQueryResponse saleRefundPayQuery(RefundPayQueryRequest refundQueryRequest) throws Exception{
        TcpUtil tcpUtil = new TcpUtil();
        String result= new String(
                tcpUtil.send(refundQueryRequest.getAllvpayIp(),refundQueryRequest.getAllvpayport(),refundQueryRequest.toString().getBytes("gbk"),GlobalInfo.allvpayTimeOut),"gbk");
        log.info("微支付退款查询返参："+result);
        if(null == result){
        	throw new NullPointerException("支付网络连接超时");
        }
        return new RefundPayQueryResponse(result);
    }

    /**
     * Sends a repeal request and wraps the reply text in RepealPayResponse.
     */
    public RepealPayResponse repealPay(RepealPayRequest repealPayRequest) throws Exception{
        TcpUtil tcpUtil = new TcpUtil();
        String result = new String(
        		tcpUtil.send(repealPayRequest.getAllvpayIp(), repealPayRequest.getAllvpayport(), repealPayRequest.toString().getBytes("gbk"), GlobalInfo.allvpayTimeOut),"gbk");
        log.info("微支付撤销返参："+result);
        if(null == result){
        	throw new NullPointerException("支付网络连接超时");
        }
        return new RepealPayResponse(result);
    }

    /**
     * Sends an activation request through the same TCP path; the log line carries the raw reply.
     */
    public ActivateResponse posActivate(ActviateRequest actviateRequest)throws Exception{
        TcpUtil tcpUtil = new TcpUtil();
        String result = new String(
                tcpUtil.send(actviateRequest.getAllvpayIp(), actviateRequest.getAllvpayport(), actviateRequest.toString().getBytes("gbk"), GlobalInfo.allvpayTimeOut),"gbk");
        log.info("pos通激活"+result);
        if(null == result){
            throw new NullPointerException("支付网络连接超时");
        }
        return new ActivateResponse(result);
    }

}
