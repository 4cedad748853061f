/*
 * Sale orders model contract: the base order-source queries plus a key-list lookup and a
 * getMaxTerminalSno query.
 */
package com.calnotor.business.dao;

import com.calnotor.business.javaPos.struct.orderCentre.SaleOrdersModel;

import java.util.List;
import java.util.Map;

public interface SaleOrdersModelService extends
		OrderBaseService<SaleOrdersModel> {

    List<SaleOrdersModel> selectByList(List<String> keyList,String orderSource);

    /**
     * Returns a single String built from a parameter map and order source, not a model.
     */
    String getMaxTerminalSno(Map<String, Object> paramMap, String orderSource);
}
