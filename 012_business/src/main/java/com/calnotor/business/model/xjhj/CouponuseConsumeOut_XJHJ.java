/*
 * Extends the promotion-centre consume response so that a coupon list found under the JSON key
 * coupon_gain binds to SellCoupon_XJHJ items.
 */
package com.calnotor.business.model.xjhj;

import com.alibaba.fastjson.annotation.JSONField;
import com.calnotor.business.javaPos.struct.promotionCentre.response.CouponuseConsumeOut;

import java.util.List;

public class CouponuseConsumeOut_XJHJ extends CouponuseConsumeOut {

    /**
     * fastjson maps this field by the annotated name rather than by coupons.
     */
    @JSONField(name = "coupon_gain")
    private List<SellCoupon_XJHJ> coupons;

    public List<SellCoupon_XJHJ> getCoupons() {
        return coupons;
    }

    public void setCoupons(List<SellCoupon_XJHJ> coupons) {
        this.coupons = coupons;
    }
}
