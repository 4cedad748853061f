/*
 * Handles cash-payment logging for registers by delegating to the cash-log, pre-cash detail and
 * pre-money services. Most methods convert the delegate's ServiceResponse with toRespBase. Several
 * catch any exception, log it and answer FAIL instead of propagating it; getCashDetail and
 * insertCash have no such guard. insertCash is the one method that chains two services: the
 * denomination detail is saved only after the cash-log insert reports success.
 */
package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.dao.SyjCashLogService;
import com.calnotor.business.service.SyjCashLogSaleBS;
import com.calnotor.business.dao.SyjPreCashDetailService;
import com.calnotor.business.dao.SyjPreMoneyService;
import com.calnotor.business.model.SyjCashLogModel;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 功能说明：收银缴款(SYJ_CASHLOG)业务实现
 */
public class SyjCashLogSaleBSImpl implements SyjCashLogSaleBS {
    private static final Logger log = LoggerFactory.getLogger(SyjCashLogSaleBSImpl.class);

    @Autowired
    private SyjCashLogService syjCashLogService;
    @Autowired
    private SyjPreCashDetailService syjPreCashDetailService;
    @Autowired
    private SyjPreMoneyService syjPreMoneyService;

    /**
     * 统计当日缴款笔数和金额
     */
    @Override
    public List<Map> countCashLog(ServiceSession session, JSONObject params) {
        return syjCashLogService.getPayTodayHistory2(params);
    }

    @Override
    public RespBase getInsertCashLog(ServiceSession session, ResqVo resqVo, JSONObject params) {
        try {
            return toRespBase(syjCashLogService.getInsertCashLog(session, params));
        } catch (Exception e) {
            // The exception is logged with its stack trace and collapsed into the generic FAIL
            // response, so the caller never receives the exception itself.
            log.error(e.getMessage(), e);
            return Code.FAIL.getRespBase();
        }
    }

    @Override
    public RespBase getCashDetail(ServiceSession session, ResqVo resqVo, JSONObject params) {
        return toRespBase(syjPreCashDetailService.searchList(session, params));
    }

    /**
     * 新增缴款记录，并按缴款记录号保存面额明细
     */
    @Override
    public RespBase insertCash(ServiceSession session, ResqVo resqVo, JSONObject params) {
        RespBase respBase = syjCashLogService.insertCash(session, params);
        // A retflag of 0 means the insert succeeded. The detail is saved only then, and only when
        // the request carries a detail key. ph_key is read from params after the insert, and
        // getLongValue yields 0 when it is absent.
        if (0 == respBase.getRetflag() && params.containsKey("detail")) {
            syjPreCashDetailService.add(session, params, params.getLongValue("ph_key"));
        }
        return respBase;
    }

    @Override
    public RespBase getTemporaryPayLog(ServiceSession session, ResqVo resqVo, JSONObject params) {
        try {
            return toRespBase(syjCashLogService.getTemporaryPayLog(session, params));
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return Code.FAIL.getRespBase();
        }
    }

    @Override
    public long getMaxPreCount(JSONObject params) {
        return syjCashLogService.getMaxPreCount(params);
    }

    @Override
    public int saveEntity(JSONObject params) {
        // fastjson converts the request into a SyjCashLogModel before saving, and the int result
        // comes straight from the DAO.
        return syjCashLogService.saveEntity(JSON.toJavaObject(params, SyjCashLogModel.class));
    }

    @Override
    public boolean updateCashLog(JSONObject params) {
        return syjCashLogService.updateCashLog(params);
    }

    @Override
    public String getCashList(ServiceSession session, JSONObject params) {
        return syjCashLogService.getCashList(params);
    }

    @Override
    public RespBase insertPreMoney(ServiceSession session, ResqVo resqVo, JSONObject params) {
        try {
            return toRespBase(syjPreMoneyService.insertPreMoney(session, params));
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return Code.FAIL.getRespBase();
        }
    }

    /**
     * Only ServiceResponse.SUCCESS keeps the payload. Every other return code becomes a bare FAIL,
     * and the delegate's data is dropped.
     */
    private RespBase toRespBase(ServiceResponse sr) {
        if (ServiceResponse.SUCCESS.equals(sr.getReturncode())) {
            return new RespBase(Code.SUCCESS, sr.getData());
        }
        return Code.FAIL.getRespBase();
    }
}
