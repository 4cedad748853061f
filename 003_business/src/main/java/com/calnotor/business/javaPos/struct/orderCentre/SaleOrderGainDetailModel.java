/*
 * MyBatis-Plus entity mapped to the table saleordergaindetail, holding coupon gain detail values
 * with ogdId as the primary key column.
 */
package com.calnotor.business.javaPos.struct.orderCentre;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import java.math.BigDecimal;
import java.util.Date;
import lombok.Data;

import java.io.Serializable;

@Data
@TableName("saleordergaindetail")
public class SaleOrderGainDetailModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * BigDecimal keeps the amount exact, unlike the double used by rate.
     */
    private BigDecimal amount;
    private String couponAccount;
    private Integer couponBatchNo;
    private String couponClass;
    private String couponGroup;
    private String couponName;
    private String couponType;
    private Long entId;
    private Long eventId;
    private String lang;
    private int nsta;
    /**
     * ogdId is a primitive long, so an unset key reads as 0 rather than null. nsta and rowNo are
     * primitives as well, while the other numeric fields are boxed and may be null.
     */
    @TableId("ogdId")
    private long ogdId;
    private Long oid;
    private Integer oldRowNo;
    private Long policyId;
    private Double rate;
    private Date receiveDate;
    private int rowNo;
    private String shardingCode;
    private String shopCode;
}
