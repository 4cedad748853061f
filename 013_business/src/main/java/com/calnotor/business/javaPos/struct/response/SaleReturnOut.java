/*
 * Holds the result of a return calculation built from a CacheModel. The constructors assign the
 * model's gift groups and its order's coupon details to the fields, and the two-argument form also
 * sets the order.
 */
package com.calnotor.business.javaPos.struct.response;

import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Coupon;
import com.calnotor.business.javaPos.struct.GiftsGroup;
import com.calnotor.business.javaPos.struct.OrderForPos;
import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

/**
 * 退货计算出参：订单、可选赠品组、返券；resultMode 0 普通，1 需选赠品，2 有返券，99 学子卡
 */
@Data
@NoArgsConstructor
public class SaleReturnOut implements Serializable {

    private static final long serialVersionUID = 1L;

    private OrderForPos order;
    private List<GiftsGroup> gifts;
    private List<Coupon> coupons;
    private String resultMode = "0";

    /**
     * Needs cacheModel and cacheModel.getOrder() to be non-null, because both are dereferenced.
     * After this constructor, order stays null and resultMode stays "0".
     */
    public SaleReturnOut(CacheModel cacheModel) {
        this.gifts = cacheModel.getGiftsGroup();
        this.coupons = cacheModel.getOrder().getCouponDetails();
    }

    public SaleReturnOut(CacheModel cacheModel, OrderForPos order) {
        this(cacheModel);
        this.order = order;
    }
}
