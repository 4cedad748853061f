/*
 * Carries a coupon sale request for a shop terminal: payment code, identifier, total amount,
 * transaction serial and voucher number, all kept as strings.
 */
package com.calnotor.business.javaPos.struct.erajaya;

import lombok.Data;

import java.io.Serializable;

@Data
public class EraJayaCouponSaleReq implements Serializable
{

	private static final long serialVersionUID = 1L;

	private String shopCode; // 门店代码
	private String terminalNo; // POS机代码
	private String payCode; // 付款方式代码
	private String identifier; // 标识码
	private String transactionAmount; // 交易总额
	private String transactionNumber; // 交易流水
	private String voucherCode; // 券号

}
