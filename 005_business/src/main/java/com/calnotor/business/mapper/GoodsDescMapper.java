/*
 * MyBatis-Plus mapper for GoodsDescModel, adding nothing to BaseMapper.
 */
package com.calnotor.business.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.GoodsDescModel;

public interface GoodsDescMapper extends BaseMapper<GoodsDescModel> {
}
