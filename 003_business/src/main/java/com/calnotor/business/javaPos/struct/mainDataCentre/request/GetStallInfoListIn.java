/*
 * Holds the shop code and ERP code used to ask for a list of stalls; it is a serializable value
 * object with plain accessors and no logic.
 */
package com.calnotor.business.javaPos.struct.mainDataCentre.request;

import java.io.Serializable;

public class GetStallInfoListIn implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private String shopCode;
	private String erpCode;
	
	public String getShopCode() {
		return shopCode;
	}
	public void setShopCode(String shopCode) {
		this.shopCode = shopCode;
	}
	public String getErpCode() {
		return erpCode;
	}
	public void setErpCode(String erpCode) {
		this.erpCode = erpCode;
	}
	
}
