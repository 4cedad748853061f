/*
 * Serves the syjmainlog table through SyjMainLogMapper: counts, totals, today's history lists, log
 * reads, single and batch inserts, and updates. Every database method sets the MultipleDataSource
 * key from DbTools.FilterDatesrc("syjmainlog") and then makes one mapper or inherited service
 * call. insertCash numbers a new row one past getMaxPreCount and stamps the current time before
 * saving. getTemporaryPayLog and getInsertCashLog each wrap a single history list under
 * todayhistory. doUpdates converts the request into a model and updates it by id.
 */
package com.calnotor.business.dao.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.business.util.db.MultipleDataSource;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import com.calnotor.business.dao.SyjMainLogService;
import com.calnotor.business.mapper.base.SyjMainLogMapper;
import com.calnotor.business.model.SyjMainLogModel;

/**
 * <p>
 * 收银机主表日志(SYJ_MAIN_LOG) 服务实现类
 * </p>
 */
public class SyjMainLogServiceImpl extends FunctionBaseServiceImpl<SyjMainLogMapper, SyjMainLogModel> implements SyjMainLogService {

    @Autowired
    private DbTools dbTools;

    @Override
    public int saveEntity(SyjMainLogModel syjMainLogModel) {
        // The key is set right before the insert so the row lands in the data source chosen for
        // syjmainlog; every database method below keeps this order.
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("syjmainlog"));
        return this.baseMapper.insertSelective(syjMainLogModel);
    }

    @Override
    public int getPosClearCount(JSONObject jsonObject) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("syjmainlog"));
        // The count comes straight from the mapper for whatever filter keys jsonObject carries.
        return this.baseMapper.getPosClearCount(jsonObject);
    }

    @Override
    public long getMaxPreCount(JSONObject jsonObject) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("syjmainlog"));
        // Used by insertCash as the base for the next syjpaycount.
        return this.baseMapper.getMaxPreCount(jsonObject);
    }

    @Override
    public BigDecimal getTotalPreje(JSONObject jsonObject) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("syjmainlog"));
        // Both totals come back as BigDecimal directly from the mapper, with no rounding or
        // defaulting applied here.
        return this.baseMapper.getTotalPreje(jsonObject);
    }

    @Override
    public BigDecimal getTotalPay(JSONObject jsonObject) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("syjmainlog"));
        return this.baseMapper.getTotalPay(jsonObject);
    }

    @Override
    public List<Map> getPayTodayHistory(JSONObject jsonObject) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("syjmainlog"));
        return this.baseMapper.getPayTodayHistory(jsonObject);
    }

    @Override
    public List<Map> getPayTodayHistory2(JSONObject jsonObject) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("syjmainlog"));
        return this.baseMapper.getPayTodayHistory2(jsonObject);
    }

    @Override
    public List<Map> getPayTodayHistory3(JSONObject jsonObject) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("syjmainlog"));
        return this.baseMapper.getPayTodayHistory3(jsonObject);
    }

    @Override
    public List<Map> getPreCashTodayHistory(JSONObject jsonObject) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("syjmainlog"));
        return this.baseMapper.getPreCashTodayHistory(jsonObject);
    }

    @Override
    public List<Map> getPreCashTodayHistory2(JSONObject jsonObject) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("syjmainlog"));
        return this.baseMapper.getPreCashTodayHistory2(jsonObject);
    }

    @Override
    public List<Map> getPreCashTodayHistory3(JSONObject jsonObject) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("syjmainlog"));
        return this.baseMapper.getPreCashTodayHistory3(jsonObject);
    }

    @Override
    public List<Map> getSyjMainLog(JSONObject jsonObject) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("syjmainlog"));
        // Returns the raw rows as maps, so callers read columns by key rather than through
        // SyjMainLogModel.
        return this.baseMapper.getSyjMainLog(jsonObject);
    }

    /**
     * 查询当日缴款记录
     */
    @Override
    public ServiceResponse getTemporaryPayLog(ServiceSession session, JSONObject paramJson) throws Exception {
        JSONObject result = new JSONObject();
        // Only the payment history goes into the response, under the key todayhistory.
        result.put("todayhistory", getPayTodayHistory(paramJson));
        return ServiceResponse.buildSuccess(result);
    }

    /**
     * 查询当日预收记录
     */
    @Override
    public ServiceResponse getInsertCashLog(ServiceSession session, JSONObject paramJson) throws Exception {
        JSONObject result = new JSONObject();
        // Only the history list is returned; the cash-log service's method of the same name also
        // adds insertprecashcount.
        result.put("todayhistory", getPreCashTodayHistory(paramJson));
        return ServiceResponse.buildSuccess(result);
    }

    @Override
    public RespBase insertCash(ServiceSession session, JSONObject paramJson) {
        // The request is copied into the model as sent; only syjpaycount and syjcurtime are
        // overwritten below.
        SyjMainLogModel model = JSON.toJavaObject(paramJson, SyjMainLogModel.class);
        // The count is stored in syjpaycount, not insertprecashcount: a highest count of 7 makes
        // this row 8.
        model.setSyjpaycount(getMaxPreCount(paramJson) + 1);
        model.setSyjcurtime(new Date());
        int i = saveEntity(model);
        // Returns the saved model as JSON, with the affected-row count, such as "1", as the
        // message.
        return new RespBase(Code.SUCCESS, (JSONObject) JSON.toJSON(model), String.valueOf(i));
    }

    /**
     * 按主键更新日志
     */
    @Override
    public ServiceResponse doUpdates(ServiceSession session, JSONObject paramJson) throws Exception {
        SyjMainLogModel model = JSON.toJavaObject(paramJson, SyjMainLogModel.class);
        // The request is parsed first; the key must be in place before updateById touches the
        // database.
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("syjmainlog"));
        // The boolean from updateById is wrapped in a success response either way, so callers must
        // read the data to learn whether a row changed.
        return ServiceResponse.buildSuccess(this.updateById(model));
    }

    @Override
    public boolean saveList(List<SyjMainLogModel> modelList) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("syjmainlog"));
        // The whole list goes to one mapper call, and its boolean result is returned as is.
        return this.baseMapper.saveList(modelList);
    }
}
