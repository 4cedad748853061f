/*
 * Describes a sale return: which payment codes are exempt from points payment, which payment code
 * is refunded automatically, the pricing and gift modes, the physical stamp amount and the gifts
 * to be handed back. Every value passes through plain accessors with no validation.
 */
package com.calnotor.business.javaPos.struct.request;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.AbstractInModel;
import com.calnotor.business.javaPos.struct.Gift;

import java.util.List;

/**
 * 
 * 退货入参模型
 *
 */
public class SaleReturnIn extends AbstractInModel {

	private static final long serialVersionUID = 1L;

	/**
	 * 豁免某些积分参与消费支付的支付方式
	 */
	private String notYpopPayCodes;
	/**
	 * 自动退回的支付方式
	 */
	private String autoBackPayCode;
	/**
	 * 计价模式
	 */
	private String calcMode;
	/**
	 * 赠品模式
	 */
	private String giftMode;
	/**
	 * 退物理印花
	 */
	private double physicalStamp;
	/**
	 * 退还礼品
	 */
	private List<Gift> giftList;

	/**
	 * The stamp amount is a primitive double, so it reads 0.0 when setPhysicalStamp has not been
	 * called.
	 */
	public double getPhysicalStamp() {
		return physicalStamp;
	}

	public void setPhysicalStamp(double physicalStamp) {
		this.physicalStamp = physicalStamp;
	}

	public String getGiftMode() {
		return giftMode;
	}

	public void setGiftMode(String giftMode) {
		this.giftMode = giftMode;
	}

	/**
	 * The exempt payment codes are held as one string. No splitting or parsing happens in this
	 * class, so the caller decides how several codes are written into it.
	 */
	public String getNotYpopPayCodes() {
		return notYpopPayCodes;
	}

	public void setNotYpopPayCodes(String notYpopPayCodes) {
		this.notYpopPayCodes = notYpopPayCodes;
	}

	public String getAutoBackPayCode() {
		return autoBackPayCode;
	}

	public void setAutoBackPayCode(String autoBackPayCode) {
		this.autoBackPayCode = autoBackPayCode;
	}

	public String getCalcMode() {
		return calcMode;
	}

	public void setCalcMode(String calcMode) {
		this.calcMode = calcMode;
	}

	/**
	 * Returns the list held by this object, which is null until setGiftList is called. No copy is
	 * made, so edits through either reference change the same list.
	 */
	public List<Gift> getGiftList() {
		return giftList;
	}

	public void setGiftList(List<Gift> giftList) {
		this.giftList = giftList;
	}

	@Override
	public AbstractInModel transfer(JSONObject jsonParams) {
		return null;
	}

}
