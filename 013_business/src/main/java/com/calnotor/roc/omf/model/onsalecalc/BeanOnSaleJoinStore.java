/*
 * Public-field row whose date, week-list and time fields mirror those of BeanOnSaleSheet. The Date
 * fields are null until set, and Jvm_BeanOnSaleJoinStore adds string forms of them.
 */
package com.calnotor.roc.omf.model.onsalecalc;

import java.io.Serializable;
import java.util.Date;

/**
 * 促销参与门店（FRAM_ONSALE_JOIN_STORE），日期、时间、星期为空时取主单的设置。
 */
public class BeanOnSaleJoinStore implements Serializable {

	private static final long serialVersionUID = 1L;

	public String sheet_id;
	public long sheet_serial;
	public long serial_id;
	public String shopid;
	public Date onsale_date_start;
	public Date onsale_date_end;
	public String onsale_weeklist;
	public String onsale_time_start;
	public String onsale_time_end;
}
