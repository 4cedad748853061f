/*
 * Exposes work-log operations over Hessian at /apiPosWorkLogRemoteService.do. onInsert and
 * queryByUpdateDate wrap the business service with a log flag taken from the request, and clear
 * that flag afterwards; savePosOperLog delegates with no such wrapping. uploadData reads local
 * posworklog rows that match the request filters and posts them to the cloud URL. It deletes them
 * locally only after the cloud answers with a zero return code. saveBatch takes records pushed in
 * as JSON, shifts their dates into the register's time zone read from Redis, and stores them in
 * the posworklog table.
 */
package com.calnotor.business.service.remote;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.calnotor.business.annotation.HessianService;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.dao.PosWorkLogService;
import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.model.PosOperLogModel;
import com.calnotor.business.model.PosWorkLogModel;
import com.calnotor.business.service.PosWorkLogRemoteService;
import com.calnotor.business.service.PosWorkLogSaleBS;
import com.calnotor.business.util.ArrayUtils;
import com.calnotor.business.util.HttpClientUtils;
import com.calnotor.business.util.RedisUtil;
import com.calnotor.business.util.ThreadContextUtils;
import com.calnotor.business.util.TimeZoneUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@HessianService(value ="/apiPosWorkLogRemoteService.do",interf = PosWorkLogRemoteService.class)
@Service
public class PosWorkLogRemoteServiceImpl implements PosWorkLogRemoteService{
    private static final Logger log = LoggerFactory.getLogger(PosWorkLogRemoteServiceImpl.class);
    @Autowired
    private PosWorkLogSaleBS posWorkLogSaleBS;
	@Autowired
	private PosWorkLogService posWorkLogService;
    @Autowired
    private ThreadContextUtils threadContextUtils;

    /**
     * Read by saveBatch to fetch the cached register settings that hold the time zone.
     */
    protected @Autowired
    RedisUtil redisUtil;


    @Override
    public boolean onInsert(JSONObject param) {
        try {
            // The flag comes from this call's param, and clear runs in finally, so it happens
            // whether the delegate returns or throws.
            threadContextUtils.setLogFlag(param);
            return posWorkLogSaleBS.onInsert(param);
        } finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public Map<String, Object> queryByUpdateDate(JSONObject param) {
        try {
            threadContextUtils.setLogFlag(param);
            return posWorkLogSaleBS.queryByUpdateDate(param);
        } finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase uploadData(JSONObject param) {
        // Each filter below is added only when its parameter is non-blank, so a request can narrow
        // the rows by any subset of the fields. beginTime and endTime give an inclusive updateDate
        // range and are passed into the query as given.
        QueryWrapper queryWrapper = new QueryWrapper();
        if(StringUtils.isNotBlank(param.getString("syyh")))queryWrapper.eq("syjh", param.getString("syyh"));
        if(StringUtils.isNotBlank(param.getString("mkt")))queryWrapper.eq("mkt", param.getString("mkt"));
        if(StringUtils.isNotBlank(param.getString("erpCode")))queryWrapper.eq("erpCode", param.getString("erpCode"));
        if(StringUtils.isNotBlank(param.getString("beginTime"))) queryWrapper.ge("updateDate",param.getString("beginTime"));
        if(StringUtils.isNotBlank(param.getString("endTime"))) queryWrapper.le("updateDate",param.getString("endTime"));
        // Any non-blank synstatus value limits the query to rows whose synstatus is null; the
        // value itself is never compared.
        if(StringUtils.isNotBlank(param.getString("synstatus"))) queryWrapper.isNull("synstatus");
        // With no filters set, the wrapper matches every posworklog row; the delete below is
        // further limited to the uploaded keys.
        List<PosWorkLogModel> list = posWorkLogService.list(queryWrapper,"posworklog");
        log.info("查询到posworklog日志为{}条",list.size());
        if(ArrayUtils.isNotEmpty(list)) {
            try {
                log.info("上传本地posworklog日志!");
                JSONObject request = new JSONObject();
                // The whole query result is sent in one request body under list, tagged with
                // command_id UPLOADPOSWORKLOG.
                request.put("list",list);
                request.put("command_id","UPLOADPOSWORKLOG");
                String response = HttpClientUtils.postJson(GlobalInfo.cloudUrl, "UTF-8", JSONObject.toJSONString(request), 5000, 15000);
                log.info("上传本地posworklog日志返回==>{}",response);
                // A blank response is treated as a failure, so the local rows are kept.
                if(StringUtils.isBlank(response)) {
                    return Code.FAIL.getRespBase();
                }
                if(StringUtils.isNotBlank(response)) {
                    // The response is parsed twice. The first parse fills RespBase with its other
                    // fields, and the second, raw parse supplies returncode for retflag and, on
                    // failure, data for retmsg.
                    RespBase respBase = JSONObject.parseObject(response, RespBase.class);
                    JSONObject respJson = JSONObject.parseObject(response);
                    int retFlag = respJson.getInteger("returncode");
                    respBase.setRetflag(retFlag);
                    // Any non-zero code returns before the delete, so rows are removed only after
                    // the cloud accepts them.
                    if(0 != retFlag) {
                        respBase.setRetmsg(respJson.getString("data"));
                        return respBase;
                    }
                }
                // keyList limits the delete to the rows that were uploaded.
                List<Long> keyList = new ArrayList<>();
                for(int i = 0;i < list.size();i++) {
                    keyList.add(list.get(i).getPh_key());
                }
                // Rows inserted between the list call and this delete are kept for a later upload.
                queryWrapper.in("ph_key", keyList);
                // A false result is only logged, and the method still returns success because the
                // upload itself was accepted.
                boolean b = posWorkLogService.remove(queryWrapper);
                if(b) {
                    log.info("本地posworklog日志删除成功{}条,begin:{},end{}",list.size(),param.getString("beginTime"),param.getString("endTime"));
                }else {
                    log.info("本地posworklog日志删除失败");
                }
            } catch(IOException e) {
                e.printStackTrace();
                log.info("系统初始化连接线上异常:",e);
                return Code.FAIL.getRespBase();
            }
        }
        // Reached when nothing matched, or after the delete step whatever its outcome.
        return new RespBase(Code.SUCCESS,"");
    }

    @Override
    public boolean saveBatch (JSONObject param)
    {
        JSONArray posWorkLogs = param.getJSONArray("list");
        List<PosWorkLogModel> posWorkLogModels = JSONArray.parseArray(posWorkLogs.toJSONString(),PosWorkLogModel.class);
        // An empty list has nothing to save and counts as success, as in the work-account batch.
        if(ArrayUtils.isEmpty(posWorkLogModels)) {
            return true;
        }
        // The time-zone cache key is built from the first record's mkt and syjh, so the whole
        // batch is assumed to come from one register. A cache miss makes modeDetailsVo null.
        String json = redisUtil.get(RedisKey.CACHEID+posWorkLogModels.get(0).getMkt()+posWorkLogModels.get(0).getSyjh());
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(json,ModeDetailsVo.class);
        String timeZone = modeDetailsVo.getSysparainfo().getTimeZone();
        // Both dates on every record are replaced in place before the insert, so the stored rows
        // hold the converted times.
        for(PosWorkLogModel posWorkLog:posWorkLogModels){
            posWorkLog.setUpdateDate(TimeZoneUtil.ConvertTimeByTimeZone(posWorkLog.getUpdateDate(), timeZone));
            posWorkLog.setSynDate(TimeZoneUtil.ConvertTimeByTimeZone(posWorkLog.getSynDate(), timeZone));
        }
       boolean b = posWorkLogService.saveBatch(posWorkLogModels,"posworklog");
        if(b){
            log.info("上传成功!");
        }else {
            log.info("上传失败!");
        }
        return b;
    }

    @Override
    public Boolean savePosOperLog(PosOperLogModel posOperLogModel) {
        // Passed straight to the business service, with no log flag set or cleared.
        return posWorkLogSaleBS.savePosOperLog(posOperLogModel);
    }
}
