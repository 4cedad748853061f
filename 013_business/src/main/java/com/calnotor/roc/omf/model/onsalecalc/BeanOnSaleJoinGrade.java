/*
 * Public-field row pairing a grade_condition_value with its onsale_value. Both are doubles and
 * read 0 until loaded, as do the serial numbers.
 */
package com.calnotor.roc.omf.model.onsalecalc;

import java.io.Serializable;

/**
 * 促销优惠等级（FRAM_ONSALE_JOIN_GRADE）：达到条件值后的优惠值。
 */
public class BeanOnSaleJoinGrade implements Serializable {

	private static final long serialVersionUID = 1L;

	public String sheet_id;
	public long sheet_serial;
	public long serial_id;
	public long grade_serial;
	public double grade_condition_value;
	public double onsale_value;
}
