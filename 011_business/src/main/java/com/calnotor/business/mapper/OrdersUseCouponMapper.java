/*
 * Extends BaseMapper for SaleOrderUseCouponModel and adds selectByList, which returns the coupon
 * rows matching a list of id strings.
 */
package com.calnotor.business.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderUseCouponModel;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 订单用券mapper
 */
@Service
public interface OrdersUseCouponMapper extends BaseMapper<SaleOrderUseCouponModel> {

    List<SaleOrderUseCouponModel> selectByList(List<String> ids);
}
