/*
 * Spring bean for CashiermoneyrecordService whose behaviour all comes from InitBaseServiceImpl
 * bound to CashiermoneyrecordMapper, with no methods of its own.
 */
package com.calnotor.business.service.impl;

import com.calnotor.business.mapper.CashiermoneyrecordMapper;
import com.calnotor.business.model.Cashiermoneyrecord;
import com.calnotor.business.service.CashiermoneyrecordService;

import org.springframework.stereotype.Service;

@Service
public class CashiermoneyrecordServiceImpl extends InitBaseServiceImpl<CashiermoneyrecordMapper, Cashiermoneyrecord> implements CashiermoneyrecordService {
}
