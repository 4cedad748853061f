package com.calnotor.business.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceSession;

/**
 * Member login contract for the ZB variant, kept apart from VipRemoteService so it can be bound on
 * its own.
 */
public interface ZBVipRemoteService {

    /**
     * 会员登录
     *
     * @param session 
     *   session 对象 (服务接口方法多线程并发时 单独传递用户会话信息 主要用于缓存失效数据获取用户授权)
     *
     * @param params {
     *       "code": 2,
     *       "key": "",
     *       "mobile": "",
     *       "balance": "0.00",
     *       "info": "OK",
     *       "sessionid": ""
     *}
     */
    RespBase memberLogin(ServiceSession session, ResqVo req, JSONObject params);
}
