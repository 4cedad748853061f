/*
 * A page of SaleOrdersModel rows with its row count, as the order list query returns them.
 */
package com.calnotor.business.javaPos.struct.orderCentre.response;

import com.calnotor.business.javaPos.struct.orderCentre.SaleOrdersModel;
import java.util.List;
import lombok.Data;

import java.io.Serializable;

/**
 * 订单列表出参: total_results 为本页行数
 */
@Data
public class SaleOrdersQueryOut implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<SaleOrdersModel> saleOrders;
    private int total_results;
}
