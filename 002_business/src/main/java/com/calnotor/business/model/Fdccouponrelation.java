/*
 * Holds one coupon relation row for MyBatis-Plus, keyed by fcId and linking a form (txCode,
 * txType) to a payment method (payCode, payName), with coupon text and audit fields. Lombok
 * supplies getters, chaining setters, toString, equals and hashCode; code has no @TableField and
 * keeps the default column mapping.
 */
package com.calnotor.business.model;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.Date;

/**
 * Equality covers every field, audit dates included, so a reloaded row with a newer updateDate is
 * not equal to an older copy.
 */
@Data
@Accessors(chain = true)
@ToString
@EqualsAndHashCode
public class Fdccouponrelation implements Serializable {

    /**
     * Serialization version id; keep it stable while stored or transmitted objects must still
     * deserialize.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 主键
     */
    @TableId(value="fcId")
    private Long fcId;
    /**
     * 企业ID
     */
    @TableField(value="entId")
    private Long entId;
    /**
     * 第三方企业编号
     */
    @TableField(value="erpCode")
    private String erpCode;
    /**
     * 表单ID
     */
    @TableField(value="txCode")
    private String txCode;
    /**
     * 表单类型
     */
    @TableField(value="txType")
    private String txType;
    /**
     * 使用项目的编码
     */
    private String code;
    /**
     * 付款方式编码
     */
    @TableField(value="payCode")
    private String payCode;
    /**
     * 付款方式名称
     */
    @TableField(value="payName")
    private String payName;
    /**
     * 优惠券编码描述
     */
    @TableField(value="couponDesc")
    private String couponDesc;
    /**
     * 创建人
     */
    @TableField(value="createName")
    private String createName;
    /**
     * 创建日期
     */
    @TableField(value="createDate")
    private Date createDate;

    /**
     * 修改人
     */
    @TableField(value="updateName")
    private String updateName;
    /**
     * 修改日期
     */
    @TableField(value="updateDate")
    private Date updateDate;
}
