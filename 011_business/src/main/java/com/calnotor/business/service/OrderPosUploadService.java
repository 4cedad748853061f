/*
 * Takes one SaleOrders for upload, together with a network type string, and reports the outcome as
 * a RespBase.
 */
package com.calnotor.business.service;

import com.calnotor.business.bean.RespBase;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrders;
import com.calnotor.business.microBase.ServiceSession;

/**
 * 订单上传服务
 */
public interface OrderPosUploadService {

    RespBase receiveOrderUpload(ServiceSession session, SaleOrders saleOrders, String netType);
}
