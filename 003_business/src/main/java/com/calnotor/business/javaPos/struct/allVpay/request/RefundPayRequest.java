/*
 * Builds the refund message from a JSON input and serializes it as fixed-width text under the
 * stored header "000244" and exchange code "03". The constructor copies the terminal and sheet
 * fields and converts money and refundMoney from yuan to fen. It uses one clock reading for both
 * originalCreateTime and createTime. The layout comes from the order of toString's append calls,
 * not from the field declarations. syjip has accessors, but the constructor never sets it and
 * toString never writes it.
 */
package com.calnotor.business.javaPos.struct.allVpay.request;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.commonkit.Convert;
import com.calnotor.business.javaPos.struct.allVpay.PayCommon;

import java.text.SimpleDateFormat;
import java.util.Date;

//退货请求请求结构
public class RefundPayRequest extends PayCommon{
    /**
     * The body after this header is exchangeCode and payType (2 each when two characters) plus the
     * padded widths 15×4+64+64+14+12+12+14 = 240, for 244 in all.
     */
    String messageLen="000244";
    String exchangeCode="03";

    public RefundPayRequest(JSONObject jsonObject) {
        setPayType(jsonObject.getString("payType"));
        setPayShopCode(jsonObject.getString("payShopCode"));
        setTerminalOperator(jsonObject.getString("terminalOperator"));
        setTerminalNo(jsonObject.getString("terminalNo"));
        setTerminalSno(jsonObject.getString("terminalSno"));
        setIdSheetNo(jsonObject.getString("idSheetNo"));
        setOriginalIdSheetNo(jsonObject.getString("originalIdSheetNo"));
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        String time = df.format(new Date()).toString();
        // originalCreateTime receives the current time rather than a value from the JSON, so it
        // equals createTime in every request built by this constructor.
        setOriginalCreateTime(time);
        // 元转分
        setMoney(String.valueOf((int) Math.round(Double.valueOf(jsonObject.getString("money")) * 100.0)));
        // Both amounts use the same rounding to fen: "5.5" becomes 550.0 and so 550. If either the
        // money key or the refundMoney key is missing, Double.valueOf throws before the object is
        // complete.
        setRefundMoney(String.valueOf((int) Math.round(Double.valueOf(jsonObject.getString("refundMoney")) * 100.0)));
        setCreateTime(time);
    }
    /**
     * These fields are declared after the constructor, but since they have no initializers they
     * simply start null until the constructor or a setter fills them. messageLen and exchangeCode
     * above get their values before the constructor body runs.
     */
    String payType;
    String payShopCode;
    String terminalOperator;
    String terminalNo;
    String terminalSno;
    String idSheetNo;
    String originalIdSheetNo;
    String originalCreateTime;
    String money;
    String refundMoney;
    String createTime;
    String syjip;       //收银机IP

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

    public String getOriginalCreateTime() {
        return originalCreateTime;
    }

    public void setOriginalCreateTime(String originalCreateTime) {
        this.originalCreateTime = originalCreateTime;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getRefundMoney() {
        return refundMoney;
    }

    public void setRefundMoney(String refundMoney) {
        this.refundMoney = refundMoney;
    }

    public String getSyjip() {
        return syjip;
    }

    public void setSyjip(String syjip) {
        this.syjip = syjip;
    }

    @Override
    public String toString(){
        // The header is written as stored, and the append order below, not the declaration order,
        // fixes each field's offset.
        StringBuffer sb = new StringBuffer(messageLen);
        sb.append(exchangeCode);
        // payType is appended unpadded, so its length moves every later field.
        sb.append(payType);
        sb.append(Convert.increaseChar(payShopCode, ' ', 15));
        sb.append(Convert.increaseChar(terminalOperator, ' ', 15));
        sb.append(Convert.increaseChar(terminalNo, ' ', 15));
        sb.append(Convert.increaseChar(terminalSno, ' ', 15));
        sb.append(Convert.increaseChar(idSheetNo, ' ', 64));
        sb.append(Convert.increaseChar(originalIdSheetNo, ' ', 64));
        sb.append(Convert.increaseChar(originalCreateTime, ' ', 14));
        sb.append(Convert.increaseChar(money, ' ', 12));
        sb.append(Convert.increaseChar(refundMoney, ' ', 12));
        sb.append(Convert.increaseChar(createTime, ' ', 14));
        return sb.toString();
    }
}
