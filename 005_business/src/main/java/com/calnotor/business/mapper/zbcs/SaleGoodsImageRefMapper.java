/*
 * Sale goods image references, accessed only through inherited MyBatis-Plus BaseMapper CRUD.
 */
package com.calnotor.business.mapper.zbcs;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.SaleGoodsImageRefModel;

public interface SaleGoodsImageRefMapper extends BaseMapper<SaleGoodsImageRefModel> {

}
