/*
 * Public-field receipt line. goods_id, category and brand share names with the join and except
 * goods rows, and is_gif reads 0 until set.
 */
package com.calnotor.roc.omf.model.onsalecalc;

import java.io.Serializable;

/**
 * 参与促销计算的小票商品行。
 */
public class BeanSellDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	public String goods_id;
	public String barcode;
	public String category;
	public String brand;
	// 赠品标志，2 的商品在扫描节点不参加活动
	public int is_gif;
}
