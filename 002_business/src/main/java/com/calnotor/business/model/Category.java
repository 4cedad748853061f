/*
 * Maps one category table row to an entity that MyBatis-Plus reads and writes, with Lombok
 * generating its accessors, equality and toString.
 */
package com.calnotor.business.model;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import lombok.Data;
import lombok.ToString;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.Date;

@Data
@Accessors(chain = true)
@ToString
public class Category implements Serializable {

    /**
     * A fixed version id keeps serialized instances readable after recompiling, as long as field
     * changes stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Marks categoryId as the primary key; the explicit name overrides MyBatis-Plus default column
     * naming.
     */
    @TableId(value = "categoryId")
    private Long categoryId;
    /**
     * Each TableField value is used verbatim as the column name, so it must match the table's
     * spelling exactly, as with categorLevel below.
     */
    @TableField(value = "entId")
    private Long entId;
    @TableField(value = "erpCode")
    private String erpCode;
    @TableField(value = "categoryCode")
    private String categoryCode;
    @TableField(value = "categoryName")
    private String categoryName;
    @TableField(value = "categorLevel")
    private String categorLevel;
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
     * Without an annotation the column name is derived from the field name; single lowercase words
     * such as remark map to same-named columns.
     */
    private String remark;
    private Integer status;
    private Integer level;
    @TableField(value = "leafFlag")
    private Integer leafFlag;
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
     * Lombok derives getACSFlag and setACSFlag from this field name.
     */
    @TableField(value = "ACSFlag")
    private Integer ACSFlag;
    @TableField(value = "shardingCode")
    private String shardingCode;


}
