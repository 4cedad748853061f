/*
 * Supplies the WSLF module's own subclasses of the goods service and goods dao in place of the
 * base ones, while createGoodsOutApi stays inherited unchanged.
 */
package com.calnotor.business.localize.WSLF;

import com.calnotor.business.dao.impl.GoodsLocalDao;
import com.calnotor.business.ref.GoodsCustomLocalize;
import com.calnotor.business.service.impl.GoodsBsApi;

/**
 * <ul>
 * <li>Description: 配置各个层的继承关系
 * </ul>
 */

public class WSLF_GoodsCustomLocalize extends GoodsCustomLocalize {

    @Override
    public GoodsBsApi createGoodsBsApi() {
        return new WSLF_GoodsBsApi();
    }

    @Override
    public GoodsLocalDao createGoodsLocalDao() {
        return new WSLF_GoodsLocalDao();
    }
}
