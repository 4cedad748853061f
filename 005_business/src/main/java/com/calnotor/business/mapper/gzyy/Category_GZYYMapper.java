/*
 * MyBatis-Plus mapper that gives CategoryModel_GZYY only the inherited BaseMapper CRUD operations.
 */
package com.calnotor.business.mapper.gzyy;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.gzyy.CategoryModel_GZYY;

public interface Category_GZYYMapper extends BaseMapper<CategoryModel_GZYY> {

}
