/*
 * Holds one cashier payment-summary record as a MyBatis-Plus entity. Each field maps to a column,
 * and @TableField gives the camel-case column names explicitly. The primary key is seqNum, through
 * @TableId, not payInId. Amounts per payment type are BigDecimal, except cheque, which is a Long.
 * The payindetails and orderShift fields are marked exist=false, so generated SQL leaves them out,
 * and callers must fill them in separately.
 */
package com.calnotor.business.model;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * Lombok generates getters, setters, equals, hashCode and toString here. With chain=true, setters
 * return this, so calls can be chained, such as new Payinhead().setEntId(1L).setTotal(x). Equality
 * compares every instance field, including the non-column payindetails list.
 */
@Data
@Accessors(chain = true)
@ToString
@EqualsAndHashCode
public class Payinhead implements Serializable {

    /**
     * A fixed value stops Java serialization from deriving one from the class shape. Streams
     * written before a field change can still be read, with any missing fields left at their
     * defaults.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 收银汇总单号
     */
	@TableField("payInId")
	private Long payInId;
    /**
     * 店铺ID
     */
	@TableField("entId")
	private Long entId;
    /**
     * 收银汇总单号编号
     */
	@TableField("payInCode")
	private String payInCode;
    /**
     * 市场信息
     */
	private String mkt;
    /**
     * 记账日期
     */
	@TableField("sellDate")
	private Date sellDate;
    /**
     * 收款日期
     */
	@TableField("payInTime")
	private Date payInTime;
    /**
     * 收银员
     */
	private String cashier;
    /**
     * 收银机号
     */
	private String syjh;
    /**
     * 审核标志
     */
	@TableField("approveFlag")
	private Integer approveFlag;
    /**
     * 审核人
     */
	private String approver;
    /**
     * 审核时间
     */
	@TableField("approveTime")
	private Date approveTime;
    /**
     * 电子卡收款
     */
	private BigDecimal ecard;
    /**
     * 电子券收款
     */
	private BigDecimal coupon;
    /**
     * 其他收款
     */
	private BigDecimal other;
    /**
     * 总应收的金额
     */
	private BigDecimal total;
    /**
     * 总实收金额
     */
	private BigDecimal cash;
    /**
     * 支票
     */
	private Long cheque;
    /**
     * 币种
     */
	private String lang;
    /**
     * 创建日期
     */
	@TableField("createDate")
	private Date createDate;
    /**
     * 创建人
     */
	private String creator;
    /**
     * 修改人
     */
	private String modifier;
    /**
     * 修改时间
     */
	@TableField("updateDate")
	private Date updateDate;
    /**
     * ERP交易序号
     */
	@TableField("erpCode")
	private String erpCode;
    /**
     * 来源类型
     */
	@TableField("sourceType")
	private String sourceType;
    /**
     * 批号
     */
	@TableField("batchNo")
	private Long batchNo;
    /**
     * 同步状态
     */
	private String synstatus;
    /**
     * 同步时间
     */
	@TableField("synDate")
	private Date synDate;
    /**
     * 主键
     */
    @TableId("seqNum")
	private Long seqNum;
    /**
     * 信用卡
     */
	private BigDecimal creditcard;
    /**
     * 赊销金额
     */
	private BigDecimal selloncredit;
	/**
	 * 收银汇总详情
	 */
	@TableField(exist=false)
	private List<PayindetailModel>payindetails;

	/**
	 * 订单批次
	 */
	@TableField(exist=false)
	private String orderShift;

}
