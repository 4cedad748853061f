/*
 * Binds OrderBaseService to OrdersPrintLogInfoModel without adding any methods.
 */
package com.calnotor.business.service;

import com.calnotor.business.javaPos.struct.orderCentre.OrdersPrintLogInfoModel;

public interface OrdersPrintLogInfoModelService extends OrderBaseService<OrdersPrintLogInfoModel>{

}
