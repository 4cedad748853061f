/*
 * Specializes OrderBaseService for SaleOrdersModel with selectByList and getMaxTerminalSno. Each
 * takes OrderMapper's arguments followed by orderDataBaseType.
 */
package com.calnotor.business.service;

import com.calnotor.business.javaPos.struct.orderCentre.SaleOrdersModel;

import java.util.List;
import java.util.Map;

public interface OrdersModelService extends OrderBaseService<SaleOrdersModel> {

    List<SaleOrdersModel> selectByList(List<String> list,String orderDataBaseType);

    String getMaxTerminalSno(Map<String, Object> paramMap, String orderDataBaseType);
}
