/*
 * MyBatis-Plus mapper giving Cashiermoneyrecord the inherited BaseMapper CRUD operations, with
 * nothing added.
 */
package com.calnotor.business.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.Cashiermoneyrecord;

public interface CashiermoneyrecordMapper extends BaseMapper<Cashiermoneyrecord> {
}
