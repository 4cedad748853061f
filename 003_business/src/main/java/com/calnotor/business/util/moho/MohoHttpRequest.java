/*
 * Sends JSON POST requests to the configured base address plus an endpoint path. Spring writes the
 * base address and the timeout into static fields through the annotated setters, so static callers
 * depend on this component having been created. post is package-shared and takes its settings as
 * arguments, which lets HdHttpRequest reuse it with its own.
 */
package com.calnotor.business.util.moho;

import com.calnotor.business.util.HttpClientUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * MOHO 会员平台请求：POST JSON 到 moho.url + 接口路径；超时返回 null
 */
@Component
public class MohoHttpRequest {

    private static final Logger log = LoggerFactory.getLogger(MohoHttpRequest.class);

    private static String url;

    private static int timeout = 15000;

    @Value("${moho.url:}")
    public void setUrl(String url) {
        MohoHttpRequest.url = url;
    }

    @Value("${moho.timeout:15000}")
    public void setTimeout(int timeout) {
        MohoHttpRequest.timeout = timeout;
    }

    public static String doRequest(MohoHttpRequestEnum request, String body) throws IOException {
        return post(url, timeout, request, body);
    }

    static String post(String baseUrl, int timeout, MohoHttpRequestEnum request, String body) throws IOException {
        // No separator is added; the paths already start with a slash, so the base address should
        // not end with one.
        String requestUrl = baseUrl + request.getPath();
        log.info("请求[{}]:{}", requestUrl, body);
        try {
            return HttpClientUtils.postJson(requestUrl, "UTF-8", body, timeout, timeout);
        } catch (SocketTimeoutException e) {
            log.error("请求[{}]超时", requestUrl);
            return null;
        }
    }
}
