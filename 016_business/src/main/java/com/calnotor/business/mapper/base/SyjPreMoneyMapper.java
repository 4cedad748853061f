/*
 * MyBatis-Plus mapper exposing only the inherited generic CRUD operations for SyjPreMoneyModel.
 */
package com.calnotor.business.mapper.base;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.SyjPreMoneyModel;

public interface SyjPreMoneyMapper extends BaseMapper<SyjPreMoneyModel> {
}
