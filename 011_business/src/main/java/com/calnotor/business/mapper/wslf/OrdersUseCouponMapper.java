package com.calnotor.business.mapper.wslf;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersUseCouponModel;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * 订单用券信息 Mapper 接口
 */
public interface OrdersUseCouponMapper extends BaseMapper<OrdersUseCouponModel> {

    /**
     * 按订单id列表查订单用券信息
     */
    @Select("<script>select * from ordersusecoupon where oid in "
            + "<foreach collection='oids' item='oid' open='(' separator=',' close=')'>#{oid}</foreach></script>")
    List<OrdersUseCouponModel> selectByList(@Param("oids") List<String> oids);
}
