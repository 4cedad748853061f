package com.calnotor.business.mapper.wslf;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersGainModel;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * 订单返券信息 Mapper 接口
 */
public interface OrdersGainMapper extends BaseMapper<OrdersGainModel> {

    /**
     * 按订单id列表查订单返券信息
     */
    @Select("<script>select * from ordersgain where oid in "
            + "<foreach collection='oids' item='oid' open='(' separator=',' close=')'>#{oid}</foreach></script>")
    List<OrdersGainModel> selectByList(@Param("oids") List<String> oids);
}
