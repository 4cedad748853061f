/*
 * Routes the SYJ_MAIN_LOG work of the ERAJAYA variant to its own mapper instead of the base one.
 * Every override follows the same two steps. It first sets MultipleDataSource's key to what
 * DbTools.FilterDatesrc gives for "syjmainlog", then makes exactly one call to
 * SyjMainLog_ERAJAYAMapper with the argument unchanged. The switch has to come first so that the
 * mapper call runs against the chosen data source. Any new query added here needs the same switch
 * before its mapper call.
 */
package com.calnotor.business.dao.erajaya;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.dao.impl.SyjMainLogServiceImpl;
import com.calnotor.business.mapper.erajaya.SyjMainLog_ERAJAYAMapper;
import com.calnotor.business.model.SyjMainLogModel;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.business.util.db.MultipleDataSource;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * ERAJAYA 退货记录表 SYJ_MAIN_LOG: 查询与写入走 SyjMainLog_ERAJAYAMapper
 */
public class SyjMainLogServiceImpl_ERAJAYA extends SyjMainLogServiceImpl {

    @Autowired
    private DbTools dbTools;

    @Autowired
    private SyjMainLog_ERAJAYAMapper syjMainLogErajayaMapper;

    @Override
    public int saveEntity(SyjMainLogModel syjMainLogModel) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("syjmainlog"));
        return syjMainLogErajayaMapper.insertSelective(syjMainLogModel);
    }

    @Override
    public int getPosClearCount(JSONObject jsonObject) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("syjmainlog"));
        return syjMainLogErajayaMapper.getPosClearCount(jsonObject);
    }

    @Override
    public long getMaxPreCount(JSONObject jsonObject) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("syjmainlog"));
        return syjMainLogErajayaMapper.getMaxPreCount(jsonObject);
    }

    @Override
    public BigDecimal getTotalPreje(JSONObject jsonObject) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("syjmainlog"));
        return syjMainLogErajayaMapper.getTotalPreje(jsonObject);
    }

    @Override
    public BigDecimal getTotalPay(JSONObject jsonObject) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("syjmainlog"));
        return syjMainLogErajayaMapper.getTotalPay(jsonObject);
    }

    @Override
    public List<Map> getPayTodayHistory(JSONObject jsonObject) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("syjmainlog"));
        return syjMainLogErajayaMapper.getPayTodayHistory(jsonObject);
    }

    @Override
    public List<Map> getPayTodayHistory2(JSONObject jsonObject) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("syjmainlog"));
        return syjMainLogErajayaMapper.getPayTodayHistory2(jsonObject);
    }

    @Override
    public List<Map> getPayTodayHistory3(JSONObject jsonObject) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("syjmainlog"));
        return syjMainLogErajayaMapper.getPayTodayHistory3(jsonObject);
    }

    @Override
    public List<Map> getPreCashTodayHistory(JSONObject jsonObject) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("syjmainlog"));
        return syjMainLogErajayaMapper.getPreCashTodayHistory(jsonObject);
    }

    @Override
    public List<Map> getPreCashTodayHistory2(JSONObject jsonObject) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("syjmainlog"));
        return syjMainLogErajayaMapper.getPreCashTodayHistory2(jsonObject);
    }

    @Override
    public List<Map> getPreCashTodayHistory3(JSONObject jsonObject) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("syjmainlog"));
        return syjMainLogErajayaMapper.getPreCashTodayHistory3(jsonObject);
    }
}
