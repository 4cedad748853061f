/*
 * Declares group-buy operations that each take a JSON request string and a cache model. They fetch
 * group-buy rows, send an update that reports success, and run a check that returns raw results.
 */
package com.calnotor.business.dao.xhd;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.xhd.response.GroupBuySPDataResp;

import java.util.List;

public interface GoodsForGroupDao {

	/**
	 * 获取团购信息
	 */
	List<GroupBuySPDataResp> getGroupinfo(String json, CacheModel cashe);
	Boolean updateGroupinfo(String json, CacheModel cashe);
	JSONObject checkReduct(String json, CacheModel cashe);
}
