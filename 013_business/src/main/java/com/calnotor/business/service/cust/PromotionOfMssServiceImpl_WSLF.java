/*
 * Customer variant of PromotionOfMssServiceImpl whose only override makes isNeedcalcXZK return
 * false for every cache model and session, so the all-store calculation is switched off.
 */
package com.calnotor.business.service.cust;

import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.microBase.ServiceSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 促销实现类
 */
public class PromotionOfMssServiceImpl_WSLF extends PromotionOfMssServiceImpl {

    private static final Logger log = LoggerFactory.getLogger(PromotionOfMssServiceImpl_WSLF.class);

    /**
     * 是否需要计算全场
     */
    @Override
    public boolean isNeedcalcXZK(CacheModel cacheModel, ServiceSession session) {
        return false;
    }
}
