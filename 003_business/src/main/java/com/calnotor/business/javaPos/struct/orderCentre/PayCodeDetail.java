/*
 * Plain serializable holder for the attributes of one payment code, with a getter and setter per
 * field and no other behaviour. Nothing checks or links the fields, so any combination a caller
 * sets is kept as it is. The numeric attributes are primitive doubles, so an unset one reads as
 * 0.0 rather than null, and a missing value cannot be told apart from a real zero. The text
 * attributes stay null until set.
 */
package com.calnotor.business.javaPos.struct.orderCentre;

import java.io.Serializable;

public class PayCodeDetail implements Serializable {
	/**
	 * A fixed serialization version means the field layout alone does not decide whether stored or
	 * transferred copies can be read back.
	 */
	private static final long serialVersionUID = 1L;

	private String  cardPayType;

	private String  code;

	/**
	 * Held as free text: the setter does not limit it to the two values the comment names, and
	 * null is accepted.
	 */
	private String  isyy;  //是否允许溢余1-允许，0-不允许

	private String  iszl;

    private String  leafflag;

    private double  level;

    private double  levelclass;

    /**
     * No check relates maxval to minval; either setter accepts any double, including a minimum
     * above the maximum, or NaN.
     */
    private double  maxval;

    private double  minval;

    private String  name;

    private String  openticketflag; //是否开启发票

    private String  parentid;

    private String  paysimplecode;

    private String  paytype;

    /**
     * The underscore carries into the accessor names getPh_key and setPh_key, so bean-based
     * mappers see the property as ph_key.
     */
    private String  ph_key;

    private double  pyhl;

    private String  recordFlag;

    private String  returnPayFlag;

    private String  sjcode;

    private String  sswrfs;

    private double   sswrjd;

    /**
     * Kept as a double, so a setter call can store a fractional value; nothing here rounds or
     * validates it.
     */
    private double  statu;

    private double  virtualPayType;

    private double  zlhl;

	public String getCardPayType() {
		return cardPayType;
	}

	public void setCardPayType(String cardPayType) {
		this.cardPayType = cardPayType;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getIsyy() {
		return isyy;
	}

	public void setIsyy(String isyy) {
		this.isyy = isyy;
	}

	public String getIszl() {
		return iszl;
	}

	public void setIszl(String iszl) {
		this.iszl = iszl;
	}

	public String getLeafflag() {
		return leafflag;
	}

	public void setLeafflag(String leafflag) {
		this.leafflag = leafflag;
	}

	public double getLevel() {
		return level;
	}

	public void setLevel(double level) {
		this.level = level;
	}

	public double getLevelclass() {
		return levelclass;
	}

	public void setLevelclass(double levelclass) {
		this.levelclass = levelclass;
	}

	public double getMaxval() {
		return maxval;
	}

	public void setMaxval(double maxval) {
		this.maxval = maxval;
	}

	public double getMinval() {
		return minval;
	}

	public void setMinval(double minval) {
		this.minval = minval;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOpenticketflag() {
		return openticketflag;
	}

	public void setOpenticketflag(String openticketflag) {
		this.openticketflag = openticketflag;
	}

	public String getParentid() {
		return parentid;
	}

	public void setParentid(String parentid) {
		this.parentid = parentid;
	}

	public String getPaysimplecode() {
		return paysimplecode;
	}

	public void setPaysimplecode(String paysimplecode) {
		this.paysimplecode = paysimplecode;
	}

	public String getPaytype() {
		return paytype;
	}

	public void setPaytype(String paytype) {
		this.paytype = paytype;
	}

	public String getPh_key() {
		return ph_key;
	}

	public void setPh_key(String ph_key) {
		this.ph_key = ph_key;
	}

	public double getPyhl() {
		return pyhl;
	}

	public void setPyhl(double pyhl) {
		this.pyhl = pyhl;
	}

	public String getRecordFlag() {
		return recordFlag;
	}

	public void setRecordFlag(String recordFlag) {
		this.recordFlag = recordFlag;
	}

	public String getReturnPayFlag() {
		return returnPayFlag;
	}

	public void setReturnPayFlag(String returnPayFlag) {
		this.returnPayFlag = returnPayFlag;
	}

	public String getSjcode() {
		return sjcode;
	}

	public void setSjcode(String sjcode) {
		this.sjcode = sjcode;
	}

	public String getSswrfs() {
		return sswrfs;
	}

	public void setSswrfs(String sswrfs) {
		this.sswrfs = sswrfs;
	}

	public double getSswrjd() {
		return sswrjd;
	}

	public void setSswrjd(double sswrjd) {
		this.sswrjd = sswrjd;
	}

	public double getStatu() {
		return statu;
	}

	public void setStatu(double statu) {
		this.statu = statu;
	}

	public double getVirtualPayType() {
		return virtualPayType;
	}

	public void setVirtualPayType(double virtualPayType) {
		this.virtualPayType = virtualPayType;
	}

	public double getZlhl() {
		return zlhl;
	}

	public void setZlhl(double zlhl) {
		this.zlhl = zlhl;
	}

	
}
