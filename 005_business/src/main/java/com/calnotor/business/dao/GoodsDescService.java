/*
 * Goods-description data access with only the inherited GoodsBaseService operations.
 */
package com.calnotor.business.dao;

import com.calnotor.business.model.GoodsDescModel;

public interface GoodsDescService extends GoodsBaseService<GoodsDescModel> {
}
