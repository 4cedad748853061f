/*
 * Declares a batch lookup of promotional coupon-use records by order ids, routed by table name to
 * a data source.
 */
package com.calnotor.business.dao.wslf;

import com.calnotor.business.dao.OrderBaseService;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersUseCouponModel;

import java.util.List;

/**
* @Description: 业务中心POP商品促销用券信息 服务类
*/
public interface OrdersUseCouponModelService extends OrderBaseService<OrdersUseCouponModel> {
    List<OrdersUseCouponModel> selectByList(List<String> oids, String tableName);

    /**
     * Passing trainingMode true targets the training data source.
     */
    List<OrdersUseCouponModel> selectByList(List<String> oids, String tableName, boolean trainingMode);
}
