/*
 * List of orders for the till, each one summarised by shop, terminal, sale date, operator, channel
 * and amounts.
 */
package com.calnotor.business.javaPos.struct.response;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * 查询单据返回: one page of orders and the total count.
 */
@Data
public class GetOrdersOutDef implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<GetOrderInfo> orders;
    /**
     * The count of all matching orders, not the size of orders, so a caller can work out the page
     * count; 45 results with a page size of 20 give 3 pages.
     */
    private int totalResults;

    /**
     * One order of the list.
     */
    @Data
    public static class GetOrderInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        private String terminalNo;
        private String erpCode;
        private String shopCode;
        private String shopName;
        private String saleDate;
        private String terminalOperator;
        private String terminalSno;
        private String orderType;
        private String channel;
        /**
         * The amounts and qty are primitive doubles and read 0 when absent.
         */
        private double oughtPay;
        private double existPay;
        private double overageValue;
        private double qty;
        private double totalDiscountValue;
        private String consumersCard;
        private String posId;
    }
}
