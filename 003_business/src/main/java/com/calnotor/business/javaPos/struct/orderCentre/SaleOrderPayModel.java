/*
 * Maps one row of the saleorderpay table, a single payment line of a sale, onto a Lombok data
 * class through MyBatis-Plus annotations. @Data generates getters, setters, equals, hashCode and
 * toString, and @Accessors(chain = true) makes each setter return this so setters can be chained.
 * Fields with @TableField name their column explicitly, while unannotated ones fall back to
 * MyBatis-Plus default column naming. The four fields marked exist = false live only in memory and
 * are never read from or written to the table.
 */
package com.calnotor.business.javaPos.struct.orderCentre;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * <p>
 * 销售支付表
 * </p>
 */
@Data
@Accessors(chain = true)
@TableName("saleorderpay")
public class SaleOrderPayModel implements Serializable {
    /**
     * Fixed serialization version; changing it makes previously serialized instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = 1L;


    /**
     * Primary key column; no IdType is given, so how a new key is produced depends on MyBatis-Plus
     * global configuration.
     */
    @TableId("opId")
    private Long opId;

    @TableField("entId")
    private Long entId;

    @TableField("shardingCode")
    private String shardingCode;

    @TableField("shopCode")
    private String shopCode;

    private Long oid;

    @TableField("orId")
    private Long orId;

    @TableField("rowNo")
    private Long rowNo;

    private Integer flag;

    @TableField("payType")
    private String payType;

    @TableField("payCode")
    private String payCode;

    @TableField("payName")
    private String payName;

    @TableField("copType")
    private String copType;

    @TableField("payNo")
    private String payNo;

    @TableField("rowNoId")
    private String rowNoId;

    @TableField("payMemo")
    private String payMemo;

    /**
     * A Double rather than BigDecimal, so it carries binary floating-point rounding, unlike the
     * money fields.
     */
    private Double rate;

    /**
     * BigDecimal equality in the generated equals compares scale too, so 1.0 and 1.00 make two
     * otherwise identical records unequal.
     */
    private BigDecimal amount;

    private BigDecimal money;

    private BigDecimal overage;

    @TableField("roundUpOverageValue")
    private BigDecimal roundUpOverageValue;

    private String dxtype;

    @TableField("consumersId")
    private Long consumersId;

    @TableField("couponGroup")
    private String couponGroup;

    @TableField("couponEventScd")
    private String couponEventScd;

    @TableField("couponEventId")
    private Long couponEventId;

    @TableField("couponPolicyId")
    private Long couponPolicyId;

    @TableField("couponTraceSeqno")
    private String couponTraceSeqno;

    @TableField("couponBalance")
    private BigDecimal couponBalance;

    private Long trace;

    @TableField("refCode")
    private String refCode;

    @TableField("terminalId")
    private String terminalId;

    @TableField("merchantId")
    private String merchantId;

    @TableField("batchNo")
    private String batchNo;

    @TableField("authCode")
    private String authCode;

    @TableField("couponIsClass")
    private String couponIsClass;

    @TableField("cashCost")
    private BigDecimal cashCost;

    private String lang;

    /**
     * The only timestamp held as java.util.Date; the later expiry and installment dates are plain
     * Strings, so no date format is enforced on them.
     */
    @TableField("createDate")
    private Date createDate;


    @TableField("cusName")
    private String cusName;

    /**
     * 过期时间
     */
    @TableField("expiryDate")
    private String expiryDate;

    /**
     * 分期次数
     */
    @TableField("installmentTerms")
    private Integer installmentTerms;

    /**
     * 首期分期金额
     */
    @TableField("firstInstallmentAmount")
    private BigDecimal firstInstallmentAmount;

    /**
     * 首期付款日期
     */
    @TableField("firstPaymentDueDate")
    private String firstPaymentDueDate;

    /**
     * 末期付款日期
     */
    @TableField("finalPyamentDueDate")
    private String finalPyamentDueDate;

    /**
     * 刷卡方式
     */
    @TableField("posEntryMode")
    private String posEntryMode;

    /**
     * 交货单号
     */
    @TableField("deliveryMemoNumber")
    private String deliveryMemoNumber;

    /**
     * 读卡磁道信息
     */
    @TableField("trackData")
    private String trackData;


    private String description;

    /**
     * 每月分期金额
     */
    @TableField("monthlyInstallment")
    private BigDecimal monthlyInstallment;

    /**
     * 优惠金额
     */
    @TableField("discountValue")
    private BigDecimal discountValue;

    /**
     * 商家优惠金额
     */
    @TableField("merchantDiscountValue")
    private BigDecimal merchantDiscountValue;

    /**
     * 支付渠道优惠金额
     */
    @TableField("payChannelDiscountValue")
    private BigDecimal payChannelDiscountValue;

    /**
     * 扩展备注
     */
    private String extMemo;
    /**
     * 开票标志
     */
    @TableField(exist = false)
    private Integer invoiceFlag;

    /**
     * 原销售单号
     */
    @TableField(exist = false)
    private String originSheetNo;

    /**
     * app类型
     */
    @TableField(exist = false)
    private String appType;

    /**
     * pop支付渠道信息
     */
    @TableField(exist = false)
    private String popPayMemo;

}
