/*
 * Records one coupon use tied to a goods row and a payment row, with amount and oriAmount, event
 * and policy ids, terminal and coupon identifiers. Instances can be cloned into independent
 * copies, and the static helper rebuilds a CouponUse from an order-centre record through the
 * CouponTransfer bean.
 */
package com.calnotor.business.javaPos.struct;

import com.calnotor.business.util.SpringContext;
import com.calnotor.business.javaPos.commonkit.beantransfer.CouponTransfer;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersUseCouponModel;
import java.io.Serializable;
import lombok.Data;

@Data
public class CouponUse implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;
    private int goodsRowNo;
    private long payRowNo;
    private String couponGroup;
    private String couponType;
    private double amount;
    private double oriAmount;
    private Long eventId;
    private Long policyId;
    private String payCode;
    private String couponNo;
    private long entId;
    private String terminalNo;
    private String terminalSno;
    private String khFlag;
    private String rownoId;
    private double cashCost;
    private String couponClass;
    private String policySymbol;

    /**
     * Shallow field copy; all fields are primitives, Strings or Longs, so the copy can be edited
     * without touching the original.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 由券转换组件(CouponTransfer)把订单用券记录转为用券信息
     */
    public static CouponUse transferCouponUse3(OrdersUseCouponModel ordersUseCoupon, Order order) {
        // The bean is resolved at call time from SpringContext, so this needs the application
        // context to be available.
        return SpringContext.getApplicationContext().getBean(CouponTransfer.class).transferCouponUse3(ordersUseCoupon, order);
    }
}
