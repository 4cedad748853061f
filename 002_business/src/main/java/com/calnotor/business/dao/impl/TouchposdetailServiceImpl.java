/*
 * Turns the press-key rows of one touch-POS template into a nested JSON layout. Rows from the
 * mapper's getdetail are grouped by pressKeyDistrict. Home entries fetched from
 * PresscodetemplateService for the first row's erpCode are grouped by saleCode. Each key of
 * district 1 then gets the home entries whose saleCode equals its dictDataCode. The groups become
 * the presskeys array, wrapped with mkt, syjh and the template name and id under touchposdetail,
 * and any exception returns CODE_100030 instead.
 */
package com.calnotor.business.dao.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.dao.PresscodetemplateService;
import com.calnotor.business.dao.TouchposdetailService;
import com.calnotor.business.mapper.base.TouchposdetailMapper;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.model.Touchposdetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class TouchposdetailServiceImpl extends InitBaseServiceImpl<TouchposdetailMapper, Touchposdetail> implements TouchposdetailService {

	private static final Logger log = LoggerFactory.getLogger(TouchposdetailServiceImpl.class);

	/**
	 * Supplies the home entries for an erpCode, used once per getdetail call.
	 */
	@Autowired
	private PresscodetemplateService presscodetemplateService;

	@Override
	public RespBase getdetail(ServiceSession session, String templateId, String mkt, String syjh) {
		try {
			Map<String, Object> param = new HashMap<>();
			param.put("templateId", templateId);
			List<Map<String, Object>> list = this.baseMapper.getdetail(param);
			Map<String, Object> templateMap = new LinkedHashMap<>();
			Map<String, Object> detailMap = new LinkedHashMap<>();
			for (Map<String, Object> map : list) {
				// A row with no district lands in district 0, and a non-numeric value throws and
				// ends in the catch.
				int pressKeyDistrict = 0;
				if (null != map.get("pressKeyDistrict")) {
					pressKeyDistrict = Integer.parseInt(map.get("pressKeyDistrict").toString());
				}

				// Name and id are taken from the first row only, and the template fields of later
				// rows are not read.
				if (templateMap.isEmpty()) {
					String templateName = (String) map.get("templateName");
					long templateid = Long.valueOf(map.get("templateId").toString());
					templateMap.put("templateName", templateName);
					templateMap.put("templateId", templateid);
				}

				// 相同的按键分区添加到同一个List
				String key = "pressKeyDistrict:" + pressKeyDistrict;
				// LinkedHashMap keeps districts in first-seen order, so rows in districts 1, 2, 1
				// give pressKeyDistrict:1 -> [row1, row3] followed by pressKeyDistrict:2 ->
				// [row2].
				if (detailMap.containsKey(key)) {
					List<Map> detailList = (List<Map>) detailMap.get(key);
					detailList.add(map);
					detailMap.put(key, detailList);
				} else {
					List<Map> detailList = new ArrayList<>();
					detailList.add(map);
					detailMap.put(key, detailList);
				}
			}

			// With no rows, list.get(0) throws and the method returns CODE_100030.
			List<Map<String, Object>> homeDetail = presscodetemplateService.getHomeDetail(String.valueOf(list.get(0).get("erpCode")));
			log.info("homeDetail==》" + JSON.toJSONString(homeDetail));
			HashMap<Object, List> saleHomeMinor = new HashMap<>();
			homeDetail.stream().forEach(item -> {
				// Each saleCode maps to the list of its home entries in query order, e.g. rows (S,
				// h1) and (S, h2) give S -> [h1, h2].
				if (!saleHomeMinor.containsKey(item.get("saleCode"))){
					saleHomeMinor.put(item.get("saleCode"), new ArrayList<HashMap>());
				}
				saleHomeMinor.get(item.get("saleCode")).add(new HashMap() {{
					put("homeCode", item.get("homeCode"));
					put("homeName", item.get("homeName"));
					put("homeEnName", item.get("homeEnName"));
				}});
			});
			log.info("saleHomeMinor==》" + JSON.toJSONString(saleHomeMinor));

			JSONArray detailArray = new JSONArray();
			for (Map.Entry<String, Object> entry : detailMap.entrySet()) {
				List<Map> detailList = (List<Map>) entry.getValue();
				if (detailList.size() > 0) {
					JSONArray keyArray = new JSONArray();
					for (Map<String, Object> map : detailList) {
						JSONObject keyJson = new JSONObject();
						keyJson.put("code", map.get("dictDataCode"));
						keyJson.put("name", map.get("dictDatacnname"));
						keyJson.put("enName", map.get("dictDataenname"));
						// 需要满足是 sale 才需要 home 数据
						if (entry.getKey().equals("pressKeyDistrict:1")) {
							// The lookup uses HashMap equality, so dictDataCode and saleCode must
							// share both type and value, and a sale key without home entries gets
							// null.
							keyJson.put("homeDetail", saleHomeMinor.get(map.get("dictDataCode")));
						}
						keyArray.add(keyJson);
					}
					JSONObject detailJSON = new JSONObject();
					// Each district becomes one object in presskeys, with district 1 under sale
					// and every other district, 0 included, under home, so the earlier example
					// yields [{sale: [...]}, {home: [...]}].
					if (entry.getKey().equals("pressKeyDistrict:1")) {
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

			JSONObject response  = new JSONObject();
			response.put("touchposdetail",newJson);
			return new RespBase(Code.SUCCESS, response);
		} catch (Exception e) {
			e.printStackTrace();
			log.error("查询Touchposdetail异常", e);
			JSONObject response  = new JSONObject();
			response.put("touchposdetail",new JSONObject());
			return Code.CODE_100030.getRespBase();
		}
		
	}

}
