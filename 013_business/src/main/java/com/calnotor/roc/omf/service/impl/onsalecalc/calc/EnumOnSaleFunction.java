/*
 * Each constant carries a fixed int id from its constructor, read through getId.
 */
package com.calnotor.roc.omf.service.impl.onsalecalc.calc;

/**
 * 促销计算方式（主单 onsale_calculate_function）：1 减价金额，2 折扣率，3 指定价格。
 */
public enum EnumOnSaleFunction {
	PriceCut(1), PriceRate(2), PriceSpecify(3);

	private final int id;

	EnumOnSaleFunction(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
