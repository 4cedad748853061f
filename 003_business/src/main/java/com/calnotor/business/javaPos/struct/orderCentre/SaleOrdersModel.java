/*
 * Holds one row of the saleorders table as a MyBatis-Plus entity: each field with a column name in
 * @TableField maps to that exact camelCase column, so mapper reads fill these values and mapper
 * writes persist them. Lombok supplies the accessors, equals, hashCode and toString, and the
 * setters return the object so that calls can be chained. Fields marked exist = false travel with
 * the object, but the mapper's generated SQL skips them, so other code must fill them. Amounts are
 * BigDecimal, while quantities and weight are Double.
 */
package com.calnotor.business.javaPos.struct.orderCentre;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Because of chain = true, each generated setter returns this, so new
 * SaleOrdersModel().setOrderNo(no).setEntId(id) builds an order in one expression. Every field
 * except depositSale, tailMoneyPay and hasGroupBuy is a boxed type, so an unset value stays null
 * rather than zero. Under the library's default field strategy, null fields are left out of
 * generated inserts and updates.
 */
@Data
@Accessors(chain = true)
@TableName("saleorders")
public class SaleOrdersModel implements Serializable {

    /**
     * A fixed value, so the serialized form does not depend on a computed class hash while the
     * fields stay compatible.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 主键ID
     */
    private Long oid;
    /**
     * 商家ID
     */
    @TableField(value = "entId")
    private Long entId;
    /**
     * 业务主体
     */
    @TableField(value = "busCompany")
    private String busCompany;
    /**
     * The column name is given explicitly, as for the other camelCase fields, so the mapping does
     * not depend on any global camelCase-to-underscore setting.
     */
    @TableField(value = "shardingCode")
    private String shardingCode;
    /**
     * 订单号
     */
    @TableField(value = "orderNo")
    private String orderNo;
    /**
     * 父单号
     */
    @TableField(value = "parentOrderNo")
    private String parentOrderNo;
    /**
     * 原始单号
     */
    @TableField(value = "sourceNo")
    private String sourceNo;
    /**
     * 消费渠道
     */
    private String channel;
    /**
     * 渠道商订单号
     */
    @TableField(value = "channelSheetNo")
    private String channelSheetNo;
    /**
     * 单据类型
     */
    @TableField(value = "sheetTypeCode")
    private String sheetTypeCode;
    /**
     * 支付状态
     */
    @TableField(value = "payState")
    private Integer payState;
    /**
     * 单据状态
     */
    @TableField(value = "orderState")
    private Integer orderState;
    /**
     * 机器号
     */
    @TableField(value = "terminalNo")
    private String terminalNo;
    /**
     * 机器硬件序列号
     */
    @TableField(value = "terminalSno")
    private String terminalSno;
    /**
     * 机器SN
     */
    @TableField(value = "posId")
    private String posId;
    /**
     * 操作人
     */
    @TableField(value = "terminalOperator")
    private String terminalOperator;
    /**
     * 销售渠道编号
     */
    @TableField(value = "saleMarketCode")
    private String saleMarketCode;
    /**
     * 销售渠道
     */
    @TableField(value = "saleMarket")
    private String saleMarket;
    /**
     * 售后来源渠道编码
     */
    @TableField(value = "returnMarketCode")
    private String returnMarketCode;
    /**
     * 售后来源渠道
     */
    @TableField(value = "returnMarket")
    private String returnMarket;
    /**
     * 补小票子类型: 0正常订单, 1自提在线支付, 2自提货到付款, 11配送在线支付, 12配送货到付款
     */
    @TableField(value = "billSubType")
    private Integer billSubType;
    /**
     * 售后小票退货类型ID
     */
    @TableField(value = "returnTypeId")
    private Long returnTypeId;
    /**
     * 售后小票退货类型
     */
    @TableField(value = "returnType")
    private String returnType;
    /**
     * 售后原因code
     */
    @TableField(value = "buyerReturnReasonCode")
    private Integer buyerReturnReasonCode;
    /**
     * 售后数量
     */
    @TableField(value = "returnQty")
    private Double returnQty;
    /**
     * 售后金额
     */
    @TableField(value = "returnAmount")
    private BigDecimal returnAmount;
    /**
     * 退款方式: 0无退款,1部分退款(按行退款),2全部退款
     */
    @TableField(value = "refundType")
    private Integer refundType;
    /**
     * 物流门店编码
     */
    @TableField(value = "logisticsStoreCode")
    private String logisticsStoreCode;
    /**
     * POP优惠
     */
    @TableField(value = "popDiscountValue")
    private BigDecimal popDiscountValue;
    /**
     * 调整优惠
     */
    @TableField(value = "adjustDiscountValue")
    private BigDecimal adjustDiscountValue;
    /**
     * 整单自定义优惠
     */
    @TableField(value = "customDiscountValue")
    private BigDecimal customDiscountValue;
    /**
     * 支付优惠
     */
    @TableField(value = "payDiscountValue")
    private BigDecimal payDiscountValue;
    /**
     * 整单折扣
     */
    @TableField(value = "mealDiscountValue")
    private BigDecimal mealDiscountValue;
    /**
     * 学生卡减免
     */
    @TableField(value = "studentCardDiscountValue")
    private BigDecimal studentCardDiscountValue;
    /**
     * 商品金额优惠合计
     */
    @TableField(value = "totalDiscountValue")
    private BigDecimal totalDiscountValue;
    /**
     * 优惠券合计
     */
    @TableField(value = "totalCouponValue")
    private BigDecimal totalCouponValue;
    /**
     * 应付找零
     */
    @TableField(value = "overageValue")
    private BigDecimal overageValue;
    /**
     * 整单非现金类支付可用找零
     */
    @TableField(value = "roundUpOverageValue")
    private BigDecimal roundUpOverageValue;
    /**
     * 找零
     */
    @TableField(value = "changeValue")
    private BigDecimal changeValue;
    /**
     * 配送货到付款: 0.无到付 1. 货到付款 2. 提货信息审核不通过
     */
    @TableField(value = "codPay")
    private Integer codPay;
    /**
     * 重量
     */
    private Double weight;
    /**
     * 配送费
     */
    @TableField(value = "logisticsFreight")
    private BigDecimal logisticsFreight;
    /**
     * 实收快递费
     */
    @TableField(value = "freightFact")
    private BigDecimal freightFact;
    /**
     * 总应付金额
     */
    @TableField(value = "oughtPay")
    private BigDecimal oughtPay;
    /**
     * 实收金额
     */
    @TableField(value = "factPay")
    private BigDecimal factPay;
    /**
     * 原价\划线价
     */
    @TableField(value = "originalPay")
    private BigDecimal originalPay;
    /**
     * 是否上传ERP
     */
    @TableField(value = "uploadErp")
    private Integer uploadErp;
    /**
     * 上传小票类型
     */
    @TableField(value = "uploadErpType")
    private Integer uploadErpType;
    /**
     * 是否需要冷藏存放
     */
    @TableField(value = "coldStorage")
    private Boolean coldStorage;
    /**
     * 人工审核标志: -1不需要审核/审核通过 0-待审核 1自动审核不通过 2-审核不通过
     */
    @TableField(value = "manulAudit")
    private Integer manulAudit;
    /**
     * 员工购标志  true，员工购单
     */
    @TableField(value = "staffShopping")
    private Boolean staffShopping;
    /**
     * 补后台标志; true，不需要同步到后台
     */
    @TableField(value = "hasBackPrint")
    private Boolean hasBackPrint;
    /**
     * 自动审核不通过原因
     */
    @TableField(value = "autoAuditDenyReason")
    private String autoAuditDenyReason;
    /**
     * 下单者提示信息
     */
    @TableField(value = "callerRemark")
    private String callerRemark;
    /**
     * 售后单取消原因
     */
    @TableField(value = "cancelReasonCode")
    private Integer cancelReasonCode;
    /**
     * 买家退货账号
     */
    @TableField(value = "buyerReturnBankcard")
    private String buyerReturnBankcard;
    private String thsq;
    private String ghsq;
    private String hysq;
    private String sqkh;
    /**
     * Mapped to the calcBillId column, and kept as a String like the order numbers above.
     */
    @TableField(value = "calcBillId")
    private String calcBillId;
    /**
     * VIP会员卡号
     */
    @TableField(value = "cusCode")
    private String cusCode;
    /**
     * 工号, 收银员
     */
    @TableField(value = "staffNo")
    private String staffNo;
    /**
     * 客户中台ID
     */
    private String uid;
    /**
     * 客户名
     */
    @TableField(value = "userName")
    private String userName;
    /**
     * 客户ID
     */
    @TableField(value = "consumersId")
    private String consumersId;
    /**
     * 是否拉取会员
     */
    @TableField(value = "joinCusType")
    private Integer joinCusType;
    /**
     * 客户性别
     */
    private Integer gender;
    /**
     * 客户年龄
     */
    private Integer age;
    /**
     * 物流模式:0-自提,1-配送
     */
    @TableField(value = "logisticsMode")
    private Integer logisticsMode;
    /**
     * 配送模式
     */
    @TableField(value = "deliveryMode")
    private Integer deliveryMode;
    /**
     * 开票状态
     */
    @TableField(value = "invoiceStatus")
    private String invoiceStatus;
    /**
     * 开票异常信息
     */
    @TableField(value = "invoiceMsg")
    private String invoiceMsg;
    /**
     * 下单时间
     */
    @TableField(value = "saleDate")
    private Date saleDate;
    /**
     * 支付时间
     */
    @TableField(value = "payDate")
    private Date payDate;
    /**
     * 单据班次
     */
    @TableField(value = "orderShift")
    private String orderShift;
    /**
     * 打印日期
     */
    @TableField(value = "billDate")
    private Date billDate;
    /**
     * 实收时间
     */
    @TableField(value = "receiveDate")
    private Date receiveDate;
    /**
     * lang and creator are all-lowercase fields with no annotation, so like thsq they map to
     * columns of the same name under any naming setting.
     */
    private String lang;
    private String creator;
    /**
     * No fill strategy is declared here or on lastDate, so both are stored exactly as they are set
     * on the object before an insert or update.
     */
    @TableField(value = "createDate")
    private Date createDate;
    @TableField(value = "lastDate")
    private Date lastDate;
    /**
     * 扩展字段
     */
    @TableField(exist = false)
    private String extendFt1;
    /**
     * Unlike extendFt5 to extendFt9 below, extendFt1 to extendFt4 are not columns, so values
     * placed in them are lost once the object is saved and read back.
     */
    @TableField(exist = false)
    private String extendFt2;
    @TableField(exist = false)
    private String extendFt3;
    @TableField(exist = false)
    private String extendFt4;
    /**
     * A primitive boolean, so it reads false when nothing sets it, and Lombok names its getter
     * isHasGroupBuy.
     */
    @TableField(exist = false)
    private boolean hasGroupBuy;
    @TableField(exist = false)
    private String corporationCode;
    /**
     * An Integer rather than a boolean, so callers can tell null (not computed) apart from 0.
     */
    @TableField(exist = false)
    private Integer hasDuplFlag;
    @TableField(exist = false)
    private String staffCardNo;
    @TableField(exist = false)
    private String staffCardType;
    /**
     * Not read from saleorders, so it stays null on entities loaded by the mapper until other code
     * assigns it.
     */
    @TableField(exist = false)
    private Integer logisticsState;
    @TableField(exist = false)
    private Integer hasEbill;
    @TableField(exist = false)
    boolean depositSale = false;    //是否定金预售单
    /**
     * Also package-private with a false default. Being non-persistent, it must be recomputed after
     * every load.
     */
    @TableField(exist = false)
    boolean tailMoneyPay = false;    //尾款是否支付
    /**
     * extendFt5 to extendFt9 have no exist = false and no column name, so the mapper treats them
     * as columns named by the default naming rule. With camelCase-to-underscore conversion
     * enabled, extendFt5 would map to extend_ft5.
     */
    private String extendFt5;
    private String extendFt6;
    private String extendFt7;
    private String extendFt8;
    private String extendFt9;
    /**
     * A transient helper value that is never sent to or read from the table.
     */
    @TableField(exist = false)
    private String timeZone;
    /**
     * Not a column. This Double is separate from the persisted returnQty, and it remains null on
     * loaded rows unless code sets it.
     */
    @TableField(exist = false)
    private Double qty;

}
