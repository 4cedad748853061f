/*
 * Mapper for order member rows used for original-order returns, with MyBatis-Plus CRUD and an
 * id-list fetch.
 */
package com.calnotor.business.mapper.zbcs;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrdersMemberModel;

import java.util.List;

/**
 * 销售订单会员信息表(原单退货) Mapper 接口
 *
 */
public interface SaleOrdersMemberMapper extends BaseMapper<SaleOrdersMemberModel> {

    List<SaleOrdersMemberModel> selectByList(List<String> ids);
}
