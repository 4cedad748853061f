/*
 * Builds the fixed-width text message for a refund query with exchange code "04". The constructor
 * reads a fastjson JSONObject and stamps the creation time. toString writes a six-digit length,
 * then padded header fields and both the new and original sheet numbers. For D4 and 67 it adds a
 * trailing section and counts it in that length.
 */
package com.calnotor.business.model.allVpay.request;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.commonkit.Convert;
import com.calnotor.business.model.allVpay.PayCommon;
import com.calnotor.business.util.AllVPayTools;

public class RefundPayQueryRequest extends PayCommon {

    String messageLen = "000206";
    String exchangeCode = "04";
    String payType;
    String payShopCode;
    String terminalOperator;
    String terminalNo;
    String terminalSno;
    String idSheetNo;
    String originalIdSheetNo;
    String createTime;

    /**
     * Not set by the constructor; toString reads it only for the D4 extension JSON, so callers set
     * it through setSyjip first.
     */
    String syjip;

    public RefundPayQueryRequest(JSONObject jsonObject) {
        this.setPayType(jsonObject.getString("payType"));

        this.setPayShopCode(jsonObject.getString("payShopCode"));
        this.setTerminalNo(jsonObject.getString("payTerminalNo"));
        this.setTerminalOperator(jsonObject.getString("terminalOperator"));
        this.setTerminalSno(jsonObject.getString("terminalSno"));
        // The new sheet number joins the input shopCode, the terminalNo and the current
        // millisecond time, so two queries built in the same millisecond for the same shop and
        // terminal get equal numbers.
        this.setIdSheetNo(jsonObject.getString("shopCode") + jsonObject.getString("terminalNo") + System.currentTimeMillis());
        this.setOriginalIdSheetNo(jsonObject.getString("originalIdSheetNo"));
        this.setCreateTime(AllVPayTools.getTime());

        if ("67".equals(payType)) {
            this.setPayShopCode(jsonObject.getString("payShopCode"));
        }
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

    public String getSyjip() {
        return syjip;
    }

    public void setSyjip(String syjip) {
        this.syjip = syjip;
    }

    @Override
    public String toString() {

        // Starts from a fixed base of 206 rather than counting the header, so the header widths
        // below and this base must change together.
        int len = 206;
        StringBuffer sb1 = new StringBuffer();
        // The D4 block holds only client_ip in its JSON, led by the JSON length zero-filled to 6
        // digits. Its full length is added to len.
        if ("D4".equals(payType)) {
            JSONObject fj = new JSONObject();
            fj.put("client_ip", this.syjip);

            String extJson = fj.toJSONString();
            int len1 = Convert.countLength(extJson);
            String extLen = Convert.increaseCharForward(String.valueOf(len1), '0', 6);

            sb1.append(extLen);
            sb1.append(extJson);
            len += Convert.countLength(sb1.toString());
        }
        if ("67".equals(payType)) {
            len += 9;
        }
        // The length field is written first, so every addition to len must come before this line.
        StringBuffer sb = new StringBuffer(Convert.increaseCharForward(String.valueOf(len), '0', 6));
        sb.append(this.exchangeCode);
        sb.append(this.payType);

        sb.append(Convert.increaseChar(this.payShopCode, ' ', 15));

        sb.append(Convert.increaseChar(this.terminalOperator, ' ', 15));
        sb.append(Convert.increaseChar(this.terminalNo, ' ', 15));
        sb.append(Convert.increaseChar(this.terminalSno, ' ', 15));

        // Sheet numbers take 64 characters each, wide enough for the shop, terminal and
        // millisecond concatenation built in the constructor.
        sb.append(Convert.increaseChar(this.idSheetNo, ' ', 64));

        sb.append(Convert.increaseChar(this.originalIdSheetNo, ' ', 64));
        sb.append(Convert.increaseChar(this.createTime, ' ', 14));

        // For type 67, an 8-character terminal number and an "M" flag are appended; these 9
        // characters are included in len.
        if ("67".equals(payType)) {
            sb.append(Convert.increaseChar(this.terminalNo, ' ', 8));
            sb.append(Convert.increaseChar("M", ' ', 1));
        }

        // The D4 extension is appended last, after any type-67 suffix. Since those branches need
        // different pay types, at most one of them runs.
        if ("D4".equals(payType)) {
            sb.append(sb1);
        }
        return sb.toString();
    }
}
