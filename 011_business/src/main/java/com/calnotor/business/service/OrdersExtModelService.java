/*
 * Specializes OrderBaseService for SaleOrdersExtModel with a selectByList over groupNos that also
 * takes orderDataBaseType.
 */
package com.calnotor.business.service;

import com.calnotor.business.javaPos.struct.orderCentre.SaleOrdersExtModel;

import java.util.List;

public interface OrdersExtModelService extends OrderBaseService<SaleOrdersExtModel> {

    List<SaleOrdersExtModel> selectByList(List<String> groupNos,String orderDataBaseType);

}
