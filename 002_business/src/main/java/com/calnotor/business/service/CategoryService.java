/*
 * Service contract for Category that adds nothing to InitBaseService's operations.
 */
package com.calnotor.business.service;

import com.calnotor.business.model.Category;

public interface CategoryService extends InitBaseService<Category>{
}
