/*
 * Mapper keyed on RebateCodeHead that adds five searches, each taking a fastjson JSONObject of
 * criteria and returning rows as untyped maps.
 */
package com.calnotor.business.mapper.base;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.javaPos.struct.posManager.RebateCodeHead;

import java.util.List;
import java.util.Map;

public interface RebateCodeHeadModelMapper extends BaseMapper<RebateCodeHead> {
    List<Map> searchMfid(JSONObject param);

    List<Map> searchHead(JSONObject param);

    List<Map> search(JSONObject param);

    List<Map> detail(JSONObject param);

    List<Map> searchRemovecat(JSONObject param);
}
