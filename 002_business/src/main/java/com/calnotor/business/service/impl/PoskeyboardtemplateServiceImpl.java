/*
 * Lists keyboard template details matching an erpCode, mkt and templateId, and wraps them in a
 * success response.
 */
package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.mapper.PoskeyboardtemplateMapper;
import com.calnotor.business.model.Poskeyboardtemplate;
import com.calnotor.business.service.PoskeyboardtemplateService;
import com.calnotor.business.microBase.ServiceSession;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class PoskeyboardtemplateServiceImpl extends InitBaseServiceImpl<PoskeyboardtemplateMapper, Poskeyboardtemplate>
    implements PoskeyboardtemplateService{
	
	@Override
	public RespBase searchPoskeyboardtemplateList(ServiceSession ss, String erpCode, String mkt, String templateId) {
		JSONObject object = new JSONObject();
		 // The three filters go into one map for the mapper's selectList, and null arguments are
		 // stored as null values.
		 Map<String,Object> map=new HashMap<String, Object>();
		    map.put("erpCode", erpCode);
		    map.put("mkt", mkt);
		    map.put("templateId", templateId);
			List<Map<String,Object>> list= baseMapper.selectList(map);
			object.put("poskeyboarddetail",list);
			// total_results is the size of the returned list, not a separate count. An empty list
			// gives 0 and still produces a SUCCESS response.
			object.put("total_results",list.size());
			return new RespBase(Code.SUCCESS, object);
	}
}
