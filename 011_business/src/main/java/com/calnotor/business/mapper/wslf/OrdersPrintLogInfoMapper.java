package com.calnotor.business.mapper.wslf;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersPrintLogInfoModel;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * POS机打印流水表 Mapper 接口
 */
public interface OrdersPrintLogInfoMapper extends BaseMapper<OrdersPrintLogInfoModel> {

    /**
     * 按订单id列表查打印流水
     */
    @Select("<script>select * from ordersprintloginfo where oid in "
            + "<foreach collection='oids' item='oid' open='(' separator=',' close=')'>#{oid}</foreach></script>")
    List<OrdersPrintLogInfoModel> selectByList(@Param("oids") List<String> oids);
}
