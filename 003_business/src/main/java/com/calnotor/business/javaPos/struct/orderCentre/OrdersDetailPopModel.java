/*
 * Maps one row of the ordersdetailpop table through MyBatis-Plus and holds a promotion's details
 * for a goods row of an order. The row is keyed by opId, tied to its order by oid and to its goods
 * row by rowNo. Lombok @Data generates getters, setters, equals, hashCode and toString, and
 * @Accessors(chain = true) makes each setter return this so a row can be filled in one chained
 * expression.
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
 * @ClassName: OrdersDetailPopModel
 * @Description: 订单促销实体类
 */
@Data
@Accessors(chain = true)
@TableName("ordersdetailpop")
public class OrdersDetailPopModel implements Serializable {
    /**
     * Fixed at 1 so serialized instances stay readable after compatible field changes; altering it
     * makes older serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /* 主键 */
    @TableId(value = "opId")
    private Long opId;

    /**
     * 订单ID
     */
    private Long oid;

    /* 分表值 */
    @TableField(value = "shardingCode")
    private String shardingCode;

    /* 企业编码 */
    @TableField(value = "entId")
    private Long entId;

    /* 商品行号 */
    @TableField(value = "rowNo")
    private Integer rowNo;

    /* 行号 */
    @TableField(value = "oldRowNo")
    private Integer oldRowNo;

    /**
     * 商品子编号
     */
    @TableField(value = "popTag")
    private String popTag;

    /**
     * 活动所属模块
     */
    @TableField(value = "popMode")
    private String popMode;

    /**
     * 活动序号
     */
    @TableField(value = "popSeqno")
    private Long popSeqno;

    @TableField(value = "popEventId")
    private Long popEventId;

    @TableField(value = "popEventType")
    private String popEventType;

    @TableField(value = "popEventBillType")
    private String popEventBillType;

    @TableField(value = "popEventName")
    private String popEventName;

    @TableField(value = "popEventLevel")
    private Integer popEventLevel;

    @TableField(value = "popPolicyNo")
    private String popPolicyNo;

    @TableField(value = "popPolicyId")
    private Long popPolicyId;

    @TableField(value = "popPolicyType")
    private String popPolicyType;

    @TableField(value = "popPolicyGroup")
    private String popPolicyGroup;

    @TableField(value = "popPolicySymbol")
    private String popPolicySymbol;

    @TableField(value = "popDescribe")
    private String popDescribe;

    @TableField(value = "popSelect")
    private String popSelect;

    /**
     * Money amounts here are BigDecimal for exact decimal arithmetic, while discountShare just
     * below is a Double and holds a binary floating-point value.
     */
    @TableField(value = "discountAmount")
    private BigDecimal discountAmount;

    @TableField(value = "discountShare")
    private Double discountShare;

    @TableField(value = "freightMode")
    private String freightMode;

    /**
     * 运费（应收）
     */
    @TableField(value = "freightAmount")
    private BigDecimal freightAmount;

    /**
     * 活动主键值
     */
    @TableField(value = "popEventScd")
    private Long popEventScd;

    /**
     * 券实付
     */
    @TableField(value = "giftAllotAmount")
    private BigDecimal giftAllotAmount;

    /**
     * 券活动分摊后排除金额
     */
    @TableField(value = "popCouponExclude")
    private String popCouponExclude;

    @TableField(value = "popPolicyMemo")
    private String popPolicyMemo;

    /**
     * Held as text, so any arithmetic on this quantity must parse it first.
     */
    @TableField(value = "popQty")
    private String popQty;

    private String lang;

    @TableField(value = "receiveDate")
    private Date receiveDate;

    @TableField(value = "popFlag")
    private String popFlag;
}
