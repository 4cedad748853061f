/*
 * Subclass of BeanOnSaleSheet, so it can be used wherever a sheet is expected, and its clones keep
 * this type.
 */
package com.calnotor.roc.omf.model.onsalecalc;

/**
 * 促销主单的装载形式：起止日期先按字符串（列别名 ONSALE_DATE_STARTS/ENDS）读入，再转换为日期。
 */
public class Jvm_BeanOnSaleSheet extends BeanOnSaleSheet {

	private static final long serialVersionUID = 1L;

	public String onsale_date_starts;
	public String onsale_date_ends;
}
