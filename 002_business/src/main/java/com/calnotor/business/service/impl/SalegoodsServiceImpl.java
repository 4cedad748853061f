/*
 * Service bean for Salegoods that declares nothing itself and inherits everything from
 * MpBaseServiceImpl.
 */
package com.calnotor.business.service.impl;

import com.calnotor.business.mapper.SalegoodsMapper;
import com.calnotor.business.model.Salegoods;
import com.calnotor.business.service.SalegoodsService;

import org.springframework.stereotype.Service;

@Service
public class SalegoodsServiceImpl extends MpBaseServiceImpl<SalegoodsMapper, Salegoods>
    implements SalegoodsService{

}
