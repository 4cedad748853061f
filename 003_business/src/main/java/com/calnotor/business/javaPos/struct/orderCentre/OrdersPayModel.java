/*
 * Maps one row of the orderspay table, a single payment line of an order, to an object that
 * MyBatis-Plus reads and writes. Lombok's @Data generates the getters, setters, equals, hashCode
 * and toString. @Accessors(chain = true) makes each setter return this, so a caller can build a
 * row in one expression, for example new OrdersPayModel().setEntId(1L).setAmount(BigDecimal.TEN).
 * The fields hold several kinds of data: amounts in BigDecimal, with rate as a Double;
 * card-gateway references such as trace, refCode, terminalId and batchNo; coupon and installment
 * details; and text codes such as flag, appType and dxtype, whose meanings are listed in their
 * field comments. popPayMemo is marked exist = false, so MyBatis-Plus never reads or writes it as
 * a column; callers fill it from extMemo when it is needed.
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
 * <p>
 * 支付方式明细
 * </p>
 */
@Data
@Accessors(chain = true)
@TableName("orderspay")
public class OrdersPayModel implements Serializable {

    /**
     * Serialization needs this fixed value. Keeping it at 1L lets instances serialized earlier
     * still deserialize after fields are added, since Java's default handling skips unknown fields
     * and leaves missing ones at their defaults. Changing it makes stored or cached instances
     * unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Marks opId as the primary-key column. No IdType is given, so the way ids are created on
     * insert follows the MyBatis-Plus global setting. Updates and deletes by id match rows on this
     * column.
     */
    @TableId("opId")
    private Long opId;

    /**
     * 企业ID
     */
    @TableField("entId")
    private Long entId;

    //主订单id
    private Long oid;

    @TableField("shardingCode")
    private String shardingCode;

    /**
     * 原单小票id
     */
    @TableField("originSheetNo")
    private String originSheetNo;

    /**
     * 序号
     */
    @TableField("rowNo")
    private Long rowNo;

    /**
     * 1为 原支付方式，2为找零，3为 原支付找零，4为 加现金,5 为 原支付方式+现金:6 为现金或等值银联：7为 退单并且超出原支付
     */
    private Integer flag;

    /**
     * 支付类型
     */
    @TableField("payType")
    private String payType;

    /**
     * 支付方式
     */
    @TableField("payCode")
    private String payCode;

    /**
     * 支付方式名称
     */
    @TableField("payName")
    private String payName;

    /**
     * 联机类型
     */
    @TableField("copType")
    private String copType;

    /**
     * 支付交易号
     */
    @TableField("payNo")
    private String payNo;

    /**
     * 货币序号
     */
    @TableField("rowNoId")
    private String rowNoId;

    /**
     * 存储实际支付金额
     */
    @TableField("payMemo")
    private String payMemo;

    /**
     * 汇率
     */
    private Double rate;

    /**
     * 支付金额
     */
    private BigDecimal amount;

    /**
     * 果断金额
     */
    private BigDecimal money;

    /**
     * 支付超出金额
     */
    private BigDecimal overage;

    /**
     * 四舍五入溢付值
     */
    @TableField("roundUpOverageValue")
    private BigDecimal roundUpOverageValue;

    /**
     * 趸停方式(1停单   2缓单  3挂单  默认空)
     */
    private String dxtype;

    /**
     * 消费者id
     */
    @TableField("consumersId")
    private Long consumersId;

    /**
     * 使用的优惠券券群
     */
    @TableField("couponGroup")
    private String couponGroup;

    /**
     * zent活动编码
     */
    @TableField("couponEventScd")
    private String couponEventScd;

    /**
     * zent活动id
     */
    @TableField("couponEventId")
    private Long couponEventId;

    /**
     * zent活动的方案id
     */
    @TableField("couponPolicyId")
    private Long couponPolicyId;

    /**
     * 支付未支付成功抵扣流水号
     */
    @TableField("couponTraceSeqno")
    private String couponTraceSeqno;

    /**
     * 优惠券余额
     */
    @TableField("couponBalance")
    private BigDecimal couponBalance;

    /**
     * 请求参考号（支付网关流水号）
     */
    private Long trace;

    /**
     * 检索参考号（银联流水号）
     */
    @TableField("refCode")
    private String refCode;

    /**
     * 终端号
     */
    @TableField("terminalId")
    private String terminalId;

    /**
     * 商户号
     */
    @TableField("merchantId")
    private String merchantId;

    /**
     * 批次号
     */
    @TableField("batchNo")
    private String batchNo;

    /**
     * 授权码
     */
    @TableField("authCode")
    private String authCode;

    /**
     * 是否已对接过劵，null：没塞值，Y：已对接
     */
    @TableField("couponIsClass")
    private String couponIsClass;

    /**
     * 现金成本
     */
    @TableField("cashCost")
    private BigDecimal cashCost;

    /**
     * 多语言类型
     */
    private String lang;

    /**
     * 创建时间
     */
    @TableField("createDate")
    private Date createDate;

    /**
     * 客户名称
     */
    @TableField("cusName")
    private String cusName;

    /**
     * 到期日
     */
    @TableField("expiryDate")
    private String expiryDate;

    /**
     * 分期期数
     */
    @TableField("installmentTerms")
    private Integer installmentTerms;

    /**
     * 首期分期金额
     */
    @TableField("firstInstallmentAmount")
    private BigDecimal firstInstallmentAmount;

    /**
     * 首期缴款日
     */
    @TableField("firstPaymentDueDate")
    private String firstPaymentDueDate;

    /**
     * 最终缴款日
     */
    @TableField("finalPyamentDueDate")
    private String finalPyamentDueDate;

    /**
     * 输入方式
     */
    @TableField("posEntryMode")
    private String posEntryMode;

    /**
     * 单据号码
     */
    @TableField("deliveryMemoNumber")
    private String deliveryMemoNumber;

    /**
     * Track信息
     */
    @TableField("trackData")
    private String trackData;

    /**
     * 描述/备注
     */
    private String description;

    /**
     * 实际还款金额
     */
    @TableField("monthlyInstallment")
    private BigDecimal monthlyInstallment;

    /**
     * 折扣金额
     */
    @TableField("discountValue")
    private BigDecimal discountValue;

    /**
     * 商家优惠券费用
     */
    @TableField("merchantDiscountValue")
    private BigDecimal merchantDiscountValue;

    /**
     * 支付优惠券费用
     */
    @TableField("payChannelDiscountValue")
    private BigDecimal payChannelDiscountValue;

    /**
     * 是否要开票
     */
    @TableField("invoiceFlag")
    private Integer invoiceFlag;

    /**
     * 终端类型，JP：电子购物票，PP：PM购物票，P：纸质购物票，A：APP，E：EC，G：GWP，W：WSTAFF，FS：夫二转商品
     */
    @TableField("appType")
    private String appType;

    /**
     * 支付方式相关备注
     */
    @TableField("extMemo")
    private String extMemo;

    /**
     * 弹出的支付相关备注，对应extMemo字段解析出来的值
     */
    @TableField(exist = false)
    private String popPayMemo;
}
