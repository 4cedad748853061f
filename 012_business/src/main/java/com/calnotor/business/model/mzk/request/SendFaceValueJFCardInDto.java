package com.calnotor.business.model.mzk.request;

import com.calnotor.business.javaPos.struct.request.MzkIn;

import java.io.Serializable;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * jsjd 请求参数
 * 
 */
@Data
@NoArgsConstructor
public class SendFaceValueJFCardInDto implements Serializable {

	/**
	 * Fixed serial version. Changing it makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * 销售单号
	 */
	private String vxfseq;
	
	/**
	 * 收银机号
	 */
	private String vsyjh;
	
	/**
	 * 发票号
	 */
	private String vfphm;
	
	/**
	 * 收银员号
	 */
	private String vsyyh;
	
	/**
	 * 支付编码
	 */
	private String vpaycode;
	
	/**
	 * 支付金额
	 */
	private double vje;
	
	/**
	 * 支付积分
	 */
	private double vjf;
	
	/**
	 * 支付单号
	 */
	private String vpayno;
	
	/**
	 * 交易类型
	 */
	private String vtype;
	
	/**
	 * 门店号
	 */
	private String vmarket;
	
	/**
	 *  备注
	 */
	private String vkey;
	
	/**
	 * Copies each MzkIn field unchanged, amounts keeping their sign. A null mzkIn throws
	 * NullPointerException.
	 */
	public SendFaceValueJFCardInDto(MzkIn mzkIn) {
		this.vxfseq = mzkIn.getOrderNo();
		this.vsyjh = mzkIn.getTerminalNo();
		this.vfphm = mzkIn.getInvno();
		this.vsyyh = mzkIn.getTerminalOperator();
		this.vpaycode = mzkIn.getPayCode();
		this.vje = mzkIn.getAmount();
		this.vjf = mzkIn.getAmountJF();
		// vpayno takes the card number from MzkIn, not a separate payment number.
		this.vpayno = mzkIn.getCardNo();
		this.vtype = mzkIn.getPayType();
		this.vmarket = mzkIn.getShopCode();
		this.vkey = mzkIn.getMemo();
	}
	
	/**
	 * Same field mapping as the one-argument constructor, but vje and vjf are negated when
	 * isback is true: an amount of 50.0 becomes -50.0.
	 */
	public SendFaceValueJFCardInDto(MzkIn mzkIn, boolean isback) {
		int flag = 1;
		if (isback) {
			flag = -1;
		}
		this.vxfseq = mzkIn.getOrderNo();
		this.vsyjh = mzkIn.getTerminalNo();
		this.vfphm = mzkIn.getInvno();
		this.vsyyh = mzkIn.getTerminalOperator();
		this.vpaycode = mzkIn.getPayCode();
		// amounts are negated for a return
		this.vje = mzkIn.getAmount() * flag;
		this.vjf = mzkIn.getAmountJF() * flag;
		this.vpayno = mzkIn.getCardNo();
		this.vtype = mzkIn.getPayType();
		this.vmarket = mzkIn.getShopCode();
		this.vkey = mzkIn.getMemo();
	}
}
