/*
 * Declares a batch lookup of order member records by order ids, routed by table name to a data
 * source.
 */
package com.calnotor.business.dao.wslf;

import com.calnotor.business.dao.OrderBaseService;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersMemberModel;

import java.util.List;

/**
* @Description: 业务中心订单会员信息 服务类
*/
public interface OrdersMemberModelService extends OrderBaseService<OrdersMemberModel> {

    List<OrdersMemberModel> selectByList(List<String> oids, String tableName);

    /**
     * The shorter overload passes false for trainingMode.
     */
    List<OrdersMemberModel> selectByList(List<String> oids, String tableName, boolean trainingMode);
}
