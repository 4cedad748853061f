/*
 * Parses a pay query reply using exactly the same fixed-width layout as PayResponse.
 */
package com.calnotor.business.javaPos.struct.allVpay.response;

public class PayQueryResponse extends PayResponse{

	public PayQueryResponse(String result) {
		super(result);
	}
	
}
