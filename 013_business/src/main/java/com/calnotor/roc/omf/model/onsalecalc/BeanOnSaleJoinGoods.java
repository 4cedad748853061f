/*
 * Public-field row whose joinGrade list is null until a loader assigns it; goods_id, category and
 * brand have the same names as in BeanSellDetail.
 */
package com.calnotor.roc.omf.model.onsalecalc;

import java.io.Serializable;
import java.util.List;

/**
 * 促销参与商品（FRAM_ONSALE_JOIN_GOODS）；goods_id、category、brand 为 "0" 表示全部。
 */
public class BeanOnSaleJoinGoods implements Serializable {

	private static final long serialVersionUID = 1L;

	public String sheet_id;
	public long sheet_serial;
	public long serial_id;
	public String goods_id;
	public String category;
	public String brand;

	public List<BeanOnSaleJoinGrade> joinGrade;
}
