package com.calnotor.business.mapper.zbcs;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersUploadInfoModel;

/**
 * 销售订单上传自建数据表 Mapper 接口
 *
 */
public interface SaleOrdersUploadInfoMapper extends BaseMapper<OrdersUploadInfoModel> {

}
