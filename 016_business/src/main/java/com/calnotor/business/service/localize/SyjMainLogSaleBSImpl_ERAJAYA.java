package com.calnotor.business.service.localize;

import com.calnotor.business.service.impl.SyjMainLogSaleBSImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ERAJAYA 收银机主表日志业务: 与 BASE 相同, 数据访问由 SyjMainLogServiceImpl_ERAJAYA 提供
 */
public class SyjMainLogSaleBSImpl_ERAJAYA extends SyjMainLogSaleBSImpl {

    /**
     * Not used in this class; inherited methods log through the base class logger.
     */
    private static final Logger log = LoggerFactory.getLogger(SyjMainLogSaleBSImpl_ERAJAYA.class);
}
