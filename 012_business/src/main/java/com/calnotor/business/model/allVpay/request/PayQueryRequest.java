/*
 * Builds the fixed-width text message for a pay query (exchange code "09") from one of three
 * inputs: a JSONObject, a GetRepealPayInfoIn or a GetPayQueryInfoIn. Each constructor copies the
 * payment type, shop code, terminal and sheet fields, and stamps createTime from
 * AllVPayTools.getTime(). toString then lays those fields out in fixed-width slots behind a
 * six-digit length prefix. For type "D4", toString also appends an extension block carrying syjip,
 * which no constructor sets, so it has to be set through the Lombok setter before toString is
 * called.
 */
package com.calnotor.business.model.allVpay.request;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.commonkit.Convert;
import com.calnotor.business.model.GetPayQueryInfoIn;
import com.calnotor.business.model.GetRepealPayInfoIn;
import com.calnotor.business.model.allVpay.PayCommon;
import com.calnotor.business.util.AllVPayTools;
import lombok.Data;

@Data
public class PayQueryRequest extends PayCommon {
    String messageLen;
    String exchangeCode = "09";
    String payType;
    String payShopCode;
    String terminalOperator;
    String terminalNo;
    String terminalSno;
    String idSheetNo;
    String createTime;
    String syjip;
    String shopCode;

    public  PayQueryRequest(JSONObject jsonObject){
        setPayType(jsonObject.getString("payType"));
        // The shop code is cut to its first 4 characters here; a payType of "67" restores the full
        // value below.
        setPayShopCode(jsonObject.getString("payShopCode").substring(0, 4));
        setTerminalNo(jsonObject.getString("payTerminalNo"));
        setTerminalOperator(jsonObject.getString("terminalOperator"));
        setTerminalSno(jsonObject.getString("terminalSno"));
        setIdSheetNo(jsonObject.getString("idSheetNo"));
        setCreateTime(AllVPayTools.getTime());

        if ("67".equals(payType)) {
            setPayShopCode(jsonObject.getString("payShopCode"));
        }
    }

    public  PayQueryRequest(GetRepealPayInfoIn jsonObject){
        setPayType(jsonObject.getPayType());

        // Type "D1" keeps the shop code whole, while other types keep at most 4 characters, so
        // "1234567" becomes "1234" and "12" stays "12".
        if ("D1".equals(jsonObject.getPayType())) {
            setPayShopCode(jsonObject.getPayShopCode());
        } else {
            String payShopCode = jsonObject.getPayShopCode();
            if (payShopCode.length() > 4) {
                payShopCode = jsonObject.getPayShopCode().substring(0, 4);
            }
            setPayShopCode(payShopCode);
        }

        setTerminalNo(jsonObject.getPayTerminalNo());
        setTerminalOperator(jsonObject.getTerminalOperator());
        setTerminalSno(jsonObject.getTerminalSno());
        setIdSheetNo(jsonObject.getIdSheetNo());
        setCreateTime(AllVPayTools.getTime());

        // For type "67" the full shop code replaces the 4-character cut made above, and the
        // terminal number is assigned again from the same source.
        if ("67".equals(payType)) {
            setPayShopCode(jsonObject.getPayShopCode());
            setTerminalNo(jsonObject.getPayTerminalNo());
        }
    }

    public  PayQueryRequest(GetPayQueryInfoIn jsonObject){
        setPayType(jsonObject.getPayType());

        if ("D1".equals(jsonObject.getPayType())) {
            setPayShopCode(jsonObject.getPayShopCode());
        } else {
            String payShopCode = jsonObject.getPayShopCode();
            if (payShopCode.length() > 4) {
                payShopCode = jsonObject.getPayShopCode().substring(0, 4);
            }
            setPayShopCode(payShopCode);
        }

        setTerminalNo(jsonObject.getPayTerminalNo());
        setTerminalOperator(jsonObject.getTerminalOperator());
        setTerminalSno(jsonObject.getTerminalSno());
        setIdSheetNo(jsonObject.getIdSheetNo());
        setCreateTime(AllVPayTools.getTime());
        // Only this constructor fills shopCode, and toString does not write it into the message.
        setShopCode(jsonObject.getShopCode());

        if ("67".equals(payType)) {
            exchangeCode = "09";
            setPayShopCode(jsonObject.getPayShopCode());
            setTerminalNo(jsonObject.getPayTerminalNo());
        }
    }

    /**
     * @return String
     * @Description 拼接查询请求报文
     */
    @Override
    public String toString(){
        // 报文体固定长度，不含开头6位长度字段
        int len = 142;
        // For "D4" the extension is 64 spaces, then the length of the JSON text {"client_ip":
        // syjip} zero-padded to 6 digits, then that JSON text; the extension's length as counted
        // by Convert.countLength is added to the base 142 so the prefix covers the whole body.
        StringBuffer extBuffer = new StringBuffer();
        if("D4".equals(payType)){
            extBuffer.append(Convert.increaseChar("", ' ', 64));
            JSONObject fj = new JSONObject();
            fj.put("client_ip", syjip);
            String jsonText = fj.toJSONString();
            int jsonLength = Convert.countLength(jsonText);
            String lengthText = Convert.increaseCharForward(String.valueOf(jsonLength), '0', 6);
            extBuffer.append(lengthText);
            extBuffer.append(jsonText);
            len += Convert.countLength(extBuffer.toString());
        }
        // The base 142 is exchangeCode 2 + payType 2 + four 15-wide fields + idSheetNo 64 +
        // createTime 14, assuming payType is two characters wide. The prefix does not count its
        // own 6 digits, so a plain query starts with "000142" followed by 142 characters.
        StringBuffer sb = new StringBuffer(Convert.increaseCharForward(String.valueOf(len), '0', 6));
        sb.append(exchangeCode);
        sb.append(payType);
        sb.append(Convert.increaseChar(payShopCode, ' ', 15));
        sb.append(Convert.increaseChar(terminalOperator, ' ', 15));
        sb.append(Convert.increaseChar(terminalNo, ' ', 15));
        sb.append(Convert.increaseChar(terminalSno, ' ', 15));
        sb.append(Convert.increaseChar(idSheetNo, ' ', 64));
        sb.append(Convert.increaseChar(createTime, ' ', 14));

        if("D4".equals(payType)){
            // 附加字段标识
            sb.append(extBuffer);
        }
        // Fields are written in a fixed order, so the receiver reads each one by its position in
        // the string and not by a name.
        return sb.toString();
    }
}
