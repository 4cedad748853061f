/*
 * Service contract for Cashiermoneyrecord that adds nothing to InitBaseService's operations.
 */
package com.calnotor.business.dao;

import com.calnotor.business.model.Cashiermoneyrecord;

public interface CashiermoneyrecordService extends InitBaseService<Cashiermoneyrecord>{
}
