/*
 * Adds no members of its own, so all of its behaviour comes from OrderBaseServiceImpl, typed to
 * SaleOrdersUploadInfoMapper and OrdersUploadInfoModel.
 */
package com.calnotor.business.dao.impl;

import com.calnotor.business.dao.SaleOrdersUploadInfoModelService;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersUploadInfoModel;
import com.calnotor.business.mapper.zbcs.SaleOrdersUploadInfoMapper;

public class SaleOrdersUploadInfoModelServiceImpl extends OrderBaseServiceImpl<SaleOrdersUploadInfoMapper, OrdersUploadInfoModel> implements SaleOrdersUploadInfoModelService {
}
