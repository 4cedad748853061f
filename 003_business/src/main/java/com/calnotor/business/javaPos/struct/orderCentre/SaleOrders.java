/*
 * Aggregate order record grouping header, extension and member models with lists of detail,
 * promotion, gain, gain detail, payment and coupon-use rows. fromCacheModel hands the whole
 * conversion to the OrderTransfer bean taken from the Spring context.
 */
package com.calnotor.business.javaPos.struct.orderCentre;

import com.calnotor.business.javaPos.commonkit.beantransfer.OrderTransfer;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.util.SpringContext;
import java.util.List;
import lombok.Data;

import java.io.Serializable;

@Data
public class SaleOrders implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Uses the same row type as saleOrderDetail but is a separate list.
     */
    private List<SaleOrderDetailModel> matchOriginDetail;
    private List<SaleOrderDetailModel> saleOrderDetail;
    private List<SaleOrderDetailPopModel> saleOrderDetailPop;
    private List<SaleOrderGainModel> saleOrderGain;
    private List<SaleOrderGainDetailModel> saleOrderGainDetail;
    private List<SaleOrderPayModel> saleOrderPay;
    private List<SaleOrderUseCouponModel> saleOrderUseCoupon;
    private SaleOrdersModel saleOrders;
    private SaleOrdersExtModel saleOrdersExt;
    private SaleOrdersMemberModel saleOrdersMember;

    /**
     * Builds the order-centre record of the cached order with the configured OrderTransfer.
     */
    public static SaleOrders fromCacheModel(CacheModel cacheModel) {
        // The bean is looked up on every call, so this static method needs the application context
        // to be available and to resolve an OrderTransfer bean by type; getBean throws otherwise.
        return SpringContext.getApplicationContext().getBean(OrderTransfer.class).saleOrdersFromCacheModel(cacheModel);
    }
}
