/*
 * Serializable response bean pairing a document number and terminal number with their in-transit
 * EXC values, plus a system timestamp kept as text.
 */
package com.calnotor.business.javaPos.struct.response;

import java.io.Serializable;

import lombok.Data;

/**
 * 获取在途单属性的EXC值的出参
 */
@Data
public class GetFlowNoExcOut implements Serializable {

	private static final long serialVersionUID = 1L;

	/**单据号*/
	private String flowNo;

	/**在途信息的EXC值*/
	private String flowNoExc;

	/**终端号*/
	private String terminalSno;

	/**在途单信息的终端号*/
	private String terminalSnoExc;

	/**系统时间*/
	private String timestamp;
}
