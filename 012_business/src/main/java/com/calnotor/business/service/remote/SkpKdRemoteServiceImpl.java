/*
 * Exposes six deposit operations of SkpKdSaleBS as the remote SkpKdRemoteService, published under
 * the path in its HessianService annotation. Every method does the same steps: pass paramsObject
 * to threadContextUtils.setLogFlag, call the matching SkpKdSaleBS method with the same session, vo
 * and params, return its RespBase unchanged, and call clear() in a finally block. The class keeps
 * no state of its own beyond the two injected beans.
 */
package com.calnotor.business.service.remote;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.HessianService;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.service.SkpKdRemoteService;
import com.calnotor.business.service.SkpKdSaleBS;
import com.calnotor.business.util.ThreadContextUtils;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@HessianService(value = "/apiKdRemoteService.do",interf = SkpKdRemoteService.class)
@Service
public class SkpKdRemoteServiceImpl implements SkpKdRemoteService {

    @Autowired
    SkpKdSaleBS kdSaleBS;

    @Autowired
    private ThreadContextUtils threadContextUtils;

    @Override
    public RespBase deposit(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        try {
            // The flag is set before delegating so that whatever setLogFlag records is in place
            // for the whole business call.
            threadContextUtils.setLogFlag(paramsObject);
            return kdSaleBS.deposit(session, vo, paramsObject);
        } finally {
            // Running clear() in finally resets that state whether deposit returns or throws;
            // without it this request's flag could be left behind for a later call.
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase saleQuery(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        try {
            threadContextUtils.setLogFlag(paramsObject);
            return kdSaleBS.saleQuery(session, vo, paramsObject);
        } finally {
            threadContextUtils.clear();
        }
    }

    /**
     * Interface and delegate names differ from here on: skpDepositSalePay maps to salePay, and the
     * next three map to cancelPay, saleRepealPay and saleReserve.
     */
    @Override
    public RespBase skpDepositSalePay(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        try {
            threadContextUtils.setLogFlag(paramsObject);
            return kdSaleBS.salePay(session, vo, paramsObject);
        } finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase skpDepositCancelPay(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        try {
            threadContextUtils.setLogFlag(paramsObject);
            return kdSaleBS.cancelPay(session, vo, paramsObject);
        } finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase skpDepositSaleRepealPay(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        try {
            threadContextUtils.setLogFlag(paramsObject);
            return kdSaleBS.saleRepealPay(session, vo, paramsObject);
        } finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase skpDepositSaleReserve(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        try {
            threadContextUtils.setLogFlag(paramsObject);
            return kdSaleBS.saleReserve(session, vo, paramsObject);
        } finally {
            threadContextUtils.clear();
        }
    }

}
