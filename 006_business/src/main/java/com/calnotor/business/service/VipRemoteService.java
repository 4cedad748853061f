package com.calnotor.business.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceSession;

/**
 * Member operations behind the default remote member service. Every method takes the caller's
 * session explicitly rather than reading shared state, because calls may run concurrently on many
 * threads.
 */
public interface VipRemoteService {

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

    /**
     * 会员促销登录
     *
     * @param session 
     *   session 对象 (服务接口方法多线程并发时 单独传递用户会话信息 主要用于缓存失效数据获取用户授权)
     *
     * @param req 
     *   通用请求参数信息 
     *
     * @param params {
	 *		"scode": //促销码
     *	  "qrcode": //扫码数据
     *	  "scanline": //扫码盘
	 *		"sessionId":,  //传统精简的session登陆方式
     *   }
     *
     *@return {
     *		  "info": [
     *		                {..
     *                    }
     *		                }
     *		            ],
     *		            "code": "0",  //1 表示未登录，0 表示已登陆
     *		}                 
     */
    RespBase promotionVipLogin(ServiceSession session, ResqVo req, JSONObject params);

    /**
     * 退货会员登录
     *
     * @param session 
     *   session 对象 (服务接口方法多线程并发时 单独传递用户会话信息 主要用于缓存失效数据获取用户授权)
     *
     * @param req 
     *   通用请求参数信息 
     *
     * @param params {
	 *		"cardno": //卡号
	 *		"sessionId":,  //传统精简的session登陆方式
     *   }
     *
     *@return {
     *		  "info": [
     *		                {..
     *                    }
     *		                }
     *		            ],
     *		            "code": "0",  //1 表示未登录，0 表示已登陆
     *		}                 
     */
    RespBase loginWslfVipForRefund(ServiceSession session, ResqVo req, JSONObject params);

    /**
     * 会员促销查询
     *
     * @param session 
     *   session 对象 (服务接口方法多线程并发时 单独传递用户会话信息 主要用于缓存失效数据获取用户授权)
     *
     * @param params {
	 *		"cardno": //卡号
	 *		"sessionId":,  //传统精简的session登陆方式
     *   }
     *
     *@return {
     *		  "info": [
     *		                {..
     *                    }
     *		                }
     *		            ],
     *		            "code": "0",  //1 表示未登录，0 表示已登陆
     *		}                 
     */
    RespBase memberCouponQuery(ServiceSession session, JSONObject params);

    /**
     * 获取会员id
     *
     * @param session 
     *   session 对象 (服务接口方法多线程并发时 单独传递用户会话信息 主要用于缓存失效数据获取用户授权)
     *
     * @param params {
	 *		"cardNo": //卡号/手机号
     *   }
     *
     *@return {
     *		  "info": [
     *		                {
                                "oper": "",
                                "code": "0",
                                "msg": "OK",
                                "data": {
                                    "valueableid": ""
                                },
                                "label": "AJ"
    *		                }
     *		            ],
     *		            "code": "0",  
     *		}                 
     */
    RespBase getUniqueID(ServiceSession session, ResqVo req, JSONObject params);

    /**
     * 查询会员
     *
     * @param session 
     *   session 对象 (服务接口方法多线程并发时 单独传递用户会话信息 主要用于缓存失效数据获取用户授权)
     *
     * @param params {
     *   }
     */
    RespBase findVip(ServiceSession session, JSONObject params);

    /**
     * 查询员工折扣
     *
     * @param session 
     *   session 对象 (服务接口方法多线程并发时 单独传递用户会话信息 主要用于缓存失效数据获取用户授权)
     *
     * @param req 
     *   通用请求参数信息 
     *
     * @param params {
     *   }
     *
     *@return {
     *		  "info": [
     *		                {...
     *                     "disrate":"20.00" 
    *		                }
     *		            ],
     *		            "code": "0",  
     *		}                 
     */
    RespBase getStaffSale(ServiceSession session, ResqVo req, JSONObject params);

    /**
     * 会员登录
     *
     * @param session 
     *   session 对象 (服务接口方法多线程并发时 单独传递用户会话信息 主要用于缓存失效数据获取用户授权)
     *
     * @param req 
     *   通用请求参数信息 
     *
     * @param params {
	 *		         "mobile":    //手机号码/会员id
	 *		         "mdm":       //mdm编码或者标签
	 *		         "mac":       //设备mac地址
	 *		         "sign":      //签名信息
     *           }
     *
     *@return {
	 *      "data": {
	 *          "discount": "60.00",
	 *          "name": "",
	 *          "addsale": "0",
	 *          "storeno": "110",
	 *          "amt": "740.20",
	 *          "usefq": "0",
	 *          "amtmode": "0",
	 *          "key": "",
	 *          "moblie": "",
	 *          "info": "OK",
	 *          "sessionid": "",
	 *          "cardno": ""
	 *      },
	 *      "code": "0"
	 *  }
     *}                 
     */
    RespBase mohoLogin(ServiceSession session, ResqVo req, JSONObject params);

    /**
     *  领取电子券
     * 
     * @param session 
     *   session 对象 (服务接口方法多线程并发时 单独传递用户会话信息 主要用于缓存失效数据获取用户授权)
     *
     * @param req 
     *   通用请求参数信息 
     *
     * @param params {
     *   "index": 
	 *   "storeno":    
	 *   "cardno":       
     *   }
     * 
     *@return {
	 *      "data": {
	 *            "couponlist": [            //电子劵列表
	 *                {
	 *                    "couponcode": "684d161538cbadf287ab812634889fc2",
	 *                    "couponname": "10元优惠券",
	 *                    "amt":-10.00,
	 *                    "manageno": "263",
	 *                    "isbargain": "N",
	 *                    "paymode": "0",
	 *                    "state": "0",
	 *                    "qrcode": "10:684d161538cbadf287ab812634889fc20200528123947301",
	 *                    "enddate": "20200928",
	 *                    "startdate": "20200528"
	 *                }
	 *            ],
	 *            "info": "领取成功！"    //返回信息
	 *        },
	 *        "code": "0"
	 *  }
     * 
     * 
     */
    RespBase mohoCouponList(ServiceSession session, ResqVo req, JSONObject params);

    /**
     *  办卡接口
     *
     * @param session
     *  session 对象 (服务接口方法多线程并发时 单独传递用户会话信息 主要用于缓存失效数据获取用户授权)
     *
     * @param params {
     *      "cardtype":
     *      "cardno":
     *      "storeno":
     *      "opervalue":
     *      "amt":
     *      "retailid":
     * }
     *
     * @return {
     *      "data": {
     *          "discount": "60.00",
     *          "name": "",
     *          "addsale": "0",
     *          "storeno": "110",
     *          "amt": "740.20",
     *          "usefq": "0",
     *          "amtmode": "0",
     *          "key": "",
     *          "moblie": "",
     *          "info": "OK",
     *          "sessionid": "",
     *          "cardno": ""
     *      },
     *      "code": "0"
     * }
     */
    RespBase registerVip(ServiceSession session, JSONObject params);

    /**
     * 电子券列表
     *
     * @param session 
     *   session 对象 (服务接口方法多线程并发时 单独传递用户会话信息 主要用于缓存失效数据获取用户授权)
     *
     * @param req 
     *   通用请求参数信息 
     *
     * @param params {
     *   }
     *
     *@return {
     *		  "info": [
     *		                {...
    *		                }
     *		            ],
     *		            "code": "0",  
     *		}                 
     */
    RespBase hdCouponList(ServiceSession session, ResqVo req, JSONObject params);

    /**
     * 获取版本功能列表
     *
     * @param session 
     *   session 对象 (服务接口方法多线程并发时 单独传递用户会话信息 主要用于缓存失效数据获取用户授权)
     *
     * @param params {
     *   }
     *
     *@return {
     *		  "info": [
     *		                {...
     *		                }
     *		            ],
     *		            "code": "0",  
     *		}                 
     */
    RespBase getVersion(ServiceSession session, JSONObject params);

    /**
     * 会员注册
     *
     * @param session 
     *   session 对象 (服务接口方法多线程并发时 单独传递用户会话信息 主要用于缓存失效数据获取用户授权)
     *
     * @param params {
	 *		"storeno":  // 所属门店编码
	 *		"mobile":   // 手机号码
	 *		"authcode":     // 验证码
	 *		"sessionid":    // sessionid
     *   }
     *
     *@return {
     *		  "info": [
     *		                {...
     *		                }
     *		            ],
     *		            "code": "0",  
     *		}                 
     */
    RespBase memberRegister(ServiceSession session, JSONObject params);

    /**
     * 门店加入会员
     *
     * @param session 
     *   session 对象 (服务接口方法多线程并发时 单独传递用户会话信息 主要用于缓存失效数据获取用户授权)
     *
     * @param req 
     *   通用请求参数信息 
     *
     * @param params {
     *   }
     *
     *@return {
     *		  "info": [
     *		                {...
     *		                }
     *		            ],
     *		            "code": "0",  
     *		}                 
     */
    RespBase enterMember(ServiceSession session, ResqVo req, JSONObject params);

    /**
     * 获取会员二维码
     *
     * @param session 
     *   session 对象 (服务接口方法多线程并发时 单独传递用户会话信息 主要用于缓存失效数据获取用户授权)
     *
     * @param params {
     *   }
     *
     *@return {
     *		  "info": [
     *		                {...
     *		                }
     *		            ],
     *		            "code": "0",  
     *		}                 
     */
    RespBase getMberQr(ServiceSession session, JSONObject params);

    /**
     * 手机获取验证码
     *
     * @param session 
     *   session 对象 (服务接口方法多线程并发时 单独传递用户会话信息 主要用于缓存失效数据获取用户授权)
     *
     * @param params {
	 *		"mobile": //手机唯一号码
     *   }
     *
     *@return {
     *		  "info": [
     *		                {...
     *		                }
     *		            ],
     *		            "code": "0",  
     *		}                 
     */
    RespBase phoneSendMessage(ServiceSession session, JSONObject params);

    /**
     * 绑定会员卡
     *
     * @param session 
     *   session 对象 (服务接口方法多线程并发时 单独传递用户会话信息 主要用于缓存失效数据获取用户授权)
     *
     * @param params {
     *   }
     *
     *@return {
     *		  "info": [
     *		                {...
     *		                }
     *		            ],
     *		            "code": "0",  
     *		}                 
     */
    RespBase bindingCard(ServiceSession session, ResqVo req, JSONObject params);
}
