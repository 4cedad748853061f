/*
 * Instance helper that posts JSON through HttpClientUtils, using one timeout for both connect and
 * read. It can log the request and reply, and it turns any failure into null.
 */
package com.calnotor.business.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * HTTP POST 数据（JSON），请求失败记日志并返回 null
 */
public class Http {

    private static final Logger log = LoggerFactory.getLogger(Http.class);

    /**
     * @param timeout 连接及读取超时(毫秒)
     * @param isLog   是否记录请求及应答内容
     */
    public String httpPostData(String url, String data, int timeout, boolean isLog) {
        if (isLog) {
            log.info("请求[{}]:{}", url, data);
        }
        try {
            String result = HttpClientUtils.postJson(url, "UTF-8", data, timeout, timeout);
            if (isLog) {
                log.info("应答[{}]:{}", url, result);
            }
            return result;
        } catch (Exception e) {
            log.error("请求[{}]失败:{}", url, e.getMessage(), e);
            // Callers must treat null as failure. A non-200 reply also ends here, because
            // HttpClientUtils throws for it.
            return null;
        }
    }
}
