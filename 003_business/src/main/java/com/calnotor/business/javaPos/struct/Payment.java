/*
 * Holds the state of one tender line at the till: coupon, stored-value, points, instalment,
 * Octopus and merchant-platform card details, on top of the fields inherited from PaymentForPos.
 * Lombok's @Data generates most accessors, and a few boolean flags get extra get/set methods
 * written by hand. The static conversion methods do no mapping themselves: each call looks up the
 * PaymentTransfer bean from the Spring application context and forwards its arguments unchanged.
 * So the context behind SpringContext must be ready before any conversion method runs.
 */
package com.calnotor.business.javaPos.struct;

import com.calnotor.business.util.SpringContext;
import com.calnotor.business.javaPos.commonkit.beantransfer.PaymentTransfer;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderPayModel;
import com.calnotor.business.javaPos.struct.promotionCentre.SellPayment;
import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.extern.slf4j.Slf4j;

@Data
@Slf4j
public class Payment extends PaymentForPos implements Serializable, Cloneable {
    /**
     * Fixed at 1 so serialized Payment objects stay readable as long as the field layout is
     * compatible.
     */
    private static final long serialVersionUID = 1L;
    private String copType;//券分类，GIFT_CARD==礼品卡，PROMOTION==促销券，PAYMENT==支付券

    private String couponGroup; //券组信息；（礼品卡和促销券没有）
    private String couponEventScd; //订单中券是用的哪个场景的互斥信息；（礼品卡和促销券没有）
    private long couponEventId; //订单中券所用场景的ID；（礼品卡和促销券没有）
    private long couponPolicyId;//券对应促销政策的ID，退货退款的时候传哪个政策的数据
    private List<String> couponMutex; //维护券关系的信息，主要给当前券检查用，当前券的Mutex里面是互斥的券；
    private String couponPayToken; // 没有后续操作的成功券Token可用来老的撤销支付的接口carpaycancel
    private double ycouponAmount;   //用券的金额，支付的金额，不包含超额的部分
    private double overPay;         //超额退款，多交的钱
    private String couponIsCash;    //券是否可以转成现金，（礼品卡和促销券没有）

    private int rowno;//一张券可以多次支付，不要会重复使用券，保存券的rowno,放在rownoId最后位置
    /**
     * With group ID G1 and rowno 3 this becomes "G1:3", so repeated uses of one coupon are told
     * apart by the suffix.
     */
    private String rownoId;//非实体券轨迹使用Payment.GroupID + ":" + Payment.rowno, 实体券使用enttyCode +":" + Payment.rowno

    //储值卡参数
    private double remainCharge;  //储值卡剩余的值表

    //积分卡参数
    private String dxtype; //点训模式
    private double chargeRate; //积分充值
    private String isAllowCharge; //是否允许充值
    private String isOverage; //是否过期

    //oppo信息
    private double minVal;
    private double maxVal;
    private String prcutMode; //卡类别
    private String precision; //精度
    private double roundUpOverageValue;

    private String custmnerName;
    private String expiryDate;

    //分期参数
    private int installmentTerms;
    private double firstInstallmentAmount;
    private String firstPaymentDueDate;
    private String finalPyamentDueDate;

    //付款提货单号
    private String deliveryMemoNumber;

    // 可用于存放付款方式的可拓展字段描述
    private String additionalData;

    //月摊
    private double monthlyInstallment;

    //八达通支付
    private boolean octopusIsSmart;
    private String octopusTranscationTime;
    private String octopusLastAddValDate;
    private String octopusLastAddValType;

    // 全场券具有全场特征的券
    private String paymentSource;

    /**
     * This flag is a string rather than a boolean and starts as "N", so a new payment counts as a
     * non-HTTP coupon until it is set.
     */
    private String isCoupon = "N";					// 是不是http券支付
    private int promotionRetrunRowNo;               //退货券的rowno
    private boolean isDirectDel = false;            // 标识是全单退标记，方便保存小票退款不经过计算促销的逻辑

    // 是否存在已删除的折扣
    private boolean isHaveDelDiscount = false;

    //密码
    private String passwd;
    private String bankType;
    
    /**
     * These permission flags start as true, so recharge and invoicing stay allowed unless a loader
     * clears them.
     */
    private boolean mCreditsFlag = true; //平台卡是否允许充值
    private boolean mInvoiceFlag = true; //是否允许开票

    private String mName;                // 平台特殊币别名称
    private String merchantsCode;        // 商户名称
    private String merchantsId;          // 商户Id
    private boolean creditsFlag = true;     //商户卡是否允许充值
    private boolean invoiceFlag = true;     //是否允许开票
    private boolean pfCreditsFlag = true;   //商户平台卡是否允许充值
    private boolean pfInvoiceFlag = true;   //是否允许开票
    private String pfName;              // 商户平台子币别名称
    private String platformId;          // 商户平台ID
    private String platformCode;        // 商户平台编码

    /**
     * Starts false, so a coupon counts as not yet apportioned until a later step marks it.
     */
    private boolean alreadyAllot = false;  // 券是否已分摊(券退货的时候，用作已分摊判断)
    /**
     * Starts true, so a payment counts as successful unless the result handling sets it to false.
     */
    private boolean isSuccess = true;         //支付结果返回成功与否的标识

    private double amountJF;		// 卖家积分抵扣金额

    private String appType;         //支付产品的所属
    private String originSheetNo;		// 原始小票单号

    private String popPayMemo;      // 促销付款备注
    private int billrate;           // 分期期数
    private double payable;         // 券可付金额
    private String idno;            // 部门券编号(首字符为券种)
    private boolean deductMoney;    // 是否扣回金额
    private boolean isAutoDelOnly = false; // 仅自动删除的付款
    private double rebateAmount;    // 返利金额
    private String bankId;          // 银行ID
    private String accntNo;         // 付款账号

    /**
     * For a boolean field such as isDirectDel, Lombok names the accessors isDirectDel() and
     * setDirectDel(), so these hand-written methods add getIsDirectDel/setIsDirectDel names for
     * code that expects them.
     */
    public boolean getIsDirectDel() {
        return isDirectDel;
    }

    public void setIsDirectDel(boolean directDel) {
        isDirectDel = directDel;
    }

    public boolean getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(boolean success) {
        isSuccess = success;
    }

    /**
     * Gives invoiceFlag a get-prefixed accessor, while Lombok's boolean convention would use an is
     * prefix.
     */
    public boolean getInvoiceFlag() {
        return invoiceFlag;
    }

    public void setInvoiceFlag(boolean invoiceFlag) {
        this.invoiceFlag = invoiceFlag;
    }

    public boolean getAlreadyAllot() {
        return alreadyAllot;
    }

    public void setAlreadyAllot(boolean alreadyAllot) {
        this.alreadyAllot = alreadyAllot;
    }

    public boolean getIsAutoDelOnly() {
        return isAutoDelOnly;
    }

    public void setIsAutoDelOnly(boolean autoDelOnly) {
        isAutoDelOnly = autoDelOnly;
    }

    public boolean getIsHaveDelDiscount() {
        return isHaveDelDiscount;
    }

    public void setIsHaveDelDiscount(boolean haveDelDiscount) {
        isHaveDelDiscount = haveDelDiscount;
    }

    // 以下由付款转换组件(PaymentTransfer)完成
    private static PaymentTransfer paymentTransfer() {
        return SpringContext.getApplicationContext().getBean(PaymentTransfer.class);
    }

    /**
     * The given pay object is handed to the transfer bean, and its result is returned as is.
     */
    public static Payment SaleOrderPayToPayment(SaleOrderPayModel payModel, Payment pay) {
        return paymentTransfer().SaleOrderPayToPayment(payModel, pay);
    }

    public static Payment SellPaymentToPayment(SellPayment sellPay, Payment pay) {
        return paymentTransfer().SellPaymentToPayment(sellPay, pay);
    }

    /**
     * The whole order-pay list goes to the transfer bean in one call, which builds and returns the
     * Payment list.
     */
    public static List<Payment> transferPayment3(List<SaleOrderPayModel> saleOrderPays) {
        return paymentTransfer().transferPayment3(saleOrderPays);
    }

    /**
     * createBillFlag is passed to the transfer bean unchanged, and only that bean decides how it
     * affects the resulting SellPayment list.
     */
    public static List<SellPayment> transferSellPayment(List<Payment> payments, boolean createBillFlag) {
        return paymentTransfer().transferSellPayment(payments, createBillFlag);
    }
}
