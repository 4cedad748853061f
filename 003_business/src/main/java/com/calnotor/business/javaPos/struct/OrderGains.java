/*
 * Summarises an order's returned coupons as group quantities, with experience and points values;
 * it is built from a coupon list by the OrderTransfer bean.
 */
package com.calnotor.business.javaPos.struct;

import com.calnotor.business.util.SpringContext;
import com.calnotor.business.javaPos.commonkit.beantransfer.OrderTransfer;
import java.io.Serializable;
import java.util.List;
import lombok.Data;

@Data
public class OrderGains implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<CouponOutDef> orderCouponGains;
    private double experience;
    private double points;

    /**
     * 由订单转换组件(OrderTransfer)汇总返券信息
     */
    public static OrderGains toOrderGains(List<Coupon> couponList) {
        return SpringContext.getApplicationContext().getBean(OrderTransfer.class).convertOrderGains(couponList);
    }

    /**
     * Gives the same result as toOrderGains; both names end in OrderTransfer.convertOrderGains.
     */
    public static OrderGains convertOrderGains(List<Coupon> couponList) {
        return toOrderGains(couponList);
    }
}
