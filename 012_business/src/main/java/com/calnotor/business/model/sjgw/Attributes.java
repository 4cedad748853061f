/*
 * Carries store, POS, operator and order identifiers for a payment request; origTradeNo starts as
 * the literal ORDER_ID until a setter replaces it.
 */
package com.calnotor.business.model.sjgw;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode
@ToString
public class Attributes implements Serializable {
	private static final long serialVersionUID = 1L;
	private String
			storeId,//门店ID
			origTradeNo = "ORDER_ID",//原始支付交易的订单ID
			posId,
			operatorId,
			operatorName,
			orderFlowId,
			sub_account_type;
}
