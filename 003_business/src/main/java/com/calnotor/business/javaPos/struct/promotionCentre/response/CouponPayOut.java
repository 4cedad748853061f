/*
 * Answer to a coupon payment: the payment lines and the coupons used on the calculation bill, with
 * its result string.
 */
package com.calnotor.business.javaPos.struct.promotionCentre.response;

import com.calnotor.business.javaPos.commonkit.beantransfer.PaymentTransfer;
import com.calnotor.business.javaPos.struct.promotionCentre.SellCoupon;
import com.calnotor.business.javaPos.struct.promotionCentre.SellPayment;
import com.calnotor.business.javaPos.struct.response.AddQrCodeOut;
import com.calnotor.business.util.SpringContext;
import java.util.List;
import lombok.Data;

import java.io.Serializable;

@Data
public class CouponPayOut implements Serializable {

    private static final long serialVersionUID = 1L;

    private String calcBillid;
    private String calcResult;
    private List<SellCoupon> couponUses;
    private List<SellPayment> sellPayments;

    /**
     * The payment lines and used coupons of this answer in the till's shape (not a till request).
     */
    public AddQrCodeOut transferToAddQrCodeOut() {
        // Hands both lists to the PaymentTransfer bean from the Spring context, with false as the
        // third argument, and returns the AddQrCodeOut it builds; this object is left unchanged.
        return SpringContext.getApplicationContext().getBean(PaymentTransfer.class).transferToAddQrCodeOut(sellPayments, couponUses, false);
    }
}
