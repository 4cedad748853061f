package com.calnotor.business.javaPos.struct.orderCentre;

import java.util.List;
import lombok.Data;

import java.io.Serializable;

@Data
public class SaleOrders_WSLF implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<OrdersDetailModel> ordersDetail;
    private List<OrdersDetailPopModel> ordersDetailPop;
    private List<OrdersUseCouponModel> ordersUseCoupon;
    private List<OrdersGainModel> ordersGain;
    private List<OrdersGainDetailModel> ordersGainDetail;
    private List<OrdersPayModel> ordersPay;
    private OrdersModel4Pos orders;
    private OrdersMemberModel ordersMember;
    private double ordersExt;

    // centre-gen
}
