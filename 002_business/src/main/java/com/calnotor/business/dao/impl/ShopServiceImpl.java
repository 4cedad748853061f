/*
 * Reads shop rows, a shop's company code and market info, each time first setting the
 * MultipleDataSource key that DbTools resolves for the "shop" process. In centralized mode, where
 * GlobalInfo.centrally is "Y", a second argument narrows the key: the map's mkt entry for the two
 * map-based queries, and the shop code for the company lookup.
 */
package com.calnotor.business.dao.impl;

import com.calnotor.business.dao.ShopService;
import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.mapper.base.ShopMapper;
import com.calnotor.business.model.Shop;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.business.util.db.MultipleDataSource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>
 * 门店资料，存储门店的基本信息，及各应用所需要的配置 服务实现类
 * </p>
 *
 */
public class ShopServiceImpl extends InitBaseServiceImpl<ShopMapper, Shop> implements ShopService {

    @Autowired
    private DbTools dbTools;

    @Override
    public List<Shop> listByMap(Map<String, Object> columnMap) {
        // Without an mkt entry the plain "shop" key is used, even in centralized mode.
        if("Y".equals(GlobalInfo.centrally)&&columnMap.containsKey("mkt")) {
            MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("shop",columnMap.get("mkt").toString()));
        }else{
            MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("shop"));
        }
        return ((ShopMapper)this.getBaseMapper()).selectByMap(columnMap);
    }

    @Override
    public String getSubCompanyByShop(String erpCode,String shopCode) {
        if("Y".equals(GlobalInfo.centrally)) {
            // Here the shop code, not a market code, is passed to FilterDatesrc, and it is passed
            // whenever centralized mode is on.
            MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("shop",shopCode));
        }else{
            MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("shop"));
        }
        Map<String, Object> map = new HashMap<>();
        map.put("erpCode", erpCode);
        map.put("shopCode", shopCode);
        Map<String, Object> resMap = ((ShopMapper)this.getBaseMapper()).getSubCompanyByShop(map);
        // Stays null when the mapper returns no row; a row whose companyCode is C01 yields "C01".
        String companyCode = null;
        if (null != resMap) {
            companyCode = resMap.get("companyCode").toString();
        }
        return companyCode;
    }

    @Override
    public List getMktInfo(Map columnMap) {
        if("Y".equals(GlobalInfo.centrally)&&columnMap.containsKey("mkt")) {
            MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("shop",columnMap.get("mkt").toString()));
        }else{
            MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("shop"));
        }
        return ((ShopMapper)this.getBaseMapper()).getMktInfo(columnMap);
    }


}
