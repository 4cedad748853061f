/*
 * Payment request parameters: account type, member card number, whole-number amount and POS trade
 * number, with attributes kept as one plain string.
 */
package com.calnotor.business.model.sjgw;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode
@ToString
public class PayParamDO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String attributes,
			accountType,//账户类型
			deductAccount;//会员卡号
	private int amount;//支付金额
	private String outTradeNo;//POS 端的交易流水号
}
