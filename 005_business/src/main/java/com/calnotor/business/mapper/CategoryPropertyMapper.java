/*
 * MyBatis-Plus mapper for CategoryPropertyModel with only the inherited BaseMapper operations.
 */
package com.calnotor.business.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.CategoryPropertyModel;

public interface CategoryPropertyMapper extends BaseMapper<CategoryPropertyModel> {
}
