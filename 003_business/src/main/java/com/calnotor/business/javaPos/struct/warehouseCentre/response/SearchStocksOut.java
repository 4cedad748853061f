/*
 * Serializable wrapper that carries a list of goods-code and sellable-stock entries.
 */
package com.calnotor.business.javaPos.struct.warehouseCentre.response;

import com.calnotor.business.javaPos.struct.warehouseCentre.SearchStocks;

import java.io.Serializable;
import java.util.List;

public class SearchStocksOut implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<SearchStocks> shopStock;

	/**
	 * Returns the stored list itself, so changes made through it show here; null until set.
	 */
	public List<SearchStocks> getShopStock() {
		return shopStock;
	}

	/**
	 * Keeps the given list as is, without copying it.
	 */
	public void setShopStock(List<SearchStocks> shopStock) {
		this.shopStock = shopStock;
	}
	
}
