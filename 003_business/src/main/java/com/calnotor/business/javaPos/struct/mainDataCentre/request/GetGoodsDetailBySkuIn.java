/*
 * Carries the parameters of a goods-detail lookup keyed by a SKU code, as a serializable value
 * object with plain getters and setters. The static factory fills it from the caller's service
 * session and a SKU search request. It leaves shopCode unset, so that field stays null unless a
 * caller sets it.
 */
package com.calnotor.business.javaPos.struct.mainDataCentre.request;

import com.calnotor.business.javaPos.struct.request.SkuSearchIn;
import com.calnotor.business.microBase.ServiceSession;

import java.io.Serializable;

public class GetGoodsDetailBySkuIn implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private String goodsCode;
    private double entId;
    private String shopCode;
    private String erpCode;
    private double channelId;
	public String getGoodsCode() {
		return goodsCode;
	}
	public void setGoodsCode(String goodsCode) {
		this.goodsCode = goodsCode;
	}
	public double getEntId() {
		return entId;
	}
	public void setEntId(double entId) {
		this.entId = entId;
	}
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
	public double getChannelId() {
		return channelId;
	}
	public void setChannelId(double channelId) {
		this.channelId = channelId;
	}
	
	/**
	 * Maps the SKU code into goodsCode and takes the enterprise id from the session, so both
	 * arguments must be non-null or a NullPointerException is thrown.
	 */
	public static GetGoodsDetailBySkuIn transferSkuSearchInToOrderQueryIn(ServiceSession session,SkuSearchIn skuSearchIn) {
		GetGoodsDetailBySkuIn getGoodsDetailBySkuIn = new GetGoodsDetailBySkuIn();
		getGoodsDetailBySkuIn.setEntId(session.getEnt_id());
		getGoodsDetailBySkuIn.setGoodsCode(skuSearchIn.getSkuCode());
		getGoodsDetailBySkuIn.setErpCode(skuSearchIn.getErpCode());
		getGoodsDetailBySkuIn.setChannelId(skuSearchIn.getChannel());
		return getGoodsDetailBySkuIn;
    }
}
