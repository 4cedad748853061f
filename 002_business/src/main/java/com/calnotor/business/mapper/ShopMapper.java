/*
 * MyBatis-Plus mapper for Shop adding one single-row map query.
 */
package com.calnotor.business.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.Shop;

import java.util.Map;

public interface ShopMapper extends BaseMapper<Shop> {
    /**
     * Returns one row as a map; null when nothing matches, an exception when several do.
     */
    Map<String, Object> getSubCompanyByShop(Map<String, Object> data);
}
