/*
 * Binds the shared base service to PosNewsModel without adding any methods.
 */
package com.calnotor.business.dao;

import com.calnotor.business.model.PosNewsModel;

public interface PosNewsService extends FunctionBaseService<PosNewsModel> {
}
