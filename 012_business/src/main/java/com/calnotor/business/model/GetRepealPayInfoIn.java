/*
 * Carries the input of a payment-repeal lookup: order and payment identifiers, amounts, the rate
 * and rounding settings, the original transaction's number and time, and the terminal, operator
 * and shop making the call. Fields are package-private, so code in this package can read them
 * directly, while other callers go through the accessors. Three getters are marked as overrides of
 * the base model, so code holding the base type gets the terminal, operator and shop stored here.
 * Lombok's @Data only adds members not written by hand, such as toString, equals and hashCode. By
 * Lombok's default, equals and hashCode compare only the fields declared in this class.
 */
package com.calnotor.business.model;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.AbstractInModel;
import lombok.Data;

//get重置支付信息服务输入类
@Data
public class GetRepealPayInfoIn extends AbstractInModel {

    /**
     * A fixed version id for Java serialization; changing it makes instances serialized earlier
     * fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    double amount;//	double	参与优惠的金额 50 Y	double	支付金额

    String idSheetNo;//	string	订单流水号	Y	string	支付单号

    double money;//	double	金额  支付金额

    String payBarCode;//	string	支付二维码 用户扫码-有值

    String payCode;//	string	支付方式编码  第一次传零售方式编号 返回-支付所需调用的第三方支付方式编号

    String payName;//	string	支付方式名称

    String payNo;//	string	支付单号

    String payShopCode;//	string	支付店号

    String payType;//	string	支付类型

    String payTerminalNo;//	string	支付机台号

    double rate;//	float	汇率

    /**
     * Stored as a double, so callers that need a whole digit count must convert it themselves.
     */
    double precision;//	int	金额精度

    String cutMode;//	string	溢余模式

    String terminalSno;//	string	小票号-退款组装日志需要

    String originalIdSheetNo;//	string	原交易单号

    String originalCreateTime;//	string	原交易单交易时间

    /**
     * Kept apart from amount and money, so a caller filling in a refund must set this field
     * itself; the setters do not copy values between the money fields.
     */
    double refundMoney;//	double	应退金额 与交易金额一样  Y

    String puid;

    String scene;

    /**
     * Read back through the overriding getter below, so this value, not anything in the base
     * model, is what base-typed callers see.
     */
    String terminalNo;//String 是 10008  Y

    String terminalOperator;//String 是 10006  Y

    String shopCode;//String 是 6545 Y

    String occuredAt;//String 是 2022-09-19 11:11:11  Y

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    /**
     * Because this overrides the base accessor, any code that takes an AbstractInModel and asks
     * for the terminal number gets this field, which may be null if never set.
     */
    @Override
    public String getTerminalNo() {
        return terminalNo;
    }

    public void setTerminalNo(String terminalNo) {
        this.terminalNo = terminalNo;
    }

    @Override
    public String getTerminalOperator() {
        return terminalOperator;
    }

    public void setTerminalOperator(String terminalOperator) {
        this.terminalOperator = terminalOperator;
    }

    @Override
    public String getShopCode() {
        return shopCode;
    }

    public void setShopCode(String shopCode) {
        this.shopCode = shopCode;
    }

    /**
     * The hand-written accessors return and store values as given, with no rounding, range check
     * or null check, so a negative or unrounded amount passes through unchanged.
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
     * Ignores its argument and always returns null, so this class cannot be built from JSON
     * through this method; callers must fill it with the setters instead.
     */
    public AbstractInModel transfer(JSONObject jsonParams) {
        return null;
    }
}
