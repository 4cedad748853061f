/*
 * Pairs a meal's goods code and smtrid with the list of items chosen for it as MealDetailForChoice
 * objects; the list is null until setDetail is called, as there is no constructor.
 */
package com.calnotor.business.javaPos.struct;

import java.io.Serializable;
import java.util.List;

public class MealInfoForChoice implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private String goodsCode;
	String smtrid;
	private List<MealDetailForChoice> detail;
	
	public String getSmtrid() {
		return smtrid;
	}
	public void setSmtrid(String smtrid) {
		this.smtrid = smtrid;
	}
	
	public String getGoodsCode() {
		return goodsCode;
	}
	public void setGoodsCode(String goodsCode) {
		this.goodsCode = goodsCode;
	}
	public List<MealDetailForChoice> getDetail() {
		return detail;
	}
	public void setDetail(List<MealDetailForChoice> detail) {
		this.detail = detail;
	}
}
