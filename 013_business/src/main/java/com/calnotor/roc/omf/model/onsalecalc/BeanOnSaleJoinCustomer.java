/*
 * Public-field row whose customer_range_type and customer_range_id pair has the same shape as
 * BeanSellCustomerTypes, which lists the ranges a receipt's customer belongs to.
 */
package com.calnotor.roc.omf.model.onsalecalc;

import java.io.Serializable;

/**
 * 促销参与顾客范围（FRAM_ONSALE_JOIN_CUSTOMER）。
 */
public class BeanOnSaleJoinCustomer implements Serializable {

	private static final long serialVersionUID = 1L;

	public String sheet_id;
	public long sheet_serial;
	public long serial_id;
	public String customer_range_type;
	public String customer_range_id;
}
