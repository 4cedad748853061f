/*
 * Specializes OrderBaseService for SaleOrderPayModel with selectByList over groupNos plus
 * orderDataBaseType.
 */
package com.calnotor.business.service;

import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderPayModel;

import java.util.List;

public interface OrdersPayModelService extends OrderBaseService<SaleOrderPayModel> {

    List<SaleOrderPayModel> selectByList(List<String> groupNos,String orderDataBaseType);
}
