/*
 * Adds nothing of its own to the base order contract for upload info models.
 */
package com.calnotor.business.dao;

import com.calnotor.business.javaPos.struct.orderCentre.OrdersUploadInfoModel;

public interface SaleOrdersUploadInfoModelService extends OrderBaseService<OrdersUploadInfoModel> {
}
