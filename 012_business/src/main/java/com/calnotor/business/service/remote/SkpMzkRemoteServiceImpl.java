/*
 * Publishes SkpMzkSaleBS operations through the remote SkpMzkRemoteService and adds
 * deleteSkpTrade, which is handled by SkpTradeService. The delegating methods set the log flag
 * from the request and forward the arguments untouched. They return the business layer's RespBase
 * and clear the thread context in finally, even if the delegate throws. deleteSkpTrade differs: it
 * checks its list, touches no thread context and builds its own RespBase from the boolean that
 * SkpTradeService returns.
 */
package com.calnotor.business.service.remote;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.HessianService;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.service.SkpMzkRemoteService;
import com.calnotor.business.service.SkpMzkSaleBS;
import com.calnotor.business.util.ThreadContextUtils;

import com.calnotor.business.bean.Code;
import com.calnotor.business.service.SkpTradeService;
import java.util.List;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@HessianService(value = "/apiSkpMzkRemoteService.do", interf = SkpMzkRemoteService.class)
@Service
public class SkpMzkRemoteServiceImpl implements SkpMzkRemoteService {

    @Autowired
    SkpMzkSaleBS mzkSaleBS;

    @Autowired
    private ThreadContextUtils threadContextUtils;

    @Override
    public RespBase saleQuery(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        try {
        	threadContextUtils.setLogFlag(paramsObject);
            return mzkSaleBS.saleQuery(session, vo, paramsObject);
        } finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase salePay(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        try {
        	threadContextUtils.setLogFlag(paramsObject);
            return mzkSaleBS.salePay(session, vo, paramsObject);
        } finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase skpMzkFreeze(ServiceSession session, ResqVo vo) {
        try {
            // skpMzkFreeze receives no JSON parameters, so the ResqVo is passed to setLogFlag
            // instead, using an overload that takes a ResqVo.
            threadContextUtils.setLogFlag(vo);
            return mzkSaleBS.skpMzkFreeze(session, vo);
        } finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase cancelPay(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        try {
        	threadContextUtils.setLogFlag(paramsObject);
            return mzkSaleBS.cancelPay(session, vo, paramsObject);
        } finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase saleReserve(ServiceSession session, ResqVo vo, JSONObject paramsObject){
        try {
        	threadContextUtils.setLogFlag(paramsObject);
            return mzkSaleBS.saleReserve(session, vo, paramsObject);
        } finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase saleRefund(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        try {
        	threadContextUtils.setLogFlag(paramsObject);
            return mzkSaleBS.saleRefund(session, vo, paramsObject);
        } finally {
            threadContextUtils.clear();
        }
    }

    /**
     * Injected separately from mzkSaleBS; only deleteSkpTrade uses it.
     */
    @Autowired
    private SkpTradeService skpTradeService;

    /**
     * 集中核销后删除冲正记录：删不掉时返回失败，冲正记录留给 saleReserve
     */
    @Override
    public RespBase deleteSkpTrade(ServiceSession session, List<String> tradeNoList) {
        // A null or empty list returns the CODE_500001 response before SkpTradeService is called;
        // for example, an empty list deletes nothing and reports an error.
        if (tradeNoList == null || tradeNoList.isEmpty()) {
            return Code.CODE_500001.getRespBase("删除冲正记录必须包含参数[交易号]");
        }
        // A false result maps to a response carrying the index of CODE_55566. On true, the same
        // tradeNoList is returned as the data with an empty message.
        if (!skpTradeService.deleteSkpTrade(tradeNoList)) {
            return new RespBase(Code.CODE_55566.getIndex(), "删除冲正文件失败");
        }
        return new RespBase(Code.SUCCESS, tradeNoList, "");
    }
}
