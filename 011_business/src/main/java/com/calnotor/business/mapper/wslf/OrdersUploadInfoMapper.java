package com.calnotor.business.mapper.wslf;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersUploadInfoModel;

/**
 * 上传故障订单信息 Mapper 接口
 */
public interface OrdersUploadInfoMapper extends BaseMapper<OrdersUploadInfoModel> {
}
