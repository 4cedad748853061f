/*
 * Serializable pair of a goods code and its sellable stock, with plain getters and setters.
 */
package com.calnotor.business.javaPos.struct.warehouseCentre;

import java.io.Serializable;

public class SearchStocks implements Serializable{
	private static final long serialVersionUID = 1L;
	private String goodsCode;//商品码
	/**
	 * A double, so fractional quantities fit; it reads 0.0 until set.
	 */
	private double saleStock;//可售库存

	public String getGoodsCode() {
		return goodsCode;
	}

	public void setGoodsCode(String goodsCode) {
		this.goodsCode = goodsCode;
	}

	public double getSaleStock() {
		return saleStock;
	}

	public void setSaleStock(double saleStock) {
		this.saleStock = saleStock;
	}
	
}
