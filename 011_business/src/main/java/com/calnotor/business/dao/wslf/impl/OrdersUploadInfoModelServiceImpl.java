package com.calnotor.business.dao.wslf.impl;

import com.calnotor.business.dao.impl.OrderBaseServiceImpl;
import com.calnotor.business.dao.wslf.OrdersUploadInfoModelService;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersUploadInfoModel;
import com.calnotor.business.mapper.wslf.OrdersUploadInfoMapper;

/**
* @Description: 业务中心上传故障订单信息  服务实现类
*/
public class OrdersUploadInfoModelServiceImpl extends OrderBaseServiceImpl<OrdersUploadInfoMapper, OrdersUploadInfoModel> implements OrdersUploadInfoModelService {

}
