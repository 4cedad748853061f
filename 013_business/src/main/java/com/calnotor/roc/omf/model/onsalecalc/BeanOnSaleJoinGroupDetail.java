/*
 * Public-field row tied to its group by group_id alone, with no sheet_id field; group_serial and
 * group_id read 0 until loaded.
 */
package com.calnotor.roc.omf.model.onsalecalc;

import java.io.Serializable;

/**
 * 商品组明细（FRAM_ONSALE_GROUP_DETAIL）；goods_id、category、brand 为 "0" 表示全部。
 */
public class BeanOnSaleJoinGroupDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	public long group_id;
	public long group_serial;
	public String goods_id;
	public String category;
	public String brand;
}
