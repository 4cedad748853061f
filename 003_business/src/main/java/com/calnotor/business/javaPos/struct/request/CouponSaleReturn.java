/*
 * Holds the fields of a coupon sale return request, extending AbstractInModel; Lombok @Data
 * generates its accessors, equals, hashCode and toString. Amounts, rate and precision are binary
 * doubles, so decimal values may not be exact.
 */
package com.calnotor.business.javaPos.struct.request;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.AbstractInModel;

import lombok.Data;

@Data
public class CouponSaleReturn extends AbstractInModel {
	/**
	 * Pins the serialization version so Java serialization does not derive one from the class
	 * shape.
	 */
	private static final long serialVersionUID = 1L;
	/**支付金额*/
	private double amount;

	private String idSheetNo;

	/**支付实际金额*/
	private double money;

	/**原支付唯一索引*/
	private String payBarCode;

	/**支付编码*/
	private String payCode;

	/**支付流水号*/
	private String payNo;

	private String payName;

	/**原收银号*/
	private String payShopCode;

	private String payType;

	private String payTerminalNo;

	/**折算比率*/
	private double rate;

	/**校验精度*/
	private double precision;

	/**原收银方式*/
	private String cutMode;

	/**原支付终端表识*/
	private String terminalSno;

	/**退款金额*/
	private double refundMoney;

	/**支付方式细分*/
	private String scene;

	@Override
	public AbstractInModel transfer(JSONObject jsonParams) {
		return null;
	}
}
