/*
 * Handles gift card payment, online return and offline return. Each of the three methods sets the
 * log flag from the request JSON, passes session, ResqVo and JSON to the GiftCardSaleBS method of
 * the same name, and returns that response unchanged. The thread context is cleared in finally, so
 * it is reset whether the call succeeds or throws.
 */
package com.calnotor.business.service.remote;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.HessianService;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.service.GiftCardRemoteService;
import com.calnotor.business.service.GiftCardSaleBS;
import com.calnotor.business.util.ThreadContextUtils;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@HessianService(value = "/apiGiftCardRemoteService.do",interf = GiftCardRemoteService.class)
@Service
public class GiftCardRemoteServiceImpl implements GiftCardRemoteService{

    /**
     * The injection is optional. If the bean is absent the field stays null, and all three methods
     * then throw a NullPointerException after setting the flag, which the finally still clears.
     */
    @Autowired(required = false)
    GiftCardSaleBS giftCardSaleBS;

    @Autowired
    private ThreadContextUtils threadContextUtils;
    /*
     * @title: 新增绑定礼品卡的积分或金额
     * @Method giftCardPay
     * @return com.calnotor.business.bean.RespBase
     */
    public RespBase giftCardPay(ServiceSession session, ResqVo vo, JSONObject jsonObject){
        try {
            threadContextUtils.setLogFlag(jsonObject);
            return giftCardSaleBS.giftCardPay(session, vo, jsonObject);
        }finally {
            threadContextUtils.clear();
        }
    }
    /*
     * @title: 在线退货消费金额和积分
     * @Method giftCardCancelPay
     * @return com.calnotor.business.bean.RespBase
     */
    public RespBase giftCardCancelPay(ServiceSession session, ResqVo vo, JSONObject jsonObject){
        try {
            threadContextUtils.setLogFlag(jsonObject);
            // The online and offline returns differ here only in which GiftCardSaleBS method is
            // called. This layer adds no logic of its own to tell them apart.
            return giftCardSaleBS.giftCardCancelPay(session, vo, jsonObject);
        }finally {
            threadContextUtils.clear();
        }
    }
    /*
     * @title: 离线退货消费金额和积分
     * @Method giftCardReturnPay
     * @return com.calnotor.business.bean.RespBase
     */
    public RespBase  giftCardReturnPay(ServiceSession session, ResqVo vo, JSONObject jsonObject){
        try {
            threadContextUtils.setLogFlag(jsonObject);
            return giftCardSaleBS.giftCardReturnPay(session, vo, jsonObject);
        }finally {
            threadContextUtils.clear();
        }
    }
}
