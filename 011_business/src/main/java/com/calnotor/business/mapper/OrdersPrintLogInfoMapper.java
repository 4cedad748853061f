package com.calnotor.business.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersPrintLogInfoModel;

import org.springframework.stereotype.Service;

/**
 * 打印日志信息mapper
 */
@Service
public interface OrdersPrintLogInfoMapper extends BaseMapper<OrdersPrintLogInfoModel> {
}
