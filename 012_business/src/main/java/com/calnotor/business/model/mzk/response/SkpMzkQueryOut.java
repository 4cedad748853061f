/*
 * Holds one card query result: card identity, type, current and opening balances, validity date as
 * text, and status, with Lombok-generated accessors and equality.
 */
package com.calnotor.business.model.mzk.response;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode
@ToString
public class SkpMzkQueryOut implements Serializable {
	private static final long serialVersionUID = 1L;
	private int CardId;
	private String CardCode;
	private int CardTypeId;
	private String CardTypeName;
	private double Balance;
	private String ValidDate;
	private double OpeningBalance;
	private int status;
}
