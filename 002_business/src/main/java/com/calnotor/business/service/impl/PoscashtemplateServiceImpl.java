/*
 * Cash template service built on MpBaseServiceImpl rather than InitBaseServiceImpl, adding one
 * detail query.
 */
package com.calnotor.business.service.impl;

import com.calnotor.business.mapper.PoscashtemplateMapper;
import com.calnotor.business.model.Poscashtemplate;
import com.calnotor.business.service.PoscashtemplateService;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class PoscashtemplateServiceImpl extends MpBaseServiceImpl<PoscashtemplateMapper, Poscashtemplate>
    implements PoscashtemplateService{
	@Override
	public List<Map<String, Object>> getTemplateDetail1(Map<String, Object> map) {
		// The inherited setDataSourceKey runs first, so the query goes to the chosen source. The
		// map reaches the mapper unchanged.
		setDataSourceKey();
		return baseMapper.getTemplateDetail1(map);
	}

}
