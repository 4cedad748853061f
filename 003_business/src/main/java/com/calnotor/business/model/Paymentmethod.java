/*
 * Row of a payment-method table keyed by pmid. The explicit @TableField names keep camelCase
 * columns exactly as written. paymentModeId and paymentModeName are left out of table mapping so
 * that queries can carry joined values. The setters are chained and return this, so calls can be
 * strung together when building a row.
 */
package com.calnotor.business.model;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 付款方式
 */
@Data
@Accessors(chain = true)
public class Paymentmethod implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Primary-key column that MyBatis-Plus uses for its id-based select, update and delete
     * operations.
     */
    @TableId(value = "pmid")
    private Long pmid;

    @TableField(value = "entId")
    private Long entId;

    @TableField(value = "erpCode")
    private String erpCode;

    @TableField(value = "parentId")
    private Long parentId;

    @TableField(value = "parentCode")
    private String parentCode;

    @TableField(value = "payLevel")
    private Integer payLevel;

    @TableField(value = "payType")
    private String payType;

    @TableField(value = "currencyCode")
    private String currencyCode;

    @TableField(value = "currencyFlag")
    private String currencyFlag;

    @TableField(value = "virtualPayType")
    private Integer virtualPayType;

    @TableField(value = "payCode")
    private String payCode;

    @TableField(value = "paySCode")
    private String paySCode;

    @TableField(value = "payName")
    private String payName;

    @TableField(value = "payPattern")
    private String payPattern;

    private Double rate;

    @TableField(value = "changeRate")
    private Double changeRate;

    /**
     * BigDecimal keeps the minimum and maximum limits as exact decimals, unlike the Double rate
     * and precision fields.
     */
    @TableField(value = "minAmount")
    private BigDecimal minAmount;

    @TableField(value = "maxAmount")
    private BigDecimal maxAmount;

    @TableField(value = "roundType")
    private String roundType;

    @TableField(value = "roundPrecision")
    private Double roundPrecision;

    @TableField(value = "overflowFlag")
    private Integer overflowFlag;

    @TableField(value = "changeFlag")
    private Integer changeFlag;

    @TableField(value = "recordFlag")
    private Integer recordFlag;

    @TableField(value = "invoiceFlag")
    private Integer invoiceFlag;

    @TableField(value = "returnPayFlag")
    private Integer returnPayFlag;

    @TableField(value = "posAbleFlag")
    private Integer posAbleFlag;

    @TableField(value = "cardPayType")
    private String cardPayType;

    @TableField(value = "autoPayment")
    private String autoPayment;

    private Integer status;

    private Integer level;

    @TableField(value = "leafFlag")
    private Integer leafFlag;

    private String lang;

    /** 支付方式参照(paymentmethodref)的支付方式ID/名称, 非本表字段 */
    @TableField(exist = false)
    private String paymentModeId;

    /**
     * Like paymentModeId, this is filled only by queries that select it; generated inserts and
     * updates ignore it.
     */
    @TableField(exist = false)
    private String paymentModeName;
}
