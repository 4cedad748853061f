package com.calnotor.business.javaPos.struct.promotionCentre.response;

import com.calnotor.business.javaPos.commonkit.beantransfer.CouponTransfer;
import com.calnotor.business.javaPos.struct.Coupon;
import com.calnotor.business.javaPos.struct.promotionCentre.BillDetail;
import com.calnotor.business.javaPos.struct.promotionCentre.SellCoupon;
import com.calnotor.business.util.SpringContext;
import java.util.List;
import lombok.Data;

import java.io.Serializable;

@Data
public class CouponuseGetOnlineOut implements Serializable {

    private static final long serialVersionUID = 1L;

    private BillDetail billDetail;
    private List<SellCoupon> couponUses;

    /**
     * The usable coupons of this answer as the till's coupons.
     */
    public List<Coupon> transferToCoupon() {
        // This needs a running Spring context. couponUses is passed as it is, including when it is
        // null.
        return SpringContext.getApplicationContext().getBean(CouponTransfer.class).transferToCoupon(couponUses);
    }

    /**
     * Orders the till's coupons in place: the soonest expiry date first (coupons without one last),
     * then the larger face value first.
     */
    public void sortCoupons(List<Coupon> coupons) {
        // Expiry dates are compared as Strings, so the order follows the calendar only when every
        // date has one fixed-width layout. List.sort is stable, so coupons with equal keys keep
        // their input order.
        coupons.sort(java.util.Comparator.comparing(Coupon::getExpDate, java.util.Comparator.nullsLast(java.util.Comparator.<String>naturalOrder()))
                .thenComparing(Coupon::getFaceValue, java.util.Comparator.reverseOrder()));
    }
}
