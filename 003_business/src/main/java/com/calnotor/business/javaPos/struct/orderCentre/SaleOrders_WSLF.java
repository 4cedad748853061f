/*
 * Order record in a second layout, wrapping order, extension and member models with lists of
 * detail, promotion, gain, gain detail, payment and coupon-use rows.
 */
package com.calnotor.business.javaPos.struct.orderCentre;

import java.util.List;
import lombok.Data;

import java.io.Serializable;

@Data
public class SaleOrders_WSLF implements Serializable {

    private static final long serialVersionUID = 1L;

    private OrdersModel4Pos orders;
    private List<OrdersDetailModel> ordersDetail;
    private List<OrdersDetailPopModel> ordersDetailPop;
    private OrdersExtModel ordersExt;
    private List<OrdersGainModel> ordersGain;
    private List<OrdersGainDetailModel> ordersGainDetail;
    private OrdersMemberModel ordersMember;
    private List<OrdersPayModel> ordersPay;
    private List<OrdersUseCouponModel> ordersUseCoupon;
    /**
     * Primitive int, so it reads 0 until it is set.
     */
    private int rePrintCnt;
}
