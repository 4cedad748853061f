/*
 * Extends BaseMapper for SaleOrderGainDetailModel and adds selectByList, which returns the detail
 * rows matching a list of id strings.
 */
package com.calnotor.business.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderGainDetailModel;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 赠送商品明细mapper
 */
@Service
public interface OrdersGainDetailMapper extends BaseMapper<SaleOrderGainDetailModel> {

    List<SaleOrderGainDetailModel> selectByList(List<String> ids);
}
