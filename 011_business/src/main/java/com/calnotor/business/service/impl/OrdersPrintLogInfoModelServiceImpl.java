/*
 * Exposes order print-log records (OrdersPrintLogInfoModel) as a Spring service whose operations
 * all come from OrderBaseServiceImpl, typed to OrdersPrintLogInfoMapper. It sets no datasource key
 * of its own.
 */
package com.calnotor.business.service.impl;

import com.calnotor.business.javaPos.struct.orderCentre.OrdersPrintLogInfoModel;
import com.calnotor.business.mapper.OrdersPrintLogInfoMapper;
import com.calnotor.business.service.OrdersPrintLogInfoModelService;

import org.springframework.stereotype.Service;

@Service
public class OrdersPrintLogInfoModelServiceImpl extends OrderBaseServiceImpl<OrdersPrintLogInfoMapper, OrdersPrintLogInfoModel> implements OrdersPrintLogInfoModelService {
}
