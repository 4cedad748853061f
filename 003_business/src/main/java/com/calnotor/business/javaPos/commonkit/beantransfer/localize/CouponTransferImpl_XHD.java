/*
 * Extends the base coupon transfer so that a coupon's description survives a round trip through
 * the order centre. The outgoing SaleOrderGainModel stores the description as popDescribe, and
 * transferCoupon2 copies popDescribe back onto the Coupon it rebuilds. In both methods the parent
 * builds the object first, and this class then adds the one field.
 */
package com.calnotor.business.javaPos.commonkit.beantransfer.localize;

import com.calnotor.business.javaPos.commonkit.beantransfer.CouponTransferImpl;
import com.calnotor.business.javaPos.struct.Coupon;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersGainModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderGainModel;

public class CouponTransferImpl_XHD extends CouponTransferImpl {

    @Override
    public SaleOrderGainModel transferSaleOrderGainModel(Coupon escCoupon) {
        SaleOrderGainModel saleOrderGainModel = super.transferSaleOrderGainModel(escCoupon);
        saleOrderGainModel.setPopDescribe(escCoupon.getDescribe());
        return saleOrderGainModel;
    }

    @Override
    public Coupon transferCoupon2(OrdersGainModel saleOrderGain) {
        Coupon coupon = super.transferCoupon2(saleOrderGain);
        coupon.setDescribe(saleOrderGain.getPopDescribe());
        return coupon;
    }
}
