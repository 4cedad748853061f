/*
 * Extends BaseMapper for SaleOrderPayModel and adds selectByList, which fetches the rows for a
 * list of id strings.
 */
package com.calnotor.business.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderPayModel;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 订单支付mapper
 */
@Service
public interface OrdersPayMapper extends BaseMapper<SaleOrderPayModel> {

    List<SaleOrderPayModel> selectByList(List<String> ids);
}
