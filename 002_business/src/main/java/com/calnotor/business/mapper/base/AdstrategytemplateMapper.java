/*
 * MyBatis-Plus mapper for Adstrategytemplate that adds a selectList overload. The overload takes a
 * JSONObject parameter instead of a query wrapper and returns Adstrategytemplate_ext rows.
 */
package com.calnotor.business.mapper.base;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.Adstrategytemplate;
import com.calnotor.business.model.Adstrategytemplate_ext;

import java.util.List;

public interface AdstrategytemplateMapper extends BaseMapper<Adstrategytemplate>{
  List<Adstrategytemplate_ext> selectList(JSONObject jsonParam);
}
