/*
 * Spring service wiring CategoryPropertyMapper and CategoryPropertyModel into
 * GoodsBaseServiceImpl; with an empty body, all its behaviour is inherited.
 */
package com.calnotor.business.service.impl;

import com.calnotor.business.mapper.CategoryPropertyMapper;
import com.calnotor.business.model.CategoryPropertyModel;
import com.calnotor.business.service.CategoryPropertyService;

import org.springframework.stereotype.Service;

@Service
public class CategoryPropertyServiceImpl extends GoodsBaseServiceImpl<CategoryPropertyMapper, CategoryPropertyModel> implements CategoryPropertyService {
}
