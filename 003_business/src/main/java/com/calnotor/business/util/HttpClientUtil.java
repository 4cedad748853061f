/*
 * Wraps HttpClientUtils.postJson with its default timeouts. On failure it logs the message and
 * rethrows the IOException as UncheckedIOException, so callers need not declare it.
 */
package com.calnotor.business.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * HTTP 客户端工具：请求失败记日志并抛出（调用方 catch Exception，如初始化的许可证校验返回 100036）
 */
public class HttpClientUtil {

    private static final Logger log = LoggerFactory.getLogger(HttpClientUtil.class);

    /**
     * POST JSON 报文，返回应答内容；请求失败抛出 UncheckedIOException
     */
    public static String postJson(String url, String json) {
        try {
            return HttpClientUtils.postJson(url, json);
        } catch (IOException e) {
            log.error("请求[{}]失败:{}", url, e.getMessage());
            throw new UncheckedIOException(e);
        }
    }
}
