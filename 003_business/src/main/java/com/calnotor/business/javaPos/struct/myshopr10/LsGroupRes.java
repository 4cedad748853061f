/*
 * Carries one record of 24 values as a plain mutable bean: each private field is read and written
 * only through its matching getter and setter, with no validation, conversion or derived values,
 * so callers may fill and read fields in any order. The class defines no equals, hashCode or
 * toString, so two instances with identical contents still compare unequal, and it does not
 * implement Serializable.
 */
package com.calnotor.business.javaPos.struct.myshopr10;

import java.util.Date;

public class LsGroupRes {//分组信息
	/**
	 * Numeric fields such as this one start at 0 and String or Date fields start at null until a
	 * setter runs, so a reader cannot tell an unset number from one explicitly set to zero.
	 */
	private long id;
	private String cardno;
	private String gz;
	private String guestid;
	private int entid;
	private double dkrate;
	private String refsheettype;
	private String guestname;
	private int dbsplitcode;
	private String shopid;
	private String catid;
	private Date startdate;
	private String unit;
	private String goodsid;
	/**
	 * Held as a String rather than a boolean, and nothing in this class limits which text is
	 * stored, so readers must compare the text themselves.
	 */
	private String usebarcode;//是否使用条形码
	private int serialid;
	private int sheettype;
	/**
	 * Stored exactly as passed, with no rounding or sign check, as are dkrate and qty.
	 */
	private double promprice;
	private String barcodeid;
	private Date enddate;
	private String ppcode;//品牌
	/**
	 * Being a double, this accepts fractional and negative quantities alike.
	 */
	private double qty;
	private String gname;
	private String sheetid;//促销信息单号
	public String getBarcodeid() {
		return barcodeid;
	}
	public void setBarcodeid(String barcodeid) {
		this.barcodeid = barcodeid;
	}
	public String getCardno() {
		return cardno;
	}
	public void setCardno(String cardno) {
		this.cardno = cardno;
	}
	public String getCatid() {
		return catid;
	}
	public void setCatid(String catid) {
		this.catid = catid;
	}
	public int getDbsplitcode() {
		return dbsplitcode;
	}
	public void setDbsplitcode(int dbsplitcode) {
		this.dbsplitcode = dbsplitcode;
	}
	public double getDkrate() {
		return dkrate;
	}
	public void setDkrate(double dkrate) {
		this.dkrate = dkrate;
	}
	public int getEntid() {
		return entid;
	}
	public void setEntid(int entid) {
		this.entid = entid;
	}
	public String getGname() {
		return gname;
	}
	public void setGname(String gname) {
		this.gname = gname;
	}
	public String getGoodsid() {
		return goodsid;
	}
	public void setGoodsid(String goodsid) {
		this.goodsid = goodsid;
	}
	public String getGz() {
		return gz;
	}
	public void setGz(String gz) {
		this.gz = gz;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getPpcode() {
		return ppcode;
	}
	public void setPpcode(String ppcode) {
		this.ppcode = ppcode;
	}
	public double getPromprice() {
		return promprice;
	}
	public void setPromprice(double promprice) {
		this.promprice = promprice;
	}
	public double getQty() {
		return qty;
	}
	public void setQty(double qty) {
		this.qty = qty;
	}
	public String getRefsheettype() {
		return refsheettype;
	}
	public void setRefsheettype(String refsheettype) {
		this.refsheettype = refsheettype;
	}
	public int getSerialid() {
		return serialid;
	}
	public void setSerialid(int serialid) {
		this.serialid = serialid;
	}
	public int getSheettype() {
		return sheettype;
	}
	public void setSheettype(int sheettype) {
		this.sheettype = sheettype;
	}
	public String getShopid() {
		return shopid;
	}
	public void setShopid(String shopid) {
		this.shopid = shopid;
	}
	public Date getStartdate() {
		return startdate;
	}
	/**
	 * Stores the caller's Date object itself rather than a copy, and getStartdate hands that same
	 * object back, so changing it through any holder also changes this record; setEnddate and
	 * getEnddate behave the same way.
	 */
	public void setStartdate(Date startdate) {
		this.startdate = startdate;
	}
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	public String getUsebarcode() {
		return usebarcode;
	}
	public void setUsebarcode(String usebarcode) {
		this.usebarcode = usebarcode;
	}
	public Date getEnddate() {
		return enddate;
	}
	public void setEnddate(Date enddate) {
		this.enddate = enddate;
	}
	public String getSheetid() {
		return sheetid;
	}
	public void setSheetid(String sheetid) {
		this.sheetid = sheetid;
	}
	public String getGuestid() {
		return guestid;
	}
	public void setGuestid(String guestid) {
		this.guestid = guestid;
	}
	public String getGuestname() {
		return guestname;
	}
	public void setGuestname(String guestname) {
		this.guestname = guestname;
	}
	
	
	
}
