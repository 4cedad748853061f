/*
 * Gain row whose amount and deductMoney are kept as strings, alongside coupon group, coupon type
 * and a flag.
 */
package com.calnotor.business.javaPos.struct.promotionCentre;

import lombok.Data;

import java.io.Serializable;

@Data
public class SellGain implements Serializable {

    private static final long serialVersionUID = 1L;

    private String amount;
    private String couponGroup;
    private String couponType;
    private String deductMoney;
    private String flag;
}
