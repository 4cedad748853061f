/*
 * Service contract for CategoryPropertyModel, inheriting everything from GoodsBaseService.
 */
package com.calnotor.business.service;

import com.calnotor.business.model.CategoryPropertyModel;

public interface CategoryPropertyService extends GoodsBaseService<CategoryPropertyModel> {
}
