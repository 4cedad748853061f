/*
 * Spring service wiring GoodsDescMapper and GoodsDescModel into GoodsBaseServiceImpl; with an
 * empty body, everything is inherited.
 */
package com.calnotor.business.service.impl;

import com.calnotor.business.mapper.GoodsDescMapper;
import com.calnotor.business.model.GoodsDescModel;
import com.calnotor.business.service.GoodsDescService;

import org.springframework.stereotype.Service;

@Service
public class GoodsDescServiceImpl extends GoodsBaseServiceImpl<GoodsDescMapper, GoodsDescModel> implements GoodsDescService {
}
