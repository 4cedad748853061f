/*
 * Serializable bean holding a single tail-payment order number, with Lombok-generated getters and
 * setters.
 */
package com.calnotor.business.javaPos.struct.orderCentre;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

@Getter
@Setter
public class FailChannelTailPayNo implements Serializable {

	private static final long serialVersionUID = 1L;
	/*
	 *  尾款支付单号
	 */
	
	private String tailPayNo;

}
