/*
 * Serves twelve self-service clearing queries from the orders database. Each method first routes
 * the connection through MultipleDataSource, using the key that DbTools derives for "orders". It
 * then passes the caller's parameter map unchanged to the same-numbered query on the inherited
 * baseMapper and returns the rows as column maps. In every method the key is set immediately
 * before the mapper call, so those two steps must stay in that order. clearMachine03 and
 * clearMachine09 also blank the local data-source key first.
 */
package com.calnotor.business.dao.wslf.impl;

import com.calnotor.business.dao.SaleOrderIndexService;
import com.calnotor.business.dao.impl.FunctionBaseServiceImpl;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrdersModel;
import com.calnotor.business.mapper.wslf.OrderIndexModelMapper;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.business.util.db.MultipleDataSource;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class OrderIndexServiceImpl extends FunctionBaseServiceImpl<OrderIndexModelMapper,SaleOrdersModel> implements SaleOrderIndexService {

    /**
     * Turns the logical name "orders" into the data-source key that is set before every query in
     * this class.
     */
    @Autowired
    private DbTools dbTools;

    /**
     * 根据条件获取自助清零信息
     */
    @Override
    public List<Map<String, Object>> clearMachine01(Map<String,Object > paramsObject) {
        // The key is looked up on each call rather than once, so each query runs against whatever
        // source FilterDatesrc returns at that moment.
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("orders"));
        // No parameters are checked or added here; the mapper query alone decides which map
        // entries it reads.
        return baseMapper.clearMachine01(paramsObject);
    }

    /**
     * 根据条件获取自助清零信息
     */
    @Override
    public List<Map<String, Object>> clearMachine02(Map<String, Object> paramsObject) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("orders"));
        return baseMapper.clearMachine02(paramsObject);
    }

    /**
     * 根据条件获取自助清零信息
     */
    @Override
    public List<Map<String, Object>> clearMachine03(Map<String, Object> paramsObject) {
        // Blanks the local key before selecting the orders source, as clearMachine09 also does;
        // the other ten methods skip this step.
        MultipleDataSource.setLocDataSourceKey("");
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("orders"));
        return baseMapper.clearMachine03(paramsObject);
    }

    /**
     * 根据条件获取自助清零信息
     */
    @Override
    public List<Map<String, Object>> clearMachine04(Map<String, Object> paramsObject) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("orders"));
        return baseMapper.clearMachine04(paramsObject);
    }

    /**
     * 根据条件获取自助清零信息
     */
    @Override
    public List<Map<String, Object>> clearMachine05(Map<String, Object> paramsObject) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("orders"));
        return baseMapper.clearMachine05(paramsObject);
    }

    /**
     * 根据条件获取自助清零信息
     */
    @Override
    public List<Map<String, Object>> clearMachine06(Map<String, Object> paramsObject) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("orders"));
        return baseMapper.clearMachine06(paramsObject);
    }

    /**
     * 根据条件获取自助清零信息
     */
    @Override
    public List<Map<String, Object>> clearMachine07(Map<String, Object> paramsObject) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("orders"));
        return baseMapper.clearMachine07(paramsObject);
    }

    /**
     * 根据条件获取自助清零信息
     */
    @Override
    public List<Map<String, Object>> clearMachine08(Map<String, Object> paramsObject) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("orders"));
        return baseMapper.clearMachine08(paramsObject);
    }

    /**
     * 根据条件获取自助清零信息
     */
    @Override
    public List<Map<String, Object>> clearMachine09(Map<String, Object> paramsObject) {
        // This method clears the local key to an empty string before choosing the "orders" source.
        MultipleDataSource.setLocDataSourceKey("");
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("orders"));
        // Returns the mapper's list as is.
        return baseMapper.clearMachine09(paramsObject);
    }

    /**
     * 根据条件获取自助清零信息
     */
    @Override
    public List<Map<String, Object>> clearMachine10(Map<String, Object> paramsObject) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("orders"));
        return baseMapper.clearMachine10(paramsObject);
    }

    /**
     * 根据条件获取自助清零信息
     */
    @Override
    public List<Map<String, Object>> clearMachine11(Map<String, Object> paramsObject) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("orders"));
        return baseMapper.clearMachine11(paramsObject);
    }

    /**
     * 根据条件获取自助清零信息
     */
    @Override
    public List<Map<String, Object>> clearMachine12(Map<String, Object> paramsObject) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("orders"));
        // Last of the twelve; like the others, it depends on the key being set on the line before.
        return baseMapper.clearMachine12(paramsObject);
    }
}
