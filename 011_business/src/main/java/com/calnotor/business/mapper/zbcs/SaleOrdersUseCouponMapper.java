/*
 * Mapper for rows of coupons used on orders, with MyBatis-Plus CRUD plus a fetch by a list of ids.
 */
package com.calnotor.business.mapper.zbcs;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderUseCouponModel;

import java.util.List;

/**
 * 销售订单使用券表 Mapper 接口
 *
 */
public interface SaleOrdersUseCouponMapper extends BaseMapper<SaleOrderUseCouponModel> {

    List<SaleOrderUseCouponModel> selectByList(List<String> ids);
}
