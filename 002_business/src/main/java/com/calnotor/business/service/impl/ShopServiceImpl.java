/*
 * Shop queries that first set the data source key for the shop table, per market when the
 * centrally flag is "Y". The query then runs through ShopMapper.
 */
package com.calnotor.business.service.impl;

import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.mapper.ShopMapper;
import com.calnotor.business.model.Shop;
import com.calnotor.business.service.ShopService;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.business.util.db.MultipleDataSource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ShopServiceImpl extends InitBaseServiceImpl<ShopMapper, Shop>
    implements ShopService{

	@Autowired
	private DbTools dbTools;
	
	@Override
	public List<Shop> listByMap(Map<String, Object> columnMap) {
		// The per-market key is used only when the flag is "Y" and the map contains an mkt key.
		// The value is turned into a string with toString.
		if ("Y".equals(GlobalInfo.centrally) && columnMap.containsKey("mkt")){
			MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("shop", columnMap.get("mkt").toString()));
		}else{
			MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("shop"));
		}
		return this.getBaseMapper().selectByMap(columnMap);
	}
	
	@Override
	public String getSubCompanyByShop(String erpCode, String shopCode) {
		if ("Y".equals(GlobalInfo.centrally)){
			// When the flag is "Y", shopCode, not an mkt value, is what FilterDatesrc receives.
			MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("shop", shopCode));
		}else{
			MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("shop"));
		}
		Map<String, Object> m = new HashMap<>();
		m.put("erpCode", erpCode);
	    m.put("shopCode", shopCode);
	    // Returns null when the mapper finds no row. Otherwise it returns the row's companyCode as
	    // a string.
	    String companyCode = null;
    	Map<String, Object> resMap = this.getBaseMapper().getSubCompanyByShop(m);
    	if(resMap!=null){
    		companyCode = resMap.get("companyCode").toString();
    	}
    	return companyCode;
	}

}
