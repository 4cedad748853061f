/*
 * The till's coupon query: scanned code, channel, consumer, coupon group, coupon number in
 * coupoonno, distinct, pay code and scene.
 */
package com.calnotor.business.javaPos.struct.request;

import lombok.Data;

import java.io.Serializable;

@Data
public class CouponQueryIn implements Serializable {

    private static final long serialVersionUID = 1L;

    private String qrCode;
    private String channel;
    private String consumersId;
    private String couponGroup;
    private String coupoonno;
    private String distinct;
    private String payCode;
    private String scene;
}
