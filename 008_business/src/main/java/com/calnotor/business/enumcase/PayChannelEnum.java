/*
 * Maps two-digit string codes, "00" to "07", to payment channels with a display label, and finds a
 * channel or its label from a code by a linear scan over values().
 */
package com.calnotor.business.enumcase;

public enum PayChannelEnum {

	POINTSNEW_HJBH("07", "示例商场积分消费"),
	STOREDVALUEVOUCHERS("06", "储值券"),
	POINTS("05", "积分"),
	COUPONS("04", "优惠券"),
	GIFTCARD("03", "储值卡"),
	ALIPAY("02", "支付宝"),
	WECHARPAY("01", "微信支付"),
	CASH("00", "现金");

	private String code;

	private String msg;

	private PayChannelEnum(String code, String msg) {
		this.msg = msg;
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	/**
	 * Setters change the single shared constant, so a change here is seen by every user of this
	 * enum in the JVM.
	 */
	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * A null argument gives false, as long as the code has not been set to null.
	 */
	public boolean compareCode(String code) {
		if(this.code.equals(code)) {
			return true;
		}
		return false;
	}

	/**
	 * An unknown or null code yields an empty string, e.g. getName("99") returns "" while "00"
	 * returns its label.
	 */
	public static String getName(String code) {
		for (PayChannelEnum PayChannel : values()) {
			if (PayChannel.getCode().equals(code)) {
				return PayChannel.getMsg();
			}
		}
		return "";
	}

	/**
	 * Returns null rather than throwing for an unknown code, so callers must check the result
	 * before use.
	 */
	public static PayChannelEnum getPayChannel(String code) {
		for (PayChannelEnum PayChannel : values()) {
			if (PayChannel.getCode().equals(code)) {
				return PayChannel;
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return this.code + "=" + this.msg;
	}
}
