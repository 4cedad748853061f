/*
 * Maps one row of the database table category to a Java object through MyBatis-Plus, with each
 * field bound by annotation to the column of the same name. Lombok's @Data generates the getters,
 * setters, equals, hashCode and toString, so the class holds state only and has no behaviour of
 * its own.
 */
package com.calnotor.business.model.gzyy;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@TableName("category")
@Data
public class CategoryModel_GZYY implements Serializable {
  /**
   * Fixed serialization version; changing it makes previously serialized instances fail to
   * deserialize.
   */
  private static final long serialVersionUID = 1L;
  @TableId("categoryId")
  private Long categoryId;
  @TableField("entId")
  private Long entId;
  @TableField("erpCode")
  private String erpCode;
  @TableField("categoryCode")
  private String categoryCode;
  @TableField("categoryName")
  private String categoryName;
  /**
   * Field and column both keep the spelling categorLevel, so renaming either side must be matched
   * in the annotation value.
   */
  @TableField("categorLevel")
  private String categorLevel;
  /**
   * Both a numeric parentId and a string parentCode are stored, and nothing in this class keeps
   * the two consistent with each other.
   */
  @TableField("parentId")
  private Long parentId;
  @TableField("parentCode")
  private String parentCode;
  @TableField("categoryStatus")
  private Integer categoryStatus;
  @TableField("dmsValue")
  private Double dmsValue;
  @TableField("saleQuotaDays")
  private Integer saleQuotaDays;
  @TableField("standardSaleDays")
  private Integer standardSaleDays;
  @TableField("trySaleDays")
  private Integer trySaleDays;
  @TableField("safeStockDays")
  private Integer safeStockDays;
  @TableField("minStockDays")
  private Integer minStockDays;
  @TableField("maxStockDays")
  private Integer maxStockDays;
  @TableField("remark")
  private String remark;
  @TableField("status")
  private Short status;
  @TableField("level")
  private Short level;
  @TableField("leafFlag")
  private Boolean leafFlag;
  @TableField("lang")
  private String lang;
  @TableField("creator")
  private String creator;
  @TableField("createDate")
  private Date createDate;
  @TableField("modifier")
  private String modifier;
  @TableField("updateDate")
  private Date updateDate;
  @TableField("license")
  private Short license;
  @TableField("manageCategoryCode")
  private String manageCategoryCode;
  @TableField("restricted")
  private String restricted;
  @TableField("shopSheetType")
  private Integer shopSheetType;
  @TableField("seqNum")
  private Long seqNum;
  @TableField("isFresh")
  private Short isFresh;
  @TableField("erpCreateDate")
  private Date erpCreateDate;
  @TableField("erpUpdateDate")
  private Date erpUpdateDate;
  @TableField("erpTransDate")
  private Date erpTransDate;
  @TableField("dealType")
  private String dealType;
  @TableField("isChangePrice")
  private Boolean isChangePrice;
  @TableField("ACSFlag")
  private Short ACSFlag;
  @TableField("shardingCode")
  private String shardingCode;
  /**
   * Unlike the boxed fields, these two are primitive doubles, so they default to 0.0 and cannot
   * hold null.
   */
  @TableField("VIPDiscount")
  private double VIPDiscount;
  @TableField("saleDiscount")
  private double saleDiscount;
}
