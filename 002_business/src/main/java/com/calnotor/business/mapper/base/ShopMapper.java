/*
 * MyBatis-Plus mapper for Shop that adds getSubCompanyByShop and getMktInfo. The first returns a
 * single row as a map, and the second returns a raw List from a raw Map argument.
 */
package com.calnotor.business.mapper.base;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.Shop;

import java.util.List;
import java.util.Map;

public interface ShopMapper extends BaseMapper<Shop> {
	Map<String, Object> getSubCompanyByShop(Map<String, Object> map);

	List getMktInfo(Map map);
}
