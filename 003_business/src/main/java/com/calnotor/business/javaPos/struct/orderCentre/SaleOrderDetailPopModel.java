/*
 * Row of the saleorderdetailpop table, which MyBatis-Plus reads and writes through the column
 * names given on each field. Lombok generates the getters, setters, equals, hashCode and toString.
 * It is Serializable, so instances can be passed or cached in serialized form.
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
 * Chained accessors make each generated setter return this, so several fields can be set in one
 * expression.
 */
@Data
@Accessors(chain = true)
@TableName("saleorderdetailpop")
public class SaleOrderDetailPopModel implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * opId is the primary key column; no id type is given, so key generation follows the global
     * MyBatis-Plus setting.
     */
    @TableId("opId")
    private Long opId ;
    /**
     * oid has no explicit column name, so its column comes from the framework's default naming of
     * the field; lang and popFlag below work the same way.
     */
    private Long oid ;
    @TableField("entId")
    private Long entId ;
    @TableField("shardingCode")
    private String shardingCode;
    @TableField("shopCode")
    private String shopCode;
    @TableField("rowNo")
    private Integer rowNo ;
    @TableField("oldRowNo")
    private Integer oldRowNo ;
    @TableField("popTag")
    private String popTag ;
    @TableField("popMode")
    private String popMode ;
    @TableField("popSeqno")
    private Long popSeqno;
    @TableField("popEventId")
    private Long popEventId ;
    @TableField("popEventType")
    private String popEventType ;
    @TableField("popEventName")
    private String popEventName;
    @TableField("popEventLevel")
    private Integer popEventLevel ;
    @TableField("popEventBillId")
    private String popEventBillId;
    @TableField("popEventBillType")
    private String popEventBillType ;
    @TableField("popPolicyId")
    private Long popPolicyId ;
    @TableField("popPolicyType")
    private String popPolicyType ;
    @TableField("popPolicyGroup")
    private String popPolicyGroup ;
    @TableField("popPolicySymbol")
    private String popPolicySymbol;
    @TableField("popDescribe")
    private String popDescribe ;
    @TableField("popSelect")
    private String popSelect ;
    /**
     * Money values such as this one use BigDecimal for exact decimal arithmetic, while
     * discountShare is a Double.
     */
    @TableField("discountAmount")
    private BigDecimal discountAmount;
    @TableField("discountShare")
    private Double discountShare ;
    @TableField("freightMode")
    private String freightMode;
    @TableField("freightAmount")
    private BigDecimal freightAmount ;
    @TableField("popEventScd")
    private Long popEventScd;
    @TableField("giftAllotAmount")
    private BigDecimal giftAllotAmount ;
    @TableField("popCouponExclude")
    private String popCouponExclude ;
    @TableField("popPolicyMemo")
    private String popPolicyMemo;
    /**
     * The quantity is held as text, so callers must parse it before any arithmetic.
     */
    @TableField("popQty")
    private String popQty;
    private String lang ;
    /**
     * java.util.Date is mutable, and the generated getter returns the stored instance itself, not
     * a copy.
     */
    @TableField("receiveDate")
    private Date receiveDate ;
    private String popFlag ;
}
