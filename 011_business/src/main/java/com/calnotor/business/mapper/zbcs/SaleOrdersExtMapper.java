/*
 * Mapper for order extension rows, with MyBatis-Plus CRUD plus a fetch by a list of ids.
 */
package com.calnotor.business.mapper.zbcs;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrdersExtModel;

import java.util.List;

/**
 * 销售订单扩展表 Mapper 接口
 *
 */
public interface SaleOrdersExtMapper extends BaseMapper<SaleOrdersExtModel> {

    List<SaleOrdersExtModel> selectByList(List<String> ids);
}
