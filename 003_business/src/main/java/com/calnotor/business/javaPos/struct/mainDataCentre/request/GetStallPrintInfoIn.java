/*
 * Holds the shop code and stall code used to ask for a stall's print information; it is a
 * serializable value object with plain accessors and no logic.
 */
package com.calnotor.business.javaPos.struct.mainDataCentre.request;

import java.io.Serializable;

public class GetStallPrintInfoIn implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private String shopCode;
	private String stallCode;
	
	public String getShopCode() {
		return shopCode;
	}
	
	public void setShopCode(String shopCode) {
		this.shopCode = shopCode;
	}
	
	public String getStallCode() {
		return stallCode;
	}
	
	public void setStallCode(String stallCode) {
		this.stallCode = stallCode;
	}
}
