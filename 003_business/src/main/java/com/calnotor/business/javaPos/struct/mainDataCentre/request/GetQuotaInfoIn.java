/*
 * Holds the parameters of a quota query: the shop, its type and region, a language code and a list
 * of order strings, each with plain accessors.
 */
package com.calnotor.business.javaPos.struct.mainDataCentre.request;

import java.io.Serializable;
import java.util.List;

public class GetQuotaInfoIn implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private String shopCode;
	private String shopTypex;
	private String regionId;
	private String lang;
	/**
	 * The list is held by reference: setOrder stores the caller's list and getOrder hands back
	 * that same list, so a later change made on either side shows through on the other.
	 */
	private List<String> order;
	
	public String getLang() {
		return lang;
	}
	public void setLang(String lang) {
		this.lang = lang;
	}
	
	public String getShopCode() {
		return shopCode;
	}
	
	public void setShopCode(String shopCode) {
		this.shopCode = shopCode;
	}
	
	public String getShopTypex() {
		return shopTypex;
	}
	
	public void setShopTypex(String shopTypex) {
		this.shopTypex = shopTypex;
	}
	
	public String getRegionId() {
		return regionId;
	}
	
	public void setRegionId(String regionId) {
		this.regionId = regionId;
	}
	
	public List<String> getOrder() {
		return order;
	}
	
	public void setOrder(List<String> order) {
		this.order = order;
	}
}
