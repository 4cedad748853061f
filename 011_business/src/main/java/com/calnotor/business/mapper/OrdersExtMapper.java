/*
 * Extends BaseMapper for SaleOrdersExtModel and adds selectByList, which fetches the rows matching
 * a list of id strings.
 */
package com.calnotor.business.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrdersExtModel;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 订单扩展mapper
 */
@Service
public interface OrdersExtMapper extends BaseMapper<SaleOrdersExtModel> {
    List<SaleOrdersExtModel> selectByList(List<String> ids);

}
