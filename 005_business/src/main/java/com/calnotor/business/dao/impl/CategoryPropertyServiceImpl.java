/*
 * Binds CategoryPropertyService to CategoryPropertyMapper and CategoryPropertyModel through
 * GoodsBaseServiceImpl; GoodsDataConfiger creates it, and it adds no behaviour.
 */
package com.calnotor.business.dao.impl;

import com.calnotor.business.dao.CategoryPropertyService;
import com.calnotor.business.mapper.zbcs.CategoryPropertyMapper;
import com.calnotor.business.model.CategoryPropertyModel;

public class CategoryPropertyServiceImpl extends GoodsBaseServiceImpl<CategoryPropertyMapper,CategoryPropertyModel> implements CategoryPropertyService {
}
