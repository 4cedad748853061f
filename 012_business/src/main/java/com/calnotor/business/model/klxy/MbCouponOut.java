/*
 * Describes one coupon: its identity, type, value and settlement price, validity dates, how it was
 * obtained, write-off status and message, finance subject, amount and share details.
 */
package com.calnotor.business.model.klxy;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.io.Serializable;
import java.util.List;

@Getter
@Setter
@ToString
@EqualsAndHashCode
public class MbCouponOut implements Serializable {

    private static final long serialVersionUID = 1L;
    
    private String couponId;
    
    private String couponSn;
    
    private String couponName;
    
    private String couponTypeId;
    
    private String couponTypeName;
    
    private String thirdCouponType;
    
    /**
     * Prices, amounts and dates are plain strings, so they must be parsed before any arithmetic or
     * comparison.
     */
    private String couponSettlementPrice;
    
    private String couponValue;
    
    private String startDate;
    
    private String endDate;
    
    private String obtainType;
    
    /**
     * Lombok names this getter isCanWriteOff because the field is a primitive boolean, which
     * defaults to false.
     */
    private boolean canWriteOff;
    
    private String writeOffMsg;
    
    private String financeSubject;
    
    private String amount;
    
    private List<ShareDetail> shareDetails;
    
    
}
