/*
 * Describes one payment method sent for member processing, with flags deciding whether it earns
 * points and growth value; Lombok @Data generates its accessors.
 */
package com.calnotor.business.javaPos.struct.kj;

import lombok.Data;

import java.io.Serializable;

/**
 * 会员支付方式传输类
 */
@Data
public class KjPayment implements Serializable {

    private String PaymentCode;
    private boolean IsBuyPoint;
    private double BuyPoint;
    private String PaymentDescription;
    private String CouponCode;
    private double Amount;
    private double PointAmount;
    private boolean IsCalculatePoint;
    private boolean IsCalculateGrowthValue;


}
