/*
 * Specializes OrderBaseService for SaleOrderGainModel with selectByList over groupNos plus
 * orderDataBaseType.
 */
package com.calnotor.business.service;

import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderGainModel;

import java.util.List;

public interface OrdersGainModelService extends OrderBaseService<SaleOrderGainModel>{

    List<SaleOrderGainModel> selectByList(List<String> groupNos,String orderDataBaseType);
}
