/*
 * Holds one sales bill for JSON exchange through fastjson. Header strings identify the bill,
 * terminal, operator and customer, and double fields carry freight, payable, paid, change, balance
 * and points figures. Nested lists carry item lines, payments, and coupon gains and reversals.
 * @JSONField names set the snake_case wire key of each annotated field, and unannotated fields
 * keep their Java names. Every getter and setter is a plain read or write with no checks or
 * derived values, so callers must keep related amounts consistent themselves.
 */
package com.calnotor.business.javaPos.struct.promotionCentre;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of a bill also walks the nested SellDetail, SellPayment, SellCoupon,
 * SellCouponReverse and SellConsData objects, so those must be serializable too or writing the
 * bill throws.
 */
public class BillDetail implements Serializable {

    /**
     * Kept fixed at 1 so added or removed fields alone do not make older serialized bills
     * unreadable; fields missing from the stream come back as null or zero.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The name given in each JSONField here decides the wire key, such as billno for billNo, while
     * the Java name is only used in code.
     */
    @JSONField(name = "billno")
    String billNo;
    /**
     * channel and market carry no annotation, so they are written under the keys channel and
     * market.
     */
    String channel;
    String market;
    @JSONField(name = "term_no")
    String termNo;
    @JSONField(name = "sale_date")
    String saleDate;
    /**
     * termInvoiceNo is a primitive long, so a bill read from JSON without term_invoiceno holds 0
     * rather than null; do not treat 0 as a real invoice number without checking.
     */
    @JSONField(name = "term_invoiceno")
    long termInvoiceNo;
    @JSONField(name = "term_operator")
    String termOperator;
    @JSONField(name = "invoice_type")
    String invoiceType;
    @JSONField(name = "grant_cardno")
    String grantCardNo;
    @JSONField(name = "consumers_id")
    String consumersId;
    @JSONField(name = "consumers_type")
    String consumersType;
    @JSONField(name = "consumers_cardno")
    String consumersCardNo;
    /**
     * Like every amount in the class this is a double; being unannotated it is keyed freight,
     * while freightFact below uses freight_fact.
     */
    double freight;  // 应收运费
    @JSONField(name = "freight_fact")
    double freightFact;  // 实收运费
    /**
     * No setter recomputes another field: oughtPay, sswrOverage, factPay and changePay are stored
     * exactly as given, so a caller changing one must update the others itself.
     */
    @JSONField(name = "ought_pay")
    double oughtPay;  //应收金额
    @JSONField(name = "sswr_overage")
    double sswrOverage;  //应收余额
    @JSONField(name = "fact_pay")
    double factPay; // 实收金额
    @JSONField(name = "change_pay")
    double changePay; // 找零
    /**
     * The delivery strings from receive_province through receive_dist are stored without any
     * format or presence check.
     */
    @JSONField(name = "receive_province")
    String receiveProvince;    //收货行政省
    @JSONField(name = "receive_city")
    String receiveCity; //  收货行政市
    @JSONField(name = "receive_address")
    String receiveAddress; // 收货详细地址
    /**
     * These two fields keep snake_case Java names, so their accessors are getReceive_person and
     * getReceive_dist rather than camelCase ones.
     */
    @JSONField(name = "receive_person")
    String receive_person;
    @JSONField(name = "receive_dist")
    String receive_dist;
    /**
     * Both lists stay null until set or read from JSON; the setters store the caller's list
     * reference, so later changes to that list show through the bill.
     */
    @JSONField(name = "sell_details")
    List<SellDetail> sellDetails;
    @JSONField(name = "sell_payments")
    List<SellPayment> sellPayments;
    @JSONField(name = "order_status")
    String orderStatus;
    @JSONField(name = "exchange_salebillno ")
    String exchangeSalebillNo;

    /**
     * These accessors sit above the promotionType field they use; Java resolves the field
     * regardless of declaration order.
     */
    public String getPromotionType() {
        return promotionType;
    }

    public void setPromotionType(String promotionType) {
        this.promotionType = promotionType;
    }

    @JSONField(name = "promotion_type ")
    String promotionType;

    @JSONField(name = "original_billno")
    String originalBillNo;

    /**
     * The coupon accessors expose couponReverse and couponGains, whose fields further down carry
     * the coupon_reverse and coupon_gains keys.
     */
    public List<SellCouponReverse> getCouponReverse() {
        return couponReverse;
    }

    public void setCouponReverse(List<SellCouponReverse> couponReverse) {
        this.couponReverse = couponReverse;
    }

    public List<SellCoupon> getCouponGains() {
        return couponGains;
    }

    public void setCouponGains(List<SellCoupon> couponGains) {
        this.couponGains = couponGains;
    }

    /**
     * consumersData is a nested object and stays null when the JSON has no consumers_data.
     */
    @JSONField(name = "consumers_data")
    SellConsData consumersData;
    /**
     * remainPay reads as 0 when absent, like the other double amounts.
     */
    @JSONField(name = "remain_pay")
    double remainPay;

    /**
     * The three point fields below are private and unannotated, so code reaches them only through
     * these accessors, and JSON uses the keys refund, deduct and compensate.
     */
    public double getRefund() {
        return refund;
    }

    public void setRefund(double refund) {
        this.refund = refund;
    }

    public double getDeduct() {
        return deduct;
    }

    public void setDeduct(double deduct) {
        this.deduct = deduct;
    }

    public double getCompensate() {
        return compensate;
    }

    public void setCompensate(double compensate) {
        this.compensate = compensate;
    }

    private double refund;//应退积分

    private double deduct;//扣减积分
    private double compensate;//补偿积分

    /**
     * originalMode and returnMode are free strings, and nothing here checks their values.
     */
    @JSONField(name = "original_mode")
    String originalMode;
    @JSONField(name = "return_mode")
    String returnMode;
    /**
     * The explicit 0 equals the default a double field gets anyway, so this initializer only makes
     * that default visible.
     */
    @JSONField(name = "fact_overage")
    double factOverage = 0;
    /**
     * Every new bill starts with codPay as "X". A bill whose caller never sets it serializes that
     * value, and deserializing JSON without codpay keeps "X" from the constructor.
     */
    @JSONField(name = "codpay")
    String codPay = "X";

    /**
     * manaUnit is private and keyed mana_unit; it has plain accessors at the end of the class.
     */
    @JSONField(name = "mana_unit")
    private String manaUnit;


    /**
     * couponGains and couponReverse are declared after their accessors and remain null until set.
     */
    @JSONField(name = "coupon_gains")
    private List<SellCoupon> couponGains;

    @JSONField(name = "coupon_reverse")
    private List<SellCouponReverse> couponReverse;

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getMarket() {
        return market;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    public String getTermNo() {
        return termNo;
    }

    public void setTermNo(String termNo) {
        this.termNo = termNo;
    }

    public String getSaleDate() {
        return saleDate;
    }

    public void setSaleDate(String saleDate) {
        this.saleDate = saleDate;
    }

    public long getTermInvoiceNo() {
        return termInvoiceNo;
    }

    public void setTermInvoiceNo(long termInvoiceNo) {
        this.termInvoiceNo = termInvoiceNo;
    }

    public String getTermOperator() {
        return termOperator;
    }

    public void setTermOperator(String termOperator) {
        this.termOperator = termOperator;
    }

    public String getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(String invoiceType) {
        this.invoiceType = invoiceType;
    }

    public String getGrantCardNo() {
        return grantCardNo;
    }

    public void setGrantCardNo(String grantCardNo) {
        this.grantCardNo = grantCardNo;
    }

    public String getConsumersId() {
        return consumersId;
    }

    public void setConsumersId(String consumersId) {
        this.consumersId = consumersId;
    }

    public String getConsumersType() {
        return consumersType;
    }

    public void setConsumersType(String consumersType) {
        this.consumersType = consumersType;
    }

    public String getConsumersCardNo() {
        return consumersCardNo;
    }

    public void setConsumersCardNo(String consumersCardNo) {
        this.consumersCardNo = consumersCardNo;
    }

    public double getFreight() {
        return freight;
    }

    public void setFreight(double freight) {
        this.freight = freight;
    }

    public double getFreightFact() {
        return freightFact;
    }

    public void setFreightFact(double freightFact) {
        this.freightFact = freightFact;
    }

    public double getOughtPay() {
        return oughtPay;
    }

    public void setOughtPay(double oughtPay) {
        this.oughtPay = oughtPay;
    }

    public double getSswrOverage() {
        return sswrOverage;
    }

    public void setSswrOverage(double sswrOverage) {
        this.sswrOverage = sswrOverage;
    }

    public double getFactPay() {
        return factPay;
    }

    public void setFactPay(double factPay) {
        this.factPay = factPay;
    }

    public double getChangePay() {
        return changePay;
    }

    public void setChangePay(double changePay) {
        this.changePay = changePay;
    }

    public String getReceiveProvince() {
        return receiveProvince;
    }

    public void setReceiveProvince(String receiveProvince) {
        this.receiveProvince = receiveProvince;
    }

    public String getReceiveCity() {
        return receiveCity;
    }

    public void setReceiveCity(String receiveCity) {
        this.receiveCity = receiveCity;
    }

    public String getReceiveAddress() {
        return receiveAddress;
    }

    public void setReceiveAddress(String receiveAddress) {
        this.receiveAddress = receiveAddress;
    }

    public String getReceive_person() {
        return receive_person;
    }

    public void setReceive_person(String receive_person) {
        this.receive_person = receive_person;
    }

    public String getReceive_dist() {
        return receive_dist;
    }

    public void setReceive_dist(String receive_dist) {
        this.receive_dist = receive_dist;
    }

    public List<SellDetail> getSellDetails() {
        return sellDetails;
    }

    public void setSellDetails(List<SellDetail> sellDetails) {
        this.sellDetails = sellDetails;
    }

    public List<SellPayment> getSellPayments() {
        return sellPayments;
    }

    public void setSellPayments(List<SellPayment> sellPayments) {
        this.sellPayments = sellPayments;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getExchangeSalebillNo() {
        return exchangeSalebillNo;
    }

    public void setExchangeSalebillNo(String exchangeSalebillNo) {
        this.exchangeSalebillNo = exchangeSalebillNo;
    }

    public String getOriginalBillNo() {
        return originalBillNo;
    }

    public void setOriginalBillNo(String originalBillNo) {
        this.originalBillNo = originalBillNo;
    }

    public SellConsData getConsumersData() {
        return consumersData;
    }

    public void setConsumersData(SellConsData consumersData) {
        this.consumersData = consumersData;
    }

    public double getRemainPay() {
        return remainPay;
    }

    public void setRemainPay(double remainPay) {
        this.remainPay = remainPay;
    }

    public String getOriginalMode() {
        return originalMode;
    }

    public void setOriginalMode(String originalMode) {
        this.originalMode = originalMode;
    }

    public String getReturnMode() {
        return returnMode;
    }

    public void setReturnMode(String returnMode) {
        this.returnMode = returnMode;
    }

    public double getFactOverage() {
        return factOverage;
    }

    public void setFactOverage(double factOverage) {
        this.factOverage = factOverage;
    }

    /**
     * Returns "X" unless setCodPay or incoming JSON replaced the initial value.
     */
    public String getCodPay() {
        return codPay;
    }

    public void setCodPay(String codPay) {
        this.codPay = codPay;
    }

    public String getManaUnit() {
        return manaUnit;
    }

    public void setManaUnit(String manaUnit) {
        this.manaUnit = manaUnit;
    }
}
