/*
 * Looks up keyboard template detail rows for one ERP code and template id and wraps them, with
 * their count, in a success response.
 */
package com.calnotor.business.dao.impl;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.dao.PoskeyboardtemplateService;
import com.calnotor.business.mapper.base.PoskeyboardtemplateMapper;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.model.Poskeyboardtemplate;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 键盘功能键的模板方案表(功能频率模板) 服务实现类
 * </p>
 *
 */
public class PoskeyboardtemplateServiceImpl extends
        InitBaseServiceImpl<PoskeyboardtemplateMapper, Poskeyboardtemplate> implements
        PoskeyboardtemplateService {

    @Override
    public RespBase searchPoskeyboardtemplateList(ServiceSession session, String erpCode, String templateId) {
        JSONObject result = new JSONObject();
        // Both arguments go into the mapper's parameter map under the keys erpCode and templateId,
        // and the mapper's query reads them by those names.
        Map<String, Object> map = new HashMap<>();
        map.put("erpCode", erpCode);
        map.put("templateId", templateId);
        List<Map<String, Object>> list = baseMapper.selectList(map);
        result.put("poskeyboarddetail", list);
        // total_results is the size of the returned list, so three matching rows give 3 and no
        // rows give 0.
        result.put("total_results", list.size());
        return new RespBase(Code.SUCCESS, result);
    }
}
