package com.calnotor.business.dao.impl;

import com.calnotor.business.dao.FunctionCategoryService;
import com.calnotor.business.mapper.base.CategoryMapper;
import com.calnotor.business.model.Category;

/**
 * <p>
 * 分类服务实现类
 * </p>
 *
 */
public class FunctionCategoryServiceImpl extends FunctionBaseServiceImpl<CategoryMapper, Category> implements FunctionCategoryService {

}
