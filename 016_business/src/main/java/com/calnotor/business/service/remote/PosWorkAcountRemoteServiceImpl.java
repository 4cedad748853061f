/*
 * Serves point-of-sale work-account records over Hessian at /apiPosWorkAcountRemoteService.do.
 * Counting and single inserts are delegated to PosWorkAcountSaleBS inside the set and clear
 * logging context. Batch saves and uploads are done here against the posworkacount table through
 * PosWorkAcountService. saveBatch converts each incoming record's dates with a time zone read from
 * a Redis-cached terminal configuration before saving. uploadData selects local rows by optional
 * filters, posts them to the cloud URL with command UPLOADPOSWORKACOUNT, and deletes them locally
 * only after a non-blank reply with returncode 0.
 */
package com.calnotor.business.service.remote;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.calnotor.business.annotation.HessianService;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.dao.PosWorkAcountService;
import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.model.PosWorkAcountModel;
import com.calnotor.business.service.PosWorkAcountRemoteService;
import com.calnotor.business.service.PosWorkAcountSaleBS;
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
import org.springframework.transaction.TransactionStatus;

@HessianService(value = "/apiPosWorkAcountRemoteService.do", interf = PosWorkAcountRemoteService.class)
@Service
public class PosWorkAcountRemoteServiceImpl implements PosWorkAcountRemoteService {

    private static final Logger log = LoggerFactory.getLogger(PosWorkAcountRemoteServiceImpl.class);

    /**
     * Handles countPosWork and onInsert; the batch and upload paths bypass it and use
     * posWorkAcountService directly.
     */
    @Autowired
    private PosWorkAcountSaleBS posWorkAcountSaleBS;

    @Autowired
    private PosWorkAcountService posWorkAcountService;

    @Autowired
    private ThreadContextUtils threadContextUtils;

    /**
     * Read only by saveBatch, to fetch the cached terminal configuration that supplies the time
     * zone.
     */
    @Autowired
    protected RedisUtil redisUtil;

    /**
     * 根据条件查询记录数和金额
     *
     * @param session
     * @param param
     * @return
     */
    @Override
    public List<Map> countPosWork(ServiceSession session, JSONObject param) {
        try {
            threadContextUtils.setLogFlag(param);
            // The delegate's list of maps is returned unchanged, and the context is cleared in
            // finally even if counting throws.
            return posWorkAcountSaleBS.countPosWork(session, param);
        } finally {
            threadContextUtils.clear();
        }
    }

    /**
     * 插入数据
     *
     * @return
     */
    @Override
    public boolean onInsert(JSONObject param) {
        try {
            threadContextUtils.setLogFlag(param);
            return posWorkAcountSaleBS.onInsert(param);
        } finally {
            threadContextUtils.clear();
        }
    }

    /**
     * 批量保存
     *
     * @return
     */
    @Override
    public boolean saveBatch(JSONObject param) {
        // The params must contain a list key. An empty array takes the no-data branch and returns
        // true without reading Redis or touching the table.
        JSONArray jsonList = param.getJSONArray("list");
        List<PosWorkAcountModel> list = JSONArray.parseArray(jsonList.toJSONString(), PosWorkAcountModel.class);
        if (ArrayUtils.isNotEmpty(list)) {
            // The Redis key is CACHEID followed by the first record's mkt and syjh. For example,
            // mkt M1 and syjh 001 give CACHEID plus M1001. That first record's time zone is then
            // applied to every record in the batch.
            String obj = redisUtil.get(RedisKey.CACHEID + list.get(0).getMkt() + list.get(0).getSyjh());
            ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
            // The cached entry for that terminal must exist and carry sysparainfo, because the
            // time zone is read from it.
            String timeZone = modeDetailsVo.getSysparainfo().getTimeZone();
            for (PosWorkAcountModel posWorkAcount : list) {
                // updateDate and synDate are both rewritten on each model before saving, so the
                // stored values are the converted ones.
                posWorkAcount.setUpdateDate(TimeZoneUtil.ConvertTimeByTimeZone(posWorkAcount.getUpdateDate(), timeZone));
                posWorkAcount.setSynDate(TimeZoneUtil.ConvertTimeByTimeZone(posWorkAcount.getSynDate(), timeZone));
            }

            // The save's flag becomes the method's result; the success log counts the incoming
            // JSON array.
            boolean b = posWorkAcountService.saveBatch(list, "posworkacount");
            if (b) {
                log.info("上传成功!{}条记录", jsonList.size());
            } else {
                log.info("上传失败!");
            }
            return b;
        } else {
            log.info("无数据上传!");
            return true;
        }
    }

    /**
     * 批量上传数据
     *
     * @return
     */
    @Override
    public RespBase uploadData(JSONObject param) {
        // Each filter is added only when its parameter is non-blank; with none set, the query
        // covers every row in posworkacount.
        QueryWrapper queryWrapper = new QueryWrapper();
        if (StringUtils.isNotBlank(param.getString("syyh"))) {
            queryWrapper.eq("syjh", param.getString("syyh"));
        }
        if (StringUtils.isNotBlank(param.getString("mkt"))) {
            queryWrapper.eq("mkt", param.getString("mkt"));
        }
        if (StringUtils.isNotBlank(param.getString("erpCode"))) {
            queryWrapper.eq("erpCode", param.getString("erpCode"));
        }
        if (StringUtils.isNotBlank(param.getString("beginTime"))) {
            // beginTime and endTime bound updateDate inclusively through ge and le, and are passed
            // in as the given strings.
            queryWrapper.ge("updateDate", param.getString("beginTime"));
        }
        if (StringUtils.isNotBlank(param.getString("endTime"))) {
            queryWrapper.le("updateDate", param.getString("endTime"));
        }
        if (StringUtils.isNotBlank(param.getString("synstatus"))) {
            queryWrapper.isNull("synstatus");
        }
        List<PosWorkAcountModel> list = posWorkAcountService.list(queryWrapper, "posworkacount");
        log.info("查询到posworkacount日志为{}条", list.size());
        TransactionStatus transactionStatus = null;
        if (ArrayUtils.isNotEmpty(list)) {
            try {
                log.info("上传本地posworkacount日志!");
                JSONObject json = new JSONObject();
                json.put("list", list);
                json.put("command_id", "UPLOADPOSWORKACOUNT");
                // Sends the whole row list in one JSON post with the command_id the receiver
                // dispatches on. An IOException here returns FAIL and leaves every local row in
                // place.
                String resultStr = HttpClientUtils.postJson(GlobalInfo.cloudUrl, "UTF-8", JSONObject.toJSONString(json), 5000, 15000);
                log.info("上传本地posworkacount日志返回==>{}", resultStr);
                // A blank reply is treated as a failure, so the local rows are kept.
                if (StringUtils.isNotBlank(resultStr)) {
                    // The reply is parsed twice: into RespBase for the response, and as raw JSON
                    // to read returncode.
                    RespBase respBase = JSONObject.parseObject(resultStr, RespBase.class);
                    JSONObject jsonObj = JSONObject.parseObject(resultStr);
                    int resrflag = jsonObj.getInteger("returncode");
                    respBase.setRetflag(resrflag);
                    // For a non-zero code, the RespBase is returned with retflag set to that code
                    // and retmsg taken from the reply's data field. For example, returncode 1 with
                    // data x gives retflag 1 and retmsg x, and no rows are removed.
                    if(0 != resrflag) {
                        respBase.setRetmsg(jsonObj.getString("data"));
                        return respBase;
                    }
                } else {
                    return Code.FAIL.getRespBase();
                }
                boolean b;
                // Removes only the uploaded rows; rows written between the query and the removal
                // are kept for a later upload.
                List<Long> keyList = new ArrayList<>();
                for (PosWorkAcountModel model : list) {
                    keyList.add(model.getPh_key());
                }
                // The key list is added to the same wrapper, so the delete also repeats the
                // original filters alongside the key match.
                queryWrapper.in("ph_key", keyList);
                // A failed removal is only logged; the method still reports SUCCESS.
                b = posWorkAcountService.remove(queryWrapper);
                if (b) {
                    log.info("本地posworkacount日志移除成功{}条,begin:{},end{}", list.size(), param.getString("beginTime"), param.getString("endTime"));
                } else {
                    log.info("本地posworkacount日志移除失败");
                }
            } catch (IOException e) {
                e.printStackTrace();
                log.info("系统初始化连接线上异常:", e);
                return Code.FAIL.getRespBase();
            }
        }
        // Reached both when no rows matched and after an accepted upload; the data is an empty
        // ResqVo.
        return new RespBase(Code.SUCCESS, new ResqVo());
    }
}
