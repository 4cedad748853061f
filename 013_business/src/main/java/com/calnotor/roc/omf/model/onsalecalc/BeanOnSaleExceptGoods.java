/*
 * Public-field row with no accessors. sheet_id and sheet_serial have the same names as the fields
 * of BeanOnSaleSheet, and the numeric fields read 0 until loaded.
 */
package com.calnotor.roc.omf.model.onsalecalc;

import java.io.Serializable;

/**
 * 促销排除商品（FRAM_ONSALE_EXCEPT_GOODS）；str1 为适用门店，多个用竖线分隔，空为全部门店。
 */
public class BeanOnSaleExceptGoods implements Serializable {

	private static final long serialVersionUID = 1L;

	public String sheet_id;
	public long sheet_serial;
	public long serial_id;
	public String goods_id;
	public String category;
	public String brand;
	public String str1;
}
