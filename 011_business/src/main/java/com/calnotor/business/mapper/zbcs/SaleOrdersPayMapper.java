/*
 * Mapper for order payment rows, with MyBatis-Plus CRUD plus a fetch by a list of ids.
 */
package com.calnotor.business.mapper.zbcs;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderPayModel;

import java.util.List;

/**
 * 销售订单支付表 Mapper 接口
 *
 */
public interface SaleOrdersPayMapper extends BaseMapper<SaleOrderPayModel> {

    List<SaleOrderPayModel> selectByList(List<String> ids);
}
