/*
 * Maps one row of the orders table to a mutable bean that MyBatis-Plus reads and writes column by
 * column. Lombok builds the accessors at compile time, and the chained setters return the object
 * itself, so a caller can fill an order in one expression such as new
 * OrdersModel().setSheetNo(no).setPayState(1). The class holds no logic and shares no state
 * between instances. Amounts are BigDecimal, quantity and weight are Double, and times are
 * java.util.Date.
 */
package com.calnotor.business.javaPos.struct.orderCentre;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;
import lombok.ToString;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

@Data
@Accessors(chain = true)
@ToString
@TableName("orders")
public class OrdersModel implements Serializable {

    /**
     * Fixed serialization version id; changing it makes instances serialized earlier fail to
     * deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Carries no mapping annotation, so its column name comes from the field name as written.
     */
    private Long oid;

    @TableField("shardingCode")
    private String shardingCode;

    @TableField("entId")
    private Long entId;

    @TableField("posId")
    private String posId;

    @TableField("erpCode")
    private String erpCode;

    @TableField("corporationCode")
    private String corporationCode;

    @TableField("sheetNo")
    private String sheetNo;

    @TableField("parentSheetNo")
    private String parentSheetNo;

    @TableField("originSheetNo")
    private String originSheetNo;

    /**
     * A single lowercase word maps to the same column whether or not camelCase conversion applies,
     * so it needs no annotation.
     */
    private String channel;

    @TableField("channelSheetNo")
    private String channelSheetNo;

    @TableField("orderType")
    private String orderType;

    @TableField("payState")
    private Integer payState;

    @TableField("orderState")
    private Integer orderState;

    @TableField("terminalNo")
    private String terminalNo;

    @TableField("terminalSno")
    private String terminalSno;

    @TableField("terminalOperator")
    private String terminalOperator;

    @TableField("busiTakeMarketCode")
    private String busiTakeMarketCode;

    @TableField("busiTakeMarket")
    private String busiTakeMarket;

    @TableField("originMarketCode")
    private String originMarketCode;

    @TableField("originMarket")
    private String originMarket;

    @TableField("returnApplyType")
    private Integer returnApplyType;

    @TableField("returnTypeId")
    private Long returnTypeId;

    @TableField("returnType")
    private String returnType;

    @TableField("returnReason")
    private Integer returnReason;

    @TableField("refundType")
    private Integer refundType;

    /**
     * qty and weight are Double and so carry binary floating-point rounding. The money fields that
     * follow are BigDecimal and keep decimal amounts exact, so arithmetic mixing the two needs an
     * explicit conversion.
     */
    private Double qty;
    @TableField("popDiscountValue")
    private BigDecimal popDiscountValue;

    @TableField("adjustDiscountValue")
    private BigDecimal adjustDiscountValue;

    @TableField("customDiscountValue")
    private BigDecimal customDiscountValue;

    @TableField("payDiscountValue")
    private BigDecimal payDiscountValue;

    @TableField("mealDiscountValue")
    private BigDecimal mealDiscountValue;

    @TableField("totalDiscountValue")
    private BigDecimal totalDiscountValue;

    @TableField("totalCouponValue")
    private BigDecimal totalCouponValue;

    @TableField("overageValue")
    private BigDecimal overageValue;

    @TableField("roundUpOverageValue")
    private BigDecimal roundUpOverageValue;

    @TableField("changeValue")
    private BigDecimal changeValue;

    @TableField("codPay")
    private Integer codPay;

    private Double weight;

    @TableField("logisticsFreight")
    private BigDecimal logisticsFreight;

    @TableField("freightFact")
    private BigDecimal freightFact;

    @TableField("oughtPay")
    private BigDecimal oughtPay;

    @TableField("factPay")
    private BigDecimal factPay;

    @TableField("originalPay")
    private BigDecimal originalPay;

    @TableField("uploadErp")
    private Integer uploadErp;

    @TableField("coldStorage")
    private Integer coldStorage;

    @TableField("manulAudit")
    private Integer manulAudit;

    /**
     * Wrapper Boolean and Integer fields like this one can hold null when the column is null, and
     * unboxing such a null throws NullPointerException.
     */
    @TableField("staffShopping")
    private Boolean staffShopping;

    @TableField("hasBackPrint")
    private Boolean hasBackPrint;

    @TableField("hasDuplFlag")
    private Integer hasDuplFlag;

    @TableField("autoAuditDenyReason")
    private String autoAuditDenyReason;

    @TableField("callerRemark")
    private String callerRemark;

    @TableField("cancelReasonCode")
    private Integer cancelReasonCode;

    @TableField("buyerReturnBankcard")
    private String buyerReturnBankcard;

    /**
     * These four fields have no annotation and map by their names as written.
     */
    private String thsq;

    private String ghsq;

    private String hysq;

    private String sqkh;

    @TableField("calcBillId")
    private String calcBillId;

    @TableField("orderShift")
    private String orderShift;

    @TableField("logisticsMode")
    private Integer logisticsMode;

    @TableField("deliveryMode")
    private Integer deliveryMode;

    @TableField("invoiceStatus")
    private String invoiceStatus;

    @TableField("invoiceMsg")
    private String invoiceMsg;

    private String uid;

    private String cid;

    @TableField("cusCode")
    private String cusCode;

    @TableField("staffNo")
    private String staffNo;

    @TableField("staffCardNo")
    private String staffCardNo;

    @TableField("staffCardType")
    private String staffCardType;

    /**
     * The Date fields are mutable objects that the generated getters and setters pass by
     * reference, so changing a returned Date also changes this model.
     */
    @TableField("saleDate")
    private Date saleDate;

    @TableField("payDate")
    private Date payDate;

    @TableField("billDate")
    private Date billDate;

    @TableField("receiveDate")
    private Date receiveDate;

    private String lang;

    private String creator;

    @TableField("createDate")
    private Date createDate;

    @TableField("lastDate")
    private Date lastDate;

    /**
     * extendFt1 to extendFt4 here and extendFt5 to extendFt9 further down are plain String columns
     * to which the class gives no meaning of its own.
     */
    @TableField("extendFt1")
    private String extendFt1;

    @TableField("extendFt2")
    private String extendFt2;

    @TableField("extendFt3")
    private String extendFt3;

    @TableField("extendFt4")
    private String extendFt4;

    @TableField("hasGroupBuy")
    private Boolean hasGroupBuy;

    @TableField("logisticsState")
    private Integer logisticsState;

    @TableField("hasEbill")
    private Integer hasEbill;

    /**
     * Unlike the Boolean wrapper fields, this is a primitive with package access. It defaults to
     * false, can never be null, and Lombok names its getter isDepositSale.
     */
    @TableField("depositSale")
    boolean depositSale;

    /**
     * Follows the same rules as depositSale; its getter is isTailMoneyPay.
     */
    @TableField("tailMoneyPay")
    boolean tailMoneyPay;

    @TableField("extendFt5")
    private String extendFt5;

    @TableField("extendFt6")
    private String extendFt6;

    @TableField("extendFt7")
    private String extendFt7;

    @TableField("extendFt8")
    private String extendFt8;

    @TableField("extendFt9")
    private String extendFt9;
}
