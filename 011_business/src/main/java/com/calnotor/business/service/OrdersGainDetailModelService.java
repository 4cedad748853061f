/*
 * Specializes OrderBaseService for SaleOrderGainDetailModel, adding a selectByList over groupNos
 * that also takes orderDataBaseType.
 */
package com.calnotor.business.service;

import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderGainDetailModel;

import java.util.List;

public interface OrdersGainDetailModelService extends OrderBaseService<SaleOrderGainDetailModel>{

    List<SaleOrderGainDetailModel> selectByList(List<String> groupNos,String orderDataBaseType);

}
