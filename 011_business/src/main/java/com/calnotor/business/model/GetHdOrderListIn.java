/*
 * Carries the filter, paging and sorting values for an order-list query, with Lombok @Data
 * generating accessors, equals, hashCode and toString.
 */
package com.calnotor.business.model;

import com.alibaba.fastjson.JSONObject;
import lombok.Data;

import java.io.Serializable;

/**
 * 订单列表查询接口入参对象
 * @Filename: GetHdOrderListIn.java
 */

@Data
public class GetHdOrderListIn implements Serializable {

    private static final long serialVersionUID = 1L;

    private String busiTakeMarketCode;
    private Integer page_no;
    private Integer page_size;
    private String order_field;
    private String order_direction;
    private String terminalSno;
    private String terminalOperator;
    private String billDate;
    /**
     * The only date field not held as a String: it is a raw fastjson JSONObject, and this class
     * does not fix its keys.
     */
    private JSONObject saleDate;
    private String createDate;
    private String shopCode;
    private String terminalNo;
    private String extendFt4;
    private String cabinetGroup;
    private String startDate;
    private String endDate;
}
