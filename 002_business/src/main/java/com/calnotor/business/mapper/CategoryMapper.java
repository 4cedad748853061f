/*
 * MyBatis-Plus mapper giving Category the inherited BaseMapper CRUD operations only.
 */
package com.calnotor.business.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.Category;

public interface CategoryMapper extends BaseMapper<Category> {
}
