/*
 * Adds a lookup by key list and order source for detail pop models to the base order contract.
 */
package com.calnotor.business.dao;

import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderDetailPopModel;

import java.util.List;

public interface SaleOrdersDetailPopModelService extends
		OrderBaseService<SaleOrderDetailPopModel>{

    List<SaleOrderDetailPopModel> selectByList(List<String> list,String orderSource);
}
