/*
 * Groups the readings reported by a card device so they can be refreshed together: device id, card
 * number, balance, last add-value date and type, smart flag and transaction time. The dates and
 * the time are plain strings with no format check, while the balance and the smart flag are
 * primitives.
 */
package com.calnotor.business.javaPos.struct.request;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.AbstractInModel;

/**
 * 
 * 刷新八达通信息输入模型
 *
 */
public class RefreshOctopusInfoIn extends AbstractInModel {

	private String octopusDeviceId;
	private String octopusCardno;
	/**
	 * As a primitive double, an unset balance reads 0.0, the same value as a real zero balance.
	 * Amounts are held in binary floating point, so a value such as 0.1 is stored only
	 * approximately.
	 */
	private double octopusBalance;
	private String octopusLastAddValDate;
	private String octopusLastAddValType;
	/**
	 * A primitive boolean, so it reads false until setOctopusIsSmart is called.
	 */
	private boolean octopusIsSmart;
	private String  octopusTranscationTime;
	
	
	public String getOctopusTranscationTime() {
		return octopusTranscationTime;
	}
	public void setOctopusTranscationTime(String octopusTranscationTime) {
		this.octopusTranscationTime = octopusTranscationTime;
	}
	public double getOctopusBalance() {
		return octopusBalance;
	}
	/**
	 * JavaBeans allows a get prefix for a boolean property, so this getter and setOctopusIsSmart
	 * together form the octopusIsSmart property.
	 */
	public boolean getOctopusIsSmart() {
		return octopusIsSmart;
	}
	public void setOctopusIsSmart(boolean octopusIsSmart) {
		this.octopusIsSmart = octopusIsSmart;
	}
	public void setOctopusBalance(double octopusBalance) {
		this.octopusBalance = octopusBalance;
	}
	public String getOctopusDeviceId() {
		return octopusDeviceId;
	}
	public void setOctopusDeviceId(String octopusDeviceId) {
		this.octopusDeviceId = octopusDeviceId;
	}
	public String getOctopusCardno() {
		return octopusCardno;
	}
	public void setOctopusCardno(String octopusCardno) {
		this.octopusCardno = octopusCardno;
	}
	public String getOctopusLastAddValDate() {
		return octopusLastAddValDate;
	}
	public void setOctopusLastAddValDate(String octopusLastAddValDate) {
		this.octopusLastAddValDate = octopusLastAddValDate;
	}
	public String getOctopusLastAddValType() {
		return octopusLastAddValType;
	}
	public void setOctopusLastAddValType(String octopusLastAddValType) {
		this.octopusLastAddValType = octopusLastAddValType;
	}
	
	@Override
	public AbstractInModel transfer(JSONObject jsonParams) {
		return null;
	}
	
	
}
