/*
 * Service contract for GoodsDescModel with only GoodsBaseService members.
 */
package com.calnotor.business.service;

import com.calnotor.business.model.GoodsDescModel;

public interface GoodsDescService extends GoodsBaseService<GoodsDescModel> {
}
