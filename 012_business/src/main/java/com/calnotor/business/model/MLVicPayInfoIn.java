/*
 * Holds the input for a payment call: trade and available amounts, payment and transaction
 * numbers, terminal, operator and shop, and the channel, order type, ERP code and user id.
 * MLVicPayReq reads most of these through the getters in its constructor and copies them into its
 * outgoing fields. It does not read zjAmount, payCode, terminalSno or puid. Its order number comes
 * from getFlowNo, which this class inherits from the base model.
 */
package com.calnotor.business.model;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.AbstractInModel;

//getMLVicPayInfo服务输入类
public class MLVicPayInfoIn extends AbstractInModel {

    /**
     * A fixed serialization version id; changing it breaks reading instances that were stored
     * earlier.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Passed to the request through String.valueOf, so 10 arrives as "10.0" and 0.5 as "0.5".
     */
    double tradeAmt;//交易金额

    double zjAmount;//零售可用支付金额

    String payNo;//支付单号

    String payCode;//支付方式编码

    String terminalSno;//小票号

    String terminalNo;//机号

    String terminalOperator;//收银员编号

    String shopCode;//机构号

    String transType;//交易类型

    /**
     * Forwarded only when it is not blank, so null, "" or "  " leaves the request's cid null.
     */
    String cid;//用户id

    String channelId;//渠道Id

    String orderType;//订单类型

    String erpCode;//DMS编码

    String puid;//批发商

    /**
     * Becomes the request's term_invoiceno; it is forwarded as is, even when null.
     */
    String transId;//平台的交易凭证号

    public String getTransId() {
        return transId;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }

    public String getPuid() {
        return puid;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getErpCode() {
        return erpCode;
    }

    public void setErpCode(String erpCode) {
        this.erpCode = erpCode;
    }

    public double getTradeAmt() {
        return tradeAmt;
    }

    public void setTradeAmt(double tradeAmt) {
        this.tradeAmt = tradeAmt;
    }

    public double getZjAmount() {
        return zjAmount;
    }

    public void setZjAmount(double zjAmount) {
        this.zjAmount = zjAmount;
    }

    public String getPayNo() {
        return payNo;
    }

    public void setPayNo(String payNo) {
        this.payNo = payNo;
    }

    public String getPayCode() {
        return payCode;
    }

    public void setPayCode(String payCode) {
        this.payCode = payCode;
    }

    public String getTerminalSno() {
        return terminalSno;
    }

    public void setTerminalSno(String terminalSno) {
        this.terminalSno = terminalSno;
    }

    public String getTerminalNo() {
        return terminalNo;
    }

    public void setTerminalNo(String terminalNo) {
        this.terminalNo = terminalNo;
    }

    public String getTerminalOperator() {
        return terminalOperator;
    }

    public void setTerminalOperator(String terminalOperator) {
        this.terminalOperator = terminalOperator;
    }

    /**
     * Ignores the JSON and always returns null, so instances are filled through the setters.
     */
    public AbstractInModel transfer(JSONObject jsonParams) {
        return null;
    }

    public String getShopCode() {
        return shopCode;
    }

    public void setShopCode(String shopCode) {
        this.shopCode = shopCode;
    }

    public String getTransType() {
        return transType;
    }

    public void setTransType(String transType) {
        this.transType = transType;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }
}
