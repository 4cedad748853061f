/*
 * Base for message classes. It holds the front-end host and port, copied from GlobalInfo when each
 * instance is created and changeable per instance, plus a space character used to pad fixed-width
 * fields.
 */
package com.calnotor.business.javaPos.struct.allVpay;

import com.calnotor.business.javaPos.global.GlobalInfo;

/**
 * @ClassName : PayCommon
 * @Description : 报文公共类
 * 
 */
public class PayCommon {

	/**
	 * 微支付前置地址、端口，创建时取 GlobalInfo 的设置，可按门店参数另设
	 */
	String AllvpayIp = GlobalInfo.allvpayIp;
	int Allvpayport = GlobalInfo.allvpayPort;

	/**
	 * 空格字符
	 */
	protected final static char SPACE_SYMBOL = ' ';

	public String getAllvpayIp() {
		return AllvpayIp;
	}

	public void setAllvpayIp(String allvpayIp) {
		AllvpayIp = allvpayIp;
	}

	public int getAllvpayport() {
		return Allvpayport;
	}

	public void setAllvpayport(int allvpayport) {
		Allvpayport = allvpayport;
	}

}
