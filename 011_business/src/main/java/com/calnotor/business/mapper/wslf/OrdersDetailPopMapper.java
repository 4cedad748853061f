package com.calnotor.business.mapper.wslf;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersDetailPopModel;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * 订单商品促销明细 Mapper 接口
 */
public interface OrdersDetailPopMapper extends BaseMapper<OrdersDetailPopModel> {

    /**
     * 按订单id列表查订单商品促销明细
     */
    @Select("<script>select * from ordersdetailpop where oid in "
            + "<foreach collection='oids' item='oid' open='(' separator=',' close=')'>#{oid}</foreach></script>")
    List<OrdersDetailPopModel> selectByList(@Param("oids") List<String> oids);
}
