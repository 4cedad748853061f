/*
 * Answer to the coupon-gain calculation: the bill detail, its calculation bill id and the coupons
 * the bill earns.
 */
package com.calnotor.business.javaPos.struct.promotionCentre.response;

import com.calnotor.business.javaPos.struct.promotionCentre.BillDetail;
import com.calnotor.business.javaPos.struct.promotionCentre.SellCoupon;
import java.util.List;
import lombok.Data;

import java.io.Serializable;

@Data
public class CouponGainCalcOut implements Serializable {

    private static final long serialVersionUID = 1L;

    private BillDetail billDetail;
    private String calcBillid;
    private List<SellCoupon> coupons;
}
