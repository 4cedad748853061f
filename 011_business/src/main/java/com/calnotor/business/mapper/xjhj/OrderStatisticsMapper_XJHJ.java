package com.calnotor.business.mapper.xjhj;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * @desc ERP统计xml
 **/
public interface  OrderStatisticsMapper_XJHJ{

    /**
     * 查询pos营业额
     * @param orderObj
     */
    List<Map<String, Object>> searchTerminalReport1(JSONObject orderObj);

    /**
     * 查询erp营业额
     * @param orderObj
     * @return
     */
    List<Map<String, Object>> searchTerminalReport2(JSONObject orderObj);

    /**
     * 盘点账面查询
     * @param orderObj
     * @return
     */
    List<Map<String, Object>> searchTerminalReport3(JSONObject orderObj);

    /**
     * 盘点实盘查询
     * @param orderObj
     * @return
     */
    List<Map<String, Object>> searchTerminalReport4(JSONObject orderObj);

    /**
     * 盘点结果查询
     * @param orderObj
     * @return
     */
    List<Map<String, Object>> searchTerminalReport5(JSONObject orderObj);

    /**
     * 库存查询
     * @param orderObj
     * @return
     */
    List<Map<String, Object>> searchTerminalReport6(JSONObject orderObj);

    /**
     * 进销存查询
     * @param orderObj
     * @return
     */
    List<Map<String, Object>> searchTerminalReport7(JSONObject orderObj);

    /**
     * 员工业绩查询
     * @param orderObj
     * @return
     */
    List<Map<String, Object>> searchTerminalReport8(JSONObject orderObj);

    /**
     * 经营日报表
     * @param orderObj
     * @return
     */
    List<Map<String, Object>> searchTerminalReport11(JSONObject orderObj);

    /**
     * 毛利日报表
     * @param orderObj
     * @return
     */
    List<Map<String, Object>> searchTerminalReport12(JSONObject orderObj);

    /**
     * 人员销售额排名
     * @param orderObj
     * @return
     */
    List<Map<String, Object>> searchTerminalReport13(JSONObject orderObj);
}
