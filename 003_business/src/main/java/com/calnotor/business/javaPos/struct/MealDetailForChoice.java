/*
 * Describes one chosen item within a meal: its detail id smdid, the category properties picked for
 * it, eat-in or take-away mode, the stall that prepares it and a back-print flag. It is a
 * Serializable bean whose constructor starts the property list empty.
 */
package com.calnotor.business.javaPos.struct;

import com.calnotor.business.javaPos.struct.mainDataCentre.CategoryProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MealDetailForChoice implements Serializable{

	private static final long serialVersionUID = 1L;

	private String smdid;
	
	public String getSmdid() {
		return smdid;
	}
	public void setSmdid(String smdid) {
		this.smdid = smdid;
	}

	public List<CategoryProperty> getCategoryPropertys() {
		return categoryPropertys;
	}

	/**
	 * Clears the isDel mark on every property before storing the list, so the caller's objects are
	 * changed in place; passing null throws NullPointerException in the loop before anything is
	 * stored.
	 */
	public void setCategoryPropertys(List<CategoryProperty> categoryPropertys) {
		for (CategoryProperty userModle : categoryPropertys) {
			userModle.setIsDel(false);
		}
		this.categoryPropertys = categoryPropertys;
	}
	
	List<CategoryProperty> categoryPropertys;

	//堂吃或外卖
	int eatWay = 1;
	
	//出品关口
	String stallCode;

	boolean hasBackPrint;


	public MealDetailForChoice(){
		categoryPropertys = new ArrayList<>();
	}

	public int getEatWay() {
		return eatWay;
	}

	public void setEatWay(int eatWay) {
		this.eatWay = eatWay;
	}

	public String getStallCode() {
		return stallCode;
	}

	public void setStallCode(String stallCode) {
		this.stallCode = stallCode;
	}


	public boolean getHasBackPrint() {
		return hasBackPrint;
	}

	public void setHasBackPrint(boolean hasBackPrint) {
		this.hasBackPrint = hasBackPrint;
	}

}
