/*
 * One stored order as three separate fields: a head object, a list of detail lines and one
 * extension object, each starting null.
 */
package com.calnotor.business.javaPos.struct.mss;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 订单中心返回的电子订单(暂存单)：单头、明细、扩展信息
 */
@Data
public class TempDetailOut implements Serializable
{
	private static final long serialVersionUID = 1L;

	private TempHead orderstemphead;

	private List<TempDetails> orderstempdetail;

	private TempExt orderstempext;
}
