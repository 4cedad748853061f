/*
 * Typed GoodsBaseService contract for CategoryPropertyModel_WSLF records, adding no methods of its
 * own.
 */
package com.calnotor.business.dao.wslf;

import com.calnotor.business.dao.GoodsBaseService;
import com.calnotor.business.model.wslf.CategoryPropertyModel_WSLF;

public interface CategoryPropertyService_WSLF extends GoodsBaseService<CategoryPropertyModel_WSLF> {
}
