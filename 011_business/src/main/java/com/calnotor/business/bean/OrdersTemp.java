/*
 * Serializable holder for a list of TempDetailOut rows; Lombok @Data generates accessors, equals,
 * hashCode and toString.
 */
package com.calnotor.business.bean;

import com.calnotor.business.javaPos.struct.mss.TempDetailOut;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class OrdersTemp implements Serializable {

	private static final long serialVersionUID = 1L;
	private List<TempDetailOut> ordersTemp;
}
