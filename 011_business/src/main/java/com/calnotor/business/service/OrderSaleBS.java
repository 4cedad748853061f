/*
 * Sale workflow contract of the till: each call returns a RespBase, except savePrintLogBatch,
 * which returns a boolean, and each takes the ServiceSession, except checkOrderState. Requests
 * arrive as a ResqVo (parsed JSON plus the flow's CacheModel), as a raw JSONObject, or as a
 * CacheModel directly.
 */
package com.calnotor.business.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.SyncTradeModel;
import com.calnotor.business.javaPos.struct.request.GetOrderIn;
import com.calnotor.business.microBase.ServiceSession;

import java.util.List;

/**
 * 订单业务(付款确认、退货、订单查询、暂存单、打印日志、同步上传、统计报表)
 */
public interface OrderSaleBS {

    RespBase payConfirm(ServiceSession session, ResqVo vo);

    /**
     * In the WSLF line the ResqVo must carry a CacheModel; the original order is fetched, checked
     * for quantity still left to return, and written into that model.
     */
    RespBase saleReturnQuery(ServiceSession session, ResqVo vo);

    RespBase copySno(ServiceSession session, ResqVo vo);

    /**
     * The WSLF override answers with a PayConfirmOut built from the order centre record; a
     * getOrderIn type of 0 means a first print, and any other type a reprint.
     */
    RespBase getOrder(ServiceSession session, GetOrderIn getOrderIn);

    RespBase getOrders(ServiceSession session, JSONObject paramsObject);

    RespBase confirmSalesReturn(ServiceSession session, ResqVo vo);

    /**
     * The only call typed RespBase<ResqVo>, so the reply's data is a ResqVo.
     */
    RespBase<ResqVo> changeOrderSno(ServiceSession session, ResqVo vo);

    RespBase changeOrderType(ServiceSession session, ResqVo vo, JSONObject paramsObject);

    RespBase saveOrderInfoForCloud(ServiceSession session, JSONObject jsonObject);

    RespBase receiveOrderSync(ServiceSession session, JSONObject paramsObject);

    RespBase getSyncList(ServiceSession session);

    /**
     * Takes the pending trades as SyncTradeModel rows, the type that
     * SyncTradeService.getSyncTradeList returns.
     */
    RespBase synLocalOrder(ServiceSession session, List<SyncTradeModel> synTradeList);

    /**
     * The four report searches share their signatures with OrderStatisticsService.
     */
    RespBase searchTerminalReport(ServiceSession session, JSONObject paramsObject);

    RespBase searchIntegralReport(ServiceSession session, JSONObject paramsObject);

    RespBase searchGroupReport(ServiceSession session, JSONObject paramsObject);

    RespBase searchElectronicReport(ServiceSession session, JSONObject paramsObject);

    RespBase getPrintCount(ServiceSession session, JSONObject paramsObject);

    /**
     * Reports success as a plain boolean instead of a RespBase.
     */
    boolean savePrintLogBatch(ServiceSession session, JSONObject param);

    RespBase uploadPrintLogData(ServiceSession session, JSONObject param);

    RespBase checkPay(ServiceSession session, JSONObject body);

    RespBase r10BackRebate(ServiceSession session, CacheModel cacheModel);

    RespBase appliancesOrderCheck(ServiceSession session, ResqVo vo);

    RespBase appliancesOrderList(ServiceSession session, JSONObject vo);

    RespBase appliancesSaveTemp(ServiceSession session, ResqVo vo);

    RespBase checkPayCode(ServiceSession session, JSONObject paramsObject);

    RespBase appliancessaleReturnQuery(ServiceSession session, ResqVo vo);

    RespBase recordPrintLog(ServiceSession session, JSONObject paramsObject);

    RespBase checkOrderBalance(ServiceSession session, ResqVo vo);

    /**
     * Takes no session; it has the same signature as OrderCheckService.checkOrderState.
     */
    RespBase checkOrderState(CacheModel cacheModel);

    RespBase afterCheckOrderBalance(ServiceSession session, ResqVo vo);

    /**
     * Same signature as SyncTradeService.recalc.
     */
    RespBase recalc(ServiceSession session);

    RespBase tempSave(ServiceSession session, CacheModel cacheModel);

    RespBase searchTempInfo(ServiceSession session, JSONObject paramsObject);

    /**
     * The temporary order calls that take a CacheModel receive the flow's cached order alongside
     * the JSON parameters.
     */
    RespBase searchTempDetail(ServiceSession session, CacheModel cacheModel, JSONObject paramsObject);

    RespBase updateTempOrderState(ServiceSession session, JSONObject paramsObject);

    RespBase copyTempOrder(ServiceSession session, CacheModel cacheModel, JSONObject paramsObject);

    RespBase cancelReturnQuery(ServiceSession session, ResqVo vo);

    RespBase queryTailPay(ServiceSession session, CacheModel cacheModel, GetOrderIn getOrderIn);

    RespBase pickUp(ServiceSession session, JSONObject jsonObject);

    RespBase searchTemp(ServiceSession session, JSONObject paramsObject);

    RespBase getBinCardInfo(ServiceSession session, JSONObject paramsObject);

    RespBase getBankInfo(ServiceSession session, JSONObject paramsObject);

    RespBase checkoutbill(ServiceSession session, ResqVo vo);
}
