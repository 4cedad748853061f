/*
 * Binds the shared base service to the Category entity, adding nothing.
 */
package com.calnotor.business.dao;

import com.calnotor.business.model.Category;

public interface FunctionCategoryService extends FunctionBaseService<Category> {}
