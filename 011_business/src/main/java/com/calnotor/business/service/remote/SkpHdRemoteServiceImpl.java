/*
 * Exposes the East China receipt operations remotely over Hessian at the path
 * "/apiSkpHdRemoteService.do" and registers the class as a Spring service. Each of the five
 * methods follows the same three steps: set the log flag on threadContextUtils from the incoming
 * payload, delegate unchanged to the injected SkpHdSaleBS, then clear the context in a finally
 * block. The delegate's RespBase is returned as is, and any exception it throws passes through to
 * the caller.
 */
package com.calnotor.business.service.remote;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.HessianService;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.service.SkpHdRemoteService;
import com.calnotor.business.service.SkpHdSaleBS;
import com.calnotor.business.util.ThreadContextUtils;
import com.calnotor.business.microBase.ServiceSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@HessianService(value = "/apiSkpHdRemoteService.do",interf = SkpHdRemoteService.class)
@Service
public class SkpHdRemoteServiceImpl implements SkpHdRemoteService {

    private final static Logger log = LoggerFactory.getLogger(SkpHdRemoteServiceImpl.class);

    @Autowired
    private SkpHdSaleBS SkpHdSaleBS;

    @Autowired
    private ThreadContextUtils threadContextUtils;

    @Override
    public RespBase getHdOrderList(ServiceSession session, JSONObject params) {
        try {
            threadContextUtils.setLogFlag(params);
            return SkpHdSaleBS.getHdOrderList(session, params);
        } finally {
            // Runs whether the delegate returns or throws, so the log flag set above does not
            // outlive this call.
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase updateHdBillDate(ServiceSession session, JSONObject params) {
        try {
            threadContextUtils.setLogFlag(params);
            return SkpHdSaleBS.updateHdBillDate(session, params);
        } finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase convertHdOrderToSale(ServiceSession session, JSONObject params) {
        try {
            threadContextUtils.setLogFlag(params);
            return SkpHdSaleBS.convertHdOrderToSale(session, params);
        } finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase searchHdSaleOrderList(ServiceSession session, ResqVo resqVo) {
        try {
            // The ResqVo itself is passed to setLogFlag here, since this operation has no
            // JSONObject payload.
            threadContextUtils.setLogFlag(resqVo);
            return SkpHdSaleBS.searchHdSaleOrderList(session, resqVo);
        } finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase hdUpdateVip(ServiceSession session, JSONObject params) {
        try {
            threadContextUtils.setLogFlag(params);
            return SkpHdSaleBS.hdUpdateVip(session, params);
        } finally {
            threadContextUtils.clear();
        }
    }
}
