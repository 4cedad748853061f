/*
 * MyBatis-Plus mapper offering only the inherited generic CRUD operations for CheckPlanDetailModel
 * rows.
 */
package com.calnotor.business.mapper.base;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.CheckPlanDetailModel;

public interface CheckPlanDetailMapper extends BaseMapper<CheckPlanDetailModel> {
}
