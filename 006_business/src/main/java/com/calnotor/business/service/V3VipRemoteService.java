package com.calnotor.business.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceSession;

/**
 * Member login contract for the V3 variant, declared apart from VipRemoteService so each variant
 * can be bound to its own implementation.
 */
public interface V3VipRemoteService {

    /**
     * 用户登录
     *
     * @param session 
     *   session 对象 (服务接口方法多线程并发时 单独传递用户会话信息 主要用于缓存失效数据获取用户授权)
     *
     * @param req 
     *   通用请求参数信息 
     *
     * @param params {
	 *		"code": //0:小程序的Code登陆,1:get安装商米cookies登陆,2:标准的session登陆,3:独立mac终端密钥登陆
	 *		"sessionId":,  //传统精简的session登陆方式
	 *		"mac": 
     *   }
     *
     *@return {
     *		  "info": [
     *		                {
     *		                "code": "登陆返回编码",
     *		                "msg": "返回信息", 
     *		                "data": {
     *		                	"sessionId": "",如果昨天的session之前超过一年了，会回一个新的session。始终不等于0
     *							"openid": "",
     *							"key": "",
     *							"storeno": "JT137000021"
     *		                    }
     *		                }
     *		            ],
     *		            "code": "0",  //1 表示未登录，0 表示已登陆
     *		            "msg": "登陆模式 sessionId",  //sessionId ：前端使用的是之前保存的sessionId登陆的
     *		}                 
     */
    RespBase login(ServiceSession session, ResqVo req, JSONObject params);
}
