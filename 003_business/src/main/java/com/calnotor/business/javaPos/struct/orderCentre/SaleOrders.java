package com.calnotor.business.javaPos.struct.orderCentre;

import java.util.List;
import lombok.Data;

import java.io.Serializable;

@Data
public class SaleOrders implements Serializable {

    private static final long serialVersionUID = 1L;

    private OrdersModel4Pos saleOrders;
    private double saleOrdersExt;
    private OrdersMemberModel saleOrdersMember;
    private List<SaleOrderDetailModel> saleOrderDetail;
    private List<SaleOrderDetailPopModel> saleOrderDetailPop;
    private List<SaleOrderPayModel> saleOrderPay;
    private List<SaleOrderUseCouponModel> saleOrderUseCoupon;
    private List<SaleOrderGainModel> saleOrderGain;
    private List<SaleOrderGainDetailModel> saleOrderGainDetail;

    // centre-gen
}
