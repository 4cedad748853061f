/*
 * Gives MyBatis-Plus generic CRUD access to category property rows through BaseMapper, adding no
 * queries of its own.
 */
package com.calnotor.business.mapper.wslf;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.wslf.CategoryPropertyModel_WSLF;

public interface CategoryProperty_WSLFMapper extends BaseMapper<CategoryPropertyModel_WSLF> {
}
