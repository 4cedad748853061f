/*
 * Goods description rows, accessed only through inherited MyBatis-Plus BaseMapper CRUD.
 */
package com.calnotor.business.mapper.zbcs;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.GoodsDescModel;

public interface GoodsDescMapper extends BaseMapper<GoodsDescModel> {
}
