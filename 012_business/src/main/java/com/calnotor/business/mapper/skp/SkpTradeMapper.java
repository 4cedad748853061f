/*
 * Declares the MyBatis-Plus mapper for SkpTradeModel: CRUD inherited from BaseMapper, plus query,
 * insert and delete methods that take JSONObject request parameters.
 */
package com.calnotor.business.mapper.skp;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.javaPos.struct.SkpTradeModel;

import java.util.List;

public interface SkpTradeMapper extends BaseMapper<SkpTradeModel> {

    List<SkpTradeModel> querySkpTrade(JSONObject reqObj);

    int insertSkpTrade(SkpTradeModel skpTradeModel);

    int deleteSkpTrade(JSONObject reqObj);
}
