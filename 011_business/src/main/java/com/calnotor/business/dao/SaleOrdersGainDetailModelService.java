/*
 * Adds a lookup of gain detail models by a list of keys and an order source to the base order
 * contract.
 */
package com.calnotor.business.dao;

import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderGainDetailModel;

import java.util.List;

public interface SaleOrdersGainDetailModelService extends
		OrderBaseService<SaleOrderGainDetailModel>{

    List<SaleOrderGainDetailModel> selectByList(List<String> keyList,String orderSource);
}
