/*
 * Maps one row of the ordersgaindetail table for MyBatis-Plus, holding a discount or coupon detail
 * for a receipt order: the coupon or member-card identifiers, the event and policy ids, an amount,
 * a rate, a status, a language and a receive date. Lombok @Data supplies the getters, equals,
 * hashCode and toString. The hand-written setters each store one value and return the same
 * instance, so a record can be filled in one chained expression. The object keeps no state beyond
 * its own fields and needs no particular call order.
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
 * Lombok does not generate a setter whose name is already declared, so the explicit setters below
 * are the ones in use; chain = true gives the same return-this style to any setter Lombok does
 * generate.
 */
@Data
@Accessors(chain = true)
@TableName("ordersgaindetail")
public class OrdersGainDetailModel implements Serializable {

    /**
     * Fixes the Java serialization version, so streams written by earlier builds of the class can
     * still be read after compatible field changes; changing the number breaks that.
     */
    private static final long serialVersionUID=1L;

    /**
     * 主表键
     */
    @TableId(value = "ogdId")
    private Long ogdId;

    /**
     * 客商号
     */
    @TableField(value = "entId")
    private Long entId;

    /**
     * 小票订单主标识
     */
    private Long oid;

    /**
     * 分库分表键
     */
    @TableField(value = "shardingCode")
    private String shardingCode;

    /**
     * 行号
     */
    @TableField(value = "rowNo")
    private Integer rowNo;

    /**
     * 老行号
     */
    @TableField(value = "oldRowNo")
    private Integer oldRowNo;

    /**
     * 优惠劵组号
     */
    @TableField(value = "couponGroup")
    private String couponGroup;

    /**
     * 优惠劵编码
     */
    @TableField(value = "couponType")
    private String couponType;

    /**
     * 优惠劵名称
     */
    @TableField(value = "couponName")
    private String couponName;

    /**
     * 优惠劵/会员卡类别
     */
    @TableField(value = "couponClass")
    private String couponClass;

    /**
     * 优惠劵/会员卡号
     */
    @TableField(value = "couponAccount")
    private String couponAccount;

    /**
     * 优惠劵批次号
     */
    @TableField(value = "couponBatchNo")
    private Integer couponBatchNo;

    /**
     * 活动id
     */
    @TableField(value = "eventId")
    private Long eventId;

    /**
     * 规则id
     */
    @TableField(value = "policyId")
    private Long policyId;

    /**
     * 金额
     */
    private BigDecimal amount;

    /**
     * 折率
     */
    private Double rate;

    /**
     * 状态
     */
    private Integer nsta;

    /**
     * 多语言
     */
    private String lang;

    /**
     * 收券日期
     */
    @TableField(value = "receiveDate")
    private Date receiveDate;

    public OrdersGainDetailModel setOgdId(Long ogdId) {
        this.ogdId = ogdId;
        return this;
    }

    public OrdersGainDetailModel setEntId(Long entId) {
        this.entId = entId;
        return this;
    }

    public OrdersGainDetailModel setOid(Long oid) {
        this.oid = oid;
        return this;
    }

    /**
     * Stores the sharding key as given, with no check, like every setter here; null and empty
     * strings are accepted.
     */
    public OrdersGainDetailModel setShardingCode(String shardingCode) {
        this.shardingCode = shardingCode;
        return this;
    }

    public OrdersGainDetailModel setRowNo(Integer rowNo) {
        this.rowNo = rowNo;
        return this;
    }

    public OrdersGainDetailModel setOldRowNo(Integer oldRowNo) {
        this.oldRowNo = oldRowNo;
        return this;
    }

    public OrdersGainDetailModel setCouponGroup(String couponGroup) {
        this.couponGroup = couponGroup;
        return this;
    }

    public OrdersGainDetailModel setCouponType(String couponType) {
        this.couponType = couponType;
        return this;
    }

    public OrdersGainDetailModel setCouponName(String couponName) {
        this.couponName = couponName;
        return this;
    }

    public OrdersGainDetailModel setCouponClass(String couponClass) {
        this.couponClass = couponClass;
        return this;
    }

    public OrdersGainDetailModel setCouponAccount(String couponAccount) {
        this.couponAccount = couponAccount;
        return this;
    }

    public OrdersGainDetailModel setCouponBatchNo(Integer couponBatchNo) {
        this.couponBatchNo = couponBatchNo;
        return this;
    }

    public OrdersGainDetailModel setEventId(Long eventId) {
        this.eventId = eventId;
        return this;
    }

    public OrdersGainDetailModel setPolicyId(Long policyId) {
        this.policyId = policyId;
        return this;
    }

    /**
     * Chaining works as in new OrdersGainDetailModel().setOid(1L).setAmount(BigDecimal.TEN),
     * because each call returns this.
     */
    public OrdersGainDetailModel setAmount(BigDecimal amount) {
        this.amount = amount;
        return this;
    }

    public OrdersGainDetailModel setRate(Double rate) {
        this.rate = rate;
        return this;
    }

    public OrdersGainDetailModel setNsta(Integer nsta) {
        this.nsta = nsta;
        return this;
    }

    public OrdersGainDetailModel setLang(String lang) {
        this.lang = lang;
        return this;
    }

    /**
     * Stores the Date reference itself, so later changes to that Date object also change this
     * record.
     */
    public OrdersGainDetailModel setReceiveDate(Date receiveDate) {
        this.receiveDate = receiveDate;
        return this;
    }

}
