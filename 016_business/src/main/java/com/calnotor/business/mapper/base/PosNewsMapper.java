/*
 * MyBatis-Plus mapper exposing only the inherited generic CRUD operations for PosNewsModel.
 */
package com.calnotor.business.mapper.base;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.PosNewsModel;

public interface PosNewsMapper extends BaseMapper<PosNewsModel> {
}
