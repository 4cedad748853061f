/*
 * Binds OrderBaseService to OrdersUploadInfoModel without adding any methods.
 */
package com.calnotor.business.service;

import com.calnotor.business.javaPos.struct.orderCentre.OrdersUploadInfoModel;

public interface OrdersUploadInfoModelService extends OrderBaseService<OrdersUploadInfoModel>{

}
