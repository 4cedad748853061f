/*
 * Groups the header values with three lists. The lists are never initialized, so each stays null
 * until a caller sets it. invoice_no is a long.
 */
package com.calnotor.business.javaPos.roc;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * ROC 促销计算的小票：头、商品明细、付款明细
 */
@Data
public class SellOrder implements Serializable {

    private static final long serialVersionUID = 1L;

    private String billid;
    private String channel;
    private String market;
    private String term_no;
    private long invoice_no;
    private String sale_date;
    private double total_price;
    private double total_discount;
    private double amount;
    private String consumer_id;
    private List<BeanSellCustomerTypes> consumer_type;
    private List<BeanSellDetail> sellDetail;
    private List<BeanSellPayments> sellpayments;
}
