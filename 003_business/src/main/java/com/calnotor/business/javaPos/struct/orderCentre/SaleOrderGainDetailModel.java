package com.calnotor.business.javaPos.struct.orderCentre;

import java.math.BigDecimal;
import java.util.Date;
import lombok.Data;

import java.io.Serializable;

@Data
public class SaleOrderGainDetailModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long ogdId;
    private Long entId;
    private Long oid;
    private String shardingCode;
    private Integer rowNo;
    private Integer oldRowNo;
    private String couponGroup;
    private String couponType;
    private String couponName;
    private String couponClass;
    private String couponAccount;
    private Integer couponBatchNo;
    private Long eventId;
    private Long policyId;
    private BigDecimal amount;
    private Double rate;
    private Integer nsta;
    private String lang;
    private Date receiveDate;
    private String shopCode;

    // centre-gen
}
