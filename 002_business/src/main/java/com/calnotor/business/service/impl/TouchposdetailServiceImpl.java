/*
 * Builds a JSON description of a key template for the given mkt and syjh. The mapper returns the
 * template's detail rows, and the first row supplies the template name and id. Rows are then
 * grouped by pressKeyDistrict in first-seen order. Each group becomes a "sale" or "home" array of
 * code/name pairs. Any failure is logged and yields the CODE_100030 response instead.
 */
package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.mapper.TouchposdetailMapper;
import com.calnotor.business.model.Touchposdetail;
import com.calnotor.business.service.TouchposdetailService;
import com.calnotor.business.microBase.ServiceSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 服务实现类
 * </p>
 *
 */
@Service
public class TouchposdetailServiceImpl extends InitBaseServiceImpl<TouchposdetailMapper, Touchposdetail> implements TouchposdetailService {

	@Override
	public RespBase getdetail(ServiceSession session, String templateId,String mkt,String syjh) {
		try {
			// The mapper query receives only templateId; mkt and syjh are echoed into the output,
			// not used for lookup.
			Map<String,Object> param = new HashMap<>();
			param.put("templateId",templateId);
			List<Map<String,Object>> list = baseMapper.getdetail(param);
			//返回数据拼装
			//presskeys  数组
			//判断是否是同一个模板
			//同一个模板就是将 presskeys按PressKeyDistrict进行分组

			//返回的数据
			Map<String,Object> templateMap = new LinkedHashMap<>();//templateName,templateId
			Map<String,Object> detailMap = new LinkedHashMap<>();//按区域分组  home sale key数组
			for(Map<String,Object> map: list){
				// A row without pressKeyDistrict counts as district 0; a non-numeric value throws
				// and falls to the catch block.
				int pressKeyDistrict = 0;//默认home
				if(null!=map.get("pressKeyDistrict")){
					pressKeyDistrict = Integer.parseInt(map.get("pressKeyDistrict").toString());
				}
				// Only the first row sets name and id. With no rows, templateName and templateId
				// come out null and presskeys is an empty array.
				if(templateMap.isEmpty()){
					String templateName = (String)map.get("templateName");
					long templateid = Long.valueOf(map.get("templateId").toString());
					templateMap.put("templateName",templateName);
					templateMap.put("templateId",templateid);
				}

				// Rows with districts 0, 1, 0 give "pressKeyDistrict:0" holding two rows, then
				// "pressKeyDistrict:1" holding one, kept in that order by the LinkedHashMap.
				String key = "pressKeyDistrict:"+pressKeyDistrict;
				if(detailMap.containsKey(key)){
					List<Map> detailList = (List<Map>)detailMap.get(key);
					detailList.add(map);
					detailMap.put(key,detailList);
				} else {
					List<Map> detailList = new ArrayList<>();
					detailList.add(map);
					detailMap.put(key,detailList);
				}
			}

			JSONArray detailArray = new JSONArray();//按区域分组  home sale key数组
			for (Map.Entry<String, Object> entry : detailMap.entrySet()) {
				List<Map> detailList = (List<Map>)entry.getValue();

				if(detailList.size()>0){
					JSONArray keyArray = new JSONArray();
					for(Map<String,Object> map:detailList){
						JSONObject keyJson = new JSONObject();
						keyJson.put("code",map.get("dictDataCode"));
						keyJson.put("name",map.get("dictDatacnname"));
						keyArray.add(keyJson);
					}
					JSONObject detailJSON = new JSONObject();
					// Only district 1 is labeled "sale"; every other district, such as 0 or 2,
					// becomes "home", so several districts can yield several "home" objects.
					if(entry.getKey().equals("pressKeyDistrict:1")){
						detailJSON.put("sale",keyArray);
					} else {
						detailJSON.put("home",keyArray);
					}
					detailArray.add(detailJSON);
				}
			}

			JSONObject newJson = new JSONObject();
			newJson.put("mkt",mkt);
			newJson.put("syjh",syjh);
			newJson.put("templateName",templateMap.get("templateName"));
			newJson.put("templateId",templateMap.get("templateId"));
			newJson.put("presskeys",detailArray);

			JSONObject response = new JSONObject();
			response.put("touchposdetail",newJson);

			return new RespBase(Code.SUCCESS,response);
		} catch (Exception e) {
			e.printStackTrace();
			log.error("查询Touchposdetail异常",e);
			JSONObject response = new JSONObject();
			response.put("touchposdetail",new JSONObject());
			return Code.CODE_100030.getRespBase();
		}
	}
}
