/*
 * Adds a single-entity save for PosWorkAcountModel to the shared base service.
 */
package com.calnotor.business.dao;

import com.calnotor.business.model.PosWorkAcountModel;

public interface PosWorkAcountService extends FunctionBaseService<PosWorkAcountModel> {
  public boolean saveEntity(PosWorkAcountModel posWorkAcountModel);

}
