/*
 * Produces the fixed-width text message for a face-scan payment request; Lombok's @Data supplies
 * the accessors and leaves the explicit toString in place. Each toString call builds a fresh
 * request id from the current time. The widths after the length field add up to its value of 98
 * (2+2+15+15+32+32).
 */
package com.calnotor.business.model.allVpay.request;

import com.calnotor.business.javaPos.commonkit.Convert;
import lombok.Data;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

@Data
public class FaceScanningRequest implements Serializable {

    protected static final char SPACE_SYMBOL = ' ';

    //校验码
    private String authorizationCode = "YOUR_AUTHORIZATION_CODE";

    //支付商户号
    private String payShopCode;

    //商户编号
    private String shopCode;

    //操作员
    private String terminalOperator;

    //终端号
    private String terminalNo;

    //终端序列号
    private String terminalSno;

    /**
     * 报文为：消息长度+服务代码+交易类型码+商户代码+终端号+请求id+校验码
     */
    @Override
    public String toString() {

        // A null terminalSno throws NullPointerException here, before any output is built.
        int length = terminalSno.length();
        //序列号较长时只截取其中一段
        String serialNumber = terminalSno;
        if (length > 4){
            // A serial longer than four characters keeps two characters near its end: "ABCDEFG"
            // (length 7) gives substring(4, 6) = "EF". A serial of four characters or fewer is
            // used whole.
            serialNumber = terminalSno.substring(length - 3, length - 1);
        }
        //请求id：门店号+终端号+交易日期时间(yyyyMMddHHmmss)+终端序列号截取
        String requestId = shopCode + terminalNo +
                new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) +
                serialNumber;




        //拼接字符串
        StringBuffer sb = new StringBuffer();
        //消息长度
        sb.append(Convert.increaseChar("000098", SPACE_SYMBOL,6));
        //服务代码
        sb.append(Convert.increaseChar("12", SPACE_SYMBOL,2));
        //交易类型码
        sb.append(Convert.increaseChar("07", SPACE_SYMBOL,2));
        //商户代码
        sb.append(Convert.increaseChar(payShopCode + shopCode, SPACE_SYMBOL,15));
        //终端号
        sb.append(Convert.increaseChar(terminalNo, SPACE_SYMBOL,15));
        //请求id
        sb.append(Convert.increaseChar(requestId, SPACE_SYMBOL,32));
        //校验码
        sb.append(Convert.increaseChar(authorizationCode, SPACE_SYMBOL,32));
        return sb.toString();

    }



}
