/*
 * Serializable bean reporting one failed channel record: the error message, the terminal log
 * number identifying the record, and the channel serial number.
 */
package com.calnotor.business.javaPos.struct.orderCentre;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

@Getter
@Setter
public class FailChannelSheetNo implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/*
	 *  错误信息
	 */
	
	private String errorInfo;
	/*
	 *  终端日志号,用于标识记录数据
	 */
	
	private String terminalSno;
	/*
	 *  渠道流水号
	 */
	
	private String channelSheetNo;

}
