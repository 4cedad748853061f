/*
 * Holds one selectable item of a meal as sent to the POS: its detail id smdid, barcode, SKU and
 * goods codes, sale price, names in several forms, category, brand, stall, eat-in or take-away
 * mode, a back-print flag and its category properties. It is a Serializable bean with no logic;
 * the constructor only gives the property list an empty ArrayList. MealGoodsInfoForPos gathers
 * these objects in its detail list.
 */
package com.calnotor.business.javaPos.struct;

import com.calnotor.business.javaPos.struct.mainDataCentre.CategoryProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MealDetailForPos implements Serializable {


	private static final long serialVersionUID = 1L;
	String typeName;//关口名称
	/**
	 * An int here, while GoodsInfoForApp keeps goodsType as a String, so copying between the two
	 * needs a conversion.
	 */
	int goodsType;//商品形态
	public String getTypeName() {
		return typeName;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
	public int getGoodsType() {
		return goodsType;
	}
	public void setGoodsType(int goodsType) {
		this.goodsType = goodsType;
	}
	public List<CategoryProperty> getCategoryPropertys() {
		return categoryPropertys;
	}

	/**
	 * Stores the list as given, unlike MealDetailForChoice.setCategoryPropertys, which first
	 * resets isDel on each entry; null is accepted here and replaces the empty list.
	 */
	public void setCategoryPropertys(List<CategoryProperty> categoryPropertys) {
		this.categoryPropertys = categoryPropertys;
	}

	List<CategoryProperty> categoryPropertys;

	public MealDetailForPos(){
		categoryPropertys = new ArrayList<>();
	}

	private String smdid; //享折套餐细表关键字


	private double salePrice;

	public String getSmdid() {
		return smdid;
	}

	public void setSmdid(String smdid) {
		this.smdid = smdid;
	}


	public double getSalePrice() {
		return salePrice;
	}

	public void setSalePrice(double salePrice) {
		this.salePrice = salePrice;
	}

	public String getBarNo() {
		return barNo;
	}

	public void setBarNo(String barNo) {
		this.barNo = barNo;
	}

	public String getSkuCode() {
		return skuCode;
	}

	public void setSkuCode(String skuCode) {
		this.skuCode = skuCode;
	}

	public String getSgoodsCode() {
		return sgoodsCode;
	}

	public void setSgoodsCode(String sgoodsCode) {
		this.sgoodsCode = sgoodsCode;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	private String barNo;
	private String skuCode;
	private String sgoodsCode;
	private String fullName;

	//堂吃或外卖
	int eatWay = 1;

	//出品关口
	String stallCode;

	boolean hasBackPrint;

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

	/**
	 * Named isHasBackPrint, where MealDetailForChoice uses getHasBackPrint; both map to the bean
	 * property hasBackPrint.
	 */
	public boolean isHasBackPrint() {
		return hasBackPrint;
	}

	public void setHasBackPrint(boolean hasBackPrint) {
		this.hasBackPrint = hasBackPrint;
	}


	/**
	 * These D-suffixed names belong to the single item and are kept apart from the same names
	 * without the suffix in MealGoodsInfoForPos, which hold the meal-level names.
	 */
	String goodsNameD;//小类商品名称2
	String goodsDisplayNameD;//小类商品名称3
	String enFnameD;//小类商品英文名称
	String enSnameD;//小类商品英文类别

	public String getGoodsNameD() {
		return goodsNameD;
	}

	public void setGoodsNameD(String goodsNameD) {
		this.goodsNameD = goodsNameD;
	}

	public String getGoodsDisplayNameD() {
		return goodsDisplayNameD;
	}

	public void setGoodsDisplayNameD(String goodsDisplayNameD) {
		this.goodsDisplayNameD = goodsDisplayNameD;
	}

	public String getEnFnameD() {
		return enFnameD;
	}

	public void setEnFnameD(String enFnameD) {
		this.enFnameD = enFnameD;
	}

	public String getEnSnameD() {
		return enSnameD;
	}

	public void setEnSnameD(String enSnameD) {
		this.enSnameD = enSnameD;
	}

	String goodsCode;
	String brandName;
	String categoryCode;

	public String getGoodsCode() {
		return goodsCode;
	}

	public void setGoodsCode(String goodsCode) {
		this.goodsCode = goodsCode;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getCategoryCode() {
		return categoryCode;
	}

	public void setCategoryCode(String categoryCode) {
		this.categoryCode = categoryCode;
	}
}
