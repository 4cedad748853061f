/*
 * Exposes order upload records (OrdersUploadInfoModel) as a Spring service whose operations all
 * come from OrderBaseServiceImpl, typed to OrdersUploadInfoMapper. It does no datasource switching
 * itself.
 */
package com.calnotor.business.service.impl;

import com.calnotor.business.javaPos.struct.orderCentre.OrdersUploadInfoModel;
import com.calnotor.business.mapper.OrdersUploadInfoMapper;
import com.calnotor.business.service.OrdersUploadInfoModelService;

import org.springframework.stereotype.Service;

@Service
public class OrdersUploadInfoModelServiceImpl extends OrderBaseServiceImpl<OrdersUploadInfoMapper, OrdersUploadInfoModel> implements OrdersUploadInfoModelService {
}
