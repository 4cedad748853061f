/*
 * Adds a key-list lookup for ext models whose second string is named type rather than orderSource.
 */
package com.calnotor.business.dao;

import com.calnotor.business.javaPos.struct.orderCentre.SaleOrdersExtModel;

import java.util.List;

public interface SaleOrdersExtModelService extends
		OrderBaseService<SaleOrdersExtModel> {

    List<SaleOrdersExtModel> selectByList(List<String> keyList,String type);
}
