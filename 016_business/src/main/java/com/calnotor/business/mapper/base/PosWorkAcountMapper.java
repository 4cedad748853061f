/*
 * MyBatis-Plus mapper offering only the inherited generic CRUD operations for PosWorkAcountModel
 * rows.
 */
package com.calnotor.business.mapper.base;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.PosWorkAcountModel;

public interface PosWorkAcountMapper  extends BaseMapper<PosWorkAcountModel> {

}
