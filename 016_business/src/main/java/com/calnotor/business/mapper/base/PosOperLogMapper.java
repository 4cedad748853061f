/*
 * MyBatis-Plus mapper exposing only the inherited generic CRUD operations for PosOperLogModel.
 */
package com.calnotor.business.mapper.base;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.PosOperLogModel;

public interface PosOperLogMapper extends BaseMapper<PosOperLogModel> {

}
