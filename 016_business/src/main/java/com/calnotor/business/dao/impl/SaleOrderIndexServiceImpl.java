/*
 * Runs twelve parameterized order queries, clearMachine01 through clearMachine12, against the data
 * source key that dbTools.FilterDatesrc returns for "orders". Every method takes the same two
 * steps. It sets MultipleDataSource's key, then passes the caller's map unchanged to the
 * same-numbered query on the inherited baseMapper. Results come back as lists of maps, one per
 * row, keyed by column name, so no rows are mapped into SaleOrdersModel objects.
 */
package com.calnotor.business.dao.impl;

import com.calnotor.business.dao.SaleOrderIndexService;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrdersModel;
import com.calnotor.business.mapper.zbcs.SaleOrderIndexModelMapper;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.business.util.db.MultipleDataSource;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 订单查询
 */
public class SaleOrderIndexServiceImpl extends FunctionBaseServiceImpl<SaleOrderIndexModelMapper, SaleOrdersModel>
        implements SaleOrderIndexService {
    @Autowired
    private DbTools dbTools;

    /**
     * The parameter map goes to the mapper untouched; its keys must match the names the mapper's
     * SQL reads, and nothing here checks for null or missing entries.
     */
    @Override
    public List<Map<String, Object>> clearMachine01(Map<String, Object> paramsObject) {
        // The key is set before the query so the call runs on the orders source; each method
        // repeats this step so none relies on an earlier call having set it.
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("orders"));
        return this.baseMapper.clearMachine01(paramsObject);
    }

    @Override
    public List<Map<String, Object>> clearMachine02(Map<String, Object> paramsObject) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("orders"));
        return this.baseMapper.clearMachine02(paramsObject);
    }

    @Override
    public List<Map<String, Object>> clearMachine03(Map<String, Object> paramsObject) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("orders"));
        return this.baseMapper.clearMachine03(paramsObject);
    }

    @Override
    public List<Map<String, Object>> clearMachine04(Map<String, Object> paramsObject) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("orders"));
        return this.baseMapper.clearMachine04(paramsObject);
    }

    /**
     * From here to clearMachine12 the bodies differ only in which numbered mapper query they call;
     * a new query added here needs both the key step and a matching mapper method.
     */
    @Override
    public List<Map<String, Object>> clearMachine05(Map<String, Object> paramsObject) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("orders"));
        return this.baseMapper.clearMachine05(paramsObject);
    }

    @Override
    public List<Map<String, Object>> clearMachine06(Map<String, Object> paramsObject) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("orders"));
        return this.baseMapper.clearMachine06(paramsObject);
    }

    @Override
    public List<Map<String, Object>> clearMachine07(Map<String, Object> paramsObject) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("orders"));
        return this.baseMapper.clearMachine07(paramsObject);
    }

    @Override public List<Map<String, Object>> clearMachine08(Map<String, Object> paramsObject) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("orders"));
        return this.baseMapper.clearMachine08(paramsObject);
    }

    @Override
    public List<Map<String, Object>> clearMachine09(Map<String, Object> paramsObject) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("orders"));
        return this.baseMapper.clearMachine09(paramsObject);
    }

    @Override
    public List<Map<String, Object>> clearMachine10(Map<String, Object> paramsObject) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("orders"));
        return this.baseMapper.clearMachine10(paramsObject);
    }

    @Override
    public List<Map<String, Object>> clearMachine11(Map<String, Object> paramsObject) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("orders"));
        return this.baseMapper.clearMachine11(paramsObject);
    }

    @Override
    public List<Map<String, Object>> clearMachine12(Map<String, Object> paramsObject) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("orders"));
        return this.baseMapper.clearMachine12(paramsObject);
    }
}
