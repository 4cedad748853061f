/*
 * Query filter for listing stored orders: shop and terminal, the page number and page size as
 * strings, and a start and end date, all passed on unchanged.
 */
package com.calnotor.business.javaPos.struct.mss;

import java.io.Serializable;

import lombok.Data;

/**
 * 电子订单列表查询条件(按 POS 入参键名绑定，原样发往订单中心)
 */
@Data
public class SearchTempDef implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String shopCode;
	private String terminalNo;
	private String page_no;
	private String page_size;
	// 开始日期
	private String saleStartDate;
	// 截止日期
	private String endStartDate;
}
