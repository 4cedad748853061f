/*
 * Binds Fdccouponrelation to FdccouponrelationMapper via InitBaseServiceImpl, adding no members;
 * @Service registers it as a Spring bean for injection.
 */
package com.calnotor.business.dao.impl;

import com.calnotor.business.dao.FdccouponrelationService;
import com.calnotor.business.mapper.base.FdccouponrelationMapper;
import com.calnotor.business.model.Fdccouponrelation;

import org.springframework.stereotype.Service;

@Service
public class FdccouponrelationServiceImpl extends InitBaseServiceImpl<FdccouponrelationMapper, Fdccouponrelation> implements FdccouponrelationService {

}
