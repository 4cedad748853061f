/*
 * Serializable result object whose getters, setters, equals, hashCode and toString come from
 * Lombok's @Data. It carries two bill ids, a buy-cent flag with its amount and message, two
 * BackCoupon lists and money totals.
 */
package com.calnotor.business.javaPos.struct.skp;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class UploadGoodsRes implements Serializable {

    private static final long serialVersionUID = 1L;

    private int serverBillid;
    private int serverBillid_old;
    private boolean needBuyCent;
    private double needBuyCentMoney;
    private String needBuyCentMsg;
    private List<BackCoupon> offerBackCouponList;
    private List<BackCoupon> payBackCouponList;
    private double thjf;
    private double totalDecMoney;
    /**
     * This is a boxed Boolean, so it can be null when unset, while needBuyCent and the numeric
     * fields default to false and zero.
     */
    private Boolean needVipToReturnCoupon;
    private String offerCouponVipCode;
}
