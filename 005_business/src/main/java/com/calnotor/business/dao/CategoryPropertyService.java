/*
 * Category-property data access, adding nothing to GoodsBaseService's mybatis-plus operations.
 */
package com.calnotor.business.dao;

import com.calnotor.business.model.CategoryPropertyModel;

public interface CategoryPropertyService extends GoodsBaseService<CategoryPropertyModel> {

}
