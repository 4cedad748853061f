/*
 * MyBatis-Plus mapper over SaleGoodsModel_WSLF that adds one query taking a parameter map and
 * returning one result map.
 */
package com.calnotor.business.mapper.zzbh;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.wslf.SaleGoodsModel_WSLF;

import java.util.Map;

public interface SaleGoodsModel_ZZBHMapper extends BaseMapper<SaleGoodsModel_WSLF> {
    Map<String, Object> splitMachineTypeQuery(Map<String, Object> salegoodsMap);
}
