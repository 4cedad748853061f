/*
 * Declares calls on the general main log: a pre-payment sequence lookup and insert, BigDecimal
 * totals of pre-paid and paid amounts, payment-detail and cash-entry calls, and an upload and
 * batch save. Unlike the cash-log service, its getCashList takes no session.
 */
package com.calnotor.business.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceSession;

import java.math.BigDecimal;

/**
 * 通用主表(SYJ_MAINLOG)
 */
public interface SyjMainLogRemoteService {
    /*查询最大序号*/
    long getMaxPreCount(JSONObject jsonObject);

    /*插入预收款的数据*/
    int saveEntity(JSONObject jsonObject);

    /*获取缴款的支付方式*/
    String getCashList(JSONObject jsonObject);

    /**
     * 获得预收款总额
     **/
    BigDecimal getTotalPreje(JSONObject jsonObject);

    /*SYJ_MAINLOG 的预收金额*/
    BigDecimal getTotalPay(JSONObject jsonObject);

    /*查询单据预收款的详情*/
    RespBase getTemporaryPayLog(ServiceSession serviceSession, ResqVo reqParam, JSONObject jsonObject);

    /*添加现金、缴款*/
    RespBase getInsertCashLog(ServiceSession serviceSession, ResqVo resqVo, JSONObject jsonObject);

    /**
     * This has the same signature as insertCash in SyjCashLogRemoteService, except that the JSON
     * parameter is named jsonObject.
     */
    RespBase insertCash(ServiceSession serviceSession, ResqVo reqParam, JSONObject jsonObject);

    /*上传SYJ_MAINLOG*/
    RespBase uploadData(JSONObject jsonObject);

    /*批量更新执行次数*/
    boolean saveBatch(JSONObject jsonObject);
}
