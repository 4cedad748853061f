/*
 * Service contract for Shop that adds two lookups keyed by mkt and shop data to InitBaseService.
 */
package com.calnotor.business.dao;

import java.util.Map;
import java.util.List;
import com.calnotor.business.model.Shop;

public interface ShopService extends InitBaseService<Shop>{
    /**
     * 根据门店号码得到分公司号
     * @param mkt
     * @param syj_shop
     * @return
     */
    String getSubCompanyByShop(String mkt, String syj_shop);

    /**
     * Raw Map in, raw List out; element types are unchecked.
     */
    List getMktInfo(Map columnMap);
}
