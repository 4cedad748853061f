/*
 * Mapper for cashier money records that adds one custom update alongside the inherited generic
 * CRUD operations.
 */
package com.calnotor.business.mapper.base;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.CashierMoneyRecordModel;

public interface CashierMoneyRecordExtMapper extends BaseMapper<CashierMoneyRecordModel> {

    boolean updateCashierMoneyRecord(CashierMoneyRecordModel cashierMoneyRecordModel);
}
