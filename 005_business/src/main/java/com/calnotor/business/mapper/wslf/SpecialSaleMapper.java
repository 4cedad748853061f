/*
 * Special-sale table access: BaseMapper CRUD plus a lookup that returns the SpecialSaleModel rows
 * matching the posted JSON criteria.
 */
package com.calnotor.business.mapper.wslf;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.wslf.SpecialSaleModel;

import java.util.List;

public interface SpecialSaleMapper extends BaseMapper<SpecialSaleModel> {
    /**
     * 查询是否有特价信息
     */
    List<SpecialSaleModel> queryIsSpecial(JSONObject postData);

}
