/*
 * Logs one line per outside-service call. Failures go to ERROR with the exception message, and the
 * exception is passed as the extra trailing argument so its stack trace is printed too; successes
 * go to INFO with the response serialised by fastjson.
 */
package com.calnotor.business.util;

import com.alibaba.fastjson.JSON;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 外部服务调用日志：服务名、操作、入参、出参、异常、地址和耗时
 */
public class HttpLog {
    private static final Logger log = LoggerFactory.getLogger(HttpLog.class);

    public static void log(String serviceName, String methodName, String request, Object response, Exception e, String url, long costTime) {
        if (e != null) {
            log.error("[{}]{} url:{} 耗时:{}ms 入参:{} 异常:{}", serviceName, methodName, url, costTime, request, e.getMessage(), e);
        } else {
            log.info("[{}]{} url:{} 耗时:{}ms 入参:{} 出参:{}", serviceName, methodName, url, costTime, request, JSON.toJSONString(response));
        }
    }
}
