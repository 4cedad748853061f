/*
 * Holds the values for updating a shop's quota usage: the shop id and code, the day, the
 * time-range code and the amount already used.
 */
package com.calnotor.business.javaPos.struct.mainDataCentre.request;

import java.io.Serializable;

public class UpdateQuotaInfoIn implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private String shopId;
	private String shopCode;
	private String day;
	private String timeRangeCode;
	/**
	 * As a primitive double, usedQuota cannot be null and is 0.0 until it is set, so an unset
	 * value looks the same as a usage of zero.
	 */
	private double usedQuota;
	public String getShopId() {
		return shopId;
	}
	public void setShopId(String shopId) {
		this.shopId = shopId;
	}
	public String getShopCode() {
		return shopCode;
	}
	public void setShopCode(String shopCode) {
		this.shopCode = shopCode;
	}
	public String getDay() {
		return day;
	}
	public void setDay(String day) {
		this.day = day;
	}
	public String getTimeRangeCode() {
		return timeRangeCode;
	}
	public void setTimeRangeCode(String timeRangeCode) {
		this.timeRangeCode = timeRangeCode;
	}
	public double getUsedQuota() {
		return usedQuota;
	}
	public void setUsedQuota(double usedQuota) {
		this.usedQuota = usedQuota;
	}
}
