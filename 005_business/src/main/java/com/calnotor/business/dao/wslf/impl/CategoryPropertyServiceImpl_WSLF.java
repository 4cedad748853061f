/*
 * Binds GoodsBaseServiceImpl to CategoryProperty_WSLFMapper and CategoryPropertyModel_WSLF to
 * implement CategoryPropertyService_WSLF, and every behaviour comes from the inherited base class.
 */
package com.calnotor.business.dao.wslf.impl;

import com.calnotor.business.dao.impl.GoodsBaseServiceImpl;
import com.calnotor.business.dao.wslf.CategoryPropertyService_WSLF;
import com.calnotor.business.mapper.wslf.CategoryProperty_WSLFMapper;
import com.calnotor.business.model.wslf.CategoryPropertyModel_WSLF;

public class CategoryPropertyServiceImpl_WSLF extends GoodsBaseServiceImpl<CategoryProperty_WSLFMapper, CategoryPropertyModel_WSLF> implements CategoryPropertyService_WSLF {
}
