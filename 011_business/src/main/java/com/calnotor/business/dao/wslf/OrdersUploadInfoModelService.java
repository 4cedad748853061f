package com.calnotor.business.dao.wslf;

import com.calnotor.business.dao.OrderBaseService;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersUploadInfoModel;

/**
* @Description: 业务中心上传故障订单信息  服务类
*/
public interface OrdersUploadInfoModelService extends OrderBaseService<OrdersUploadInfoModel> {

   }
