/*
 * Binds GoodsDescService to GoodsDescMapper and GoodsDescModel through GoodsBaseServiceImpl, with
 * no added behaviour.
 */
package com.calnotor.business.dao.impl;

import com.calnotor.business.dao.GoodsDescService;
import com.calnotor.business.mapper.zbcs.GoodsDescMapper;
import com.calnotor.business.model.GoodsDescModel;

public class GoodsDescServiceImpl extends GoodsBaseServiceImpl<GoodsDescMapper,GoodsDescModel> implements GoodsDescService {
}
