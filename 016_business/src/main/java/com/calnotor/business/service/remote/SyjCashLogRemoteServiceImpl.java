/*
 * Exposes ten cash log operations over Hessian at /apiSyjCashLogRemoteService.do, and hands each
 * one to SyjCashLogSaleBS. Every method follows the same order: set the log flag from the request
 * JSONObject, call the delegate, then clear the flag in finally. The clear therefore runs whether
 * the delegate returns or throws. Results come back from the delegate unchanged.
 */
package com.calnotor.business.service.remote;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.HessianService;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.service.SyjCashLogRemoteService;
import com.calnotor.business.service.SyjCashLogSaleBS;
import com.calnotor.business.util.ThreadContextUtils;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@HessianService(value ="/apiSyjCashLogRemoteService.do",interf = SyjCashLogRemoteService.class)
@Service
public class SyjCashLogRemoteServiceImpl implements SyjCashLogRemoteService{
    private static final Logger log = LoggerFactory.getLogger(SyjCashLogRemoteServiceImpl.class);

    @Autowired
    private SyjCashLogSaleBS syjCashLogSaleBS;
    @Autowired
    private ThreadContextUtils threadContextUtils;

    @Override
    public List<Map> countCashLog(ServiceSession session, JSONObject param) {
        try {
            // The delegate's list of maps is returned as-is, with no conversion here.
            threadContextUtils.setLogFlag(param);
            return syjCashLogSaleBS.countCashLog(session, param);
        } finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase insertCash(ServiceSession session, ResqVo vo,JSONObject jsonObject) {
        try {
            // Only the JSONObject argument feeds the log flag; the session and the ResqVo go to
            // the delegate unchanged.
            threadContextUtils.setLogFlag(jsonObject);
            return syjCashLogSaleBS.insertCash(session, vo, jsonObject);
        } finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase getTemporaryPayLog(ServiceSession session, ResqVo vo,JSONObject jsonObject) {
        try {
            threadContextUtils.setLogFlag(jsonObject);
            return syjCashLogSaleBS.getTemporaryPayLog(session, vo, jsonObject);
        } finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public long getMaxPreCount(JSONObject jsonObject) {
        try {
            // This method takes no session, so the JSONObject both sets the flag and carries the
            // query.
            threadContextUtils.setLogFlag(jsonObject);
            return syjCashLogSaleBS.getMaxPreCount(jsonObject);
        } finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public boolean updateCashLog(JSONObject jsonObject) {
        try {
            threadContextUtils.setLogFlag(jsonObject);
            // The delegate's boolean is the whole result. An exception is not turned into false
            // here, so it still reaches the caller after the flag is cleared.
            return syjCashLogSaleBS.updateCashLog(jsonObject);
        } finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public String getCashList(ServiceSession session, JSONObject param) {
        try {
            threadContextUtils.setLogFlag(param);
            // The list comes back as a String built by the delegate.
            return syjCashLogSaleBS.getCashList(session, param);
        } finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public int saveEntity(JSONObject jsonObject) {
        try {
            // The int result is the delegate's, passed back as-is.
            threadContextUtils.setLogFlag(jsonObject);
            return syjCashLogSaleBS.saveEntity(jsonObject);
        } finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase getInsertCashLog(ServiceSession session, ResqVo posLog, JSONObject jsonObject) {
        try {
            threadContextUtils.setLogFlag(jsonObject);
            return syjCashLogSaleBS.getInsertCashLog(session, posLog, jsonObject);
        } finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase getCashDetail(ServiceSession session, ResqVo posLog, JSONObject jsonObject) {
        try {
            threadContextUtils.setLogFlag(jsonObject);
            return syjCashLogSaleBS.getCashDetail(session, posLog, jsonObject);
        } finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase insertPreMoney(ServiceSession session, ResqVo resqVo, JSONObject param) {
        try {
            threadContextUtils.setLogFlag(param);
            // Same pattern as insertCash: param sets the flag, while session and resqVo are
            // forwarded.
            return syjCashLogSaleBS.insertPreMoney(session, resqVo, param);
        } finally {
            threadContextUtils.clear();
        }
    }
}
