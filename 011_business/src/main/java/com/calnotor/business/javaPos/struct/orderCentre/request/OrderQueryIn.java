/*
 * Order query input, built directly or from a GetOrdersIn by the static converter. The paging
 * fields are boxed and may be null, while searchType is a primitive int that defaults to 0.
 */
package com.calnotor.business.javaPos.struct.orderCentre.request;

import com.calnotor.business.javaPos.struct.request.GetOrdersIn;
import lombok.Data;

import java.io.Serializable;

/**
 * 订单查询入参(订单列表 / 订单详情): searchType 1、3 按 createDate 查, 2、4 不带日期;
 * page_no、page_size 为分页
 */
@Data
public class OrderQueryIn implements Serializable {

    private static final long serialVersionUID = 1L;

    private String busiTakeMarketCode;
    private String terminalNo;
    private String terminalSno;
    private String createDate;
    private int searchType;
    private String shardingCode;
    private Integer page_no;
    private Integer page_size;
    private String posId;
    private String order_field;

    /**
     * 订单列表查询入参转为订单查询入参
     */
    public static OrderQueryIn transferGetOrdersInToOrderQueryIn(GetOrdersIn getOrdersIn) {
        // Copies only shop code (into busiTakeMarketCode), terminal, bill date (into createDate)
        // and paging. searchType stays 0 and every other field stays null. A null argument throws
        // NullPointerException.
        OrderQueryIn in = new OrderQueryIn();
        in.setBusiTakeMarketCode(getOrdersIn.getShopCode());
        in.setTerminalNo(getOrdersIn.getTerminalNo());
        in.setCreateDate(getOrdersIn.getBillDate());
        in.setPage_no(getOrdersIn.getPageNo());
        in.setPage_size(getOrdersIn.getPageSize());
        return in;
    }
}
