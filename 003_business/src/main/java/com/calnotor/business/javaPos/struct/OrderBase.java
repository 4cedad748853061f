/*
 * Holds the order-wide state of one point-of-sale order in private mutable fields. These cover
 * bill, terminal and shop identifiers; payable, paid and discount amounts as doubles; point
 * balances; data from the original receipt for returns; and web-order, delivery, staff, group-buy,
 * deposit and third-party bill data. Callers reach the fields through getters and setters that
 * only return or assign, so no amount is derived from another and no value is checked here. clone
 * gives a shallow copy, equals and hashCode work by value with canEqual guarding subclass
 * equality, and toString lists the fields by name.
 */
package com.calnotor.business.javaPos.struct;

import com.alibaba.fastjson.JSONArray;
import com.calnotor.business.javaPos.struct.wslf.response.DfOweInfo;

import java.io.Serializable;

/**
 * 商品订单基类
 */
public class OrderBase implements Cloneable, Serializable {
    /**
     * With the value pinned, the serialized class descriptor no longer depends on the member list.
     * Java deserialization compares this number and rejects a stream written under a different one
     * with InvalidClassException. Being static, it is not part of equals, hashCode or toString.
     */
    private static final long serialVersionUID = 1L;
    /**
     * The bill, terminal and operator identifiers are Strings that stay null until a setter runs.
     * equals compares them with String.equals, so two nulls match, and "0012" differs from "12"
     * because nothing normalises them as numbers.
     */
    private String flowNo;
    private String ypopBillNo;
    private String terminalNo;
    /**
     * shopCode belongs to the current order. The returning store has its own returnShopCode and
     * the original receipt has originShopCode, and no setter copies one into another.
     */
    private String shopCode;
    private String scanGoodOperator;
    /**
     * Dates and times are kept as raw text and never parsed here, so equality and hashing see only
     * the characters. Two strings naming the same moment in different formats make two orders
     * unequal. The timeZone field is stored separately and is not applied to any of these values.
     */
    private String saleDate;
    private String realBillDate;
    private String scanSubmitTime;
    private String saleExtractTime;
    private String terminalOperator;
    private String terminalSno;
    private String orderType;//订单类型
    private String stallCode;

    /**
     * Money is held as binary double, so a sum such as 0.1 + 0.2 comes out as 0.30000000000000004
     * rather than 0.3. equals compares each amount exactly through Double.compare, so a total
     * reached by a different summing order can make two otherwise identical orders unequal.
     */
    private double oughtPay;
    /**
     * Each newRate field sits beside a plain twin: oughtPay, existPay, saleValue, remainValue and
     * totalDiscountValue. Both members of a pair are set independently and nothing here recomputes
     * one from the other, so a caller that changes one has to update the other if they are meant
     * to agree.
     */
    private double newRateOughtPay;
    private double existPay;
    private double newRateExistPay;//销售的新值
    /**
     * changeValue, roundUpOverageValue, overageValue and payOverageValue are separately stored
     * results. No setter touches another field, so setting a new existPay or oughtPay leaves
     * change and overage values exactly as they were.
     */
    private double changeValue;
    private double roundUpOverageValue;
    private double overageValue;
    private double saleValue;
    private double newRateSaleValue;
    /**
     * realSaleValue and realSaleValueDzc are stored side by side with no link in code, the same
     * way the realTotalDiscountValue pair further down is kept.
     */
    private double realSaleValue;
    private double realSaleValueDzc;
    private double remainValue;
    private double newRateRemainValue;
    private double payOverageValue;

    /**
     * qty is a plain int with no range check, so zero or negative counts are stored as given. It
     * is compared with != in equals and added directly into hashCode without folding.
     */
    private int qty;//总数量

    /**
     * The authorisation card numbers are opaque Strings, null until set. They take part in equals
     * and hashCode, so two otherwise identical orders authorised with different cards compare
     * unequal and usually hash differently.
     */
    private String refundAuthzCardNo;
    private String terminalOperatorAuthzCardNo;

    private String memberAuthzCardNo;

    private String totalDiscAuthzCardNo;
    private String totalDiscAuthzCardType;
    /**
     * totalDiscAuthzCardShare is a double with no range enforced. The class does not tie it to
     * whether totalDiscAuthzCardNo or totalDiscAuthzCardType has been set.
     */
    private double totalDiscAuthzCardShare;


    /**
     * Total discount is spread over four independent doubles: the plain value, its newRate twin,
     * and the real and Dzc variants. A setter on one leaves the other three unchanged.
     */
    private double totalDiscountValue;
    private double newRateTotalDiscountValue;
    private double realTotalDiscountValue;//总额应折扣
    private double realTotalDiscountValueDzc;//总额应折扣(独占型)

    /**
     * Discounts by kind are stored one by one, and discAmount below is its own field rather than
     * their sum. After setting memberDiscAmount to 5 and couponDiscAmount to 3, discAmount still
     * reads whatever it held before.
     */
    private double memberDiscAmount;
    private double preferentialDiscAmount;//优惠折扣
    private double temporaryDiscAmount;
    private double mealDiscAmount;
    private double couponDiscAmount;

    /**
     * The explicit 0 initialisers on tempZzk, tempZzr, discAmount and couponAmount give the same
     * value Java assigns to any double field, so they change nothing at construction.
     */
    private double tempZzk = 0;
    private double tempZzr = 0;
    private double tempRandomDiscount;//试衣时录入抹零
    private double discAmount = 0;

    /**
     * The point card number and the unavailable-point date are Strings, while the point counts are
     * doubles, so fractional points can be stored. The counts are separate fields and none is
     * computed from the others here.
     */
    private String pointCardNo;
    private double thisTimePoint;
    private double thisTimeUsedPoint;
    private double totalPoint;
    private String unavailablePointDate;
    private double unavailablePoint;
    private double availablePoint;

    /**
     * The order keeps the ConsumersData reference it was given. clone copies that reference, so a
     * clone and its source share one object, and a change made through either is visible in both.
     * equals and hashCode delegate to ConsumersData's own methods.
     */
    private ConsumersData consumersData;

    //退货时原小票对应的属性
    private String originShopCode;
    /**
     * Together with originShopCode just above, these origin fields hold the original receipt's
     * shop, terminal, operator, flow number, channel, sale date and POS id. They sit beside the
     * current order's fields of the same kind, and none is filled from its counterpart here.
     */
    private String originShopName;
    private String originTerminalSno;
    private String originTerminalNo;
    private String originTerminalOperator;
    private String originFlowNo;
    private String originChannel;
    private String originSaleDate;
    private int originOrderState;//该订单原来的状态
    private int originLogisticsState;//该订单原来物流状态
    private String originPosId;

    /**
     * The return-store fields are a third set of shop data, separate from shopName and shopId and
     * from the origin fields. returnShopId is a long that defaults to 0.
     */
    private String returnShopName;
    private long returnShopId;
    private String returnShopCode;

    private double studentCardDiscountValue;//学生卡折扣

    private String originSeqNo;//原来的业务流水号(接入ERP 时用于平台单号)
    private String seqNo;//本次业务订单的单号(接入ERP时用于平台单号)
    private String channel;//下单渠道
    /**
     * The gift data stays a raw String and is never parsed here, so equality compares text. The
     * same JSON with keys in another order or with different spacing makes two orders unequal.
     */
    private String outSideGiftsInfo;//赠品信息json

    //订单来源的属性
    private String originIdSheetNo;//原来的订单号(WEB的订单号)
    private String idSheetNo;//本次的订单号(WEB的订单号)
    /**
     * entId is a long that defaults to 0. hashCode folds its high and low 32 bits together before
     * mixing it in.
     */
    private long entId;
    private String language;//订单语言(CN、EN等)
    /**
     * orderState, payState and logisticsState are bare ints that default to 0. No constants or
     * checks here define which values are allowed.
     */
    private int orderState;
    private String erpCode;
    private int payState;
    private String shopName;//实体店名称
    /**
     * shopId is a long with default 0, independent of shopName and shopCode; setting one never
     * fills the others.
     */
    private long shopId;
    private int logisticsState;
    /**
     * logisticsMode starts at 7 rather than 0. A fresh instance and one on which
     * setLogisticsMode(0) was called therefore differ in equals and hashCode.
     */
    private int logisticsMode = 7;
    /**
     * reserveLocation and originReserveLocation are separate Strings. The original is not kept in
     * step when the current one changes.
     */
    private String reserveLocation;
    private String originReserveLocation;

    /**
     * The receiver contact fields are plain Strings with no format check. Each is compared with
     * String.equals, so "12 34" and "1234" count as different values.
     */
    private String receiverName;
    private String receiverMobile;
    private String receiverPhone;
    private String receiverStandbyPhone;
    private String deliveryTime;
    private String outLocation;
    private String expressNumber;

    /**
     * The address parts are held separately and never joined here. receiverAddress alone does not
     * include district or street unless the caller put them into it.
     */
    private String receiverDistrict;
    private String receiverStreet;
    private String receiverAddress;
    private String invoiceTitle; //发票抬头
    private String originInvoiceTitle;

    /**
     * The delivery window and its original start time are Strings like the other times, compared
     * and hashed as text.
     */
    private String originDeliveryStartTime;
    private String deliveryStartTime;
    private String deliveryEndTime;
    /**
     * reason is free text. Like every String field here, it enters hashCode through
     * String.hashCode, or through the constant 43 when null.
     */
    private String reason;

    /**
     * staffSale is a primitive boolean read through getStaffSale. hashCode mixes it in as 79 when
     * true and 97 when false.
     */
    private boolean staffSale = false;
    /**
     * staffLogin is a boxed Boolean set to false at construction, but setStaffLogin can store
     * null. Code that unboxes getStaffLogin() in a condition then throws NullPointerException,
     * while equals and hashCode handle the null case.
     */
    private Boolean staffLogin = false;
    /**
     * The staff identifiers are Strings not linked to staffSale or staffLogin. Setting staffNo
     * does not turn either flag on.
     */
    private String staffNo;
    private String staffCardNo;
    private String staffType;
    private String staffCreditCardNo;
    /**
     * coldStorage defaults to false and is read through getColdStorage rather than an is-prefixed
     * getter.
     */
    private boolean coldStorage = false;
    /**
     * Starts at 1 rather than 0, so a fresh order already carries a nonzero eatWay in equals,
     * hashCode and toString.
     */
    private int eatWay = 1;//(1自取、2寄存、3外卖、5是由支付宝发往商户的堂食,仅限于美食版使用,其他时为0)

    private double pointNum;//兑换积分时，兑换了多少积分
    /**
     * Starts at 0, which is neither of the two codes in the note after it, so a check for 1 or 2
     * matches neither on a fresh order.
     */
    private int printMode = 0;//商品是否合并(1:不合并,2:合并，商品同一个sku)
    private String saveStatus;//挂单的订单状态
    /**
     * The field name starts with "is", but its getter isHaveConflictCoupon and setter
     * setHaveConflictCoupon drop that prefix. JavaBeans tools therefore see a property named
     * haveConflictCoupon, while toString labels it isHaveConflictCoupon.
     */
    private boolean isHaveConflictCoupon = false;//针对选品组券冲突时
    private String gh;//营业员工号
    /**
     * deleteNum is an int defaulting to 0 with no bound. Nothing in the class increments it; only
     * setDeleteNum changes it.
     */
    private int deleteNum;

    private double couponAmount = 0;

    /**
     * givePointFlag starts at 1, while returnCouponFlag and returnPointFlag start at 0. All three
     * are ints with no named constants here.
     */
    private int givePointFlag = 1;
    private int returnCouponFlag;
    private int returnPointFlag;

    /**
     * exerciseMode is an opaque String that takes part in equals, hashCode and toString like the
     * other text fields.
     */
    private String exerciseMode;

    /**
     * isAllReturn starts true, so a fresh order adds 79 for it in hashCode. Its accessors
     * getIsAllReturn and setIsAllReturn keep the "Is", so bean tools name the property
     * isAllReturn.
     */
    private boolean isAllReturn = true;//是否全部退货
    //团购信息
    private boolean hasGroupBuy = false;
    /**
     * The group-buy Strings are independent of the hasGroupBuy flag above. Setting groupBuyNumber
     * does not switch hasGroupBuy on, and clearing the flag leaves these values in place.
     */
    private String groupBuyNumber;

    private String groupBuyerCode;

    private String groupBuyerName;

    private String groupBuyManager;

    private String groupBuyManagerName;

    /**
     * extendFt1 to extendFt7 are spare Strings with no meaning given here. Each one takes part in
     * equals, hashCode and toString.
     */
    private String extendFt1;
    private String extendFt2;
    private String extendFt3;
    private String extendFt4;
    private String extendFt5;
    private String extendFt6;
    private String extendFt7;
    /**
     * callerremark and corporationcode have all-lowercase names, so their accessors are
     * getCallerremark and getCorporationcode with no inner capital.
     */
    private String callerremark;

    private String corporationcode;

    /**
     * allowPayCodes stays one unsplit String, so "01,02", "02,01" and "01, 02" are three different
     * values to equals. Nothing in the class splits it on the commas.
     */
    private String allowPayCodes;//允许的支付编码,用逗号隔开

    /**
     * dfOweInfo is held by reference like consumersData. clone shares it between copies, and
     * equals and hashCode delegate to DfOweInfo's own methods.
     */
    private DfOweInfo dfOweInfo;//第三方欠费信息

    /**
     * dfPrintInfo holds a mutable fastjson JSONArray. Adding to it after the order is stored as a
     * key in a HashMap or HashSet changes hashCode, and the entry can then no longer be found.
     * clone shares the array between copies.
     */
    private JSONArray dfPrintInfo;//第三方缴费小票打印要素

    private int dfStatus = 0;//缴费状态

    /**
     * hasEbill is a boxed Integer starting at 0, and setHasEbill accepts null. In hashCode, null
     * adds 43 while Integer 0 adds its hash of 0, so null and 0 hash differently and equals treats
     * them as unequal.
     */
    private Integer hasEbill = 0;
    /**
     * The accessors for eBillFlowNo capitalise the E (getEBillFlowNo, setEBillFlowNo), while
     * toString labels the value eBillFlowNo.
     */
    private String eBillFlowNo;

    /**
     * depositSale, depositValue, tailMoneyPay and tailPayCancel are set one by one. depositValue
     * keeps its amount even while depositSale is false.
     */
    private boolean depositSale = false;
    private double depositValue;//定金金额
    private boolean tailMoneyPay = false;
    private boolean tailPayCancel = false;//尾款提货时，是否需要退取定金

    private boolean yhqkh = false;//用户券卡号是否录入

    private boolean R10GroupBuy = false;//是否团购组合小票

    //时区
    private String timeZone;

    private String voucherNo;//凭证号

    /**
     * posId belongs to the current order, while originPosId holds the original receipt's; each is
     * set on its own.
     */
    private String posId;
    /**
     * hasBackPrint defaults to false and is one of the booleans mixed into hashCode as 79 or 97.
     */
    private boolean hasBackPrint = false;

    //后台需要提供固定值:会员折扣
    private double hyDiscountAmount;
    //后台需要提供固定值:折扣券
    private double zkDiscountAmount;
    //后台需要提供固定值:特惠价
    private double tmDiscountAmount;
    //后台需要提供固定值:其他优惠
    private double qtDiscountAmount;

    /**
     * The deposit and tail-payment flags use "is" getters, unlike staffSale and coldStorage, which
     * use "get". Both styles return the field exactly as stored.
     */
    public boolean isDepositSale() {
        return depositSale;
    }

    public void setDepositSale(boolean depositSale) {
        this.depositSale = depositSale;
    }

    public boolean isTailMoneyPay() {
        return tailMoneyPay;
    }

    public void setTailMoneyPay(boolean tailMoneyPay) {
        this.tailMoneyPay = tailMoneyPay;
    }

    /**
     * getIsAllReturn is the only getter for isAllReturn, and equals, hashCode and toString all
     * call it.
     */
    public boolean getIsAllReturn() {
        return isAllReturn;
    }

    public void setIsAllReturn(boolean isAllReturn) {
        this.isAllReturn = isAllReturn;
    }

    /**
     * isHasGroupBuy and getHasGroupBuy return the same field, so either name gives the same
     * answer. equals, hashCode and toString use isHasGroupBuy.
     */
    public boolean isHasGroupBuy() {
        return hasGroupBuy;
    }

    public boolean getHasGroupBuy() {
        return hasGroupBuy;
    }

    public void setHasGroupBuy(boolean hasGroupBuy) {
        this.hasGroupBuy = hasGroupBuy;
    }

    /**
     * getStaffSale puts a get prefix on a primitive boolean. equals compares the result with !=,
     * and hashCode maps true to 79 and false to 97.
     */
    public boolean getStaffSale() {
        return staffSale;
    }

    public void setStaffSale(boolean staffSale) {
        this.staffSale = staffSale;
    }

    public boolean getColdStorage() {
        return coldStorage;
    }

    public void setColdStorage(boolean coldStorage) {
        this.coldStorage = coldStorage;
    }

    /**
     * Object.clone makes an instance of the same runtime class with every field copied. Setters on
     * either copy only replace that copy's field, but mutating the shared ConsumersData, DfOweInfo
     * or JSONArray is seen by both. Callers cast the Object result, as in (OrderBase)
     * order.clone().
     */
    @Override
    public Object clone() {
        try {
            // OrderBase implements Cloneable and subclasses inherit it, so Object.clone succeeds
            // for this class and for any subclass.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // If the exception were raised, the trace would go to standard error and the method
            // would fall through to return this, handing back the original rather than a copy.
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Each getter returns its field as stored. Strings read null until a setter runs, and numbers
     * read Java's default 0 unless an initialiser sets otherwise, as with logisticsMode 7, eatWay
     * 1 and givePointFlag 1.
     */
    public String getFlowNo() {
        return this.flowNo;
    }

    public String getYpopBillNo() {
        return this.ypopBillNo;
    }

    public String getTerminalNo() {
        return this.terminalNo;
    }

    public String getShopCode() {
        return this.shopCode;
    }

    public String getScanGoodOperator() {
        return this.scanGoodOperator;
    }

    public String getSaleDate() {
        return this.saleDate;
    }

    public String getRealBillDate() {
        return this.realBillDate;
    }

    public String getScanSubmitTime() {
        return this.scanSubmitTime;
    }

    public String getSaleExtractTime() {
        return this.saleExtractTime;
    }

    public String getTerminalOperator() {
        return this.terminalOperator;
    }

    public String getTerminalSno() {
        return this.terminalSno;
    }

    public String getOrderType() {
        return this.orderType;
    }

    public String getStallCode() {
        return this.stallCode;
    }

    public double getOughtPay() {
        return this.oughtPay;
    }

    public double getNewRateOughtPay() {
        return this.newRateOughtPay;
    }

    public double getExistPay() {
        return this.existPay;
    }

    public double getNewRateExistPay() {
        return this.newRateExistPay;
    }

    public double getChangeValue() {
        return this.changeValue;
    }

    public double getRoundUpOverageValue() {
        return this.roundUpOverageValue;
    }

    public double getOverageValue() {
        return this.overageValue;
    }

    public double getSaleValue() {
        return this.saleValue;
    }

    public double getNewRateSaleValue() {
        return this.newRateSaleValue;
    }

    public double getRealSaleValue() {
        return this.realSaleValue;
    }

    public double getRealSaleValueDzc() {
        return this.realSaleValueDzc;
    }

    public double getRemainValue() {
        return this.remainValue;
    }

    public double getNewRateRemainValue() {
        return this.newRateRemainValue;
    }

    public double getPayOverageValue() {
        return this.payOverageValue;
    }

    public int getQty() {
        return this.qty;
    }

    public String getRefundAuthzCardNo() {
        return this.refundAuthzCardNo;
    }

    public String getTerminalOperatorAuthzCardNo() {
        return this.terminalOperatorAuthzCardNo;
    }

    public String getMemberAuthzCardNo() {
        return this.memberAuthzCardNo;
    }

    public String getTotalDiscAuthzCardNo() {
        return this.totalDiscAuthzCardNo;
    }

    public String getTotalDiscAuthzCardType() {
        return this.totalDiscAuthzCardType;
    }

    public double getTotalDiscAuthzCardShare() {
        return this.totalDiscAuthzCardShare;
    }

    public double getTotalDiscountValue() {
        return this.totalDiscountValue;
    }

    public double getNewRateTotalDiscountValue() {
        return this.newRateTotalDiscountValue;
    }

    public double getRealTotalDiscountValue() {
        return this.realTotalDiscountValue;
    }

    public double getRealTotalDiscountValueDzc() {
        return this.realTotalDiscountValueDzc;
    }

    public double getMemberDiscAmount() {
        return this.memberDiscAmount;
    }

    public double getPreferentialDiscAmount() {
        return this.preferentialDiscAmount;
    }

    public double getTemporaryDiscAmount() {
        return this.temporaryDiscAmount;
    }

    public double getMealDiscAmount() {
        return this.mealDiscAmount;
    }

    public double getCouponDiscAmount() {
        return this.couponDiscAmount;
    }

    public double getTempZzk() {
        return this.tempZzk;
    }

    public double getTempZzr() {
        return this.tempZzr;
    }

    public double getTempRandomDiscount() {
        return this.tempRandomDiscount;
    }

    public double getDiscAmount() {
        return this.discAmount;
    }

    public String getPointCardNo() {
        return this.pointCardNo;
    }

    public double getThisTimePoint() {
        return this.thisTimePoint;
    }

    public double getThisTimeUsedPoint() {
        return this.thisTimeUsedPoint;
    }

    public double getTotalPoint() {
        return this.totalPoint;
    }

    public String getUnavailablePointDate() {
        return this.unavailablePointDate;
    }

    public double getUnavailablePoint() {
        return this.unavailablePoint;
    }

    public double getAvailablePoint() {
        return this.availablePoint;
    }

    /**
     * Returns the held reference itself rather than a copy. Changes made through it alter this
     * order's state and its hashCode, and also any clone sharing the object.
     */
    public ConsumersData getConsumersData() {
        return this.consumersData;
    }

    public String getOriginShopCode() {
        return this.originShopCode;
    }

    public String getOriginShopName() {
        return this.originShopName;
    }

    public String getOriginTerminalSno() {
        return this.originTerminalSno;
    }

    public String getOriginTerminalNo() {
        return this.originTerminalNo;
    }

    public String getOriginTerminalOperator() {
        return this.originTerminalOperator;
    }

    public String getOriginFlowNo() {
        return this.originFlowNo;
    }

    public String getOriginChannel() {
        return this.originChannel;
    }

    public String getOriginSaleDate() {
        return this.originSaleDate;
    }

    public int getOriginOrderState() {
        return this.originOrderState;
    }

    public int getOriginLogisticsState() {
        return this.originLogisticsState;
    }

    public String getOriginPosId() {
        return this.originPosId;
    }

    public String getReturnShopName() {
        return this.returnShopName;
    }

    public long getReturnShopId() {
        return this.returnShopId;
    }

    public String getReturnShopCode() {
        return this.returnShopCode;
    }

    public double getStudentCardDiscountValue() {
        return this.studentCardDiscountValue;
    }

    public String getOriginSeqNo() {
        return this.originSeqNo;
    }

    public String getSeqNo() {
        return this.seqNo;
    }

    public String getChannel() {
        return this.channel;
    }

    public String getOutSideGiftsInfo() {
        return this.outSideGiftsInfo;
    }

    public String getOriginIdSheetNo() {
        return this.originIdSheetNo;
    }

    public String getIdSheetNo() {
        return this.idSheetNo;
    }

    public long getEntId() {
        return this.entId;
    }

    public String getLanguage() {
        return this.language;
    }

    public int getOrderState() {
        return this.orderState;
    }

    public String getErpCode() {
        return this.erpCode;
    }

    public int getPayState() {
        return this.payState;
    }

    public String getShopName() {
        return this.shopName;
    }

    public long getShopId() {
        return this.shopId;
    }

    public int getLogisticsState() {
        return this.logisticsState;
    }

    public int getLogisticsMode() {
        return this.logisticsMode;
    }

    public String getReserveLocation() {
        return this.reserveLocation;
    }

    public String getOriginReserveLocation() {
        return this.originReserveLocation;
    }

    public String getReceiverName() {
        return this.receiverName;
    }

    public String getReceiverMobile() {
        return this.receiverMobile;
    }

    public String getReceiverPhone() {
        return this.receiverPhone;
    }

    public String getReceiverStandbyPhone() {
        return this.receiverStandbyPhone;
    }

    public String getDeliveryTime() {
        return this.deliveryTime;
    }

    public String getOutLocation() {
        return this.outLocation;
    }

    public String getExpressNumber() {
        return this.expressNumber;
    }

    public String getReceiverDistrict() {
        return this.receiverDistrict;
    }

    public String getReceiverStreet() {
        return this.receiverStreet;
    }

    public String getReceiverAddress() {
        return this.receiverAddress;
    }

    public String getInvoiceTitle() {
        return this.invoiceTitle;
    }

    public String getOriginInvoiceTitle() {
        return this.originInvoiceTitle;
    }

    public String getOriginDeliveryStartTime() {
        return this.originDeliveryStartTime;
    }

    public String getDeliveryStartTime() {
        return this.deliveryStartTime;
    }

    public String getDeliveryEndTime() {
        return this.deliveryEndTime;
    }

    public String getReason() {
        return this.reason;
    }

    /**
     * Returns null if setStaffLogin(null) was called. Testing with
     * Boolean.TRUE.equals(getStaffLogin()) avoids unboxing a null.
     */
    public Boolean getStaffLogin() {
        return this.staffLogin;
    }

    public String getStaffNo() {
        return this.staffNo;
    }

    public String getStaffCardNo() {
        return this.staffCardNo;
    }

    public String getStaffType() {
        return this.staffType;
    }

    public String getStaffCreditCardNo() {
        return this.staffCreditCardNo;
    }

    public int getEatWay() {
        return this.eatWay;
    }

    public double getPointNum() {
        return this.pointNum;
    }

    public int getPrintMode() {
        return this.printMode;
    }

    public String getSaveStatus() {
        return this.saveStatus;
    }

    public boolean isHaveConflictCoupon() {
        return this.isHaveConflictCoupon;
    }

    public String getGh() {
        return this.gh;
    }

    public int getDeleteNum() {
        return this.deleteNum;
    }

    public double getCouponAmount() {
        return this.couponAmount;
    }

    public int getGivePointFlag() {
        return this.givePointFlag;
    }

    public int getReturnCouponFlag() {
        return this.returnCouponFlag;
    }

    public int getReturnPointFlag() {
        return this.returnPointFlag;
    }

    public String getExerciseMode() {
        return this.exerciseMode;
    }

    public String getGroupBuyNumber() {
        return this.groupBuyNumber;
    }

    public String getGroupBuyerCode() {
        return this.groupBuyerCode;
    }

    public String getGroupBuyerName() {
        return this.groupBuyerName;
    }

    public String getGroupBuyManager() {
        return this.groupBuyManager;
    }

    public String getGroupBuyManagerName() {
        return this.groupBuyManagerName;
    }

    public String getExtendFt1() {
        return this.extendFt1;
    }

    public String getExtendFt2() {
        return this.extendFt2;
    }

    public String getExtendFt3() {
        return this.extendFt3;
    }

    public String getExtendFt4() {
        return this.extendFt4;
    }

    public String getExtendFt5() {
        return this.extendFt5;
    }

    public String getExtendFt6() {
        return this.extendFt6;
    }

    public String getExtendFt7() {
        return this.extendFt7;
    }

    public String getCallerremark() {
        return this.callerremark;
    }

    public String getCorporationcode() {
        return this.corporationcode;
    }

    public String getAllowPayCodes() {
        return this.allowPayCodes;
    }

    /**
     * Returns the held DfOweInfo, which is the same object any clone of this order holds.
     */
    public DfOweInfo getDfOweInfo() {
        return this.dfOweInfo;
    }

    /**
     * Returns the live JSONArray, so appending to it changes the results of this order's equals
     * and hashCode.
     */
    public JSONArray getDfPrintInfo() {
        return this.dfPrintInfo;
    }

    public int getDfStatus() {
        return this.dfStatus;
    }

    /**
     * Returns null after setHasEbill(null), and unboxing that result to int throws
     * NullPointerException.
     */
    public Integer getHasEbill() {
        return this.hasEbill;
    }

    public String getEBillFlowNo() {
        return this.eBillFlowNo;
    }

    public double getDepositValue() {
        return this.depositValue;
    }

    public boolean isTailPayCancel() {
        return this.tailPayCancel;
    }

    public boolean isYhqkh() {
        return this.yhqkh;
    }

    /**
     * Reads the R10GroupBuy field, whose name starts in upper case. The matching setter takes
     * r10GroupBuy and assigns through this.
     */
    public boolean isR10GroupBuy() {
        return this.R10GroupBuy;
    }

    public String getTimeZone() {
        return this.timeZone;
    }

    public String getVoucherNo() {
        return this.voucherNo;
    }

    public String getPosId() {
        return this.posId;
    }

    public boolean isHasBackPrint() {
        return this.hasBackPrint;
    }

    public double getHyDiscountAmount() {
        return this.hyDiscountAmount;
    }

    public double getZkDiscountAmount() {
        return this.zkDiscountAmount;
    }

    public double getTmDiscountAmount() {
        return this.tmDiscountAmount;
    }

    public double getQtDiscountAmount() {
        return this.qtDiscountAmount;
    }

    /**
     * Setters assign the argument directly, with no null, range or format check and no rounding.
     * setOughtPay(99.995) stores 99.995 unchanged, and setSaleValue leaves newRateSaleValue as it
     * was.
     */
    public void setFlowNo(String flowNo) {
        this.flowNo = flowNo;
    }

    public void setYpopBillNo(String ypopBillNo) {
        this.ypopBillNo = ypopBillNo;
    }

    public void setTerminalNo(String terminalNo) {
        this.terminalNo = terminalNo;
    }

    public void setShopCode(String shopCode) {
        this.shopCode = shopCode;
    }

    public void setScanGoodOperator(String scanGoodOperator) {
        this.scanGoodOperator = scanGoodOperator;
    }

    public void setSaleDate(String saleDate) {
        this.saleDate = saleDate;
    }

    public void setRealBillDate(String realBillDate) {
        this.realBillDate = realBillDate;
    }

    public void setScanSubmitTime(String scanSubmitTime) {
        this.scanSubmitTime = scanSubmitTime;
    }

    public void setSaleExtractTime(String saleExtractTime) {
        this.saleExtractTime = saleExtractTime;
    }

    public void setTerminalOperator(String terminalOperator) {
        this.terminalOperator = terminalOperator;
    }

    public void setTerminalSno(String terminalSno) {
        this.terminalSno = terminalSno;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setStallCode(String stallCode) {
        this.stallCode = stallCode;
    }

    /**
     * The double setters store exactly what they receive, including NaN or negative values. equals
     * compares those bits later through Double.compare.
     */
    public void setOughtPay(double oughtPay) {
        this.oughtPay = oughtPay;
    }

    public void setNewRateOughtPay(double newRateOughtPay) {
        this.newRateOughtPay = newRateOughtPay;
    }

    public void setExistPay(double existPay) {
        this.existPay = existPay;
    }

    public void setNewRateExistPay(double newRateExistPay) {
        this.newRateExistPay = newRateExistPay;
    }

    public void setChangeValue(double changeValue) {
        this.changeValue = changeValue;
    }

    public void setRoundUpOverageValue(double roundUpOverageValue) {
        this.roundUpOverageValue = roundUpOverageValue;
    }

    public void setOverageValue(double overageValue) {
        this.overageValue = overageValue;
    }

    public void setSaleValue(double saleValue) {
        this.saleValue = saleValue;
    }

    public void setNewRateSaleValue(double newRateSaleValue) {
        this.newRateSaleValue = newRateSaleValue;
    }

    public void setRealSaleValue(double realSaleValue) {
        this.realSaleValue = realSaleValue;
    }

    public void setRealSaleValueDzc(double realSaleValueDzc) {
        this.realSaleValueDzc = realSaleValueDzc;
    }

    public void setRemainValue(double remainValue) {
        this.remainValue = remainValue;
    }

    public void setNewRateRemainValue(double newRateRemainValue) {
        this.newRateRemainValue = newRateRemainValue;
    }

    public void setPayOverageValue(double payOverageValue) {
        this.payOverageValue = payOverageValue;
    }

    /**
     * Accepts any int, including negative values; no total is recomputed from it.
     */
    public void setQty(int qty) {
        this.qty = qty;
    }

    public void setRefundAuthzCardNo(String refundAuthzCardNo) {
        this.refundAuthzCardNo = refundAuthzCardNo;
    }

    public void setTerminalOperatorAuthzCardNo(String terminalOperatorAuthzCardNo) {
        this.terminalOperatorAuthzCardNo = terminalOperatorAuthzCardNo;
    }

    public void setMemberAuthzCardNo(String memberAuthzCardNo) {
        this.memberAuthzCardNo = memberAuthzCardNo;
    }

    public void setTotalDiscAuthzCardNo(String totalDiscAuthzCardNo) {
        this.totalDiscAuthzCardNo = totalDiscAuthzCardNo;
    }

    public void setTotalDiscAuthzCardType(String totalDiscAuthzCardType) {
        this.totalDiscAuthzCardType = totalDiscAuthzCardType;
    }

    public void setTotalDiscAuthzCardShare(double totalDiscAuthzCardShare) {
        this.totalDiscAuthzCardShare = totalDiscAuthzCardShare;
    }

    public void setTotalDiscountValue(double totalDiscountValue) {
        this.totalDiscountValue = totalDiscountValue;
    }

    public void setNewRateTotalDiscountValue(double newRateTotalDiscountValue) {
        this.newRateTotalDiscountValue = newRateTotalDiscountValue;
    }

    public void setRealTotalDiscountValue(double realTotalDiscountValue) {
        this.realTotalDiscountValue = realTotalDiscountValue;
    }

    public void setRealTotalDiscountValueDzc(double realTotalDiscountValueDzc) {
        this.realTotalDiscountValueDzc = realTotalDiscountValueDzc;
    }

    public void setMemberDiscAmount(double memberDiscAmount) {
        this.memberDiscAmount = memberDiscAmount;
    }

    public void setPreferentialDiscAmount(double preferentialDiscAmount) {
        this.preferentialDiscAmount = preferentialDiscAmount;
    }

    public void setTemporaryDiscAmount(double temporaryDiscAmount) {
        this.temporaryDiscAmount = temporaryDiscAmount;
    }

    public void setMealDiscAmount(double mealDiscAmount) {
        this.mealDiscAmount = mealDiscAmount;
    }

    public void setCouponDiscAmount(double couponDiscAmount) {
        this.couponDiscAmount = couponDiscAmount;
    }

    public void setTempZzk(double tempZzk) {
        this.tempZzk = tempZzk;
    }

    public void setTempZzr(double tempZzr) {
        this.tempZzr = tempZzr;
    }

    public void setTempRandomDiscount(double tempRandomDiscount) {
        this.tempRandomDiscount = tempRandomDiscount;
    }

    public void setDiscAmount(double discAmount) {
        this.discAmount = discAmount;
    }

    public void setPointCardNo(String pointCardNo) {
        this.pointCardNo = pointCardNo;
    }

    public void setThisTimePoint(double thisTimePoint) {
        this.thisTimePoint = thisTimePoint;
    }

    public void setThisTimeUsedPoint(double thisTimeUsedPoint) {
        this.thisTimeUsedPoint = thisTimeUsedPoint;
    }

    public void setTotalPoint(double totalPoint) {
        this.totalPoint = totalPoint;
    }

    public void setUnavailablePointDate(String unavailablePointDate) {
        this.unavailablePointDate = unavailablePointDate;
    }

    public void setUnavailablePoint(double unavailablePoint) {
        this.unavailablePoint = unavailablePoint;
    }

    public void setAvailablePoint(double availablePoint) {
        this.availablePoint = availablePoint;
    }

    /**
     * Stores the caller's object without copying it, so later changes the caller makes to that
     * object show up in this order.
     */
    public void setConsumersData(ConsumersData consumersData) {
        this.consumersData = consumersData;
    }

    public void setOriginShopCode(String originShopCode) {
        this.originShopCode = originShopCode;
    }

    public void setOriginShopName(String originShopName) {
        this.originShopName = originShopName;
    }

    public void setOriginTerminalSno(String originTerminalSno) {
        this.originTerminalSno = originTerminalSno;
    }

    public void setOriginTerminalNo(String originTerminalNo) {
        this.originTerminalNo = originTerminalNo;
    }

    public void setOriginTerminalOperator(String originTerminalOperator) {
        this.originTerminalOperator = originTerminalOperator;
    }

    public void setOriginFlowNo(String originFlowNo) {
        this.originFlowNo = originFlowNo;
    }

    public void setOriginChannel(String originChannel) {
        this.originChannel = originChannel;
    }

    public void setOriginSaleDate(String originSaleDate) {
        this.originSaleDate = originSaleDate;
    }

    public void setOriginOrderState(int originOrderState) {
        this.originOrderState = originOrderState;
    }

    public void setOriginLogisticsState(int originLogisticsState) {
        this.originLogisticsState = originLogisticsState;
    }

    public void setOriginPosId(String originPosId) {
        this.originPosId = originPosId;
    }

    public void setReturnShopName(String returnShopName) {
        this.returnShopName = returnShopName;
    }

    public void setReturnShopId(long returnShopId) {
        this.returnShopId = returnShopId;
    }

    public void setReturnShopCode(String returnShopCode) {
        this.returnShopCode = returnShopCode;
    }

    public void setStudentCardDiscountValue(double studentCardDiscountValue) {
        this.studentCardDiscountValue = studentCardDiscountValue;
    }

    public void setOriginSeqNo(String originSeqNo) {
        this.originSeqNo = originSeqNo;
    }

    public void setSeqNo(String seqNo) {
        this.seqNo = seqNo;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setOutSideGiftsInfo(String outSideGiftsInfo) {
        this.outSideGiftsInfo = outSideGiftsInfo;
    }

    public void setOriginIdSheetNo(String originIdSheetNo) {
        this.originIdSheetNo = originIdSheetNo;
    }

    public void setIdSheetNo(String idSheetNo) {
        this.idSheetNo = idSheetNo;
    }

    public void setEntId(long entId) {
        this.entId = entId;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Accepts any int, as do setPayState and setLogisticsState; none of them checks the value
     * against a fixed set.
     */
    public void setOrderState(int orderState) {
        this.orderState = orderState;
    }

    public void setErpCode(String erpCode) {
        this.erpCode = erpCode;
    }

    public void setPayState(int payState) {
        this.payState = payState;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setShopId(long shopId) {
        this.shopId = shopId;
    }

    public void setLogisticsState(int logisticsState) {
        this.logisticsState = logisticsState;
    }

    /**
     * Replaces the starting value of 7 and accepts any int.
     */
    public void setLogisticsMode(int logisticsMode) {
        this.logisticsMode = logisticsMode;
    }

    public void setReserveLocation(String reserveLocation) {
        this.reserveLocation = reserveLocation;
    }

    public void setOriginReserveLocation(String originReserveLocation) {
        this.originReserveLocation = originReserveLocation;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public void setReceiverMobile(String receiverMobile) {
        this.receiverMobile = receiverMobile;
    }

    public void setReceiverPhone(String receiverPhone) {
        this.receiverPhone = receiverPhone;
    }

    public void setReceiverStandbyPhone(String receiverStandbyPhone) {
        this.receiverStandbyPhone = receiverStandbyPhone;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public void setOutLocation(String outLocation) {
        this.outLocation = outLocation;
    }

    public void setExpressNumber(String expressNumber) {
        this.expressNumber = expressNumber;
    }

    public void setReceiverDistrict(String receiverDistrict) {
        this.receiverDistrict = receiverDistrict;
    }

    public void setReceiverStreet(String receiverStreet) {
        this.receiverStreet = receiverStreet;
    }

    public void setReceiverAddress(String receiverAddress) {
        this.receiverAddress = receiverAddress;
    }

    public void setInvoiceTitle(String invoiceTitle) {
        this.invoiceTitle = invoiceTitle;
    }

    public void setOriginInvoiceTitle(String originInvoiceTitle) {
        this.originInvoiceTitle = originInvoiceTitle;
    }

    public void setOriginDeliveryStartTime(String originDeliveryStartTime) {
        this.originDeliveryStartTime = originDeliveryStartTime;
    }

    public void setDeliveryStartTime(String deliveryStartTime) {
        this.deliveryStartTime = deliveryStartTime;
    }

    public void setDeliveryEndTime(String deliveryEndTime) {
        this.deliveryEndTime = deliveryEndTime;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    /**
     * Accepts null, which getStaffLogin then returns and equals and hashCode treat as a distinct
     * value from false.
     */
    public void setStaffLogin(Boolean staffLogin) {
        this.staffLogin = staffLogin;
    }

    public void setStaffNo(String staffNo) {
        this.staffNo = staffNo;
    }

    public void setStaffCardNo(String staffCardNo) {
        this.staffCardNo = staffCardNo;
    }

    public void setStaffType(String staffType) {
        this.staffType = staffType;
    }

    public void setStaffCreditCardNo(String staffCreditCardNo) {
        this.staffCreditCardNo = staffCreditCardNo;
    }

    /**
     * Any int is stored, not only the codes listed in the eatWay field's note.
     */
    public void setEatWay(int eatWay) {
        this.eatWay = eatWay;
    }

    public void setPointNum(double pointNum) {
        this.pointNum = pointNum;
    }

    /**
     * Any int is stored, including values outside the two codes in the printMode field's note.
     */
    public void setPrintMode(int printMode) {
        this.printMode = printMode;
    }

    public void setSaveStatus(String saveStatus) {
        this.saveStatus = saveStatus;
    }

    /**
     * Writes the isHaveConflictCoupon field; the setter name drops the "is" prefix that the field
     * carries.
     */
    public void setHaveConflictCoupon(boolean isHaveConflictCoupon) {
        this.isHaveConflictCoupon = isHaveConflictCoupon;
    }

    public void setGh(String gh) {
        this.gh = gh;
    }

    public void setDeleteNum(int deleteNum) {
        this.deleteNum = deleteNum;
    }

    public void setCouponAmount(double couponAmount) {
        this.couponAmount = couponAmount;
    }

    /**
     * Replaces the starting value of 1; setting it to 0 matches the defaults of the two return
     * flags.
     */
    public void setGivePointFlag(int givePointFlag) {
        this.givePointFlag = givePointFlag;
    }

    public void setReturnCouponFlag(int returnCouponFlag) {
        this.returnCouponFlag = returnCouponFlag;
    }

    public void setReturnPointFlag(int returnPointFlag) {
        this.returnPointFlag = returnPointFlag;
    }

    public void setExerciseMode(String exerciseMode) {
        this.exerciseMode = exerciseMode;
    }

    /**
     * Leaves hasGroupBuy as it was; the flag has its own setter.
     */
    public void setGroupBuyNumber(String groupBuyNumber) {
        this.groupBuyNumber = groupBuyNumber;
    }

    public void setGroupBuyerCode(String groupBuyerCode) {
        this.groupBuyerCode = groupBuyerCode;
    }

    public void setGroupBuyerName(String groupBuyerName) {
        this.groupBuyerName = groupBuyerName;
    }

    public void setGroupBuyManager(String groupBuyManager) {
        this.groupBuyManager = groupBuyManager;
    }

    public void setGroupBuyManagerName(String groupBuyManagerName) {
        this.groupBuyManagerName = groupBuyManagerName;
    }

    public void setExtendFt1(String extendFt1) {
        this.extendFt1 = extendFt1;
    }

    public void setExtendFt2(String extendFt2) {
        this.extendFt2 = extendFt2;
    }

    public void setExtendFt3(String extendFt3) {
        this.extendFt3 = extendFt3;
    }

    public void setExtendFt4(String extendFt4) {
        this.extendFt4 = extendFt4;
    }

    public void setExtendFt5(String extendFt5) {
        this.extendFt5 = extendFt5;
    }

    public void setExtendFt6(String extendFt6) {
        this.extendFt6 = extendFt6;
    }

    public void setExtendFt7(String extendFt7) {
        this.extendFt7 = extendFt7;
    }

    public void setCallerremark(String callerremark) {
        this.callerremark = callerremark;
    }

    public void setCorporationcode(String corporationcode) {
        this.corporationcode = corporationcode;
    }

    public void setAllowPayCodes(String allowPayCodes) {
        this.allowPayCodes = allowPayCodes;
    }

    public void setDfOweInfo(DfOweInfo dfOweInfo) {
        this.dfOweInfo = dfOweInfo;
    }

    /**
     * Keeps the caller's array by reference. A null argument is stored as is and hashed as 43.
     */
    public void setDfPrintInfo(JSONArray dfPrintInfo) {
        this.dfPrintInfo = dfPrintInfo;
    }

    public void setDfStatus(int dfStatus) {
        this.dfStatus = dfStatus;
    }

    /**
     * Accepts null as well as any Integer. A null value then hashes as 43 and unboxing it throws.
     */
    public void setHasEbill(Integer hasEbill) {
        this.hasEbill = hasEbill;
    }

    public void setEBillFlowNo(String eBillFlowNo) {
        this.eBillFlowNo = eBillFlowNo;
    }

    /**
     * Leaves depositSale and tailMoneyPay as they were; the amount and the flags are independent.
     */
    public void setDepositValue(double depositValue) {
        this.depositValue = depositValue;
    }

    public void setTailPayCancel(boolean tailPayCancel) {
        this.tailPayCancel = tailPayCancel;
    }

    public void setYhqkh(boolean yhqkh) {
        this.yhqkh = yhqkh;
    }

    /**
     * The parameter name differs from the field only in case, so the assignment writes
     * R10GroupBuy.
     */
    public void setR10GroupBuy(boolean r10GroupBuy) {
        this.R10GroupBuy = r10GroupBuy;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public void setVoucherNo(String voucherNo) {
        this.voucherNo = voucherNo;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public void setHasBackPrint(boolean hasBackPrint) {
        this.hasBackPrint = hasBackPrint;
    }

    /**
     * The four fixed discount amounts set here and below are independent. None of them feeds
     * memberDiscAmount, discAmount or any other discount field.
     */
    public void setHyDiscountAmount(double hyDiscountAmount) {
        this.hyDiscountAmount = hyDiscountAmount;
    }

    public void setZkDiscountAmount(double zkDiscountAmount) {
        this.zkDiscountAmount = zkDiscountAmount;
    }

    public void setTmDiscountAmount(double tmDiscountAmount) {
        this.tmDiscountAmount = tmDiscountAmount;
    }

    public void setQtDiscountAmount(double qtDiscountAmount) {
        this.qtDiscountAmount = qtDiscountAmount;
    }

    /**
     * Two orders are equal when canEqual agrees and every compared field matches. Doubles use
     * Double.compare, other primitives use !=, and references use a null-safe equals. Primitive
     * checks run first, so a differing amount returns false before any object equals is called.
     */
    @Override
    public boolean equals(final Object o) {
        // The same reference skips every field check.
        if (o == this) return true;
        // instanceof is false for null, so equals(null) returns false here without a separate null
        // test.
        if (!(o instanceof OrderBase)) return false;
        final OrderBase other = (OrderBase) o;
        // Asking other.canEqual(this) lets a subclass that overrides canEqual refuse equality with
        // a plain OrderBase. That keeps a.equals(b) and b.equals(a) in agreement.
        if (!other.canEqual(this)) return false;
        // Double.compare returns 0 only when the doubleToLongBits values agree, so NaN equals NaN
        // and 0.0 differs from -0.0. An oughtPay of 0.0 against -0.0 makes the orders unequal even
        // though 0.0 == -0.0 is true.
        if (Double.compare(this.getOughtPay(), other.getOughtPay()) != 0) return false;
        if (Double.compare(this.getNewRateOughtPay(), other.getNewRateOughtPay()) != 0) return false;
        if (Double.compare(this.getExistPay(), other.getExistPay()) != 0) return false;
        if (Double.compare(this.getNewRateExistPay(), other.getNewRateExistPay()) != 0) return false;
        if (Double.compare(this.getChangeValue(), other.getChangeValue()) != 0) return false;
        if (Double.compare(this.getRoundUpOverageValue(), other.getRoundUpOverageValue()) != 0) return false;
        if (Double.compare(this.getOverageValue(), other.getOverageValue()) != 0) return false;
        if (Double.compare(this.getSaleValue(), other.getSaleValue()) != 0) return false;
        if (Double.compare(this.getNewRateSaleValue(), other.getNewRateSaleValue()) != 0) return false;
        if (Double.compare(this.getRealSaleValue(), other.getRealSaleValue()) != 0) return false;
        if (Double.compare(this.getRealSaleValueDzc(), other.getRealSaleValueDzc()) != 0) return false;
        if (Double.compare(this.getRemainValue(), other.getRemainValue()) != 0) return false;
        if (Double.compare(this.getNewRateRemainValue(), other.getNewRateRemainValue()) != 0) return false;
        if (Double.compare(this.getPayOverageValue(), other.getPayOverageValue()) != 0) return false;
        // qty is an int compared with !=; it carries no tolerance.
        if (this.getQty() != other.getQty()) return false;
        if (Double.compare(this.getTotalDiscAuthzCardShare(), other.getTotalDiscAuthzCardShare()) != 0) return false;
        if (Double.compare(this.getTotalDiscountValue(), other.getTotalDiscountValue()) != 0) return false;
        if (Double.compare(this.getNewRateTotalDiscountValue(), other.getNewRateTotalDiscountValue()) != 0)
            return false;
        if (Double.compare(this.getRealTotalDiscountValue(), other.getRealTotalDiscountValue()) != 0) return false;
        if (Double.compare(this.getRealTotalDiscountValueDzc(), other.getRealTotalDiscountValueDzc()) != 0)
            return false;
        if (Double.compare(this.getMemberDiscAmount(), other.getMemberDiscAmount()) != 0) return false;
        if (Double.compare(this.getPreferentialDiscAmount(), other.getPreferentialDiscAmount()) != 0) return false;
        if (Double.compare(this.getTemporaryDiscAmount(), other.getTemporaryDiscAmount()) != 0) return false;
        if (Double.compare(this.getMealDiscAmount(), other.getMealDiscAmount()) != 0) return false;
        if (Double.compare(this.getCouponDiscAmount(), other.getCouponDiscAmount()) != 0) return false;
        if (Double.compare(this.getTempZzk(), other.getTempZzk()) != 0) return false;
        if (Double.compare(this.getTempZzr(), other.getTempZzr()) != 0) return false;
        if (Double.compare(this.getTempRandomDiscount(), other.getTempRandomDiscount()) != 0) return false;
        if (Double.compare(this.getDiscAmount(), other.getDiscAmount()) != 0) return false;
        // Point counts compare exactly as doubles, so 10.0 and 10.000000001 make two orders
        // unequal.
        if (Double.compare(this.getThisTimePoint(), other.getThisTimePoint()) != 0) return false;
        if (Double.compare(this.getThisTimeUsedPoint(), other.getThisTimeUsedPoint()) != 0) return false;
        if (Double.compare(this.getTotalPoint(), other.getTotalPoint()) != 0) return false;
        if (Double.compare(this.getUnavailablePoint(), other.getUnavailablePoint()) != 0) return false;
        if (Double.compare(this.getAvailablePoint(), other.getAvailablePoint()) != 0) return false;
        if (this.getOriginOrderState() != other.getOriginOrderState()) return false;
        if (this.getOriginLogisticsState() != other.getOriginLogisticsState()) return false;
        // returnShopId, entId and shopId are longs compared with !=.
        if (this.getReturnShopId() != other.getReturnShopId()) return false;
        if (Double.compare(this.getStudentCardDiscountValue(), other.getStudentCardDiscountValue()) != 0) return false;
        if (this.getEntId() != other.getEntId()) return false;
        if (this.getOrderState() != other.getOrderState()) return false;
        if (this.getPayState() != other.getPayState()) return false;
        if (this.getShopId() != other.getShopId()) return false;
        if (this.getLogisticsState() != other.getLogisticsState()) return false;
        // logisticsMode is compared like the other ints, so a fresh order holding 7 differs from
        // one set to 0.
        if (this.getLogisticsMode() != other.getLogisticsMode()) return false;
        // Primitive booleans compare with !=. staffLogin is boxed and is compared further down
        // with the null-safe pattern.
        if (this.getStaffSale() != other.getStaffSale()) return false;
        if (this.getColdStorage() != other.getColdStorage()) return false;
        if (this.getEatWay() != other.getEatWay()) return false;
        if (Double.compare(this.getPointNum(), other.getPointNum()) != 0) return false;
        if (this.getPrintMode() != other.getPrintMode()) return false;
        if (this.isHaveConflictCoupon() != other.isHaveConflictCoupon()) return false;
        if (this.getDeleteNum() != other.getDeleteNum()) return false;
        if (Double.compare(this.getCouponAmount(), other.getCouponAmount()) != 0) return false;
        if (this.getGivePointFlag() != other.getGivePointFlag()) return false;
        if (this.getReturnCouponFlag() != other.getReturnCouponFlag()) return false;
        if (this.getReturnPointFlag() != other.getReturnPointFlag()) return false;
        // isAllReturn is read through getIsAllReturn, and hasGroupBuy on the next line through
        // isHasGroupBuy.
        if (this.getIsAllReturn() != other.getIsAllReturn()) return false;
        if (this.isHasGroupBuy() != other.isHasGroupBuy()) return false;
        if (this.getDfStatus() != other.getDfStatus()) return false;
        if (this.isDepositSale() != other.isDepositSale()) return false;
        if (Double.compare(this.getDepositValue(), other.getDepositValue()) != 0) return false;
        if (this.isTailMoneyPay() != other.isTailMoneyPay()) return false;
        if (this.isTailPayCancel() != other.isTailPayCancel()) return false;
        if (this.isYhqkh() != other.isYhqkh()) return false;
        if (this.isR10GroupBuy() != other.isR10GroupBuy()) return false;
        if (this.isHasBackPrint() != other.isHasBackPrint()) return false;
        // The four fixed discount amounts close the primitive checks, each compared exactly
        // through Double.compare.
        if (Double.compare(this.getHyDiscountAmount(), other.getHyDiscountAmount()) != 0) return false;
        if (Double.compare(this.getZkDiscountAmount(), other.getZkDiscountAmount()) != 0) return false;
        if (Double.compare(this.getTmDiscountAmount(), other.getTmDiscountAmount()) != 0) return false;
        if (Double.compare(this.getQtDiscountAmount(), other.getQtDiscountAmount()) != 0) return false;
        // Both null match, null against Boolean.FALSE does not, and two FALSE values match through
        // Boolean.equals.
        final Object this$staffLogin = this.getStaffLogin();
        final Object other$staffLogin = other.getStaffLogin();
        if (this$staffLogin == null ? other$staffLogin != null : !this$staffLogin.equals(other$staffLogin))
            return false;
        // Integer.equals matches only another Integer of the same value, so 0 matches 0 and null
        // matches only null.
        final Object this$hasEbill = this.getHasEbill();
        final Object other$hasEbill = other.getHasEbill();
        if (this$hasEbill == null ? other$hasEbill != null : !this$hasEbill.equals(other$hasEbill)) return false;
        // Each String check follows one pattern: when this side is null the other must be null
        // too, otherwise String.equals decides. That comparison is case-sensitive, so "a1" and
        // "A1" differ.
        final Object this$flowNo = this.getFlowNo();
        final Object other$flowNo = other.getFlowNo();
        if (this$flowNo == null ? other$flowNo != null : !this$flowNo.equals(other$flowNo)) return false;
        final Object this$ypopBillNo = this.getYpopBillNo();
        final Object other$ypopBillNo = other.getYpopBillNo();
        if (this$ypopBillNo == null ? other$ypopBillNo != null : !this$ypopBillNo.equals(other$ypopBillNo))
            return false;
        final Object this$terminalNo = this.getTerminalNo();
        final Object other$terminalNo = other.getTerminalNo();
        if (this$terminalNo == null ? other$terminalNo != null : !this$terminalNo.equals(other$terminalNo))
            return false;
        final Object this$shopCode = this.getShopCode();
        final Object other$shopCode = other.getShopCode();
        if (this$shopCode == null ? other$shopCode != null : !this$shopCode.equals(other$shopCode)) return false;
        final Object this$scanGoodOperator = this.getScanGoodOperator();
        final Object other$scanGoodOperator = other.getScanGoodOperator();
        if (this$scanGoodOperator == null ? other$scanGoodOperator != null : !this$scanGoodOperator.equals(other$scanGoodOperator))
            return false;
        final Object this$saleDate = this.getSaleDate();
        final Object other$saleDate = other.getSaleDate();
        if (this$saleDate == null ? other$saleDate != null : !this$saleDate.equals(other$saleDate)) return false;
        final Object this$realBillDate = this.getRealBillDate();
        final Object other$realBillDate = other.getRealBillDate();
        if (this$realBillDate == null ? other$realBillDate != null : !this$realBillDate.equals(other$realBillDate))
            return false;
        final Object this$scanSubmitTime = this.getScanSubmitTime();
        final Object other$scanSubmitTime = other.getScanSubmitTime();
        if (this$scanSubmitTime == null ? other$scanSubmitTime != null : !this$scanSubmitTime.equals(other$scanSubmitTime))
            return false;
        final Object this$saleExtractTime = this.getSaleExtractTime();
        final Object other$saleExtractTime = other.getSaleExtractTime();
        if (this$saleExtractTime == null ? other$saleExtractTime != null : !this$saleExtractTime.equals(other$saleExtractTime))
            return false;
        final Object this$terminalOperator = this.getTerminalOperator();
        final Object other$terminalOperator = other.getTerminalOperator();
        if (this$terminalOperator == null ? other$terminalOperator != null : !this$terminalOperator.equals(other$terminalOperator))
            return false;
        final Object this$terminalSno = this.getTerminalSno();
        final Object other$terminalSno = other.getTerminalSno();
        if (this$terminalSno == null ? other$terminalSno != null : !this$terminalSno.equals(other$terminalSno))
            return false;
        final Object this$orderType = this.getOrderType();
        final Object other$orderType = other.getOrderType();
        if (this$orderType == null ? other$orderType != null : !this$orderType.equals(other$orderType)) return false;
        final Object this$stallCode = this.getStallCode();
        final Object other$stallCode = other.getStallCode();
        if (this$stallCode == null ? other$stallCode != null : !this$stallCode.equals(other$stallCode)) return false;
        final Object this$refundAuthzCardNo = this.getRefundAuthzCardNo();
        final Object other$refundAuthzCardNo = other.getRefundAuthzCardNo();
        if (this$refundAuthzCardNo == null ? other$refundAuthzCardNo != null : !this$refundAuthzCardNo.equals(other$refundAuthzCardNo))
            return false;
        final Object this$terminalOperatorAuthzCardNo = this.getTerminalOperatorAuthzCardNo();
        final Object other$terminalOperatorAuthzCardNo = other.getTerminalOperatorAuthzCardNo();
        if (this$terminalOperatorAuthzCardNo == null ? other$terminalOperatorAuthzCardNo != null : !this$terminalOperatorAuthzCardNo.equals(other$terminalOperatorAuthzCardNo))
            return false;
        final Object this$memberAuthzCardNo = this.getMemberAuthzCardNo();
        final Object other$memberAuthzCardNo = other.getMemberAuthzCardNo();
        if (this$memberAuthzCardNo == null ? other$memberAuthzCardNo != null : !this$memberAuthzCardNo.equals(other$memberAuthzCardNo))
            return false;
        final Object this$totalDiscAuthzCardNo = this.getTotalDiscAuthzCardNo();
        final Object other$totalDiscAuthzCardNo = other.getTotalDiscAuthzCardNo();
        if (this$totalDiscAuthzCardNo == null ? other$totalDiscAuthzCardNo != null : !this$totalDiscAuthzCardNo.equals(other$totalDiscAuthzCardNo))
            return false;
        final Object this$totalDiscAuthzCardType = this.getTotalDiscAuthzCardType();
        final Object other$totalDiscAuthzCardType = other.getTotalDiscAuthzCardType();
        if (this$totalDiscAuthzCardType == null ? other$totalDiscAuthzCardType != null : !this$totalDiscAuthzCardType.equals(other$totalDiscAuthzCardType))
            return false;
        final Object this$pointCardNo = this.getPointCardNo();
        final Object other$pointCardNo = other.getPointCardNo();
        if (this$pointCardNo == null ? other$pointCardNo != null : !this$pointCardNo.equals(other$pointCardNo))
            return false;
        final Object this$unavailablePointDate = this.getUnavailablePointDate();
        final Object other$unavailablePointDate = other.getUnavailablePointDate();
        if (this$unavailablePointDate == null ? other$unavailablePointDate != null : !this$unavailablePointDate.equals(other$unavailablePointDate))
            return false;
        // Equality here follows ConsumersData.equals. If that class keeps Object's identity check,
        // two orders match only when they hold the same instance or both hold null.
        final Object this$consumersData = this.getConsumersData();
        final Object other$consumersData = other.getConsumersData();
        if (this$consumersData == null ? other$consumersData != null : !this$consumersData.equals(other$consumersData))
            return false;
        final Object this$originShopCode = this.getOriginShopCode();
        final Object other$originShopCode = other.getOriginShopCode();
        if (this$originShopCode == null ? other$originShopCode != null : !this$originShopCode.equals(other$originShopCode))
            return false;
        final Object this$originShopName = this.getOriginShopName();
        final Object other$originShopName = other.getOriginShopName();
        if (this$originShopName == null ? other$originShopName != null : !this$originShopName.equals(other$originShopName))
            return false;
        final Object this$originTerminalSno = this.getOriginTerminalSno();
        final Object other$originTerminalSno = other.getOriginTerminalSno();
        if (this$originTerminalSno == null ? other$originTerminalSno != null : !this$originTerminalSno.equals(other$originTerminalSno))
            return false;
        final Object this$originTerminalNo = this.getOriginTerminalNo();
        final Object other$originTerminalNo = other.getOriginTerminalNo();
        if (this$originTerminalNo == null ? other$originTerminalNo != null : !this$originTerminalNo.equals(other$originTerminalNo))
            return false;
        final Object this$originTerminalOperator = this.getOriginTerminalOperator();
        final Object other$originTerminalOperator = other.getOriginTerminalOperator();
        if (this$originTerminalOperator == null ? other$originTerminalOperator != null : !this$originTerminalOperator.equals(other$originTerminalOperator))
            return false;
        final Object this$originFlowNo = this.getOriginFlowNo();
        final Object other$originFlowNo = other.getOriginFlowNo();
        if (this$originFlowNo == null ? other$originFlowNo != null : !this$originFlowNo.equals(other$originFlowNo))
            return false;
        final Object this$originChannel = this.getOriginChannel();
        final Object other$originChannel = other.getOriginChannel();
        if (this$originChannel == null ? other$originChannel != null : !this$originChannel.equals(other$originChannel))
            return false;
        final Object this$originSaleDate = this.getOriginSaleDate();
        final Object other$originSaleDate = other.getOriginSaleDate();
        if (this$originSaleDate == null ? other$originSaleDate != null : !this$originSaleDate.equals(other$originSaleDate))
            return false;
        final Object this$originPosId = this.getOriginPosId();
        final Object other$originPosId = other.getOriginPosId();
        if (this$originPosId == null ? other$originPosId != null : !this$originPosId.equals(other$originPosId))
            return false;
        final Object this$returnShopName = this.getReturnShopName();
        final Object other$returnShopName = other.getReturnShopName();
        if (this$returnShopName == null ? other$returnShopName != null : !this$returnShopName.equals(other$returnShopName))
            return false;
        final Object this$returnShopCode = this.getReturnShopCode();
        final Object other$returnShopCode = other.getReturnShopCode();
        if (this$returnShopCode == null ? other$returnShopCode != null : !this$returnShopCode.equals(other$returnShopCode))
            return false;
        final Object this$originSeqNo = this.getOriginSeqNo();
        final Object other$originSeqNo = other.getOriginSeqNo();
        if (this$originSeqNo == null ? other$originSeqNo != null : !this$originSeqNo.equals(other$originSeqNo))
            return false;
        final Object this$seqNo = this.getSeqNo();
        final Object other$seqNo = other.getSeqNo();
        if (this$seqNo == null ? other$seqNo != null : !this$seqNo.equals(other$seqNo)) return false;
        final Object this$channel = this.getChannel();
        final Object other$channel = other.getChannel();
        if (this$channel == null ? other$channel != null : !this$channel.equals(other$channel)) return false;
        final Object this$outSideGiftsInfo = this.getOutSideGiftsInfo();
        final Object other$outSideGiftsInfo = other.getOutSideGiftsInfo();
        if (this$outSideGiftsInfo == null ? other$outSideGiftsInfo != null : !this$outSideGiftsInfo.equals(other$outSideGiftsInfo))
            return false;
        final Object this$originIdSheetNo = this.getOriginIdSheetNo();
        final Object other$originIdSheetNo = other.getOriginIdSheetNo();
        if (this$originIdSheetNo == null ? other$originIdSheetNo != null : !this$originIdSheetNo.equals(other$originIdSheetNo))
            return false;
        final Object this$idSheetNo = this.getIdSheetNo();
        final Object other$idSheetNo = other.getIdSheetNo();
        if (this$idSheetNo == null ? other$idSheetNo != null : !this$idSheetNo.equals(other$idSheetNo)) return false;
        final Object this$language = this.getLanguage();
        final Object other$language = other.getLanguage();
        if (this$language == null ? other$language != null : !this$language.equals(other$language)) return false;
        final Object this$erpCode = this.getErpCode();
        final Object other$erpCode = other.getErpCode();
        if (this$erpCode == null ? other$erpCode != null : !this$erpCode.equals(other$erpCode)) return false;
        final Object this$shopName = this.getShopName();
        final Object other$shopName = other.getShopName();
        if (this$shopName == null ? other$shopName != null : !this$shopName.equals(other$shopName)) return false;
        final Object this$reserveLocation = this.getReserveLocation();
        final Object other$reserveLocation = other.getReserveLocation();
        if (this$reserveLocation == null ? other$reserveLocation != null : !this$reserveLocation.equals(other$reserveLocation))
            return false;
        final Object this$originReserveLocation = this.getOriginReserveLocation();
        final Object other$originReserveLocation = other.getOriginReserveLocation();
        if (this$originReserveLocation == null ? other$originReserveLocation != null : !this$originReserveLocation.equals(other$originReserveLocation))
            return false;
        final Object this$receiverName = this.getReceiverName();
        final Object other$receiverName = other.getReceiverName();
        if (this$receiverName == null ? other$receiverName != null : !this$receiverName.equals(other$receiverName))
            return false;
        final Object this$receiverMobile = this.getReceiverMobile();
        final Object other$receiverMobile = other.getReceiverMobile();
        if (this$receiverMobile == null ? other$receiverMobile != null : !this$receiverMobile.equals(other$receiverMobile))
            return false;
        final Object this$receiverPhone = this.getReceiverPhone();
        final Object other$receiverPhone = other.getReceiverPhone();
        if (this$receiverPhone == null ? other$receiverPhone != null : !this$receiverPhone.equals(other$receiverPhone))
            return false;
        final Object this$receiverStandbyPhone = this.getReceiverStandbyPhone();
        final Object other$receiverStandbyPhone = other.getReceiverStandbyPhone();
        if (this$receiverStandbyPhone == null ? other$receiverStandbyPhone != null : !this$receiverStandbyPhone.equals(other$receiverStandbyPhone))
            return false;
        final Object this$deliveryTime = this.getDeliveryTime();
        final Object other$deliveryTime = other.getDeliveryTime();
        if (this$deliveryTime == null ? other$deliveryTime != null : !this$deliveryTime.equals(other$deliveryTime))
            return false;
        final Object this$outLocation = this.getOutLocation();
        final Object other$outLocation = other.getOutLocation();
        if (this$outLocation == null ? other$outLocation != null : !this$outLocation.equals(other$outLocation))
            return false;
        final Object this$expressNumber = this.getExpressNumber();
        final Object other$expressNumber = other.getExpressNumber();
        if (this$expressNumber == null ? other$expressNumber != null : !this$expressNumber.equals(other$expressNumber))
            return false;
        final Object this$receiverDistrict = this.getReceiverDistrict();
        final Object other$receiverDistrict = other.getReceiverDistrict();
        if (this$receiverDistrict == null ? other$receiverDistrict != null : !this$receiverDistrict.equals(other$receiverDistrict))
            return false;
        final Object this$receiverStreet = this.getReceiverStreet();
        final Object other$receiverStreet = other.getReceiverStreet();
        if (this$receiverStreet == null ? other$receiverStreet != null : !this$receiverStreet.equals(other$receiverStreet))
            return false;
        final Object this$receiverAddress = this.getReceiverAddress();
        final Object other$receiverAddress = other.getReceiverAddress();
        if (this$receiverAddress == null ? other$receiverAddress != null : !this$receiverAddress.equals(other$receiverAddress))
            return false;
        final Object this$invoiceTitle = this.getInvoiceTitle();
        final Object other$invoiceTitle = other.getInvoiceTitle();
        if (this$invoiceTitle == null ? other$invoiceTitle != null : !this$invoiceTitle.equals(other$invoiceTitle))
            return false;
        final Object this$originInvoiceTitle = this.getOriginInvoiceTitle();
        final Object other$originInvoiceTitle = other.getOriginInvoiceTitle();
        if (this$originInvoiceTitle == null ? other$originInvoiceTitle != null : !this$originInvoiceTitle.equals(other$originInvoiceTitle))
            return false;
        final Object this$originDeliveryStartTime = this.getOriginDeliveryStartTime();
        final Object other$originDeliveryStartTime = other.getOriginDeliveryStartTime();
        if (this$originDeliveryStartTime == null ? other$originDeliveryStartTime != null : !this$originDeliveryStartTime.equals(other$originDeliveryStartTime))
            return false;
        final Object this$deliveryStartTime = this.getDeliveryStartTime();
        final Object other$deliveryStartTime = other.getDeliveryStartTime();
        if (this$deliveryStartTime == null ? other$deliveryStartTime != null : !this$deliveryStartTime.equals(other$deliveryStartTime))
            return false;
        final Object this$deliveryEndTime = this.getDeliveryEndTime();
        final Object other$deliveryEndTime = other.getDeliveryEndTime();
        if (this$deliveryEndTime == null ? other$deliveryEndTime != null : !this$deliveryEndTime.equals(other$deliveryEndTime))
            return false;
        final Object this$reason = this.getReason();
        final Object other$reason = other.getReason();
        if (this$reason == null ? other$reason != null : !this$reason.equals(other$reason)) return false;
        final Object this$staffNo = this.getStaffNo();
        final Object other$staffNo = other.getStaffNo();
        if (this$staffNo == null ? other$staffNo != null : !this$staffNo.equals(other$staffNo)) return false;
        final Object this$staffCardNo = this.getStaffCardNo();
        final Object other$staffCardNo = other.getStaffCardNo();
        if (this$staffCardNo == null ? other$staffCardNo != null : !this$staffCardNo.equals(other$staffCardNo))
            return false;
        final Object this$staffType = this.getStaffType();
        final Object other$staffType = other.getStaffType();
        if (this$staffType == null ? other$staffType != null : !this$staffType.equals(other$staffType)) return false;
        final Object this$staffCreditCardNo = this.getStaffCreditCardNo();
        final Object other$staffCreditCardNo = other.getStaffCreditCardNo();
        if (this$staffCreditCardNo == null ? other$staffCreditCardNo != null : !this$staffCreditCardNo.equals(other$staffCreditCardNo))
            return false;
        final Object this$saveStatus = this.getSaveStatus();
        final Object other$saveStatus = other.getSaveStatus();
        if (this$saveStatus == null ? other$saveStatus != null : !this$saveStatus.equals(other$saveStatus))
            return false;
        final Object this$gh = this.getGh();
        final Object other$gh = other.getGh();
        if (this$gh == null ? other$gh != null : !this$gh.equals(other$gh)) return false;
        final Object this$exerciseMode = this.getExerciseMode();
        final Object other$exerciseMode = other.getExerciseMode();
        if (this$exerciseMode == null ? other$exerciseMode != null : !this$exerciseMode.equals(other$exerciseMode))
            return false;
        final Object this$groupBuyNumber = this.getGroupBuyNumber();
        final Object other$groupBuyNumber = other.getGroupBuyNumber();
        if (this$groupBuyNumber == null ? other$groupBuyNumber != null : !this$groupBuyNumber.equals(other$groupBuyNumber))
            return false;
        final Object this$groupBuyerCode = this.getGroupBuyerCode();
        final Object other$groupBuyerCode = other.getGroupBuyerCode();
        if (this$groupBuyerCode == null ? other$groupBuyerCode != null : !this$groupBuyerCode.equals(other$groupBuyerCode))
            return false;
        final Object this$groupBuyerName = this.getGroupBuyerName();
        final Object other$groupBuyerName = other.getGroupBuyerName();
        if (this$groupBuyerName == null ? other$groupBuyerName != null : !this$groupBuyerName.equals(other$groupBuyerName))
            return false;
        final Object this$groupBuyManager = this.getGroupBuyManager();
        final Object other$groupBuyManager = other.getGroupBuyManager();
        if (this$groupBuyManager == null ? other$groupBuyManager != null : !this$groupBuyManager.equals(other$groupBuyManager))
            return false;
        final Object this$groupBuyManagerName = this.getGroupBuyManagerName();
        final Object other$groupBuyManagerName = other.getGroupBuyManagerName();
        if (this$groupBuyManagerName == null ? other$groupBuyManagerName != null : !this$groupBuyManagerName.equals(other$groupBuyManagerName))
            return false;
        final Object this$extendFt1 = this.getExtendFt1();
        final Object other$extendFt1 = other.getExtendFt1();
        if (this$extendFt1 == null ? other$extendFt1 != null : !this$extendFt1.equals(other$extendFt1)) return false;
        final Object this$extendFt2 = this.getExtendFt2();
        final Object other$extendFt2 = other.getExtendFt2();
        if (this$extendFt2 == null ? other$extendFt2 != null : !this$extendFt2.equals(other$extendFt2)) return false;
        final Object this$extendFt3 = this.getExtendFt3();
        final Object other$extendFt3 = other.getExtendFt3();
        if (this$extendFt3 == null ? other$extendFt3 != null : !this$extendFt3.equals(other$extendFt3)) return false;
        final Object this$extendFt4 = this.getExtendFt4();
        final Object other$extendFt4 = other.getExtendFt4();
        if (this$extendFt4 == null ? other$extendFt4 != null : !this$extendFt4.equals(other$extendFt4)) return false;
        final Object this$extendFt5 = this.getExtendFt5();
        final Object other$extendFt5 = other.getExtendFt5();
        if (this$extendFt5 == null ? other$extendFt5 != null : !this$extendFt5.equals(other$extendFt5)) return false;
        final Object this$extendFt6 = this.getExtendFt6();
        final Object other$extendFt6 = other.getExtendFt6();
        if (this$extendFt6 == null ? other$extendFt6 != null : !this$extendFt6.equals(other$extendFt6)) return false;
        final Object this$extendFt7 = this.getExtendFt7();
        final Object other$extendFt7 = other.getExtendFt7();
        if (this$extendFt7 == null ? other$extendFt7 != null : !this$extendFt7.equals(other$extendFt7)) return false;
        final Object this$callerremark = this.getCallerremark();
        final Object other$callerremark = other.getCallerremark();
        if (this$callerremark == null ? other$callerremark != null : !this$callerremark.equals(other$callerremark))
            return false;
        final Object this$corporationcode = this.getCorporationcode();
        final Object other$corporationcode = other.getCorporationcode();
        if (this$corporationcode == null ? other$corporationcode != null : !this$corporationcode.equals(other$corporationcode))
            return false;
        final Object this$allowPayCodes = this.getAllowPayCodes();
        final Object other$allowPayCodes = other.getAllowPayCodes();
        if (this$allowPayCodes == null ? other$allowPayCodes != null : !this$allowPayCodes.equals(other$allowPayCodes))
            return false;
        // Equality follows DfOweInfo.equals in the same way, with two nulls counting as a match.
        final Object this$dfOweInfo = this.getDfOweInfo();
        final Object other$dfOweInfo = other.getDfOweInfo();
        if (this$dfOweInfo == null ? other$dfOweInfo != null : !this$dfOweInfo.equals(other$dfOweInfo)) return false;
        // JSONArray.equals decides. The array can change after construction, so the same two
        // orders can compare differently at different times.
        final Object this$dfPrintInfo = this.getDfPrintInfo();
        final Object other$dfPrintInfo = other.getDfPrintInfo();
        if (this$dfPrintInfo == null ? other$dfPrintInfo != null : !this$dfPrintInfo.equals(other$dfPrintInfo))
            return false;
        final Object this$eBillFlowNo = this.getEBillFlowNo();
        final Object other$eBillFlowNo = other.getEBillFlowNo();
        if (this$eBillFlowNo == null ? other$eBillFlowNo != null : !this$eBillFlowNo.equals(other$eBillFlowNo))
            return false;
        final Object this$timeZone = this.getTimeZone();
        final Object other$timeZone = other.getTimeZone();
        if (this$timeZone == null ? other$timeZone != null : !this$timeZone.equals(other$timeZone)) return false;
        final Object this$voucherNo = this.getVoucherNo();
        final Object other$voucherNo = other.getVoucherNo();
        if (this$voucherNo == null ? other$voucherNo != null : !this$voucherNo.equals(other$voucherNo)) return false;
        final Object this$posId = this.getPosId();
        final Object other$posId = other.getPosId();
        if (this$posId == null ? other$posId != null : !this$posId.equals(other$posId)) return false;
        // Reached only when every comparison above has passed.
        return true;
    }

    /**
     * Returns true for any OrderBase or subclass instance. A subclass that adds fields to equals
     * needs to override both this and equals so that mixed comparisons stay symmetric.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof OrderBase;
    }

    /**
     * Starts at 1 and, for each field in the order equals checks them, multiplies by 59 and adds
     * that field's share. int arithmetic wraps on overflow, which does not matter for hashing.
     * Fields that match under equals give equal shares, so equal orders hash alike.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        // With oughtPay 0.0, the first step gives 1 * 59 + 0 = 59. If newRateOughtPay is also 0.0,
        // the next step gives 59 * 59 + 0 = 3481.
        int result = 1;
        // Each double becomes its IEEE bit pattern, and the two 32-bit halves are XORed. Shift
        // binds tighter than ^, so the expression is (bits >>> 32) ^ bits, cast to int. For 1.0
        // the bits are 0x3FF0000000000000, giving 0x3FF00000, which is 1072693248.
        final long $oughtPay = Double.doubleToLongBits(this.getOughtPay());
        result = result * PRIME + (int) ($oughtPay >>> 32 ^ $oughtPay);
        final long $newRateOughtPay = Double.doubleToLongBits(this.getNewRateOughtPay());
        result = result * PRIME + (int) ($newRateOughtPay >>> 32 ^ $newRateOughtPay);
        final long $existPay = Double.doubleToLongBits(this.getExistPay());
        result = result * PRIME + (int) ($existPay >>> 32 ^ $existPay);
        final long $newRateExistPay = Double.doubleToLongBits(this.getNewRateExistPay());
        result = result * PRIME + (int) ($newRateExistPay >>> 32 ^ $newRateExistPay);
        final long $changeValue = Double.doubleToLongBits(this.getChangeValue());
        result = result * PRIME + (int) ($changeValue >>> 32 ^ $changeValue);
        final long $roundUpOverageValue = Double.doubleToLongBits(this.getRoundUpOverageValue());
        result = result * PRIME + (int) ($roundUpOverageValue >>> 32 ^ $roundUpOverageValue);
        final long $overageValue = Double.doubleToLongBits(this.getOverageValue());
        result = result * PRIME + (int) ($overageValue >>> 32 ^ $overageValue);
        final long $saleValue = Double.doubleToLongBits(this.getSaleValue());
        result = result * PRIME + (int) ($saleValue >>> 32 ^ $saleValue);
        final long $newRateSaleValue = Double.doubleToLongBits(this.getNewRateSaleValue());
        result = result * PRIME + (int) ($newRateSaleValue >>> 32 ^ $newRateSaleValue);
        final long $realSaleValue = Double.doubleToLongBits(this.getRealSaleValue());
        result = result * PRIME + (int) ($realSaleValue >>> 32 ^ $realSaleValue);
        final long $realSaleValueDzc = Double.doubleToLongBits(this.getRealSaleValueDzc());
        result = result * PRIME + (int) ($realSaleValueDzc >>> 32 ^ $realSaleValueDzc);
        final long $remainValue = Double.doubleToLongBits(this.getRemainValue());
        result = result * PRIME + (int) ($remainValue >>> 32 ^ $remainValue);
        final long $newRateRemainValue = Double.doubleToLongBits(this.getNewRateRemainValue());
        result = result * PRIME + (int) ($newRateRemainValue >>> 32 ^ $newRateRemainValue);
        final long $payOverageValue = Double.doubleToLongBits(this.getPayOverageValue());
        result = result * PRIME + (int) ($payOverageValue >>> 32 ^ $payOverageValue);
        // ints are added as they are, so a qty of 3 adds 3 after the multiply.
        result = result * PRIME + this.getQty();
        final long $totalDiscAuthzCardShare = Double.doubleToLongBits(this.getTotalDiscAuthzCardShare());
        result = result * PRIME + (int) ($totalDiscAuthzCardShare >>> 32 ^ $totalDiscAuthzCardShare);
        final long $totalDiscountValue = Double.doubleToLongBits(this.getTotalDiscountValue());
        result = result * PRIME + (int) ($totalDiscountValue >>> 32 ^ $totalDiscountValue);
        final long $newRateTotalDiscountValue = Double.doubleToLongBits(this.getNewRateTotalDiscountValue());
        result = result * PRIME + (int) ($newRateTotalDiscountValue >>> 32 ^ $newRateTotalDiscountValue);
        final long $realTotalDiscountValue = Double.doubleToLongBits(this.getRealTotalDiscountValue());
        result = result * PRIME + (int) ($realTotalDiscountValue >>> 32 ^ $realTotalDiscountValue);
        final long $realTotalDiscountValueDzc = Double.doubleToLongBits(this.getRealTotalDiscountValueDzc());
        result = result * PRIME + (int) ($realTotalDiscountValueDzc >>> 32 ^ $realTotalDiscountValueDzc);
        final long $memberDiscAmount = Double.doubleToLongBits(this.getMemberDiscAmount());
        result = result * PRIME + (int) ($memberDiscAmount >>> 32 ^ $memberDiscAmount);
        final long $preferentialDiscAmount = Double.doubleToLongBits(this.getPreferentialDiscAmount());
        result = result * PRIME + (int) ($preferentialDiscAmount >>> 32 ^ $preferentialDiscAmount);
        final long $temporaryDiscAmount = Double.doubleToLongBits(this.getTemporaryDiscAmount());
        result = result * PRIME + (int) ($temporaryDiscAmount >>> 32 ^ $temporaryDiscAmount);
        final long $mealDiscAmount = Double.doubleToLongBits(this.getMealDiscAmount());
        result = result * PRIME + (int) ($mealDiscAmount >>> 32 ^ $mealDiscAmount);
        final long $couponDiscAmount = Double.doubleToLongBits(this.getCouponDiscAmount());
        result = result * PRIME + (int) ($couponDiscAmount >>> 32 ^ $couponDiscAmount);
        final long $tempZzk = Double.doubleToLongBits(this.getTempZzk());
        result = result * PRIME + (int) ($tempZzk >>> 32 ^ $tempZzk);
        final long $tempZzr = Double.doubleToLongBits(this.getTempZzr());
        result = result * PRIME + (int) ($tempZzr >>> 32 ^ $tempZzr);
        final long $tempRandomDiscount = Double.doubleToLongBits(this.getTempRandomDiscount());
        result = result * PRIME + (int) ($tempRandomDiscount >>> 32 ^ $tempRandomDiscount);
        final long $discAmount = Double.doubleToLongBits(this.getDiscAmount());
        result = result * PRIME + (int) ($discAmount >>> 32 ^ $discAmount);
        final long $thisTimePoint = Double.doubleToLongBits(this.getThisTimePoint());
        result = result * PRIME + (int) ($thisTimePoint >>> 32 ^ $thisTimePoint);
        final long $thisTimeUsedPoint = Double.doubleToLongBits(this.getThisTimeUsedPoint());
        result = result * PRIME + (int) ($thisTimeUsedPoint >>> 32 ^ $thisTimeUsedPoint);
        final long $totalPoint = Double.doubleToLongBits(this.getTotalPoint());
        result = result * PRIME + (int) ($totalPoint >>> 32 ^ $totalPoint);
        final long $unavailablePoint = Double.doubleToLongBits(this.getUnavailablePoint());
        result = result * PRIME + (int) ($unavailablePoint >>> 32 ^ $unavailablePoint);
        final long $availablePoint = Double.doubleToLongBits(this.getAvailablePoint());
        result = result * PRIME + (int) ($availablePoint >>> 32 ^ $availablePoint);
        result = result * PRIME + this.getOriginOrderState();
        result = result * PRIME + this.getOriginLogisticsState();
        // Longs skip doubleToLongBits and fold directly. A returnShopId of 4294967301, which is 1
        // << 32 plus 5, gives 1 XOR 0x100000005 = 0x100000004, and the int cast keeps 4.
        final long $returnShopId = this.getReturnShopId();
        result = result * PRIME + (int) ($returnShopId >>> 32 ^ $returnShopId);
        final long $studentCardDiscountValue = Double.doubleToLongBits(this.getStudentCardDiscountValue());
        result = result * PRIME + (int) ($studentCardDiscountValue >>> 32 ^ $studentCardDiscountValue);
        final long $entId = this.getEntId();
        result = result * PRIME + (int) ($entId >>> 32 ^ $entId);
        result = result * PRIME + this.getOrderState();
        result = result * PRIME + this.getPayState();
        final long $shopId = this.getShopId();
        result = result * PRIME + (int) ($shopId >>> 32 ^ $shopId);
        result = result * PRIME + this.getLogisticsState();
        // A fresh order adds 7 here, because logisticsMode starts at 7.
        result = result * PRIME + this.getLogisticsMode();
        // Booleans add 79 for true and 97 for false, so a false flag still changes the hash
        // instead of adding 0.
        result = result * PRIME + (this.getStaffSale() ? 79 : 97);
        result = result * PRIME + (this.getColdStorage() ? 79 : 97);
        result = result * PRIME + this.getEatWay();
        final long $pointNum = Double.doubleToLongBits(this.getPointNum());
        result = result * PRIME + (int) ($pointNum >>> 32 ^ $pointNum);
        result = result * PRIME + this.getPrintMode();
        result = result * PRIME + (this.isHaveConflictCoupon() ? 79 : 97);
        result = result * PRIME + this.getDeleteNum();
        final long $couponAmount = Double.doubleToLongBits(this.getCouponAmount());
        result = result * PRIME + (int) ($couponAmount >>> 32 ^ $couponAmount);
        result = result * PRIME + this.getGivePointFlag();
        result = result * PRIME + this.getReturnCouponFlag();
        result = result * PRIME + this.getReturnPointFlag();
        // isAllReturn defaults to true, so on a fresh order this step adds 79.
        result = result * PRIME + (this.getIsAllReturn() ? 79 : 97);
        result = result * PRIME + (this.isHasGroupBuy() ? 79 : 97);
        result = result * PRIME + this.getDfStatus();
        result = result * PRIME + (this.isDepositSale() ? 79 : 97);
        final long $depositValue = Double.doubleToLongBits(this.getDepositValue());
        result = result * PRIME + (int) ($depositValue >>> 32 ^ $depositValue);
        result = result * PRIME + (this.isTailMoneyPay() ? 79 : 97);
        result = result * PRIME + (this.isTailPayCancel() ? 79 : 97);
        result = result * PRIME + (this.isYhqkh() ? 79 : 97);
        result = result * PRIME + (this.isR10GroupBuy() ? 79 : 97);
        result = result * PRIME + (this.isHasBackPrint() ? 79 : 97);
        final long $hyDiscountAmount = Double.doubleToLongBits(this.getHyDiscountAmount());
        result = result * PRIME + (int) ($hyDiscountAmount >>> 32 ^ $hyDiscountAmount);
        final long $zkDiscountAmount = Double.doubleToLongBits(this.getZkDiscountAmount());
        result = result * PRIME + (int) ($zkDiscountAmount >>> 32 ^ $zkDiscountAmount);
        final long $tmDiscountAmount = Double.doubleToLongBits(this.getTmDiscountAmount());
        result = result * PRIME + (int) ($tmDiscountAmount >>> 32 ^ $tmDiscountAmount);
        final long $qtDiscountAmount = Double.doubleToLongBits(this.getQtDiscountAmount());
        result = result * PRIME + (int) ($qtDiscountAmount >>> 32 ^ $qtDiscountAmount);
        final Object $staffLogin = this.getStaffLogin();
        // A null reference adds 43, otherwise the object's own hashCode is added. hasEbill null
        // adds 43, while Integer 0 adds 0.
        result = result * PRIME + ($staffLogin == null ? 43 : $staffLogin.hashCode());
        final Object $hasEbill = this.getHasEbill();
        result = result * PRIME + ($hasEbill == null ? 43 : $hasEbill.hashCode());
        // String fields use String.hashCode, which depends on every character, so a difference in
        // case or spacing changes the result.
        final Object $flowNo = this.getFlowNo();
        result = result * PRIME + ($flowNo == null ? 43 : $flowNo.hashCode());
        final Object $ypopBillNo = this.getYpopBillNo();
        result = result * PRIME + ($ypopBillNo == null ? 43 : $ypopBillNo.hashCode());
        final Object $terminalNo = this.getTerminalNo();
        result = result * PRIME + ($terminalNo == null ? 43 : $terminalNo.hashCode());
        final Object $shopCode = this.getShopCode();
        result = result * PRIME + ($shopCode == null ? 43 : $shopCode.hashCode());
        final Object $scanGoodOperator = this.getScanGoodOperator();
        result = result * PRIME + ($scanGoodOperator == null ? 43 : $scanGoodOperator.hashCode());
        final Object $saleDate = this.getSaleDate();
        result = result * PRIME + ($saleDate == null ? 43 : $saleDate.hashCode());
        final Object $realBillDate = this.getRealBillDate();
        result = result * PRIME + ($realBillDate == null ? 43 : $realBillDate.hashCode());
        final Object $scanSubmitTime = this.getScanSubmitTime();
        result = result * PRIME + ($scanSubmitTime == null ? 43 : $scanSubmitTime.hashCode());
        final Object $saleExtractTime = this.getSaleExtractTime();
        result = result * PRIME + ($saleExtractTime == null ? 43 : $saleExtractTime.hashCode());
        final Object $terminalOperator = this.getTerminalOperator();
        result = result * PRIME + ($terminalOperator == null ? 43 : $terminalOperator.hashCode());
        final Object $terminalSno = this.getTerminalSno();
        result = result * PRIME + ($terminalSno == null ? 43 : $terminalSno.hashCode());
        final Object $orderType = this.getOrderType();
        result = result * PRIME + ($orderType == null ? 43 : $orderType.hashCode());
        final Object $stallCode = this.getStallCode();
        result = result * PRIME + ($stallCode == null ? 43 : $stallCode.hashCode());
        final Object $refundAuthzCardNo = this.getRefundAuthzCardNo();
        result = result * PRIME + ($refundAuthzCardNo == null ? 43 : $refundAuthzCardNo.hashCode());
        final Object $terminalOperatorAuthzCardNo = this.getTerminalOperatorAuthzCardNo();
        result = result * PRIME + ($terminalOperatorAuthzCardNo == null ? 43 : $terminalOperatorAuthzCardNo.hashCode());
        final Object $memberAuthzCardNo = this.getMemberAuthzCardNo();
        result = result * PRIME + ($memberAuthzCardNo == null ? 43 : $memberAuthzCardNo.hashCode());
        final Object $totalDiscAuthzCardNo = this.getTotalDiscAuthzCardNo();
        result = result * PRIME + ($totalDiscAuthzCardNo == null ? 43 : $totalDiscAuthzCardNo.hashCode());
        final Object $totalDiscAuthzCardType = this.getTotalDiscAuthzCardType();
        result = result * PRIME + ($totalDiscAuthzCardType == null ? 43 : $totalDiscAuthzCardType.hashCode());
        final Object $pointCardNo = this.getPointCardNo();
        result = result * PRIME + ($pointCardNo == null ? 43 : $pointCardNo.hashCode());
        final Object $unavailablePointDate = this.getUnavailablePointDate();
        result = result * PRIME + ($unavailablePointDate == null ? 43 : $unavailablePointDate.hashCode());
        // Follows ConsumersData.hashCode. If that object's state changes while this order sits in
        // a hash-based collection, the order's hash changes with it.
        final Object $consumersData = this.getConsumersData();
        result = result * PRIME + ($consumersData == null ? 43 : $consumersData.hashCode());
        final Object $originShopCode = this.getOriginShopCode();
        result = result * PRIME + ($originShopCode == null ? 43 : $originShopCode.hashCode());
        final Object $originShopName = this.getOriginShopName();
        result = result * PRIME + ($originShopName == null ? 43 : $originShopName.hashCode());
        final Object $originTerminalSno = this.getOriginTerminalSno();
        result = result * PRIME + ($originTerminalSno == null ? 43 : $originTerminalSno.hashCode());
        final Object $originTerminalNo = this.getOriginTerminalNo();
        result = result * PRIME + ($originTerminalNo == null ? 43 : $originTerminalNo.hashCode());
        final Object $originTerminalOperator = this.getOriginTerminalOperator();
        result = result * PRIME + ($originTerminalOperator == null ? 43 : $originTerminalOperator.hashCode());
        final Object $originFlowNo = this.getOriginFlowNo();
        result = result * PRIME + ($originFlowNo == null ? 43 : $originFlowNo.hashCode());
        final Object $originChannel = this.getOriginChannel();
        result = result * PRIME + ($originChannel == null ? 43 : $originChannel.hashCode());
        final Object $originSaleDate = this.getOriginSaleDate();
        result = result * PRIME + ($originSaleDate == null ? 43 : $originSaleDate.hashCode());
        final Object $originPosId = this.getOriginPosId();
        result = result * PRIME + ($originPosId == null ? 43 : $originPosId.hashCode());
        final Object $returnShopName = this.getReturnShopName();
        result = result * PRIME + ($returnShopName == null ? 43 : $returnShopName.hashCode());
        final Object $returnShopCode = this.getReturnShopCode();
        result = result * PRIME + ($returnShopCode == null ? 43 : $returnShopCode.hashCode());
        final Object $originSeqNo = this.getOriginSeqNo();
        result = result * PRIME + ($originSeqNo == null ? 43 : $originSeqNo.hashCode());
        final Object $seqNo = this.getSeqNo();
        result = result * PRIME + ($seqNo == null ? 43 : $seqNo.hashCode());
        final Object $channel = this.getChannel();
        result = result * PRIME + ($channel == null ? 43 : $channel.hashCode());
        final Object $outSideGiftsInfo = this.getOutSideGiftsInfo();
        result = result * PRIME + ($outSideGiftsInfo == null ? 43 : $outSideGiftsInfo.hashCode());
        final Object $originIdSheetNo = this.getOriginIdSheetNo();
        result = result * PRIME + ($originIdSheetNo == null ? 43 : $originIdSheetNo.hashCode());
        final Object $idSheetNo = this.getIdSheetNo();
        result = result * PRIME + ($idSheetNo == null ? 43 : $idSheetNo.hashCode());
        final Object $language = this.getLanguage();
        result = result * PRIME + ($language == null ? 43 : $language.hashCode());
        final Object $erpCode = this.getErpCode();
        result = result * PRIME + ($erpCode == null ? 43 : $erpCode.hashCode());
        final Object $shopName = this.getShopName();
        result = result * PRIME + ($shopName == null ? 43 : $shopName.hashCode());
        final Object $reserveLocation = this.getReserveLocation();
        result = result * PRIME + ($reserveLocation == null ? 43 : $reserveLocation.hashCode());
        final Object $originReserveLocation = this.getOriginReserveLocation();
        result = result * PRIME + ($originReserveLocation == null ? 43 : $originReserveLocation.hashCode());
        final Object $receiverName = this.getReceiverName();
        result = result * PRIME + ($receiverName == null ? 43 : $receiverName.hashCode());
        final Object $receiverMobile = this.getReceiverMobile();
        result = result * PRIME + ($receiverMobile == null ? 43 : $receiverMobile.hashCode());
        final Object $receiverPhone = this.getReceiverPhone();
        result = result * PRIME + ($receiverPhone == null ? 43 : $receiverPhone.hashCode());
        final Object $receiverStandbyPhone = this.getReceiverStandbyPhone();
        result = result * PRIME + ($receiverStandbyPhone == null ? 43 : $receiverStandbyPhone.hashCode());
        final Object $deliveryTime = this.getDeliveryTime();
        result = result * PRIME + ($deliveryTime == null ? 43 : $deliveryTime.hashCode());
        final Object $outLocation = this.getOutLocation();
        result = result * PRIME + ($outLocation == null ? 43 : $outLocation.hashCode());
        final Object $expressNumber = this.getExpressNumber();
        result = result * PRIME + ($expressNumber == null ? 43 : $expressNumber.hashCode());
        final Object $receiverDistrict = this.getReceiverDistrict();
        result = result * PRIME + ($receiverDistrict == null ? 43 : $receiverDistrict.hashCode());
        final Object $receiverStreet = this.getReceiverStreet();
        result = result * PRIME + ($receiverStreet == null ? 43 : $receiverStreet.hashCode());
        final Object $receiverAddress = this.getReceiverAddress();
        result = result * PRIME + ($receiverAddress == null ? 43 : $receiverAddress.hashCode());
        final Object $invoiceTitle = this.getInvoiceTitle();
        result = result * PRIME + ($invoiceTitle == null ? 43 : $invoiceTitle.hashCode());
        final Object $originInvoiceTitle = this.getOriginInvoiceTitle();
        result = result * PRIME + ($originInvoiceTitle == null ? 43 : $originInvoiceTitle.hashCode());
        final Object $originDeliveryStartTime = this.getOriginDeliveryStartTime();
        result = result * PRIME + ($originDeliveryStartTime == null ? 43 : $originDeliveryStartTime.hashCode());
        final Object $deliveryStartTime = this.getDeliveryStartTime();
        result = result * PRIME + ($deliveryStartTime == null ? 43 : $deliveryStartTime.hashCode());
        final Object $deliveryEndTime = this.getDeliveryEndTime();
        result = result * PRIME + ($deliveryEndTime == null ? 43 : $deliveryEndTime.hashCode());
        final Object $reason = this.getReason();
        result = result * PRIME + ($reason == null ? 43 : $reason.hashCode());
        final Object $staffNo = this.getStaffNo();
        result = result * PRIME + ($staffNo == null ? 43 : $staffNo.hashCode());
        final Object $staffCardNo = this.getStaffCardNo();
        result = result * PRIME + ($staffCardNo == null ? 43 : $staffCardNo.hashCode());
        final Object $staffType = this.getStaffType();
        result = result * PRIME + ($staffType == null ? 43 : $staffType.hashCode());
        final Object $staffCreditCardNo = this.getStaffCreditCardNo();
        result = result * PRIME + ($staffCreditCardNo == null ? 43 : $staffCreditCardNo.hashCode());
        final Object $saveStatus = this.getSaveStatus();
        result = result * PRIME + ($saveStatus == null ? 43 : $saveStatus.hashCode());
        final Object $gh = this.getGh();
        result = result * PRIME + ($gh == null ? 43 : $gh.hashCode());
        final Object $exerciseMode = this.getExerciseMode();
        result = result * PRIME + ($exerciseMode == null ? 43 : $exerciseMode.hashCode());
        final Object $groupBuyNumber = this.getGroupBuyNumber();
        result = result * PRIME + ($groupBuyNumber == null ? 43 : $groupBuyNumber.hashCode());
        final Object $groupBuyerCode = this.getGroupBuyerCode();
        result = result * PRIME + ($groupBuyerCode == null ? 43 : $groupBuyerCode.hashCode());
        final Object $groupBuyerName = this.getGroupBuyerName();
        result = result * PRIME + ($groupBuyerName == null ? 43 : $groupBuyerName.hashCode());
        final Object $groupBuyManager = this.getGroupBuyManager();
        result = result * PRIME + ($groupBuyManager == null ? 43 : $groupBuyManager.hashCode());
        final Object $groupBuyManagerName = this.getGroupBuyManagerName();
        result = result * PRIME + ($groupBuyManagerName == null ? 43 : $groupBuyManagerName.hashCode());
        final Object $extendFt1 = this.getExtendFt1();
        result = result * PRIME + ($extendFt1 == null ? 43 : $extendFt1.hashCode());
        final Object $extendFt2 = this.getExtendFt2();
        result = result * PRIME + ($extendFt2 == null ? 43 : $extendFt2.hashCode());
        final Object $extendFt3 = this.getExtendFt3();
        result = result * PRIME + ($extendFt3 == null ? 43 : $extendFt3.hashCode());
        final Object $extendFt4 = this.getExtendFt4();
        result = result * PRIME + ($extendFt4 == null ? 43 : $extendFt4.hashCode());
        final Object $extendFt5 = this.getExtendFt5();
        result = result * PRIME + ($extendFt5 == null ? 43 : $extendFt5.hashCode());
        final Object $extendFt6 = this.getExtendFt6();
        result = result * PRIME + ($extendFt6 == null ? 43 : $extendFt6.hashCode());
        final Object $extendFt7 = this.getExtendFt7();
        result = result * PRIME + ($extendFt7 == null ? 43 : $extendFt7.hashCode());
        final Object $callerremark = this.getCallerremark();
        result = result * PRIME + ($callerremark == null ? 43 : $callerremark.hashCode());
        final Object $corporationcode = this.getCorporationcode();
        result = result * PRIME + ($corporationcode == null ? 43 : $corporationcode.hashCode());
        final Object $allowPayCodes = this.getAllowPayCodes();
        result = result * PRIME + ($allowPayCodes == null ? 43 : $allowPayCodes.hashCode());
        final Object $dfOweInfo = this.getDfOweInfo();
        result = result * PRIME + ($dfOweInfo == null ? 43 : $dfOweInfo.hashCode());
        // Follows the JSONArray's current contents, so appending to the array changes this order's
        // hash.
        final Object $dfPrintInfo = this.getDfPrintInfo();
        result = result * PRIME + ($dfPrintInfo == null ? 43 : $dfPrintInfo.hashCode());
        final Object $eBillFlowNo = this.getEBillFlowNo();
        result = result * PRIME + ($eBillFlowNo == null ? 43 : $eBillFlowNo.hashCode());
        final Object $timeZone = this.getTimeZone();
        result = result * PRIME + ($timeZone == null ? 43 : $timeZone.hashCode());
        final Object $voucherNo = this.getVoucherNo();
        result = result * PRIME + ($voucherNo == null ? 43 : $voucherNo.hashCode());
        final Object $posId = this.getPosId();
        result = result * PRIME + ($posId == null ? 43 : $posId.hashCode());
        // Every setter writes a hashed field. Call setters only before the order goes into a
        // HashMap or HashSet, or remove and reinsert it afterwards.
        return result;
    }

    public String toString() {
        // The labels follow the order in which the fields are declared, unlike equals and
        // hashCode, which put primitives first. staffSale, isAllReturn and hasGroupBuy are read
        // through getStaffSale, getIsAllReturn and isHasGroupBuy.
        return "OrderBase(flowNo=" + this.getFlowNo() + ", ypopBillNo=" + this.getYpopBillNo() + ", terminalNo=" + this.getTerminalNo() + ", shopCode=" + this.getShopCode() + ", scanGoodOperator=" + this.getScanGoodOperator() + ", saleDate=" + this.getSaleDate() + ", realBillDate=" + this.getRealBillDate() + ", scanSubmitTime=" + this.getScanSubmitTime() + ", saleExtractTime=" + this.getSaleExtractTime() + ", terminalOperator=" + this.getTerminalOperator() + ", terminalSno=" + this.getTerminalSno() + ", orderType=" + this.getOrderType() + ", stallCode=" + this.getStallCode() + ", oughtPay=" + this.getOughtPay() + ", newRateOughtPay=" + this.getNewRateOughtPay() + ", existPay=" + this.getExistPay() + ", newRateExistPay=" + this.getNewRateExistPay() + ", changeValue=" + this.getChangeValue() + ", roundUpOverageValue=" + this.getRoundUpOverageValue() + ", overageValue=" + this.getOverageValue() + ", saleValue=" + this.getSaleValue() + ", newRateSaleValue=" + this.getNewRateSaleValue() + ", realSaleValue=" + this.getRealSaleValue() + ", realSaleValueDzc=" + this.getRealSaleValueDzc() + ", remainValue=" + this.getRemainValue() + ", newRateRemainValue=" + this.getNewRateRemainValue() + ", payOverageValue=" + this.getPayOverageValue() + ", qty=" + this.getQty() + ", refundAuthzCardNo=" + this.getRefundAuthzCardNo() + ", terminalOperatorAuthzCardNo=" + this.getTerminalOperatorAuthzCardNo() + ", memberAuthzCardNo=" + this.getMemberAuthzCardNo() + ", totalDiscAuthzCardNo=" + this.getTotalDiscAuthzCardNo() + ", totalDiscAuthzCardType=" + this.getTotalDiscAuthzCardType() + ", totalDiscAuthzCardShare=" + this.getTotalDiscAuthzCardShare() + ", totalDiscountValue=" + this.getTotalDiscountValue() + ", newRateTotalDiscountValue=" + this.getNewRateTotalDiscountValue() + ", realTotalDiscountValue=" + this.getRealTotalDiscountValue() + ", realTotalDiscountValueDzc=" + this.getRealTotalDiscountValueDzc() + ", memberDiscAmount=" + this.getMemberDiscAmount() + ", preferentialDiscAmount=" + this.getPreferentialDiscAmount() + ", temporaryDiscAmount=" + this.getTemporaryDiscAmount() + ", mealDiscAmount=" + this.getMealDiscAmount() + ", couponDiscAmount=" + this.getCouponDiscAmount() + ", tempZzk=" + this.getTempZzk() + ", tempZzr=" + this.getTempZzr() + ", tempRandomDiscount=" + this.getTempRandomDiscount() + ", discAmount=" + this.getDiscAmount() + ", pointCardNo=" + this.getPointCardNo() + ", thisTimePoint=" + this.getThisTimePoint() + ", thisTimeUsedPoint=" + this.getThisTimeUsedPoint() + ", totalPoint=" + this.getTotalPoint() + ", unavailablePointDate=" + this.getUnavailablePointDate() + ", unavailablePoint=" + this.getUnavailablePoint() + ", availablePoint=" + this.getAvailablePoint() + ", consumersData=" + this.getConsumersData() + ", originShopCode=" + this.getOriginShopCode() + ", originShopName=" + this.getOriginShopName() + ", originTerminalSno=" + this.getOriginTerminalSno() + ", originTerminalNo=" + this.getOriginTerminalNo() + ", originTerminalOperator=" + this.getOriginTerminalOperator() + ", originFlowNo=" + this.getOriginFlowNo() + ", originChannel=" + this.getOriginChannel() + ", originSaleDate=" + this.getOriginSaleDate() + ", originOrderState=" + this.getOriginOrderState() + ", originLogisticsState=" + this.getOriginLogisticsState() + ", originPosId=" + this.getOriginPosId() + ", returnShopName=" + this.getReturnShopName() + ", returnShopId=" + this.getReturnShopId() + ", returnShopCode=" + this.getReturnShopCode() + ", studentCardDiscountValue=" + this.getStudentCardDiscountValue() + ", originSeqNo=" + this.getOriginSeqNo() + ", seqNo=" + this.getSeqNo() + ", channel=" + this.getChannel() + ", outSideGiftsInfo=" + this.getOutSideGiftsInfo() + ", originIdSheetNo=" + this.getOriginIdSheetNo() + ", idSheetNo=" + this.getIdSheetNo() + ", entId=" + this.getEntId() + ", language=" + this.getLanguage() + ", orderState=" + this.getOrderState() + ", erpCode=" + this.getErpCode() + ", payState=" + this.getPayState() + ", shopName=" + this.getShopName() + ", shopId=" + this.getShopId() + ", logisticsState=" + this.getLogisticsState() + ", logisticsMode=" + this.getLogisticsMode() + ", reserveLocation=" + this.getReserveLocation() + ", originReserveLocation=" + this.getOriginReserveLocation() + ", receiverName=" + this.getReceiverName() + ", receiverMobile=" + this.getReceiverMobile() + ", receiverPhone=" + this.getReceiverPhone() + ", receiverStandbyPhone=" + this.getReceiverStandbyPhone() + ", deliveryTime=" + this.getDeliveryTime() + ", outLocation=" + this.getOutLocation() + ", expressNumber=" + this.getExpressNumber() + ", receiverDistrict=" + this.getReceiverDistrict() + ", receiverStreet=" + this.getReceiverStreet() + ", receiverAddress=" + this.getReceiverAddress() + ", invoiceTitle=" + this.getInvoiceTitle() + ", originInvoiceTitle=" + this.getOriginInvoiceTitle() + ", originDeliveryStartTime=" + this.getOriginDeliveryStartTime() + ", deliveryStartTime=" + this.getDeliveryStartTime() + ", deliveryEndTime=" + this.getDeliveryEndTime() + ", reason=" + this.getReason() + ", staffSale=" + this.getStaffSale() + ", staffLogin=" + this.getStaffLogin() + ", staffNo=" + this.getStaffNo() + ", staffCardNo=" + this.getStaffCardNo() + ", staffType=" + this.getStaffType() + ", staffCreditCardNo=" + this.getStaffCreditCardNo() + ", coldStorage=" + this.getColdStorage() + ", eatWay=" + this.getEatWay() + ", pointNum=" + this.getPointNum() + ", printMode=" + this.getPrintMode() + ", saveStatus=" + this.getSaveStatus() + ", isHaveConflictCoupon=" + this.isHaveConflictCoupon() + ", gh=" + this.getGh() + ", deleteNum=" + this.getDeleteNum() + ", couponAmount=" + this.getCouponAmount() + ", givePointFlag=" + this.getGivePointFlag() + ", returnCouponFlag=" + this.getReturnCouponFlag() + ", returnPointFlag=" + this.getReturnPointFlag() + ", exerciseMode=" + this.getExerciseMode() + ", isAllReturn=" + this.getIsAllReturn() + ", hasGroupBuy=" + this.isHasGroupBuy() + ", groupBuyNumber=" + this.getGroupBuyNumber() + ", groupBuyerCode=" + this.getGroupBuyerCode() + ", groupBuyerName=" + this.getGroupBuyerName() + ", groupBuyManager=" + this.getGroupBuyManager() + ", groupBuyManagerName=" + this.getGroupBuyManagerName() + ", extendFt1=" + this.getExtendFt1() + ", extendFt2=" + this.getExtendFt2() + ", extendFt3=" + this.getExtendFt3() + ", extendFt4=" + this.getExtendFt4() + ", extendFt5=" + this.getExtendFt5() + ", extendFt6=" + this.getExtendFt6() + ", extendFt7=" + this.getExtendFt7() + ", callerremark=" + this.getCallerremark() + ", corporationcode=" + this.getCorporationcode() + ", allowPayCodes=" + this.getAllowPayCodes() + ", dfOweInfo=" + this.getDfOweInfo() + ", dfPrintInfo=" + this.getDfPrintInfo() + ", dfStatus=" + this.getDfStatus() + ", hasEbill=" + this.getHasEbill() + ", eBillFlowNo=" + this.getEBillFlowNo() + ", depositSale=" + this.isDepositSale() + ", depositValue=" + this.getDepositValue() + ", tailMoneyPay=" + this.isTailMoneyPay() + ", tailPayCancel=" + this.isTailPayCancel() + ", yhqkh=" + this.isYhqkh() + ", R10GroupBuy=" + this.isR10GroupBuy() + ", timeZone=" + this.getTimeZone() + ", voucherNo=" + this.getVoucherNo() + ", posId=" + this.getPosId() + ", hasBackPrint=" + this.isHasBackPrint() + ", hyDiscountAmount=" + this.getHyDiscountAmount() + ", zkDiscountAmount=" + this.getZkDiscountAmount() + ", tmDiscountAmount=" + this.getTmDiscountAmount() + ", qtDiscountAmount=" + this.getQtDiscountAmount() + ")";
    }
}
