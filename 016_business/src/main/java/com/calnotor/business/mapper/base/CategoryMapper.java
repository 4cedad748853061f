/*
 * MyBatis-Plus mapper exposing only the inherited generic CRUD operations for Category.
 */
package com.calnotor.business.mapper.base;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.Category;

public interface CategoryMapper extends BaseMapper<Category> {
}
