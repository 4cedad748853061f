/*
 * Binds Cashiermoneyrecord to CashiermoneyrecordMapper through InitBaseServiceImpl, adding no
 * members, so every operation is inherited.
 */
package com.calnotor.business.dao.impl;

import com.calnotor.business.dao.CashiermoneyrecordService;
import com.calnotor.business.mapper.base.CashiermoneyrecordMapper;
import com.calnotor.business.model.Cashiermoneyrecord;

public class CashiermoneyrecordServiceImpl extends InitBaseServiceImpl<CashiermoneyrecordMapper, Cashiermoneyrecord> implements CashiermoneyrecordService {
}
