package com.calnotor.business.mapper.wslf;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersExtModel;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * 订单扩展信息 Mapper 接口
 */
public interface OrdersExtMapper extends BaseMapper<OrdersExtModel> {

    /**
     * 按订单id列表查订单扩展信息
     */
    @Select("<script>select * from ordersext where oid in "
            + "<foreach collection='oids' item='oid' open='(' separator=',' close=')'>#{oid}</foreach></script>")
    List<OrdersExtModel> selectByList(@Param("oids") List<String> oids);
}
