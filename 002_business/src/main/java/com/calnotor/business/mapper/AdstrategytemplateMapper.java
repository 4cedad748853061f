/*
 * MyBatis-Plus mapper giving Adstrategytemplate the inherited BaseMapper CRUD operations, with
 * nothing added.
 */
package com.calnotor.business.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.Adstrategytemplate;

public interface AdstrategytemplateMapper extends BaseMapper<Adstrategytemplate> {
}
