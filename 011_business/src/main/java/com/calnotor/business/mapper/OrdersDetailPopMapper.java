/*
 * Extends BaseMapper for SaleOrderDetailPopModel and adds selectByList, which fetches the rows
 * matching a list of id strings.
 */
package com.calnotor.business.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderDetailPopModel;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public interface OrdersDetailPopMapper extends BaseMapper<SaleOrderDetailPopModel> {

    List<SaleOrderDetailPopModel> selectByList(List<String> ids);
}
