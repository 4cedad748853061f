/*
 * Holds the layout rule for an electronic-scale barcode: where the prefix identifier, item code,
 * amount, purchase quantity and validity date sit, and how long each is. It also keeps a padding
 * length, two decimal settings and two expiry-day counts. It is a plain serializable bean whose
 * setters store each value as given, with no checks on ranges, overlaps or consistency between
 * fields, so a caller must supply coherent positions and lengths.
 */
package com.calnotor.business.javaPos.struct.posManager;

import java.io.Serializable;

/**
 * All fields except the two expiry counts have package access, so classes in this package can read
 * or change them without going through the accessors.
 */
public class ElecScaleCodeRule implements Serializable {
	String identifier; // 电子秤商品码前缀标识
	/**
	 * Not derived from identifier; setIdentifier leaves this length unchanged, so the two must be
	 * set together to stay consistent.
	 */
	int identifierLen;// 电子秤商品码前缀标识长度
	int identifierPos; // 电子秤商品码前缀标识位置, 计0
	int codePos; // 电子秤商品码商品编号位置, 计0
	int codeLen; // 电子秤商品码商品编号长度
	int amountPos; // 电子秤商品码金额位置, 计0
	int amountLen; // 电子秤商品码金额长度
	int validDatePos;// 电子秤商品码有效日期值位置
	int validDateLen; // 电子秤商品码有效日期值长度
	String validIdentifier; // 电子秤商品码有效日期标识
	int barCodeLen; // 不足位数自动补为0
	int numberPos;  //购买数量起始位置
	int numberLen;  //购买数量长度
	/**
	 * Both decimal settings start at 0 until a setter changes them.
	 */
	int numDecimalPlace = 0;  //购买数量小数点前需加零
	int amtDecimalPlace = 0;  //购买金额小数点前需加零
	//MM/DD 和 DD/HH 合并过期天数设置
	private int expModeMMDDDays;
	private int expModeDDHHDays;

	public int getExpModeMMDDDays () {
		return expModeMMDDDays;
	}
	public int getExpModeDDHHDays () {
		return expModeDDHHDays;
	}

	public void setExpModeMMDDDays (int expModeMMDDDays) {
		this.expModeMMDDDays = expModeMMDDDays;
	}
	public void  setExpModeDDHHDays (int expModeDDHHDays) {
		this.expModeDDHHDays = expModeDDHHDays;
	}


	public int getAmountLen() {
		return amountLen;
	}

	public void setAmountLen(int amountLen) {
		this.amountLen = amountLen;
	}

	public int getAmountPos() {
		return amountPos;
	}

	public void setAmountPos(int amountPos) {
		this.amountPos = amountPos;
	}

	public int getAmtDecimalPlace() {
		return amtDecimalPlace;
	}

	public void setAmtDecimalPlace(int amtDecimalPlace) {
		this.amtDecimalPlace = amtDecimalPlace;
	}

	public int getBarCodeLen() {
		return barCodeLen;
	}

	/**
	 * Stored as given; a zero or negative value is accepted without complaint.
	 */
	public void setBarCodeLen(int barCodeLen) {
		this.barCodeLen = barCodeLen;
	}

	public int getCodeLen() {
		return codeLen;
	}

	public void setCodeLen(int codeLen) {
		this.codeLen = codeLen;
	}

	public int getCodePos() {
		return codePos;
	}

	public void setCodePos(int codePos) {
		this.codePos = codePos;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public int getIdentifierLen() {
		return identifierLen;
	}

	public void setIdentifierLen(int identifierLen) {
		this.identifierLen = identifierLen;
	}

	public int getIdentifierPos() {
		return identifierPos;
	}

	public void setIdentifierPos(int identifierPos) {
		this.identifierPos = identifierPos;
	}

	public int getNumDecimalPlace() {
		return numDecimalPlace;
	}

	public void setNumDecimalPlace(int numDecimalPlace) {
		this.numDecimalPlace = numDecimalPlace;
	}

	public int getNumberLen() {
		return numberLen;
	}

	public void setNumberLen(int numberLen) {
		this.numberLen = numberLen;
	}

	public int getNumberPos() {
		return numberPos;
	}

	public void setNumberPos(int numberPos) {
		this.numberPos = numberPos;
	}

	public int getValidDateLen() {
		return validDateLen;
	}

	public void setValidDateLen(int validDateLen) {
		this.validDateLen = validDateLen;
	}

	public int getValidDatePos() {
		return validDatePos;
	}

	public void setValidDatePos(int validDatePos) {
		this.validDatePos = validDatePos;
	}

	public String getValidIdentifier() {
		return validIdentifier;
	}

	public void setValidIdentifier(String validIdentifier) {
		this.validIdentifier = validIdentifier;
	}

}
