/*
 * Minimal remote contract: takes one string and answers with another.
 */
package com.calnotor.business.service;

/**
 * 测试远程服务(/apiTestRemoteService.do)
 */
public interface TestRemoteService {
    String getTestName(String name);
}
