/*
 * Adds a lookup of use-coupon models by key list and order source to the base order contract.
 */
package com.calnotor.business.dao;

import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderUseCouponModel;

import java.util.List;

public interface SaleOrdersUseCouponModelService  extends
        OrderBaseService<SaleOrderUseCouponModel> {


    List<SaleOrderUseCouponModel> selectByList(List<String> keyList,String orderSource);
}
