/*
 * Spring service wiring SaleGoodsImageRefMapper and SaleGoodsImageRefModel into
 * GoodsBaseServiceImpl; with an empty body, all its behaviour is inherited.
 */
package com.calnotor.business.service.impl;

import com.calnotor.business.mapper.SaleGoodsImageRefMapper;
import com.calnotor.business.model.SaleGoodsImageRefModel;
import com.calnotor.business.service.SaleGoodsImageRefService;

import org.springframework.stereotype.Service;

@Service
public class SaleGoodsImageRefServiceImpl extends GoodsBaseServiceImpl<SaleGoodsImageRefMapper, SaleGoodsImageRefModel> implements SaleGoodsImageRefService {
}
