package com.calnotor.business.mapper.wslf;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersGainDetailModel;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * 订单返券明细 Mapper 接口
 */
public interface OrdersGainDetailMapper extends BaseMapper<OrdersGainDetailModel> {

    /**
     * 按订单id列表查订单返券明细
     */
    @Select("<script>select * from ordersgaindetail where oid in "
            + "<foreach collection='oids' item='oid' open='(' separator=',' close=')'>#{oid}</foreach></script>")
    List<OrdersGainDetailModel> selectByList(@Param("oids") List<String> oids);
}
