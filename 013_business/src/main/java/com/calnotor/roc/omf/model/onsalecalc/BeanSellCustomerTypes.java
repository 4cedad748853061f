/*
 * Public-field pair whose shape matches the range type and id of BeanOnSaleJoinCustomer.
 */
package com.calnotor.roc.omf.model.onsalecalc;

import java.io.Serializable;

/**
 * 小票顾客所属的顾客范围（类型 + 编号）。
 */
public class BeanSellCustomerTypes implements Serializable {

	private static final long serialVersionUID = 1L;

	public String customer_range_type;
	public String customer_range_id;
}
