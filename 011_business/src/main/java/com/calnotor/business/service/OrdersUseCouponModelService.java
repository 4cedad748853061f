/*
 * Specializes OrderBaseService for SaleOrderUseCouponModel with a selectByList over groupNos that
 * also takes orderDataBaseType.
 */
package com.calnotor.business.service;

import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderUseCouponModel;

import java.util.List;

public interface OrdersUseCouponModelService extends OrderBaseService<SaleOrderUseCouponModel> {

    List<SaleOrderUseCouponModel> selectByList(List<String> groupNos,String orderDataBaseType);
}
