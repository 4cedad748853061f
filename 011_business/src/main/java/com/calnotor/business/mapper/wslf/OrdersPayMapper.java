package com.calnotor.business.mapper.wslf;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersPayModel;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * 订单支付信息 Mapper 接口
 */
public interface OrdersPayMapper extends BaseMapper<OrdersPayModel> {

    /**
     * 按订单id列表查订单支付信息
     */
    @Select("<script>select * from orderspay where oid in "
            + "<foreach collection='oids' item='oid' open='(' separator=',' close=')'>#{oid}</foreach></script>")
    List<OrdersPayModel> selectByList(@Param("oids") List<String> oids);
}
