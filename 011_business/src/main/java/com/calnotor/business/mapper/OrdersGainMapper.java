/*
 * Extends BaseMapper for SaleOrderGainModel and adds selectByList, which fetches the rows matching
 * a list of id strings.
 */
package com.calnotor.business.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderGainModel;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 赠送mapper
 */
@Service
public interface OrdersGainMapper extends BaseMapper<SaleOrderGainModel> {

    List<SaleOrderGainModel> selectByList(List<String> ids);
}
