/*
 * Stores and reads cash-register main-log entries, and uploads local entries to a cloud endpoint.
 * Most methods delegate to SyjMainLogService; toRespBase turns a ServiceResponse into a RespBase,
 * and the try blocks turn any exception into FAIL. uploadData selects rows by the request filters
 * and posts them under command UPLOADSYJMAINLOG to GlobalInfo.cloudUrl. It deletes the selected
 * rows only after the cloud replies with returncode 0. saveBatch saves a posted list of entries.
 */
package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;
import com.alibaba.fastjson.JSONArray;
import com.calnotor.business.dao.SyjMainLogService;
import com.calnotor.business.model.SyjMainLogModel;
import com.calnotor.business.service.SyjMainLogSaleBS;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.util.HttpClientUtils;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 功能说明：收银机主表日志(SYJ_MAIN_LOG)业务实现
 */
public class SyjMainLogSaleBSImpl implements SyjMainLogSaleBS {
    private static final Logger log = LoggerFactory.getLogger(SyjMainLogSaleBSImpl.class);

    /**
     * The field is protected, so subclasses use the same injected service.
     */
    @Autowired
    protected SyjMainLogService syjMainLogService;

    @Override
    public long getMaxPreCount(JSONObject params) {
        return syjMainLogService.getMaxPreCount(params);
    }

    @Override
    public int saveEntity(JSONObject params) {
        return syjMainLogService.saveEntity(JSON.toJavaObject(params, SyjMainLogModel.class));
    }

    /**
     * 按条件(含cancelph_key)查询日志，返回JSON数组字符串
     */
    @Override
    public String getCashList(JSONObject params) {
        // The result is serialized with fastjson, so the caller gets a JSON string rather than
        // model objects.
        return JSON.toJSONString(syjMainLogService.getSyjMainLog(params));
    }

    @Override
    public BigDecimal getTotalPreje(JSONObject params) {
        return syjMainLogService.getTotalPreje(params);
    }

    @Override
    public BigDecimal getTotalPay(JSONObject params) {
        return syjMainLogService.getTotalPay(params);
    }

    @Override
    public RespBase getTemporaryPayLog(ServiceSession session, ResqVo resqVo, JSONObject params) {
        try {
            return toRespBase(syjMainLogService.getTemporaryPayLog(session, params));
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return Code.FAIL.getRespBase();
        }
    }

    @Override
    public RespBase getInsertCashLog(ServiceSession session, ResqVo resqVo, JSONObject params) {
        try {
            return toRespBase(syjMainLogService.getInsertCashLog(session, params));
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return Code.FAIL.getRespBase();
        }
    }

    @Override
    public RespBase insertCash(ServiceSession session, ResqVo resqVo, JSONObject params) {
        return syjMainLogService.insertCash(session, params);
    }

    /**
     * 上传本地日志：按条件查出未同步的记录，返回给调用方
     */
    @Override
    public RespBase uploadData(JSONObject params) {
        // 同 posworklog 上传: 取本地(未同步)记录, 上传云端成功后删除
        QueryWrapper<SyjMainLogModel> queryWrapper = new QueryWrapper<>();
        if (StringUtils.isNotBlank(params.getString("syjh"))) queryWrapper.eq("syjh", params.getString("syjh"));
        if (StringUtils.isNotBlank(params.getString("mkt"))) queryWrapper.eq("mkt", params.getString("mkt"));
        if (StringUtils.isNotBlank(params.getString("erpCode"))) queryWrapper.eq("erpCode", params.getString("erpCode"));
        // Any non-blank synstatus, whatever its value, restricts the selection to rows whose
        // synstatus is NULL. Without it, rows are selected regardless of synstatus.
        if (StringUtils.isNotBlank(params.getString("synstatus"))) queryWrapper.isNull("synstatus");
        List<SyjMainLogModel> list = syjMainLogService.list(queryWrapper, "syjmainlog");
        log.info("查询到syjmainlog为{}条", list.size());
        // With nothing selected, no request is sent and the call succeeds.
        if (list.isEmpty()) {
            return new RespBase(Code.SUCCESS, "");
        }
        JSONObject request = new JSONObject();
        request.put("list", list);
        request.put("command_id", "UPLOADSYJMAINLOG");
        try {
            // The whole selected list goes in one request body. The URL is read from the static
            // GlobalInfo.cloudUrl at call time, so a change to it affects the next upload.
            String response = HttpClientUtils.postJson(GlobalInfo.cloudUrl, "UTF-8", JSONObject.toJSONString(request), 5000, 15000);
            log.info("上传本地syjmainlog返回==>{}", response);
            // A blank reply counts as failure and leaves the rows in place.
            if (StringUtils.isBlank(response)) {
                return Code.FAIL.getRespBase();
            }
            if (StringUtils.isNotBlank(response)) {
                JSONObject respJson = JSONObject.parseObject(response);
                // getIntValue reads a returncode of "0" or 0 as zero. Any other value is returned
                // as the retflag with the reply's data text, and nothing is deleted.
                if (0 != respJson.getIntValue("returncode")) {
                    return new RespBase(respJson.getIntValue("returncode"), respJson.getString("data"));
                }
            }
        } catch (IOException e) {
            // I/O errors during the post also keep the rows.
            log.error("上传本地syjmainlog异常:", e);
            return Code.FAIL.getRespBase();
        }
        // 只删除已上传的记录
        List<Long> keys = new ArrayList<>();
        // The keys come from the list that was sent, so rows inserted between the select and the
        // delete are not removed.
        for (SyjMainLogModel model : list) {
            keys.add(model.getPh_key());
        }
        // in() is added to the same wrapper, so the delete keeps the original filters and also
        // requires ph_key to be one of the uploaded keys.
        queryWrapper.in("ph_key", keys);
        syjMainLogService.remove(queryWrapper);
        return new RespBase(Code.SUCCESS, "");
    }

    @Override
    public boolean saveBatch(JSONObject params) {
        JSONArray array = params.getJSONArray("list");
        // A missing or empty list counts as success without calling the service.
        if (array == null || array.isEmpty()) {
            return true;
        }
        return syjMainLogService.saveList(array.toJavaList(SyjMainLogModel.class));
    }

    /**
     * Success keeps the data; any other return code becomes FAIL without the delegate's data.
     */
    private RespBase toRespBase(ServiceResponse sr) {
        if (ServiceResponse.SUCCESS.equals(sr.getReturncode())) {
            return new RespBase(Code.SUCCESS, sr.getData());
        }
        return Code.FAIL.getRespBase();
    }
}
