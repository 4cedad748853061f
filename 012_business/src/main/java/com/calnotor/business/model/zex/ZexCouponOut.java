/*
 * Per-coupon result with a code, a message and an amount. couponAmount is a BigDecimal, so compare
 * amounts with compareTo, because equals also checks scale.
 */
package com.calnotor.business.model.zex;

import java.io.Serializable;
import java.math.BigDecimal;

import lombok.Data;

/**
 * 券平台单张券核销结果
 */
@Data
public class ZexCouponOut implements Serializable {

    private static final long serialVersionUID = 1L;

    private String couponNo;
    private String resultCode;
    private String resultMessage;
    private BigDecimal couponAmount;
}
