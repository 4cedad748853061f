/*
 * Maps one row of table checkhead, the header of a stock check: shop, terminal, bill number,
 * dates, users and memo fields. Lombok generates the accessors, equals, hashCode and toString, and
 * CheckPlanHeadModel builds on this class.
 */
package com.calnotor.business.model;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.calnotor.business.annotation.AllowNull;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.Date;

/**
 * Because accessors are chained, setters return this, so several fields can be set in one
 * expression. Equals and hashCode compare every field, so two headers with the same id but
 * different memos are unequal.
 */
@Accessors(chain = true)
@Data
@EqualsAndHashCode
@ToString
@TableName(value = "checkhead")
public class CheckHeadModel implements Serializable {
    /**
     * The fixed value keeps serialized headers readable after fields are added; any field missing
     * from the stream is left null.
     */
    private static final long serialVersionUID = 1L;
    /**
     * id
     */
    @AllowNull("主键id")
    private String id;
    /**
     * 盘点计划id
     */
    @AllowNull("盘点计划主键id")
    @TableField("checkPlanId")
    private String checkPlanId;
    /**
     * 门店号
     */
    @AllowNull("门店号")
    @TableField("shopCode")
    private String shopCode;
    /**
     * 门店名
     */
    @AllowNull("门店名称")
    @TableField("shopName")
    private String shopName;
    /**
     * 收银号
     */
    @AllowNull("收银员号")
    private String cashier;
    /**
     * 收银机号
     */
    @AllowNull("收银机号")
    @TableField("terminalNo")
    private String terminalNo;

    /**
     * 单号
     */
    private String billno;
    /**
     * 盘点时间
     */
    @AllowNull("盘点时间")
    @TableField("checkDate")
    private Date checkDate;
    /**
     * 单据日期
     */
    @AllowNull("录入时间")
    @TableField("billDate")
    private Date billDate;
    /**
     * 录入人
     */
    @AllowNull("录入人")
    @TableField(value = "billUser")
    private String billUser;
    /**
     * 计划修改人
     */
    @TableField(value = "updateUser")
    private String updateUser;
    /**
     * 计划修改时间
     */
    @TableField(value = "updateDate")
    private Date updateDate;
    /**
     * 审核时间
     */
    @TableField(value = "approveDate")
    private Date approveDate;

    /**
     * 盘点/审核人员
     */
    private String checker;
    /**
     * 备注
     */
    private String memo1;
    /**
     * Like memo1, memo2 to memo5 have no TableField, so their column names come from MyBatis-Plus
     * default mapping.
     */
    private String memo2;
    private String memo3;
    private String memo4;
    private String memo5;
}
