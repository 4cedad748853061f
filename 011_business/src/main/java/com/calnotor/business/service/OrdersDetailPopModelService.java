/*
 * Specializes OrderBaseService for SaleOrderDetailPopModel with a selectByList over groupNos that
 * also takes orderDataBaseType.
 */
package com.calnotor.business.service;

import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderDetailPopModel;

import java.util.List;

public interface OrdersDetailPopModelService extends OrderBaseService<SaleOrderDetailPopModel> {

    List<SaleOrderDetailPopModel> selectByList(List<String> groupNos,String orderDataBaseType);
}
