/*
 * Maps one shop row to a MyBatis-Plus entity, with column names given in quotes so the database
 * columns keep their camel-case spelling. Lombok generates accessors, equals, hashCode and
 * toString, and chained setters return the object itself, so an entity can be filled in one
 * expression. Fields marked as not existing are carried in memory only and are skipped when SQL is
 * built.
 */
package com.calnotor.business.model;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

@Data
@Accessors(chain = true)
public class Shop implements Serializable {

    /**
     * A fixed serial version keeps already-serialized instances readable after compatible field
     * changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Primary key column; MyBatis-Plus uses it for by-id selects, updates and deletes.
     */
    @TableId("shopId")
    private Long shopId;
    @TableField("entId")
    private Long entId;
    @TableField("erpCode")
    private String erpCode;
    @TableField("shopCode")
    private String shopCode;
    @TableField("shopName")
    private String shopName;
    @TableField("shopSName")
    private String shopSName;
    @TableField("parentId")
    private Long parentId;
    @TableField("parentCode")
    private String parentCode;

    @TableField("shopForm")
    private String shopForm;
    @TableField("shopTypex")
    private String shopTypex;
    @TableField("purchaseTypex")
    private String purchaseTypex;
    @TableField("owneShopIdx")
    private String owneShopIdx;
    @TableField("shopSize")
    private String shopSize;
    @TableField("shopLevel")
    private String shopLevel;
    @TableField("commerceCircle")
    private String commerceCircle;

    private String league;
    private String brand;
    @TableField("priceGroup")
    private String priceGroup;
    @TableField("shopZonex")
    private String shopZonex;

    @TableField("openningTime")
    private Date openningTime;
    @TableField("bookNo")
    private String bookNo;
    private String subject;
    @TableField("companyName")
    private String companyName;

    @TableField("deliveryCode")
    private String deliveryCode;
    @TableField("deliveryName")
    private String deliveryName;

    private String telephone;
    @TableField("busiAreage")
    private Double busiAreage;
    @TableField("buildAreage")
    private Double buildAreage;
    /**
     * BigDecimal keeps exact decimal values, unlike the Double areas above.
     */
    private BigDecimal rent;
    @TableField("deliveryCycle")
    private String deliveryCycle;

    @TableField("safeStockDays")
    private Integer safeStockDays;
    @TableField("orderCycle")
    private String orderCycle;
    @TableField("recordDate")
    private Date recordDate;
    private String address;
    @TableField("enAddress")
    private String enAddress;

    private Integer level;
    @TableField("leafFlag")
    private Integer leafFlag;
    private Integer status;

    private String lang;
    private String creator;
    @TableField("createDate")
    private Date createDate;
    private String modifier;
    @TableField("updateDate")
    private Date updateDate;

    @TableField("groupCode")
    private String groupCode;
    @TableField("shopEnName")
    private String shopEnName;
    @TableField("seqNum")
    private Long seqNum;
    @TableField("dealType")
    private String dealType;
    // Not mapped to a table column
    @TableField(value = "comCode", exist = false)
    private String comCode;
    /**
     * These three, like comCode, are left out of MyBatis-Plus's generated select, insert and
     * update statements.
     */
    @TableField(value = "deliveryType", exist = false)
    private String deliveryType;
    @TableField(value = "deliveryParentCode", exist = false)
    private String deliveryParentCode;
    @TableField(value = "shardingCode", exist = false)
    private String shardingCode;
}
