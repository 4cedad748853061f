/*
 * Print log contract: the base order-source queries plus a key-list lookup and a single-row find.
 */
package com.calnotor.business.dao;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersPrintLogInfoModel;

import java.util.List;

public interface SaleOrdersPrintLogInfoModelService  extends OrderBaseService<OrdersPrintLogInfoModel> {

    List<OrdersPrintLogInfoModel> selectByList(List<String> keyList, String orderSource);

    /**
     * Takes a wrapper typed to the print log model, unlike the raw QueryWrapper taken by the
     * inherited count.
     */
    OrdersPrintLogInfoModel findOne(QueryWrapper<OrdersPrintLogInfoModel> paySaleQuery, String orderSource);
}
