package com.calnotor.business.dao;

/**
 * 收银员登录接口
 */
public interface SyjmainLoginService {
    /**
     * 获取动态秘钥
     */
    String getLoginKey(String login);
}
