package com.calnotor.business.mapper.zbcs;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersPrintLogInfoModel;

/**
 * <p>
 * POS机打印流水表 Mapper 接口
 * </p>
 *
 */
public interface SaleOrdersPrintLogInfoMapper extends BaseMapper<OrdersPrintLogInfoModel> {

}
