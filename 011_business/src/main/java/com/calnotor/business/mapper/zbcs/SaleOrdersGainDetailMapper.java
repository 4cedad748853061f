/*
 * Mapper for gift-item detail rows, with MyBatis-Plus CRUD plus a fetch by a list of ids.
 */
package com.calnotor.business.mapper.zbcs;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderGainDetailModel;

import java.util.List;

/**
 * 销售订单赠送商品明细表 Mapper 接口
 *
 */
public interface SaleOrdersGainDetailMapper extends BaseMapper<SaleOrderGainDetailModel> {

    List<SaleOrderGainDetailModel> selectByList(List<String> ids);
}
