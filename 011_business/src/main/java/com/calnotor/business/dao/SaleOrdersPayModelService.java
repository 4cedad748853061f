/*
 * Adds a key-list lookup for pay models whose second string is named type rather than orderSource.
 */
package com.calnotor.business.dao;

import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderPayModel;

import java.util.List;

public interface SaleOrdersPayModelService extends
		OrderBaseService<SaleOrderPayModel>{

    List<SaleOrderPayModel> selectByList(List<String> keyList,String type);
}
