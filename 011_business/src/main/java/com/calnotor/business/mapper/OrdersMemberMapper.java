/*
 * Extends BaseMapper for SaleOrdersMemberModel and adds selectByList, which fetches the rows
 * matching a list of id strings.
 */
package com.calnotor.business.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrdersMemberModel;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 订单会员表mapper
 */
@Service
public interface OrdersMemberMapper extends BaseMapper<SaleOrdersMemberModel> {
    List<SaleOrdersMemberModel> selectByList(List<String> ids);
}
