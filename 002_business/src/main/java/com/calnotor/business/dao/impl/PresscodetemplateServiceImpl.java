/*
 * Fetches the detail rows for one ERP code through the mapper's selectDetailByErpCode query.
 */
package com.calnotor.business.dao.impl;

import com.calnotor.business.dao.PresscodetemplateService;
import com.calnotor.business.mapper.base.PresscodetemplateMapper;
import com.calnotor.business.model.Presscodetemplate;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 图形组建主表 服务实现类
 * </p>
 *
 */
public class PresscodetemplateServiceImpl extends
        InitBaseServiceImpl<PresscodetemplateMapper, Presscodetemplate> implements
        PresscodetemplateService {

    @Override
    public List<Map<String,Object>> getHomeDetail(String erpCode) {
        Map<String, Object> map = new HashMap<>();
        // The mapper reads the code from the map under the key erpCode, and no data source key is
        // set before the call.
        map.put("erpCode", erpCode);
        return baseMapper.selectDetailByErpCode(map);
    }
}
