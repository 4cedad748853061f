/*
 * Maps one row of the ordersusecoupon table through MyBatis-Plus, recording a coupon applied to an
 * order line with its discount, original amount, issuing details and per-coupon cost. Lombok
 * generates the accessors, equals, hashCode and toString. Explicit column names keep the camelCase
 * columns matched exactly. oid, amount, nsta and lang carry no annotation and fall back to the
 * MyBatis-Plus default naming.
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
 * Chained accessors make each generated setter return this, so a row can be built as new
 * OrdersUseCouponModel().setOid(...).setAmount(...) in one expression.
 */
@Data
@TableName("ordersusecoupon")
@Accessors(chain = true)
public class OrdersUseCouponModel implements Serializable {
    /**
     * A fixed version stops Java serialization from deriving one from the class shape, so adding a
     * field does not by itself make older serialized copies unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
    * PK
    */
    @TableId("oucId")
    private Long oucId;

    /**
    * 用户订单ID
    */
    private Long oid;

    /**
    * 设备使用的10位编码
    */
    @TableField("shardingCode")
     private String shardingCode;

    /**
    * 集团id
    */
    @TableField("entId")
     private Long entId;

    /**
    * 行号
    */
    @TableField("rowNo")
     private Integer rowNo;

    /**
    * 和bos的odocode_detail保持一致
    */
    @TableField("rowNoId")
     private Long rowNoId;

    /**
    * 支付帐套
    */
    @TableField("payCode")
     private String payCode;

    /**
    * 支付行号
    */
    @TableField("payRowNo")
     private Long payRowNo;

    /**
    * 优惠券组
    */
    @TableField("couponGroup")
     private String couponGroup;

    /**
    * 券号对应的类别（本地代码）
    */
    @TableField("couponType")
     private String couponType;

    /**
    * 券号对应的种类
    */
    @TableField("couponClass")
     private String couponClass;

    /**
    * 优惠券号
    */
    @TableField("couponNo")
     private String couponNo;

    /**
    * 优惠金额
    */
    private BigDecimal amount;

    /**
    * 原始金额
    */
    @TableField("originalMount")
     private BigDecimal originalMount;

    /**
    * 活动ID
    */
    @TableField("eventId")
     private Long eventId;

    /**
    * 方案ID
    */
    @TableField("policyId")
     private Long policyId;

    /**
    * 0vips券，1crm券，2外部券。3pos券
    */
    @TableField("khFlag")
     private String khFlag;

    /**
    * 是否在线支付 0-默认 1-在线支付 2-积分常规支付
    */
    private Integer nsta;

    /**
     * 发券渠道
     */
    private String lang;

    /**
     * 发券时间
     */
    @TableField("receiveDate")
     private Date receiveDate;

    /**
     * 单券核销的成本
     */
    @TableField("couponCost")
    private BigDecimal couponCost = BigDecimal.ZERO;

}
