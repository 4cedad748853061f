/*
 * Mapper for order gift rows, with MyBatis-Plus CRUD plus a fetch by a list of ids.
 */
package com.calnotor.business.mapper.zbcs;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderGainModel;

import java.util.List;

/**
 * 销售订单赠送表 Mapper 接口
 *
 */
public interface SaleOrdersGainMapper extends BaseMapper<SaleOrderGainModel> {

    List<SaleOrderGainModel> selectByList(List<String> ids);
}
