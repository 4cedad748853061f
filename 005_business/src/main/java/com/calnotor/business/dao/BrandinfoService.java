/*
 * Service contract for brand records that adds nothing to the generic GoodsBaseService operations
 * typed to BrandinfoModel.
 */
package com.calnotor.business.dao;

import com.calnotor.business.model.BrandinfoModel;

public interface BrandinfoService extends GoodsBaseService<BrandinfoModel> {
}
