/*
 * Reads and writes advance-cash and payment records in the syjcashlog table through
 * SyjCashLogMapper. Each database method first points MultipleDataSource at the key
 * DbTools.FilterDatesrc derives from "syjcashlog", then makes one mapper call. The session-facing
 * methods build on these. getInsertCashLog bundles the highest current advance count with today's
 * advance history. insertCash validates the amount, numbers the new row one past that highest
 * count, stamps the time and saves it. getTemporaryPayLog wraps today's payment history. Any new
 * query here should set the data-source key before its mapper call, in the same two-step pattern.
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

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import com.calnotor.business.dao.SyjCashLogService;
import com.calnotor.business.mapper.base.SyjCashLogMapper;
import com.calnotor.business.model.SyjCashLogModel;

/**
 * <p>
 * 收银机现金备用金帐交易流水(SYJ_CASH_LOG) 服务实现类
 * </p>
 */
public class SyjCashLogServiceImpl extends FunctionBaseServiceImpl<SyjCashLogMapper, SyjCashLogModel> implements SyjCashLogService {

    /**
     * Supplies the data-source key used before every mapper call in this class; it is
     * field-injected, so the class needs Spring to populate it.
     */
    @Autowired
    private DbTools dbTools;

    /**
     * 查询当日预收(备用金)记录
     */
    @Override
    public ServiceResponse getInsertCashLog(ServiceSession session, JSONObject paramJson) throws Exception {
        // Both lookups receive the same paramJson, so the filter keys it carries apply to the
        // count and the history list alike.
        JSONObject result = new JSONObject();
        result.put("insertprecashcount", getMaxPreCount(paramJson));
        result.put("todayhistory", getPreCashTodayHistory(paramJson));
        return ServiceResponse.buildSuccess(result);
    }

    @Override
    public int saveEntity(SyjCashLogModel syjCashLogModel) {
        // The key is set right before the insert so the row goes to the data source chosen for
        // syjcashlog; every database method below repeats this order.
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("syjcashlog"));
        return this.baseMapper.insertSelective(syjCashLogModel);
    }

    @Override
    public boolean updateCashLog(JSONObject jsonObject) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("syjcashlog"));
        // True only when at least one row changed; zero updated rows gives false rather than an
        // exception.
        return this.baseMapper.updateByPrimaryKey(jsonObject) > 0;
    }

    @Override
    public long getMaxPreCount(JSONObject jsonObject) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("syjcashlog"));
        // The value returned here is the base insertCash adds one to when numbering a new record.
        return this.baseMapper.getMaxPreCount(jsonObject);
    }

    @Override
    public List<Map> getPreCashTodayHistory(JSONObject jsonObject) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("syjcashlog"));
        return this.baseMapper.getPreCashTodayHistory(jsonObject);
    }

    @Override
    public List<Map> getPreCashTodayHistory2(JSONObject jsonObject) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("syjcashlog"));
        return this.baseMapper.getPreCashTodayHistory2(jsonObject);
    }

    @Override
    public List<Map> getPreCashTodayHistory3(JSONObject jsonObject) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("syjcashlog"));
        return this.baseMapper.getPreCashTodayHistory3(jsonObject);
    }

    @Override
    public List<Map> getPayTodayHistory(JSONObject jsonObject) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("syjcashlog"));
        return this.baseMapper.getPayTodayHistory(jsonObject);
    }

    @Override
    public List<Map> getPayTodayHistory2(JSONObject jsonObject) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("syjcashlog"));
        return this.baseMapper.getPayTodayHistory2(jsonObject);
    }

    @Override
    public List<Map> getPayTodayHistory3(JSONObject jsonObject) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("syjcashlog"));
        return this.baseMapper.getPayTodayHistory3(jsonObject);
    }

    /**
     * 预收金额必须大于0
     */
    @Override
    public boolean chkInsertCash(ServiceSession session, JSONObject paramJson) {
        // A missing syjcurpreje gives null and fails. "0" has signum 0 and "-5" has signum -1, so
        // both fail too. Only a positive amount such as "100.00", with signum 1, passes.
        return paramJson.getBigDecimal("syjcurpreje") != null && paramJson.getBigDecimal("syjcurpreje").signum() > 0;
    }

    @Override
    public RespBase insertCash(ServiceSession session, JSONObject paramJson) {
        // Validation runs before any database access, so a rejected amount never reaches
        // getMaxPreCount or the insert.
        if (!chkInsertCash(session, paramJson)) {
            return Code.CODE_70013.getRespBase("syjcurpreje");
        }
        // The model is built from the whole request; the two setters below then override whatever
        // insertprecashcount and syjcurtime the caller sent.
        SyjCashLogModel model = JSON.toJavaObject(paramJson, SyjCashLogModel.class);
        // If the highest existing count is 3, this record gets 4; the count lookup and the insert
        // are two separate calls.
        model.setInsertprecashcount(getMaxPreCount(paramJson) + 1);
        model.setSyjcurtime(new Date());
        int i = saveEntity(model);
        // The saved model is echoed back as JSON, with the insert's affected-row count, for
        // example "1", as the message string.
        return new RespBase(Code.SUCCESS, (JSONObject) JSON.toJSON(model), String.valueOf(i));
    }

    @Override
    public int updateCash(JSONObject paramJson, long counterno) {
        // counterno is put under ph_key, replacing any ph_key the request carried, before the
        // primary-key update; the return value is the mapper's row count.
        JSONObject update = new JSONObject(paramJson);
        update.put("ph_key", counterno);
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("syjcashlog"));
        return this.baseMapper.updateByPrimaryKey(update);
    }

    /**
     * 查询当日缴款记录
     */
    @Override
    public ServiceResponse getTemporaryPayLog(ServiceSession session, JSONObject paramJson) throws Exception {
        JSONObject result = new JSONObject();
        result.put("todayhistory", getPayTodayHistory(paramJson));
        return ServiceResponse.buildSuccess(result);
    }

    @Override
    public String getCashList(JSONObject obj) {
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("syjcashlog"));
        // The mapper result is serialized to a JSON string here, so callers receive text rather
        // than objects.
        return JSON.toJSONString(this.baseMapper.getCashlog(obj));
    }
}
