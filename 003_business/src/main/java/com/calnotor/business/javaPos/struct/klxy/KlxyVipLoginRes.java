/*
 * Holds a member login response with card, contact, balance, credit and level data; the level
 * stays a fastjson JSONObject and mallInfo an untyped Object, so their contents have no fixed
 * fields.
 */
package com.calnotor.business.javaPos.struct.klxy;

import com.alibaba.fastjson.JSONObject;
import lombok.Data;

import java.io.Serializable;

@Data
public class KlxyVipLoginRes implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String cardNo;
	private JSONObject level;
	private Object mallInfo;
	private String name;
	private String phone;
	private String ewalletBalance;
	private String credit;
	/**
	 * As a primitive int this reads 0 when never set, unlike the nullable Long registTime.
	 */
	private int crmVipcardStatus;
	private Long registTime;
	private String memberId;
	private String cardTypeName;
	private String ewallet;
	private String cardStatus;
	private String cardStatusDesc;
	private String crmCode;
	private String crmLevel;
	private String memberLevelCode;
}
