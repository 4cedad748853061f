package com.calnotor.business.util.sz;

/**
 * HTTP 请求方式
 */
public enum HttpMethod {
    /**
     * Constant names equal the HTTP method names, so name() gives the method string.
     */
    GET,
    POST
}
