/*
 * Builds the refund-result query message from a JSON input and serializes it as fixed-width text.
 * The constructor copies the terminal fields, generates a new idSheetNo, takes the
 * originalIdSheetNo to be queried from the JSON and stamps createTime with the local clock.
 * toString writes the stored "000206" header, the code "04", payType and each remaining field at a
 * set width.
 */
package com.calnotor.business.javaPos.struct.allVpay.request;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.commonkit.Convert;
import com.calnotor.business.javaPos.struct.allVpay.PayCommon;

import java.text.SimpleDateFormat;
import java.util.Date;

//退款结果查询请求结构
public class RefundPayQueryRequest extends PayCommon{
    /**
     * This fixed header counts the body after it: exchangeCode (2), payType, and the padded widths
     * 15×4+64+64+14 = 202. That totals 206 only when payType is two characters.
     */
    String messageLen="000206";
    String exchangeCode="04";
    String payType;
    String payShopCode;
    String terminalOperator;
    String terminalNo;
    String terminalSno;
    String idSheetNo;
    String originalIdSheetNo;
    String createTime;

    public RefundPayQueryRequest(JSONObject jsonObject) {
        setPayType(jsonObject.getString("payType"));
        setPayShopCode(jsonObject.getString("payShopCode"));
        setTerminalNo(jsonObject.getString("terminalNo"));
        setTerminalOperator(jsonObject.getString("terminalOperator"));
        setTerminalSno(jsonObject.getString("terminalSno"));
        // The new sheet number joins shopCode (a different key from the payShopCode read above),
        // terminalNo and the current epoch milliseconds, e.g. "S01" + "T2" + the millisecond
        // count. A missing key is joined as the text "null", because fastjson's getString returns
        // null and string concatenation prints it.
        setIdSheetNo(jsonObject.getString("shopCode")+jsonObject.getString("terminalNo")+System.currentTimeMillis());
        setOriginalIdSheetNo(jsonObject.getString("originalIdSheetNo"));
        // The pattern yields 14 digits, matching the width of 14 given to createTime in toString.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        String time = df.format(new Date()).toString();
        setCreateTime(time);

    }

    public String getMessageLen() {
        return messageLen;
    }

    public void setMessageLen(String messageLen) {
        this.messageLen = messageLen;
    }

    public String getExchangeCode() {
        return exchangeCode;
    }

    public void setExchangeCode(String exchangeCode) {
        this.exchangeCode = exchangeCode;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getPayShopCode() {
        return payShopCode;
    }

    public void setPayShopCode(String payShopCode) {
        this.payShopCode = payShopCode;
    }

    public String getTerminalOperator() {
        return terminalOperator;
    }

    public void setTerminalOperator(String terminalOperator) {
        this.terminalOperator = terminalOperator;
    }

    public String getTerminalNo() {
        return terminalNo;
    }

    public void setTerminalNo(String terminalNo) {
        this.terminalNo = terminalNo;
    }

    public String getTerminalSno() {
        return terminalSno;
    }

    public void setTerminalSno(String terminalSno) {
        this.terminalSno = terminalSno;
    }

    public String getIdSheetNo() {
        return idSheetNo;
    }

    public void setIdSheetNo(String idSheetNo) {
        this.idSheetNo = idSheetNo;
    }

    public String getOriginalIdSheetNo() {
        return originalIdSheetNo;
    }

    public void setOriginalIdSheetNo(String originalIdSheetNo) {
        this.originalIdSheetNo = originalIdSheetNo;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    @Override
    public String toString(){
        // The header is taken as stored, not computed as in the pay request, so changing the field
        // widths below also means changing messageLen.
        StringBuffer sb = new StringBuffer(messageLen);
        sb.append(exchangeCode);
        // payType goes in unpadded, so every later field shifts with its length.
        sb.append(payType);
        sb.append(Convert.increaseChar(payShopCode, ' ', 15));
        sb.append(Convert.increaseChar(terminalOperator, ' ', 15));
        sb.append(Convert.increaseChar(terminalNo, ' ', 15));
        sb.append(Convert.increaseChar(terminalSno, ' ', 15));
        sb.append(Convert.increaseChar(idSheetNo, ' ', 64));
        sb.append(Convert.increaseChar(originalIdSheetNo, ' ', 64));
        sb.append(Convert.increaseChar(createTime, ' ', 14));
        return sb.toString();
    }
}
