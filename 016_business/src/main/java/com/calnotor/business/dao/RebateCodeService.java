/*
 * Declares five searches over RebateCodeHead data; each takes a fastjson JSONObject of parameters
 * and returns a list of raw maps rather than typed models.
 */
package com.calnotor.business.dao;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.posManager.RebateCodeHead;

import java.util.List;
import java.util.Map;

/**
 * <p>
 * 优惠码单据头 服务类
 * </p>
 *
 */
public interface RebateCodeService extends FunctionBaseService<RebateCodeHead> {

    public List<Map> searchMfid(JSONObject paramJson);

    public List<Map> searchHead(JSONObject paramJson);

    public List<Map> search(JSONObject paramJson);

    public List<Map> detail(JSONObject paramJson);

    public List<Map> searchRemovecat(JSONObject paramJson);

 }
