/*
 * Reads and batch-writes SaleorgModel rows, setting the MultipleDataSource key before each mapper
 * or batch call. Reads resolve the key from the "shop" process, adding the market code in
 * centralized mode, while the batch writes resolve it from the caller's process name.
 */
package com.calnotor.business.dao.impl;

import com.calnotor.business.dao.SaleorgService;
import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.mapper.base.SaleorgMapper;
import com.calnotor.business.model.SaleorgModel;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.business.util.db.MultipleDataSource;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>
 * 销售组织，存储登录id，及应用 服务实现类
 * </p>
 *
  */
public class SaleorgServiceImpl extends InitBaseServiceImpl<SaleorgMapper, SaleorgModel> implements SaleorgService {
    @Autowired
    private DbTools dbTools;
    @Override
    public List<SaleorgModel> listByMap(Map<String, Object> columnMap) {
        // Market routing needs both GlobalInfo.centrally equal to "Y" and an mkt entry in the map;
        // a map with only erpCode, for example, falls to the plain "shop" key.
        if("Y".equals(GlobalInfo.centrally)&&columnMap.containsKey("mkt")) {
            MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("shop",columnMap.get("mkt").toString()));
        }else{
            MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("shop"));
        }
        return ((SaleorgMapper)this.getBaseMapper()).selectByMap(columnMap);
    }

    /**
     * FunctionBaseService: 按过程名(表名)切换数据源后批量保存
     */
    @Override
    public boolean saveBatch(Collection<SaleorgModel> entityList, String processName) {
        // The key is set first so that the one-argument saveBatch after it runs under that key;
        // saveOrUpdateBatch below keeps the same order.
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc(processName));
        return this.saveBatch(entityList);
    }

    @Override
    public boolean saveOrUpdateBatch(Collection<SaleorgModel> entityList, String processName) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc(processName));
        return this.saveOrUpdateBatch(entityList);
    }

}
