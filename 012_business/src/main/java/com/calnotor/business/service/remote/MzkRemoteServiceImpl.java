/*
 * Exposes stored-value card operations as a remote service and hands each call, with its arguments
 * unchanged, to one of three backing services. Every method follows the same order: setLogFlag on
 * the incoming body (or on the request VO when no body is passed), call the delegate, then clear
 * the context in a finally block. No method catches exceptions, so a delegate failure reaches the
 * remote caller, but only after the clear has run. The class holds no request state of its own
 * beyond what threadContextUtils keeps between the set and the clear.
 */
package com.calnotor.business.service.remote;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.HessianService;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.service.ALiMzkSaleBS;
import com.calnotor.business.service.MlMzkSaleBS;
import com.calnotor.business.service.MzkRemoteService;
import com.calnotor.business.service.MzkSaleBS;
import com.calnotor.business.util.ThreadContextUtils;
import com.calnotor.business.microBase.ServiceSession;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Registered both as a Spring bean and as a Hessian endpoint bound to MzkRemoteService. Each
 * public method overrides that interface, so signatures must change in step with it.
 */
@Service
@HessianService(value = "/apiMzkRemoteService.do", interf = MzkRemoteService.class)
public class MzkRemoteServiceImpl implements MzkRemoteService {

    /**
     * Receives the query, pay, cancel, reserve, refund, executeCzk and status calls, plus card
     * activation and the unified consume, reverse and refund calls.
     */
    @Autowired
    MzkSaleBS mzkSaleBS;

    /**
     * Receives the ALi-related calls: magnetic-track lookups, consume and cancel, retreat, sale
     * info, gift and activation.
     */
    @Autowired
    ALiMzkSaleBS alimzkSaleBS;
    /**
     * Receives only the four calls mlVicCheck, mlVicPay, r10MobileQuery and mlVicCodeQuery.
     */
    @Autowired
    MlMzkSaleBS mlMzkSaleBS;
    /**
     * Shared by every method here. Each call sets its flag first and clears it in finally, so the
     * clear runs on a normal return and on an exception alike.
     */
    @Autowired
    private ThreadContextUtils threadContextUtils;

    /**
     * The flag is set before delegating so that anything the delegate does during the call runs
     * with it in place. The return value of the delegate is passed back as is.
     */
    @Override
    public RespBase saleQuery(ServiceSession session, ResqVo reqVo, JSONObject body) {
        try {
            threadContextUtils.setLogFlag(body);
            return mzkSaleBS.saleQuery(session, reqVo, body);
        } finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase salePay(ServiceSession session, ResqVo reqVo, JSONObject body) {
        try {
            threadContextUtils.setLogFlag(body);
            return mzkSaleBS.salePay(session, reqVo, body);
        } finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase cancelPay(ServiceSession session, ResqVo reqVo, JSONObject body) {
        try {
            threadContextUtils.setLogFlag(body);
            return mzkSaleBS.cancelPay(session, reqVo, body);
        } finally {
            threadContextUtils.clear();
        }
    }

    /**
     * Takes no ResqVo, so only the session and the body reach executeCzk.
     */
    @Override
    public RespBase executeCzk(ServiceSession session, JSONObject body) {
        try {
            threadContextUtils.setLogFlag(body);
            return mzkSaleBS.executeCzk(session, body);
        } finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase saleReserve(ServiceSession session, ResqVo reqVo, JSONObject body) {
        try {
            threadContextUtils.setLogFlag(body);
            return mzkSaleBS.saleReserve(session, reqVo, body);
        } finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase saleRefund(ServiceSession session, ResqVo reqVo, JSONObject body) {
        try {
            threadContextUtils.setLogFlag(body);
            return mzkSaleBS.saleRefund(session, reqVo, body);
        } finally {
            threadContextUtils.clear();
        }
    }

    /**
     * Switches delegate to alimzkSaleBS while keeping the same set, call and clear order.
     */
    @Override
    public RespBase getCardInfoByMagTrack(ServiceSession session, JSONObject body) {
        try {
            threadContextUtils.setLogFlag(body);
            return alimzkSaleBS.getCardInfoByMagTrack(session, body);
        } finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase queryConsumerCard(ServiceSession session, ResqVo reqVo, JSONObject body) {
        try {
            threadContextUtils.setLogFlag(body);
            return alimzkSaleBS.queryConsumerCard(session, reqVo, body);
        } finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase cardConsume(ServiceSession session, ResqVo reqVo, JSONObject body) {
        try {
            threadContextUtils.setLogFlag(body);
            return alimzkSaleBS.cardConsume(session, reqVo, body);
        } finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase cardConsumeCancel(ServiceSession session, ResqVo reqVo, JSONObject body) {
        try {
            threadContextUtils.setLogFlag(body);
            return alimzkSaleBS.cardConsumeCancel(session, reqVo, body);
        } finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase batchCardConsumeCancel(ServiceSession session, ResqVo reqVo, JSONObject body) {
        try {
            threadContextUtils.setLogFlag(body);
            return alimzkSaleBS.batchCardConsumeCancel(session, reqVo, body);
        } finally {
            threadContextUtils.clear();
        }
    }

    /**
     * The remote name differs from the delegate's: this forwards to alimzkSaleBS.saleRepealPay.
     */
    @Override
    public RespBase alMzkSaleRepealPay(ServiceSession session, ResqVo reqVo, JSONObject body) {
        try {
            threadContextUtils.setLogFlag(body);
            return alimzkSaleBS.saleRepealPay(session, reqVo, body);
        } finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase getRetreatCardByMagTrack(ServiceSession session, ResqVo reqVo, JSONObject body) {
        try {
            threadContextUtils.setLogFlag(body);
            return alimzkSaleBS.getRetreatCardByMagTrack(session, reqVo, body);
        } finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase cardRetreat(ServiceSession session, ResqVo reqVo, JSONObject body) {
        try {
            threadContextUtils.setLogFlag(body);
            return alimzkSaleBS.cardRetreat(session, reqVo, body);
        } finally {
            threadContextUtils.clear();
        }
    }

    /**
     * With no JSON body in the signature, the log flag is taken from the request VO instead.
     * getAliGift and aliActive follow the same pattern.
     */
    @Override
    public RespBase getAliMzkSaleInfo(ServiceSession session, ResqVo resqVo) {
        try {
            threadContextUtils.setLogFlag(resqVo);
            return alimzkSaleBS.getAliMzkSaleInfo(session, resqVo);
        } finally {
            threadContextUtils.clear();
        }
    }

    /**
     * Goes to mzkSaleBS even though it sits among calls routed elsewhere.
     */
    @Override
    public RespBase queryStatus(ServiceSession session, JSONObject body) {
        try {
            threadContextUtils.setLogFlag(body);
            return mzkSaleBS.queryStatus(session, body);
        } finally {
            threadContextUtils.clear();
        }
    }

    /**
     * Only the body is passed; there is no ResqVo in this call.
     */
    @Override
    public RespBase mlVicCheck(ServiceSession session, JSONObject body) {
        try {
            threadContextUtils.setLogFlag(body);
            return mlMzkSaleBS.mlVicCheck(session, body);
        } finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase mlVicPay(ServiceSession session, ResqVo reqVo, JSONObject body) {
        try {
            threadContextUtils.setLogFlag(body);
            return mlMzkSaleBS.mlVicPay(session, reqVo, body);
        } finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase r10MobileQuery(ServiceSession session, JSONObject body) {
        try {
            threadContextUtils.setLogFlag(body);
            return mlMzkSaleBS.r10MobileQuery(session, body);
        } finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase mlVicCodeQuery(ServiceSession session, JSONObject body) {
        try {
            threadContextUtils.setLogFlag(body);
            return mlMzkSaleBS.mlVicCodeQuery(session, body);
        } finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase getAliGift(ServiceSession session, ResqVo reqVo) {
        try {
            threadContextUtils.setLogFlag(reqVo);
            return alimzkSaleBS.getAliGift(session, reqVo);
        } finally {
            threadContextUtils.clear();
        }
    }

    /**
     * Takes only the session and the request VO, which serves as both the log flag source and the
     * delegate's input.
     */
    @Override
    public RespBase aliActive(ServiceSession session, ResqVo reqVo) {
        try {
            threadContextUtils.setLogFlag(reqVo);
            return alimzkSaleBS.aliActive(session, reqVo);
        } finally {
            threadContextUtils.clear();
        }
    }

    /**
     * cardActivation and unActivation take only the body and go to mzkSaleBS.
     */
    @Override
    public RespBase cardActivation(ServiceSession session, JSONObject body) {
        try {
            threadContextUtils.setLogFlag(body);
            return mzkSaleBS.cardActivation(session, body);
        } finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase unActivation(ServiceSession session, JSONObject body) {
        try {
            threadContextUtils.setLogFlag(body);
            return mzkSaleBS.unActivation(session, body);
        } finally {
            threadContextUtils.clear();
        }
    }

    /**
     * The parameter named buildReqVo is passed through unchanged as the delegate's ResqVo
     * argument. The reverse and refund variants below do the same.
     */
    @Override
    public RespBase unifyConsume(ServiceSession session, ResqVo buildReqVo, JSONObject body) {
        try {
            threadContextUtils.setLogFlag(body);
            return mzkSaleBS.unifyConsume(session, buildReqVo, body);
        } finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase queryCardInfo(ServiceSession session, JSONObject body) {
        try {
            threadContextUtils.setLogFlag(body);
            return mzkSaleBS.queryCardInfo(session, body);
        } finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase reverseUnifyConsume(ServiceSession session, ResqVo buildReqVo, JSONObject body) {
        try {
            threadContextUtils.setLogFlag(body);
            return mzkSaleBS.reverseUnifyConsume(session, buildReqVo, body);
        } finally {
            threadContextUtils.clear();
        }
    }

    /**
     * Last of the unified consume calls; like the rest, it adds no checks of its own before
     * delegating.
     */
    @Override
    public RespBase refundUnifyConsume(ServiceSession session, ResqVo buildReqVo, JSONObject body) {
        try {
            threadContextUtils.setLogFlag(body);
            return mzkSaleBS.refundUnifyConsume(session, buildReqVo, body);
        } finally {
            threadContextUtils.clear();
        }
    }
}
