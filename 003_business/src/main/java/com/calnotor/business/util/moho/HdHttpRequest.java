/*
 * Posts a JSON body to an endpoint path appended to its own configured base address, through
 * MohoHttpRequest.post. Spring writes the base address (default empty) and the timeout into static
 * fields through the setters, so doRequest depends on this component having been created.
 */
package com.calnotor.business.util.moho;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 海鼎请求：POST JSON 到 hd.url + 接口路径；超时返回 null
 */
@Component
public class HdHttpRequest {

    private static String url;

    private static int timeout = 15000;

    @Value("${hd.url:}")
    public void setUrl(String url) {
        HdHttpRequest.url = url;
    }

    @Value("${hd.timeout:15000}")
    public void setTimeout(int timeout) {
        HdHttpRequest.timeout = timeout;
    }

    public static String doRequest(MohoHttpRequestEnum request, String body) throws IOException {
        return MohoHttpRequest.post(url, timeout, request, body);
    }
}
