/*
 * Maps one row of the saleorderusecoupon table for MyBatis-Plus. Lombok's @Data generates the
 * getters, setters, equals, hashCode and toString, and @Accessors(chain = true) makes each setter
 * return this so that calls can be chained. oucId is the table id, and most fields name their
 * column explicitly. couponNo is excluded from persistence, and couponCost starts at zero rather
 * than null.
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
 * The generated equals and hashCode cover every field, including mutable ones, so an instance
 * changed after being put in a hash-based set or map can no longer be found there.
 */
@Data
@TableName("saleorderusecoupon")
@Accessors(chain = true)
public class SaleOrderUseCouponModel implements Serializable {

	/**
	 * Fixed version id of 1; changing it makes instances serialized under the old id unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 主键
	 */
	@TableId("oucId")
	private Long oucId;

	/**
	 * 校验标识（订单id与行号拼接，用于去重）
	 */
	private Long oid;

	/**
	 * 扩展字段-客户标识
	 */
	@TableField("entId")
	private Long entId;

	/**
	 * 扩展字段-分表键(规则：门店号+pos机号+加上订单日期按月分表，如：1001_001_202103)
	 */
	@TableField("shardingCode")
	private String shardingCode;

	/**
	 * 扩展字段-门店号
	 */
	@TableField("shopCode")
	private String shopCode;

	/**
	 * 行号
	 */
	@TableField("rowNo")
	private Integer rowNo;

	/**
	 * 交易详细标识
	 */
	@TableField("rowNoId")
	private Long rowNoId;

	/**
	 * 付款方式，参照'付款'编码
	 */
	@TableField("payCode")
	private String payCode;

	/**
	 * 付款详细行号
	 */
	@TableField("payRowNo")
	private Long payRowNo;

	/**
	 * 对应券组合
	 */
	@TableField("couponGroup")
	private String couponGroup;

	/**
	 * 券类型
	 */
	@TableField("couponType")
	private String couponType;

	/**
	 * 用券类（01单券 02组合 03商品券）
	 */
	@TableField("couponClass")
	private String couponClass;

	/**
	 * 使用金额
	 */
	private BigDecimal amount;

	/**
	 * 原始金额(对于红冲)
	 */
	@TableField("originalMount")
	private BigDecimal originalMount;

	/**
	 * 事件ID
	 */
	@TableField("eventId")
	private Long eventId;

	/**
	 * 券政策ID
	 */
	@TableField("policyId")
	private Long policyId;

	/**
	 * 使用方式，1：在卡内，2：在小票
	 */
	@TableField("khFlag")
	private String khFlag;

	/**
	 * 状态
	 */
	private Integer nsta;

	/**
	 * 语言
	 */
	private String lang;

	/**
	 * 券领取日期
	 */
	@TableField("receiveDate")
	private Date receiveDate;

	/**
	 * 券编号(扩展字段)
	 */
	@TableField(exist = false)
	private String couponNo;
	/**
	 * 券工本费(扩展字段)
	 */
	@TableField(value = "couponCost")
	private BigDecimal couponCost = BigDecimal.ZERO;
}
