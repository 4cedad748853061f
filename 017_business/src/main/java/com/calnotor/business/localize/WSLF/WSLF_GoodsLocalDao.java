package com.calnotor.business.localize.WSLF;

import com.calnotor.business.dao.impl.GoodsLocalDao;

/**
 * <ul>
 * <li>Description: 继承dao层
 * </ul>
 */

public class WSLF_GoodsLocalDao extends GoodsLocalDao {
}
