package com.calnotor.business.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersUploadInfoModel;

import org.springframework.stereotype.Service;

/**
 * 上传信息mapper
 */
@Service
public interface OrdersUploadInfoMapper extends BaseMapper<OrdersUploadInfoModel> {
}
