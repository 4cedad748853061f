/*
 * Declares receipt-level order lookups by sheet numbers and a maximum terminal serial query, each
 * routed by a name to a data source and optionally to the training one.
 */
package com.calnotor.business.dao.wslf;

import com.calnotor.business.dao.OrderBaseService;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersModel;

import java.util.List;
import java.util.Map;

/**
* @Description: 业务中心订单信息-小票信息 服务类
*/
public interface OrdersModelService extends OrderBaseService<OrdersModel> {
    List<OrdersModel> selectByList(List<String> sheetNos, String loadex);

    List<OrdersModel> selectByList(List<String> sheetNos, String loadex,boolean trainingMode);

    String getMaxTerminalSno(Map<String, Object> where, String loadex);//获取当前指定区间中，最大的交易类型终端流水号

    /**
     * The where map holds the range conditions and goes to the mapper unchanged.
     */
    String getMaxTerminalSno(Map<String, Object> where, String loadex,boolean trainingMode);
}
