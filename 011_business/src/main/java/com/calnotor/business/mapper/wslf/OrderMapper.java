package com.calnotor.business.mapper.wslf;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersModel;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * 订单(小票)信息 Mapper 接口
 */
public interface OrderMapper extends BaseMapper<OrdersModel> {

    /**
     * 按订单号列表查订单
     */
    @Select("<script>select * from orders where sheetNo in "
            + "<foreach collection='sheetNos' item='no' open='(' separator=',' close=')'>#{no}</foreach></script>")
    List<OrdersModel> selectByList(@Param("sheetNos") List<String> sheetNos);

    /**
     * 门店、终端(、分库码、今天或昨天的账单日期、小票位数)下最大的小票号
     */
    @Select("<script>select max(cast(terminalSno as unsigned)) from orders where busiTakeMarketCode = #{busiTakeMarketCode}"
            + " and terminalNo = #{terminalNo}<if test='shardingCode != null'> and shardingCode = #{shardingCode}</if>"
            + "<if test='today != null'> and billDate in (#{today}, #{yesterday})</if>"
            + "<if test='xpws != null'> and char_length(terminalSno) = #{xpws}</if></script>")
    String getMaxTerminalSno(Map<String, Object> where);
}
