/*
 * Exposes the promotion calculation operations to remote callers over the Hessian path named in
 * the class annotation, and passes the calls through to PromotionBaseService. Each delegating
 * method hands its request object to threadContextUtils.setLogFlag, calls the matching
 * base-service method with its arguments unchanged, and clears the thread context in a finally
 * block. The context therefore lasts for exactly one call, whether that call returns or throws.
 * getVersion builds its answer locally from PromotionServerVersion and picks the version key by
 * the localcache setting.
 */
package com.calnotor.business.service.remote;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.HessianService;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.PopDetail;
import com.calnotor.business.javaPos.struct.request.CountAllIn;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.service.CalcPopRemoteService;
import com.calnotor.business.service.PromotionBaseService;
import com.calnotor.business.util.ThreadContextUtils;
import com.calnotor.business.version.PromotionServerVersion;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 促销计算远程服务
 */
@HessianService(value = "/apiCalcPopRemoteService.do", interf = CalcPopRemoteService.class)
@Service
public class CalcPopRemoteServiceImpl implements CalcPopRemoteService {

    private static final Logger log = LoggerFactory.getLogger(CalcPopRemoteServiceImpl.class);

    /**
     * Does all promotion work for this class; the methods here add only the log-context setup
     * around each call.
     */
    @Autowired
    private PromotionBaseService promotionBaseService;

    /**
     * Holds the per-call log flag: setLogFlag is always paired with clear in a finally, so nothing
     * set for one request is left for the next.
     */
    @Autowired
    private ThreadContextUtils threadContextUtils;

    /**
     * Read from the localcache.enabled property; getVersion unboxes it, so it must resolve to true
     * or false.
     */
    @Value("${localcache.enabled}")
    protected Boolean localcache;

    @SuppressWarnings("unchecked")
    @Override
    public RespBase<ResqVo> calcSinglePopService(ServiceSession session, String calcMode, String guid, Goods goods,
                                                 ResqVo resqVO, List<PopDetail> popDetails, boolean isAdd, boolean isRefreshBillId) {
        try {
            // Set before delegating so that whatever the base service logs during this call
            // carries the flag taken from resqVO.
            threadContextUtils.setLogFlag(resqVO);
            return promotionBaseService.calcSinglePop(session, calcMode, guid, goods, resqVO, popDetails, isAdd, isRefreshBillId);
        } finally {
            // Runs on both the return path and the exception path, so the flag never outlives this
            // call.
            threadContextUtils.clear();
        }
    }

    /**
     * Same flow as the overload above, with isNeedPopDetail passed through to the base service.
     */
    @SuppressWarnings("unchecked")
    @Override
    public RespBase<ResqVo> calcSinglePopService(ServiceSession session, String calcMode, String guid, Goods goods, ResqVo resqVO,
                                                 List<PopDetail> popDetails, boolean isAdd, boolean isRefreshBillId,
                                                 boolean isNeedPopDetail) {
        try {
            threadContextUtils.setLogFlag(resqVO);
            return promotionBaseService.calcSinglePop(session, calcMode, guid, goods, resqVO, popDetails, isAdd, isRefreshBillId,
                    isNeedPopDetail);
        } finally {
            threadContextUtils.clear();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public RespBase<ResqVo> calcSinglePopAfterVipService(ServiceSession session, ResqVo resqVo, boolean needCalcDisc,
                                                         boolean isMember) {
        try {
            threadContextUtils.setLogFlag(resqVo);
            return promotionBaseService.calcSinglePopAfterVip(session, resqVo, needCalcDisc, isMember);
        } finally {
            threadContextUtils.clear();
        }
    }

    /**
     * This shorter overload always treats the caller as a member by passing isMember = true, so it
     * gives the same result as the four-argument form called with true.
     */
    @Override
    public RespBase<ResqVo> calcSinglePopAfterVipService(ServiceSession session, ResqVo resqVo, boolean needCalcDisc) {
        try {
            threadContextUtils.setLogFlag(resqVo);
            return promotionBaseService.calcSinglePopAfterVip(session, resqVo, needCalcDisc, true);
        } finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase<ResqVo> calcAllPop(ServiceSession session, ResqVo resqVO, CountAllIn countAllIn) {
        try {
            threadContextUtils.setLogFlag(resqVO);
            // The whole-bill calculation is named countAll in the base service; countAllIn is
            // passed through untouched.
            return promotionBaseService.countAll(session, resqVO, countAllIn);
        } finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public String testRocLocalPopInit() {
        return null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public RespBase<String> rocLocalPopInit() {
        return new RespBase(Code.FAIL);
    }

    @Override
    public RespBase<ResqVo> saleReturn(ServiceSession session, ResqVo resqVO) {
        try {
            threadContextUtils.setLogFlag(resqVO);
            return promotionBaseService.saleReturn(session, resqVO);
        } finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase<CacheModel> calcSinglePopAll(ServiceSession session, String calcMode, CacheModel cacheModel,
                                                 boolean needCalcDisc) {
        try {
            // The log flag is taken from cacheModel here because this call carries no ResqVo.
            threadContextUtils.setLogFlag(cacheModel);
            return promotionBaseService.calcSinglePopAll(session, calcMode, cacheModel, needCalcDisc);
        } finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase<CacheModel> calcCouponGain(ServiceSession session, CacheModel cacheModel, String netType,
                                               String newTerminalSno) {
        try {
            threadContextUtils.setLogFlag(cacheModel);
            return promotionBaseService.calcCouponGain(session, cacheModel, netType, newTerminalSno);
        } finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase<CacheModel> saveTrade(ServiceSession session, CacheModel cacheModel) {
        try {
            threadContextUtils.setLogFlag(cacheModel);
            return promotionBaseService.saveTrade(session, cacheModel);
        } finally {
            threadContextUtils.clear();
        }
    }

    /**
     * Only paramsObject is used, and only for the log flag; the session plays no part in the
     * answer.
     */
    @Override
    public RespBase<JSONObject> getVersion(ServiceSession session, JSONObject paramsObject) {
        try {
            threadContextUtils.setLogFlag(paramsObject);
            JSONObject json = new JSONObject();
            // 服务名称
            json.put("serverName", PromotionServerVersion.serverName);
            // 服务版本号
            if (localcache) {
                json.put("offlineServerVersion", PromotionServerVersion.offLineServerVersion);
            } else {
                json.put("onlineServerVersion", PromotionServerVersion.onlineServerVersion);
            }
            // The result always carries Code.SUCCESS with the message "GETVERSION"; only an
            // exception thrown here stops it.
            return new RespBase<>(Code.SUCCESS, json, "GETVERSION");
        } finally {
            threadContextUtils.clear();
        }
    }

    /**
     * Follows the same set-flag, delegate, clear sequence as the other calculation calls.
     */
    @Override
    public RespBase returnCouponReverse(ServiceSession session, ResqVo resqVO) {
        try {
            threadContextUtils.setLogFlag(resqVO);
            return promotionBaseService.returnCouponReverse(session, resqVO);
        } finally {
            threadContextUtils.clear();
        }
    }
}
