/*
 * Exposes Posrole lookup over Hessian at /posRoleRemoteService.do. It hands each call to the
 * injected PosroleService, so remote callers get that service's data source selection.
 */
package com.calnotor.business.service.impl;

import com.calnotor.business.annotation.HessianService;
import com.calnotor.business.mapper.PosroleMapper;
import com.calnotor.business.model.Posrole;
import com.calnotor.business.service.PosRoleRemoteService;
import com.calnotor.business.service.PosroleService;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@HessianService(value = "/posRoleRemoteService.do", interf = PosRoleRemoteService.class)
@Service
public class PosroleRemoteServiceImpl extends InitBaseServiceImpl<PosroleMapper, Posrole> implements PosRoleRemoteService{
	
	 private static final Logger log = LoggerFactory.getLogger(PosroleRemoteServiceImpl.class);
	 
	 @Autowired
	 private PosroleService posroleService;

	/**
	 * Passes the raw map straight through. PosroleServiceImpl, in this document, sets the syjmain
	 * key before it queries.
	 */
	@Override
	public List<Posrole> listByMap(Map posrole) {
		return posroleService.listByMap(posrole);
	}

}
