/*
 * Holds one table row as a plain data object that MyBatis-Plus maps to and from the database.
 * Lombok generates getters, setters, equals, hashCode and toString, and its setters return the
 * object so calls can be chained.
 */
package com.calnotor.business.model;

import com.baomidou.mybatisplus.annotation.TableField;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

@Data
@Accessors(chain = true)
public class Erppaymentmethod implements Serializable {

    /**
     * Fixed so that instances serialized earlier still deserialize after fields change; altering
     * it breaks that.
     */
    private static final long serialVersionUID = 1;

    private Long epmid;

    /**
     * Spells out the camelCase column name, so it does not depend on the default underscore
     * conversion, which would look for a name like ent_id.
     */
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
     * Amounts use BigDecimal for exact decimal values, while the rate fields are binary-floating
     * Doubles.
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

    private Integer status;

    private Integer level;

    @TableField(value = "leafFlag")
    private Integer leafFlag;

    private String lang;

    private String creator;

    /**
     * Lombok's getter returns this mutable Date reference itself, not a copy.
     */
    @TableField(value = "createDate")
    private Date createDate;

    @TableField(value = "updateDate")
    private Date updateDate;

    private Integer pmrange;

    @TableField(value = "seqNum")
    private Long seqNum;

    @TableField(value = "erpCreateDate")
    private Date erpCreateDate;

    @TableField(value = "erpUpdateDate")
    private Date erpUpdateDate;

    @TableField(value = "erpTransDate")
    private Date erpTransDate;

    @TableField(value = "dealType")
    private String dealType;
    /**
     * The column name carries the same spelling as the field, so a rename must keep the annotation
     * value.
     */
    @TableField(value = "creditsFalg")
    private Integer creditsFalg;

}
