/*
 * Describes one payment line of a bill as strings; Lombok's @Data supplies the accessors and
 * equality.
 */
package com.calnotor.business.javaPos.struct.klxy;

import lombok.Data;

import java.io.Serializable;

@Data
public class BillPay implements Serializable{

	private static final long serialVersionUID = 1L;
	//支付方式主键
	private String paymentId;
	private String paymentTypeCode;
	private String paymentTypeName;
	private String paymentNo;
	/**
	 * Amounts are kept as text, so any arithmetic must parse them first.
	 */
	private String paymentAmount;
	private String changeAmount;
	private String cardType;
	private String cardId;
	private String referenceNo;
	
}
