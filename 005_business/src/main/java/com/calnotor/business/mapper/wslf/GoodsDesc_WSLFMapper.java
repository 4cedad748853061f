/*
 * Goods description table access using only MyBatis-Plus BaseMapper CRUD, with no extra queries.
 */
package com.calnotor.business.mapper.wslf;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.wslf.GoodsDescModel_WSLF;

public interface GoodsDesc_WSLFMapper extends BaseMapper<GoodsDescModel_WSLF> {
}
