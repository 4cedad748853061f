/*
 * Extends the MyBatis-Plus BaseMapper for SaleOrdersModel with selectByList, which takes a list of
 * id strings, and getMaxTerminalSno, which returns one String for a map of parameters.
 */
package com.calnotor.business.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrdersModel;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * 订单mapper
 */
@Service
public interface OrderMapper extends BaseMapper<SaleOrdersModel> {

    List<SaleOrdersModel> selectByList(List<String> ids);

    String getMaxTerminalSno(Map<String,Object> params);
}
