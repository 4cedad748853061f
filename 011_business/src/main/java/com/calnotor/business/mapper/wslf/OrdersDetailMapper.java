package com.calnotor.business.mapper.wslf;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersDetailModel;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * 订单商品明细 Mapper 接口
 */
public interface OrdersDetailMapper extends BaseMapper<OrdersDetailModel> {

    /**
     * 原单(sheetNo)各商品行剩余可退数量之和: qty
     */
    @Select("select sum(d.allowReturnCopies) as qty from ordersdetail d join orders o on o.oid = d.oid where o.sheetNo = #{sheetNo}")
    List<Map<String, Object>> searchAllowReturnQty(JSONObject queryParams);

    /**
     * 按订单id列表查商品明细
     */
    @Select("<script>select * from ordersdetail where oid in "
            + "<foreach collection='oids' item='oid' open='(' separator=',' close=')'>#{oid}</foreach></script>")
    List<OrdersDetailModel> selectByList(@Param("oids") List<String> oids);
}
