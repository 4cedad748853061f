/*
 * Public-field row keyed by group_id, the same field BeanOnSaleJoinGroupDetail carries. joinGrade
 * and groupDetail stay null until a loader assigns them.
 */
package com.calnotor.roc.omf.model.onsalecalc;

import java.io.Serializable;
import java.util.List;

/**
 * 促销参与商品组（FRAM_ONSALE_JOIN_GROUP），组内商品见 groupDetail。
 */
public class BeanOnSaleJoinGroup implements Serializable {

	private static final long serialVersionUID = 1L;

	public String sheet_id;
	public long sheet_serial;
	public long serial_id;
	public long group_id;

	public List<BeanOnSaleJoinGrade> joinGrade;
	public List<BeanOnSaleJoinGroupDetail> groupDetail;
}
