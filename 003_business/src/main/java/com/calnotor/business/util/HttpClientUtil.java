package com.calnotor.business.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * HTTP 客户端工具：请求失败记日志并返回 null
 */
public class HttpClientUtil {

    private static final Logger log = LoggerFactory.getLogger(HttpClientUtil.class);

    /**
     * POST JSON 报文，返回应答内容；请求失败返回 null
     */
    public static String postJson(String url, String json) {
        try {
            return HttpClientUtils.postJson(url, json);
        } catch (Exception e) {
            log.error("请求[{}]失败:{}", url, e.getMessage(), e);
            return null;
        }
    }
}
