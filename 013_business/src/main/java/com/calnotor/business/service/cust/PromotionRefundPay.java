/*
 * Holds a POS logic service, a cache model and a string, all given at construction, together with
 * a boolean result flag. Only the cache model and the flag are exposed to callers.
 */
package com.calnotor.business.service.cust;

import com.calnotor.business.javaPos.commonkit.PosLogicService;
import com.calnotor.business.javaPos.struct.CacheModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * 类描述:对消费金额进行退款
 */
public class PromotionRefundPay {

    private static final Logger log = LoggerFactory.getLogger(PromotionRefundPay.class);
    private PosLogicService posLogicService;
    private boolean myResult;
    private CacheModel cacheModel;
    private String obj;

    public PromotionRefundPay(PosLogicService posLogicService, CacheModel cacheModel, String obj) {
        this.cacheModel = cacheModel;
        this.obj = obj;
        this.posLogicService = posLogicService;
    }

    /**
     * Package-private accessor that reports the current value of myResult.
     */
    boolean is() {
        return this.myResult;
    }

    public CacheModel getCacheModel() {
        return this.cacheModel;
    }
}
