/*
 * MyBatis-Plus mapper giving generic CRUD on Cashiermoneyrecord records, with no added queries.
 */
package com.calnotor.business.mapper.base;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.Cashiermoneyrecord;

public interface CashiermoneyrecordMapper extends BaseMapper<Cashiermoneyrecord> {

}
