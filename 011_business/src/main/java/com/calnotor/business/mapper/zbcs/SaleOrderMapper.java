/*
 * Mapper for sales-order header rows that inherits MyBatis-Plus CRUD for SaleOrdersModel.
 */
package com.calnotor.business.mapper.zbcs;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrdersModel;

import java.util.List;
import java.util.Map;

/**
 * 销售订单主表 Mapper 接口
 *
 */
public interface SaleOrderMapper extends BaseMapper<SaleOrdersModel> {
    List<SaleOrdersModel> selectByList(List<String> idsList);

    /**
     * The filter keys are whatever the map holds.
     */
    String getMaxTerminalSno(Map<String, Object> paraMap);
}
