package com.calnotor.business.mapper.wslf;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersMemberModel;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * 订单会员信息 Mapper 接口
 */
public interface OrdersMemberMapper extends BaseMapper<OrdersMemberModel> {

    /**
     * 按订单id列表查订单会员信息
     */
    @Select("<script>select * from ordersmember where oid in "
            + "<foreach collection='oids' item='oid' open='(' separator=',' close=')'>#{oid}</foreach></script>")
    List<OrdersMemberModel> selectByList(@Param("oids") List<String> oids);
}
