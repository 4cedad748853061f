/*
 * Specializes OrderBaseService for SaleOrdersMemberModel, but its selectByList names the second
 * string posNos.
 */
package com.calnotor.business.service;

import com.calnotor.business.javaPos.struct.orderCentre.SaleOrdersMemberModel;

import java.util.List;

public interface OrdersMemberModelService extends OrderBaseService<SaleOrdersMemberModel>{

    List<SaleOrdersMemberModel> selectByList(List<String> groupNos,String posNos);
}
