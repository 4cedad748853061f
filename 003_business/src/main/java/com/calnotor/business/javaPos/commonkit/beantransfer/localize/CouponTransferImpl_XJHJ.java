/*
 * Extends the base coupon conversions with a policy symbol. Gains and uses read from promotion
 * results copy the symbol. When they are turned into order-centre models, a symbol of D sets nsta
 * to 1. Each override calls super first, so all other mapping stays with the parent, and the D
 * check only fires if the symbol was carried over by the first two methods.
 */
package com.calnotor.business.javaPos.commonkit.beantransfer.localize;

import com.calnotor.business.javaPos.commonkit.beantransfer.CouponTransferImpl;
import com.calnotor.business.javaPos.struct.CouponGain;
import com.calnotor.business.javaPos.struct.CouponUse;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderGainDetailModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderUseCouponModel;
import com.calnotor.business.javaPos.struct.promotionCentre.SellCouponGain;
import com.calnotor.business.javaPos.struct.promotionCentre.SellCouponUse;

public class CouponTransferImpl_XJHJ extends CouponTransferImpl {

    @Override
    public CouponGain transferCouponGain(SellCouponGain sellCouponGain, int goodsRow) {
        CouponGain couponGain = super.transferCouponGain(sellCouponGain, goodsRow);
        couponGain.setPolicySymbol(sellCouponGain.getPolicySymbol());
        return couponGain;
    }

    @Override
    public CouponUse transferCouponUse(SellCouponUse c) {
        CouponUse use = super.transferCouponUse(c);
        use.setPolicySymbol(c.getPolicySymbol());
        return use;
    }

    @Override
    public SaleOrderGainDetailModel transferSaleOrderGainModel(CouponGain c, int goodsRowNo, String shopCode) {
        SaleOrderGainDetailModel s = super.transferSaleOrderGainModel(c, goodsRowNo, shopCode);
        // The comparison starts from the constant, so a null symbol is allowed and simply leaves
        // nsta as the parent set it.
        if ("D".equals(c.getPolicySymbol())) {
            s.setNsta(1);
        }
        return s;
    }

    @Override
    public SaleOrderUseCouponModel transferSaleOrderUseCouponModel(CouponUse c, int goodsRowNo, String shopCode) {
        SaleOrderUseCouponModel s = super.transferSaleOrderUseCouponModel(c, goodsRowNo, shopCode);
        if ("D".equals(c.getPolicySymbol())) {
            s.setNsta(1);
        }
        return s;
    }
}
