/*
 * Spring bean for CategoryService whose behaviour all comes from InitBaseServiceImpl bound to
 * CategoryMapper, with no methods of its own.
 */
package com.calnotor.business.service.impl;

import com.calnotor.business.mapper.CategoryMapper;
import com.calnotor.business.model.Category;
import com.calnotor.business.service.CategoryService;

import org.springframework.stereotype.Service;

@Service
public class CategoryServiceImpl extends InitBaseServiceImpl<CategoryMapper, Category> implements CategoryService {
}
