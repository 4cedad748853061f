/*
 * Holds the request for getting a card payment ciphertext from a scanned QR code: the payment
 * method, channel, QR content, store code, amount, transaction type, pay code and serial number.
 * Lombok generates the accessors, toString and a no-argument constructor, and its equality ignores
 * the parent model's fields.
 */
package com.calnotor.business.javaPos.struct.myshopr10;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.AbstractInModel;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * @apiDefine R10PayInRequest 云表-二维码获取卡支付密文入参<br>
 *            数据模型说明:<br>
 *            db.table|json/text|mysql: R10PayIn|com.calnotor.business.javaPos.struct.
 *            myshopr10.R10PayIn|模型类<br>
 */
@EqualsAndHashCode(callSuper = false)
@Data
@ToString
@NoArgsConstructor
public class R10PayIn extends AbstractInModel {

	private static final long serialVersionUID = 1L;
	private String puid; // 支付方式(wx,alipay)|String
	private String channel; // 交易渠道(1:聚合主扫)|String
	private String qrcode; // 二维码内容|String
	private String erpCode; // erp门店编码|String
	private String cid; // 为提取享优惠券,会员扫码支付也会有|可选|String
	/**
	 * This is a primitive double, so an unset amount reads as 0.0 rather than null, unlike the
	 * String fields.
	 */
	private double amount; // 交易金额(订单总金额应付金额)|double
	private String transType; // 01:支付,02:退货|String
	private String payCode; // 支付方式编码|String
	private String terminalSno; // 交易流水|String

	@Override
	public AbstractInModel transfer(JSONObject jsonParams) {
		return null;
	}

}
