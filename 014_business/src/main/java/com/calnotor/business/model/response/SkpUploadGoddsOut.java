/*
 * Serializable response carrying bill ids, amounts, a buy-cent flag with its message, and four
 * untyped lists; Lombok @Data generates its accessors, equals, hashCode and toString.
 */
package com.calnotor.business.model.response;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class SkpUploadGoddsOut implements Serializable {

	private static final long serialVersionUID = 1L;

	private int serverBillid;
	private double thjf;
	private double totalDecMoney;
	private int serverBillid_old;
	/**
	 * Wrapper Boolean, so it can be null, while the primitive fields default to zero.
	 */
	private Boolean needBuyCent;

	private String needBuyCentMsg;

	private List articlePromFlagList;

	private List offerBackCouponList;

	private List codeCouponList;

	private List payBackCouponList;

}
