/*
 * Exposes temporary card relation updates over Hessian at /tempCardRelationRemoteService.do.
 */
package com.calnotor.business.service.impl;

import com.calnotor.business.annotation.HessianService;
import com.calnotor.business.mapper.TempcardrelationMapper;
import com.calnotor.business.model.Tempcardrelation;
import com.calnotor.business.service.TempCardRelationRemoteService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@HessianService(value = "/tempCardRelationRemoteService.do", interf = TempCardRelationRemoteService.class)
@Service
public class TempcardrelationRemoteServiceImpl extends InitBaseServiceImpl<TempcardrelationMapper, Tempcardrelation>
		implements TempCardRelationRemoteService {

	private static final Logger log = LoggerFactory.getLogger(TempcardrelationRemoteServiceImpl.class);
	
	/**
	 * Injected as the concrete TempcardrelationServiceImpl class, so remote updates follow that
	 * class's data source selection.
	 */
	@Autowired
	private TempcardrelationServiceImpl tempcardrelationService; 

	/**
	 * Delegates unchanged. The delegate chooses the key from the model's mkt when the centrally
	 * flag is "Y".
	 */
	public boolean updateBycardno(Tempcardrelation model) {
	    return tempcardrelationService.updateBycardno(model);
	}

}
