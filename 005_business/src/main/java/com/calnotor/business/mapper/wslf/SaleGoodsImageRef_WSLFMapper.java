/*
 * Image reference rows for sale goods, reached only through inherited MyBatis-Plus BaseMapper CRUD
 * methods.
 */
package com.calnotor.business.mapper.wslf;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.wslf.SaleGoodsImageRefModel_WSLF;

public interface SaleGoodsImageRef_WSLFMapper extends BaseMapper<SaleGoodsImageRefModel_WSLF> {

}
