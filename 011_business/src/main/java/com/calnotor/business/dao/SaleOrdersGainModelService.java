/*
 * Adds a lookup of gain models by key list and order source to the base order contract.
 */
package com.calnotor.business.dao;

import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderGainModel;

import java.util.List;

public interface SaleOrdersGainModelService extends
		OrderBaseService<SaleOrderGainModel> {

    List<SaleOrderGainModel> selectByList(List<String> keyList,String orderSource);
}
