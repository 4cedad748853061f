/*
 * Maps one row of the ordersgain table, a coupon record keyed to an order by oid, for
 * MyBatis-Plus. Lombok @Data generates getters, setters, equals, hashCode and toString.
 * @Accessors(chain = true) makes each setter return this, so assignments chain, as in new
 * OrdersGainModel().setOid(1L).setAmount(BigDecimal.TEN). ogId is the primary key, and each field
 * with @TableField maps to the column named in quotes, which keeps the camelCase column names
 * exact. The validity bounds effDate and expDate are held as strings, while receiveDate is a Date.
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
 * 券信息
 * <p>
 * ordersgain OrdersGainModel
 */
@Data
@Accessors(chain = true)
@TableName(value = "ordersgain")
public class OrdersGainModel implements Serializable {
    private static final long serialVersionUID = 1L;
    
    /**
     * 券信息ID
     */
    @TableId(value = "ogId")
    private Long ogId;
    /**
     * entId
     */
    @TableField(value = "entId")
    private Long entId;
    /**
     * oid
     */
    private Long oid;
    /**
     * 订单分片字段
     */
    @TableField(value = "shardingCode")
    private String shardingCode;
    /**
     * 代币归属的母券编码
     */
    @TableField(value = "couponGroup")
    private String couponGroup;
    /**
     * 代币券FrontType
     */
    @TableField(value = "couponType")
    private String couponType;
    /**
     * 券的名称
     */
    @TableField(value = "couponName")
    private String couponName;
    /**
     * 券的类别
     */
    @TableField(value = "couponClass")
    private String couponClass;
    /**
     * 券的账号
     */
    @TableField(value = "couponAccount")
    private String couponAccount;
    /**
     * 代币券批次
     */
    @TableField(value = "couponBatchno")
    private Integer couponBatchno;
    /**
     * 送券事件Id
     */
    @TableField(value = "eventId")
    private Long eventId;
    /**
     * 送券规则Id
     */
    @TableField(value = "policyId")
    private Long policyId;
    /**
     * 代币券的金额(面值)
     */
    private BigDecimal amount;
    /**
     * 代币券的状态
     */
    private Integer nsta;
    /**
     * 代币券的有效期起
     */
    @TableField(value = "effDate")
    private String effDate;
    /**
     * 代币券的有效期止
     */
    @TableField(value = "expDate")
    private String expDate;
    /**
     * 母券面值
     */
    @TableField(value = "faceValue")
    private BigDecimal faceValue;
    /**
     * 代金券使用说明
     */
    @TableField(value = "popDescribe")
    private String popDescribe;
    /**
     * 媒体类型
     */
    private String media;
    /**
     * 语言
     */
    private String lang;
    /**
     * 领取日期
     */
    @TableField(value = "receiveDate")
    private Date receiveDate;
}
