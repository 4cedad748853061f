/*
 * Maps one row of a category table to a MyBatis-Plus entity, with Lombok generating getters,
 * setters, equals, hashCode and toString, and chain-mode accessors making each setter return the
 * object so calls can be chained. Most fields name their column explicitly so the camelCase
 * spelling is kept as is instead of being converted by the naming strategy.
 */
package com.calnotor.business.model;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.Date;

/**
 * 类别信息
 */
@Data
@Accessors(chain = true)
public class Category implements Serializable {
    /**
     * Fixed serialization version; changing it stops earlier serialized instances from
     * deserializing.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Primary key column; no IdType is given, so how new ids are assigned follows the global
     * MyBatis-Plus setting.
     */
    @TableId(value = "categoryId")
    private Long categoryId;
    @TableField(value = "entId")
    private Long entId;
    @TableField(value = "erpCode")
    private String erpCode;
    @TableField(value = "categoryCode")
    private String categoryCode;
    @TableField(value = "categoryName")
    private String categoryName;
    /**
     * Field and column both keep the spelling categorLevel, and the annotation ties them together.
     */
    @TableField(value = "categorLevel")
    private String categorLevel;
    /**
     * The parent is held both as an id and as a code; nothing in this class keeps the two in step.
     */
    @TableField(value = "parentId")
    private Long parentId;
    @TableField(value = "parentCode")
    private String parentCode;
    @TableField(value = "categoryStatus")
    private Integer categoryStatus;
    @TableField(value = "dmsValue")
    private Double dmsValue;
    @TableField(value = "saleQuotaDays")
    private Integer saleQuotaDays;
    @TableField(value = "standardSaleDays")
    private Integer standardSaleDays;
    @TableField(value = "trySaleDays")
    private Integer trySaleDays;
    @TableField(value = "safeStockDays")
    private Integer safeStockDays;
    @TableField(value = "minStockDays")
    private Integer minStockDays;
    @TableField(value = "maxStockDays")
    private Integer maxStockDays;
    /**
     * Without an annotation these columns are named by the global naming strategy, which leaves
     * these single-word lowercase names unchanged.
     */
    private String remark;
    private Integer status;
    private Integer level;
    @TableField(value = "leafFlag")
    private Boolean leafFlag;
    private String lang;
    private String creator;
    @TableField(value = "createDate")
    private Date createDate;
    private String modifier;
    @TableField(value = "updateDate")
    private Date updateDate;
    private Integer license;
    @TableField(value = "manageCategoryCode")
    private String manageCategoryCode;
    private String restricted;
    @TableField(value = "shopSheetType")
    private Integer shopSheetType;
    @TableField(value = "seqNum")
    private Long seqNum;
    @TableField(value = "isFresh")
    private Integer isFresh;
    @TableField(value = "erpCreateDate")
    private Date erpCreateDate;
    @TableField(value = "erpUpdateDate")
    private Date erpUpdateDate;
    @TableField(value = "erpTransDate")
    private Date erpTransDate;
    @TableField(value = "dealType")
    private String dealType;
    @TableField(value = "isChangePrice")
    private Integer isChangePrice;
    /**
     * The annotation pins the upper-case column name, and Lombok derives getACSFlag and setACSFlag
     * from this field name.
     */
    @TableField(value = "ACSFlag")
    private Integer ACSFlag;
    @TableField(value = "shardingCode")
    private String shardingCode;
}
