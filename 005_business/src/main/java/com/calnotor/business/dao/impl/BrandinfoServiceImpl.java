/*
 * Brand service that inherits all its behaviour from GoodsBaseServiceImpl, pairing BrandinfoMapper
 * with BrandinfoModel records and declaring nothing of its own.
 */
package com.calnotor.business.dao.impl;

import com.calnotor.business.dao.BrandinfoService;
import com.calnotor.business.mapper.skp.BrandinfoMapper;
import com.calnotor.business.model.BrandinfoModel;

public class BrandinfoServiceImpl extends GoodsBaseServiceImpl<BrandinfoMapper,BrandinfoModel> implements BrandinfoService
{

}
