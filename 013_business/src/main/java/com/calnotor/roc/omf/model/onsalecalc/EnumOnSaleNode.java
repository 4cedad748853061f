/*
 * Three nodes whose ordinals follow the order SCAN, PAY, KEY.
 */
package com.calnotor.roc.omf.model.onsalecalc;

/**
 * 促销计算节点：扫描商品、付款、券码。
 */
public enum EnumOnSaleNode {
	SCAN, PAY, KEY
}
