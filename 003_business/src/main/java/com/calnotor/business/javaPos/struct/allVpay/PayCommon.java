package com.calnotor.business.javaPos.struct.allVpay;

/**
 * @ClassName : PayCommon
 * @Description : 报文公共类
 * 
 */
public class PayCommon {

	/**
	 * 空格字符
	 */
	protected final static char SPACE_SYMBOL = ' ';

}
