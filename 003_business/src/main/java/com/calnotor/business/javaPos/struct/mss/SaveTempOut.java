/*
 * Carries a single string, the flowNo returned after an electronic order is uploaded.
 */
package com.calnotor.business.javaPos.struct.mss;

import java.io.Serializable;

import lombok.Data;

/**
 * 订单中心电子订单上传结果
 */
@Data
public class SaveTempOut implements Serializable
{
	private static final long serialVersionUID = 1L;

	// 电子订单流水号
	private String flowNo;
}
