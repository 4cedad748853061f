/*
 * Gives service subclasses a shared HTTP helper for their remote calls.
 */
package com.calnotor.business.service;

import com.calnotor.business.util.HttpUtils;

import jakarta.annotation.Resource;

public class BaseService {

    @Resource(name = "possvHttpUtils")
    public HttpUtils httpUtils;
}
