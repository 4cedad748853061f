/*
 * Runs the mapper's getTemplateDetail1 query with the caller's parameter map after setting the
 * data source key, returning the mapper's list of maps unchanged.
 */
package com.calnotor.business.dao.impl;

import com.calnotor.business.dao.PoscashtemplateService;
import com.calnotor.business.mapper.base.PoscashtemplateMapper;
import com.calnotor.business.model.Poscashtemplate;
import com.calnotor.business.service.impl.MpBaseServiceImpl;

import java.util.List;
import java.util.Map;

/**
 * <p>
 * pos机自定义的行模板表 服务实现类
 * </p>
 */
public class PoscashtemplateServiceImpl extends MpBaseServiceImpl<PoscashtemplateMapper, Poscashtemplate> implements PoscashtemplateService {

    @Override
    public List<Map<String, Object>> getTemplateDetail1(Map<String, Object> map) {
        // The key has to be set before getBaseMapper() runs the query, or the query is not routed
        // by it.
        setDataSourceKey();
        return getBaseMapper().getTemplateDetail1(map);
    }
}
