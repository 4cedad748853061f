/*
 * Mapper for the detail POP stock rows, with MyBatis-Plus CRUD plus a fetch by a list of ids.
 */
package com.calnotor.business.mapper.zbcs;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderDetailPopModel;

import java.util.List;

/**
 * 销售订单明细pop库存表 Mapper 接口
 *
 */
public interface SaleOrdersDetailPopMapper extends BaseMapper<SaleOrderDetailPopModel> {

    List<SaleOrderDetailPopModel> selectByList(List<String> idsList);
}
