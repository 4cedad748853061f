/*
 * Exposes ten SyjMainLog operations over Hessian at /apiSyjMainLogRemoteService.do, and delegates
 * each one to SyjMainLogSaleBS. Each method sets the log flag from its JSONObject argument, calls
 * the delegate, and clears the flag in finally, so the clear runs on both return and exception.
 * The work-log service's uploadData and saveBatch query and write tables themselves. The ones here
 * only wrap the business service.
 */
package com.calnotor.business.service.remote;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.HessianService;
import com.calnotor.business.annotation.SoaAnnotation;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.dao.SyjMainLogService;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.service.SyjMainLogRemoteService;
import com.calnotor.business.service.SyjMainLogSaleBS;
import com.calnotor.business.service.SyjMainRemoteService;
import com.calnotor.business.util.RedisUtil;
import com.calnotor.business.util.ThreadContextUtils;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@HessianService(value ="/apiSyjMainLogRemoteService.do",interf = SyjMainLogRemoteService.class)
@Service
public class SyjMainLogRemoteServiceImpl implements SyjMainLogRemoteService{
    private static final Logger log = LoggerFactory.getLogger(SyjMainLogRemoteServiceImpl.class);
    @Autowired
    private SyjMainLogSaleBS syjMainLogSaleBS;
    @Autowired
    private SyjMainLogService syjMainLogService;
    @Autowired
    private ThreadContextUtils threadContextUtils;
    @SoaAnnotation("/syjMainRemoteService.do")
    private SyjMainRemoteService syjMainRemoteService;

    protected @Autowired
    RedisUtil redisUtil;
    @Override
    public long getMaxPreCount(JSONObject jsonObject) {
        try {
            threadContextUtils.setLogFlag(jsonObject);
            // The JSONObject both sets the flag and is the delegate's only argument.
            return syjMainLogSaleBS.getMaxPreCount(jsonObject);
        } finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public int saveEntity(JSONObject jsonObject) {
        try {
            threadContextUtils.setLogFlag(jsonObject);
            return syjMainLogSaleBS.saveEntity(jsonObject);
        } finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public String getCashList(JSONObject param) {
        try {
            threadContextUtils.setLogFlag(param);
            return syjMainLogSaleBS.getCashList(param);
        } finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public BigDecimal getTotalPreje(JSONObject jsonObject) {
        try {
            threadContextUtils.setLogFlag(jsonObject);
            // The BigDecimal total is returned exactly as the delegate computes it, with no
            // rounding or scaling here.
            return syjMainLogSaleBS.getTotalPreje(jsonObject);
        } finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public BigDecimal getTotalPay(JSONObject jsonObject) {
        try {
            threadContextUtils.setLogFlag(jsonObject);
            // Same flow as getTotalPreje, with the total coming straight from the delegate.
            return syjMainLogSaleBS.getTotalPay(jsonObject);
        } finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase getTemporaryPayLog(ServiceSession session, ResqVo posLog, JSONObject jsonObject) {
        try {
            threadContextUtils.setLogFlag(jsonObject);
            // Only jsonObject feeds the flag; session and posLog are forwarded unchanged.
            return syjMainLogSaleBS.getTemporaryPayLog(session, posLog, jsonObject);
        } finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase getInsertCashLog(ServiceSession session, ResqVo posLog, JSONObject jsonObject) {
        try {
            threadContextUtils.setLogFlag(jsonObject);
            return syjMainLogSaleBS.getInsertCashLog(session, posLog, jsonObject);
        } finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase insertCash(ServiceSession session, ResqVo resqVo, JSONObject param) {
        try {
            threadContextUtils.setLogFlag(param);
            return syjMainLogSaleBS.insertCash(session, resqVo, param);
        } finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase uploadData(JSONObject jsonObject) {
        try {
            threadContextUtils.setLogFlag(jsonObject);
            // All upload work happens in the delegate, and a thrown exception still leaves the
            // flag cleared.
            return syjMainLogSaleBS.uploadData(jsonObject);
        } finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public boolean saveBatch(JSONObject jsonObject) {
        try {
            threadContextUtils.setLogFlag(jsonObject);
            // The delegate's boolean decides success; this wrapper neither converts nor logs it.
            return syjMainLogSaleBS.saveBatch(jsonObject);
        } finally {
            threadContextUtils.clear();
        }
    }
}
