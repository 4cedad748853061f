/*
 * Parses a refund query reply with RefundPayResponse's layout unchanged.
 */
package com.calnotor.business.javaPos.struct.allVpay.response;

public class RefundPayQueryResponse extends RefundPayResponse{

	public RefundPayQueryResponse(String result) {
		super(result);
	}
	
}
