/*
 * Holds the input of a refund as a mutable bean: the original payment's amount, pay code and
 * number, shop and terminal, plus the refund amount and the original receipt's number and time.
 * Every field has a hand-written getter and setter that only reads or assigns it, three getters
 * override AbstractInModel, and transfer produces nothing from JSON.
 */
package com.calnotor.business.model;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.AbstractInModel;

/**
 * Mirrors the query input's fields but drops payMemo and adds refundMoney and puid; the fields
 * have default access, so code in this package can read them without the accessors.
 */
public class GetPayReFundInfoIn extends AbstractInModel {

    /**
     * Explicit serialization version, used instead of one computed from the class's members, which
     * would change whenever a field is added.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 支付金额
     */
    double amount;

    /**
     * 如果支付时传的是销售流水号，则退款时传入同一个销售流水号
     */
    String idSheetNo;

    /**
     * 支付金额（折扣后）
     */
    double money;

    /**
     * 支付条码，如支付宝、微信的条码等。
     */
    String payBarCode;

    /**
     * 支付方式代码，由第三方系统设置，每个支付方式代码固定。
     */
    String payCode;

    /**
     * 支付方式用户可识别的名称。
     */
    String payName;

    /**
     * 支付流水编号，所有交易类型，支付流水号均为后续查询或退货的关键字段
     */
    String payNo;

    /**
     * 支付时所在门店代码
     */
    String payShopCode;

    /**
     * 支付方式类型，1：第三方支付；
     */
    String payType;

    /**
     * 支付时所在 POS 机的终端号
     */
    String payTerminalNo;

    /**
     * 支付方式汇率
     */
    double rate;

    /**
     * 收银精度
     */
    double precision;

    /**
     * 重庆电子发票代碼，收银精度
     */
    String cutMode;

    /**
     * POS机的日结号, 电子发票号码
     */
    String terminalSno;

    /**
     * Identify the receipt being refunded, as in the query input; no format is checked here.
     */
    String originalIdSheetNo;
    String originalCreateTime;
    /**
     * Amount to refund, held separately from amount and money; nothing here ties it to either, so
     * it may be zero or exceed them.
     */
    double refundMoney;
    /**
     * Passed through as given; this class neither reads nor validates it.
     */
    String puid;
    String scene;

    /**
     * POS终端号
     */
    String terminalNo;

    /**
     * POS终端 员工工号
     */
    String terminalOperator;

    /**
     * POS终端 门店代码
     */
    String shopCode;


    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    /**
     * Overrides the base model's terminal getter, so code holding only an AbstractInModel reads
     * this class's terminalNo.
     */
    @Override
    public String getTerminalNo() {
        return terminalNo;
    }

    public void setTerminalNo(String terminalNo) {
        this.terminalNo = terminalNo;
    }

    /**
     * Same override pattern for the operator, returning this class's field.
     */
    @Override
    public String getTerminalOperator() {
        return terminalOperator;
    }

    public void setTerminalOperator(String terminalOperator) {
        this.terminalOperator = terminalOperator;
    }

    /**
     * Base-model override returning the shop code of the current terminal, which may differ from
     * the payShopCode recorded at payment time.
     */
    @Override
    public String getShopCode() {
        return shopCode;
    }

    public void setShopCode(String shopCode) {
        this.shopCode = shopCode;
    }


    /**
     * The plain accessors from here on do no checks, rounding or conversion, so a negative or NaN
     * amount is stored as given.
     */
    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getIdSheetNo() {
        return idSheetNo;
    }

    public void setIdSheetNo(String idSheetNo) {
        this.idSheetNo = idSheetNo;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getPayBarCode() {
        return payBarCode;
    }

    public void setPayBarCode(String payBarCode) {
        this.payBarCode = payBarCode;
    }

    public String getPayCode() {
        return payCode;
    }

    public void setPayCode(String payCode) {
        this.payCode = payCode;
    }

    public String getPayName() {
        return payName;
    }

    public void setPayName(String payName) {
        this.payName = payName;
    }

    public String getPayNo() {
        return payNo;
    }

    public void setPayNo(String payNo) {
        this.payNo = payNo;
    }

    public String getPayShopCode() {
        return payShopCode;
    }

    public void setPayShopCode(String payShopCode) {
        this.payShopCode = payShopCode;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getPayTerminalNo() {
        return payTerminalNo;
    }

    public void setPayTerminalNo(String payTerminalNo) {
        this.payTerminalNo = payTerminalNo;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public double getPrecision() {
        return precision;
    }

    public void setPrecision(double precision) {
        this.precision = precision;
    }

    public String getCutMode() {
        return cutMode;
    }

    public void setCutMode(String cutMode) {
        this.cutMode = cutMode;
    }

    public String getTerminalSno() {
        return terminalSno;
    }

    public void setTerminalSno(String terminalSno) {
        this.terminalSno = terminalSno;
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

    public double getRefundMoney() {
        return refundMoney;
    }

    public void setRefundMoney(double refundMoney) {
        this.refundMoney = refundMoney;
    }

    public String getPuid() {
        return puid;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }


    /**
     * Ignores jsonParams and returns null, so nothing is built from JSON through this method.
     */
    public AbstractInModel transfer(JSONObject jsonParams) {
        return null;
    }
}
