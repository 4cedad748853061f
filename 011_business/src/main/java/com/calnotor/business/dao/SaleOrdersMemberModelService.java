/*
 * Adds a key-list lookup for member models whose second string is named type instead of
 * orderSource.
 */
package com.calnotor.business.dao;

import com.calnotor.business.javaPos.struct.orderCentre.SaleOrdersMemberModel;

import java.util.List;

public interface SaleOrdersMemberModelService extends
		OrderBaseService<SaleOrdersMemberModel> {

    List<SaleOrdersMemberModel> selectByList(List<String> keyList,String type);
}
