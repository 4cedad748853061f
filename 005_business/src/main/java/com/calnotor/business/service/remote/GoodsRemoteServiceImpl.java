/*
 * Exposes the goods-sale operations as a Hessian remote service and a Spring bean, and hands
 * nearly every call to the injected GoodsSaleBS. Each method wraps its call in try/finally: it
 * first sets a per-thread log flag from the request object, and the finally block clears the
 * thread context whether the call returns or throws, so that state does not carry over to the next
 * request handled on the same thread. getVersion is the one call answered locally: it reports the
 * server name plus either the offline or the online version, depending on the localcache property.
 */
package com.calnotor.business.service.remote;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.HessianService;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.mainDataCentre.GoodsInfo;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.service.GoodsRemoteService;
import com.calnotor.business.service.GoodsSaleBS;
import com.calnotor.business.util.ThreadContextUtils;
import com.calnotor.business.version.GoodsServerVersion;

import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * The annotation binds this class to the /apiGoodsRemoteService.do path under the
 * GoodsRemoteService interface.
 */
@HessianService(value = "/apiGoodsRemoteService.do", interf = GoodsRemoteService.class)
@Service
public class GoodsRemoteServiceImpl implements GoodsRemoteService {

    /**
     * All business behaviour comes from this bean. This class adds only the thread-context
     * handling around each call.
     */
    @Autowired
    GoodsSaleBS goodsSaleBS;
    @Autowired
    private ThreadContextUtils threadContextUtils;

    /**
     * Read from localcache.enabled and unboxed in getVersion, so the property must resolve to true
     * or false.
     */
    @Value("${localcache.enabled}")
    protected Boolean localcache;

    @Override
    public RespBase getSaleGoodsInfo(ServiceSession session, ResqVo vo) {
        // The flag is set before the delegate runs so that logging inside the delegate can see it.
        try {
            threadContextUtils.setLogFlag(vo);
            return goodsSaleBS.getSaleGoodsInfo(session, vo);
        } finally {
            // Runs even when the delegate throws, so a failed request still leaves the thread
            // clean.
            threadContextUtils.clear();
        }
    }

    /**
     * Cart update follows the same pattern: flag from the request, delegate, then clear.
     */
    @Override
    public RespBase updateCartGoods(ServiceSession session, ResqVo vo) {
        try {
            threadContextUtils.setLogFlag(vo);
            return goodsSaleBS.updateCartGoods(session, vo);
        } finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase delCartGoods(ServiceSession session, ResqVo vo) {
        try {
            threadContextUtils.setLogFlag(vo);
            return goodsSaleBS.delCartGoods(session, vo);
        } finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase delDesignCartGoods(ServiceSession session, ResqVo vo) {
        try {
            threadContextUtils.setLogFlag(vo);
            return goodsSaleBS.delDesignCartGoods(session, vo);
        } finally {
            threadContextUtils.clear();
        }
    }

    /**
     * Sales returns are passed straight to the delegate; any failure response comes back
     * unchanged.
     */
    @Override
    public RespBase confirmSalesReturn(ServiceSession session, ResqVo vo) {
        try {
            threadContextUtils.setLogFlag(vo);
            return goodsSaleBS.confirmSalesReturn(session, vo);
        } finally {
            threadContextUtils.clear();
        }
    }

    /**
     * Methods that take a plain JSON body pass that body to setLogFlag instead of a ResqVo.
     */
    @Override
    public RespBase getGoodsFromMDM(ServiceSession session, JSONObject paramsObject) {
        try {
            threadContextUtils.setLogFlag(paramsObject);
            return goodsSaleBS.getGoodsFromMDM(session, paramsObject);
        } finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase queryGoodsDetail(ServiceSession session, ResqVo vo) {
        try {
            threadContextUtils.setLogFlag(vo);
            return goodsSaleBS.queryGoodsDetail(session, vo);
        } finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase addStampaCode(ServiceSession session, ResqVo vo) {
        try {
            threadContextUtils.setLogFlag(vo);
            return goodsSaleBS.addStampaCode(session, vo);
        } finally {
            threadContextUtils.clear();
        }
    }

    /**
     * The log flag comes from vo, while the separate params object goes only to the delegate.
     */
    @Override
    public RespBase getGroupBuyBillData(ServiceSession session, ResqVo vo, JSONObject params) {
        try {
            threadContextUtils.setLogFlag(vo);
            return goodsSaleBS.getGroupBuyBillData(session, vo, params);
        } finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase setGroupBuyBillStatus(ServiceSession session, ResqVo vo, JSONObject params) {
        try {
            threadContextUtils.setLogFlag(vo);
            return goodsSaleBS.setGroupBuyBillStatus(session, vo, params);
        } finally {
            threadContextUtils.clear();
        }
    }

    /**
     * No log flag is set before this call, yet the thread context is still cleared afterwards.
     */
    @Override
    public RespBase searchShopStock(ServiceSession session, CacheModel cacheModel, Set<String> goodsCodes) {
        try {
            return goodsSaleBS.searchShopStock(session, cacheModel, goodsCodes);
        } finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase getTempDetail(ServiceSession session, ResqVo vo) {
        try {
            threadContextUtils.setLogFlag(vo);
            return goodsSaleBS.getTempDetail(session, vo);
        } finally {
            threadContextUtils.clear();
        }
    }

    /**
     * Unlike the other three-argument methods, the log flag comes from paramsObject, not from vo.
     */
    @Override
    public RespBase getGroupInfo(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        try {
            threadContextUtils.setLogFlag(paramsObject);
            return goodsSaleBS.getGroupInfo(session, vo, paramsObject);
        } finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase electronicInvoicing(ServiceSession session, ResqVo vo) {
        try {
            threadContextUtils.setLogFlag(vo);
            return goodsSaleBS.electronicInvoicing(session, vo);
        } finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase vipManualDiscount(ServiceSession session, ResqVo vo) {
        try {
            threadContextUtils.setLogFlag(vo);
            return goodsSaleBS.vipManualDiscount(session, vo);
        } finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase merchantDiscountAllocation(ServiceSession session, ResqVo vo) {
        try {
            threadContextUtils.setLogFlag(vo);
            return goodsSaleBS.merchantDiscountAllocation(session, vo);
        } finally {
            threadContextUtils.clear();
        }
    }

    /**
     * The delegate's result is returned as is, with no wrapping or translation.
     */
    @Override
    public RespBase getDiscountAndSave(ServiceSession session, ResqVo vo) {
        try {
            threadContextUtils.setLogFlag(vo);
            return goodsSaleBS.getDiscountAndSave(session, vo);
        } finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase getGoodWareHouse(ServiceSession session, ResqVo vo) {
        try {
            threadContextUtils.setLogFlag(vo);
            return goodsSaleBS.getGoodWareHouse(session, vo);
        } finally {
            threadContextUtils.clear();
        }
    }

    /**
     * Batch calculation is delegated whole; this layer does not split or merge batches.
     */
    @Override
    public RespBase getSaleGoodsByBatch(ServiceSession session, ResqVo vo) {
        try {
            threadContextUtils.setLogFlag(vo);
            return goodsSaleBS.getSaleGoodsByBatch(session, vo);
        } finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase getGoodsList(ServiceSession session, JSONObject bodyJson) {
        try {
            threadContextUtils.setLogFlag(bodyJson);
            return goodsSaleBS.getGoodsList(session, bodyJson);
        } finally {
            threadContextUtils.clear();
        }
    }

    /**
     * The JD-specific detail, stock and detail-query calls each go to their own delegate method.
     */
    @Override
    public RespBase getTempDetailJD(ServiceSession session, ResqVo vo) {
        try {
            threadContextUtils.setLogFlag(vo);
            return goodsSaleBS.getTempDetailJD(session, vo);
        } finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase searchShopStockJD(ServiceSession session, ResqVo vo) {
        try {
            threadContextUtils.setLogFlag(vo);
            return goodsSaleBS.searchShopStockJD(session, vo);
        } finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase splitMachineTypeQuery(ServiceSession session, JSONObject bodyJson) {
        try {
            threadContextUtils.setLogFlag(bodyJson);
            return goodsSaleBS.splitMachineTypeQuery(session, bodyJson);
        } finally {
            threadContextUtils.clear();
        }
    }

    @Override
    public RespBase getGoodsDetailJD(ServiceSession session, ResqVo vo) {
        try {
            threadContextUtils.setLogFlag(vo);
            return goodsSaleBS.getGoodsDetailJD(session, vo);
        } finally {
            threadContextUtils.clear();
        }
    }

    /**
     * Reuses searchShopStockJD, so appliance stock queries return exactly what the JD stock search
     * returns.
     */
    @Override
    public RespBase appliancesStock(ServiceSession session, ResqVo vo) {
        try {
            threadContextUtils.setLogFlag(vo);
            return goodsSaleBS.searchShopStockJD(session, vo);
        } finally {
            threadContextUtils.clear();
        }
    }

    /**
     * Does not touch the delegate; the reply is built from the static fields of
     * GoodsServerVersion.
     */
    @Override
    public RespBase<JSONObject> getVersion(ServiceSession session, JSONObject paramsObject) {
        try {
            threadContextUtils.setLogFlag(paramsObject);
            JSONObject json = new JSONObject();
            json.put("serverName", GoodsServerVersion.serverName);
            // When localcache is true only the offline version key is added, otherwise only the
            // online one, so the reply holds serverName and exactly one version field.
            if (localcache) {
                json.put("offlineServerVersion", GoodsServerVersion.offLineServerVersion);
            } else {
                json.put("onlineServerVersion", GoodsServerVersion.onlineServerVersion);
            }
            // Always reports success, with the message "GETVERSION".
            return new RespBase(Code.SUCCESS,json,"GETVERSION");
        } finally {
            threadContextUtils.clear();
        }
    }

    public GoodsInfo getGiftInfo(ServiceSession serviceSession, JSONObject jsonObject) {
        try {
            threadContextUtils.setLogFlag(jsonObject);
            return goodsSaleBS.getGiftInfo(serviceSession, jsonObject);
        } finally {
            threadContextUtils.clear();
        }


    }

    /**
     * Follows the same pattern; the JSON body serves both as the log-flag source and as the
     * delegate argument.
     */
    @Override
    public RespBase getShorthandref(ServiceSession session, JSONObject bodyJson) {
        try {
            threadContextUtils.setLogFlag(bodyJson);
            return goodsSaleBS.getShorthandref(session, bodyJson);
        } finally {
            threadContextUtils.clear();
        }
    }

}
