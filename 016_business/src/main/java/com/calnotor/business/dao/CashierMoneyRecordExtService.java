/*
 * Adds, for CashierMoneyRecordModel, an update of one whole model and a long row count for a
 * QueryWrapper's conditions.
 */
package com.calnotor.business.dao;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.calnotor.business.model.CashierMoneyRecordModel;

public interface CashierMoneyRecordExtService extends FunctionBaseService<CashierMoneyRecordModel> {
	boolean updateCashierMoneyRecord(CashierMoneyRecordModel model);

	long getCount(QueryWrapper<CashierMoneyRecordModel> wrapper);
}
