/*
 * Declares calls on the cash payment log: counting receipts per register, recording cash and
 * payments, and reading payment detail and pre-payment entries. It also has low-level calls to get
 * a sequence maximum, insert and update rows, and build pre-payment records. Methods that take a
 * session return RespBase, while the raw ones return counts, flags or strings. Several signatures
 * repeat those in SyjMainLogRemoteService.
 */
package com.calnotor.business.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.microBase.ServiceSession;

import java.util.List;
import java.util.Map;

/**
 * 收银缴款表(SYJ_CASHLOG)
 */

public interface SyjCashLogRemoteService {

    /**
     * 统计该收银机打印小票张数
     * @param serviceSession
     * @param jsonParam
     * @return List<Map>
     */
    List<Map> countCashLog(ServiceSession serviceSession, JSONObject jsonParam);

    /*添加现金、缴款*/
    RespBase getInsertCashLog(ServiceSession serviceSession, ResqVo reqParam, JSONObject jsonObject);


    /*根据支付表里的流水获取支付细目*/
    RespBase getCashDetail(ServiceSession serviceSession, ResqVo reqParam, JSONObject jsonObject);

    /**
     * This call has the same session, request and JSON parameters as getInsertCashLog and as
     * insertCash in SyjMainLogRemoteService, and it reports its outcome through the RespBase
     * wrapper.
     */
    RespBase insertCash(ServiceSession serviceSession, ResqVo reqParam, JSONObject json);

    /*查询单据预收款的详情*/
    RespBase getTemporaryPayLog(ServiceSession serviceSession, ResqVo reqParam, JSONObject jsonObject);

    /*查询最大序号*/
    long getMaxPreCount(JSONObject jsonObject);

    /*插入预收款的数据*/
    int saveEntity(JSONObject jsonObject);

    /*根据主键更新CASHLOG 中的数据*/
    boolean updateCashLog(JSONObject jsonObject);

    /*获取缴款的支付方式*/
    String getCashList(ServiceSession serviceSession, JSONObject jsonObject);

    /**
     * 生成预收款记录
     * @param serviceSession
     * @param reqParam
     * @param jsonObject
     * @return
     */
    RespBase insertPreMoney(ServiceSession serviceSession, ResqVo reqParam, JSONObject jsonObject);

}
