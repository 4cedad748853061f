/*
 * Request that pays part of a bill with member points; unlike the coupon payment request, its
 * amount payje is a string, not a double.
 */
package com.calnotor.business.javaPos.struct.promotionCentre.request;

import com.calnotor.business.javaPos.struct.promotionCentre.BillDetail;
import lombok.Data;

import java.io.Serializable;

@Data
public class PointsPayIn implements Serializable {

    private static final long serialVersionUID = 1L;

    private String accntNo;
    private BillDetail billDetail;
    private String calcBillid;
    private String channelId;
    private String consumersId;
    private String couponGroup;
    private String payCode;
    private String payje;
}
