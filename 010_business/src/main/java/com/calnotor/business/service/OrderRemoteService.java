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
 * @Description : 订单业务远程接口
 */
public interface OrderRemoteService {

    /**
     * 支付结束 确认销售
     * @param serviceSession
     * @param resqVo
     * @return
     */
    RespBase payConfirm(ServiceSession serviceSession, ResqVo resqVo);

    /**
     * 退货查询
     * @param serviceSession
     * @param resqVo
     * @return
     */
    RespBase saleReturnQuery(ServiceSession serviceSession, ResqVo resqVo);

    /**
     * 主扫反扫查询
     * @param serviceSession
     * @param getOrderIn
     * @return
     */
    RespBase getOrder(ServiceSession serviceSession, GetOrderIn getOrderIn);

    /**
     * 订单复制
     * @param serviceSession
     * @param resqVo
     * @return
     */
    RespBase copySno(ServiceSession serviceSession, ResqVo resqVo);


    /**
     * 获取挂单列表
     * @param serviceSession
     * @param param
     * @return
     */
    RespBase getOrders(ServiceSession serviceSession, JSONObject param);

    /**
     * 清退后确认退货
     * @param serviceSession
     * @param resqVo
     * @return
     */
    RespBase confirmSalesReturn(ServiceSession serviceSession, ResqVo resqVo) ;

    /**
     * 交易重签
     * @param serviceSession
     * @param resqVo
     * @return
     */
    RespBase<ResqVo> changeOrderSno(ServiceSession serviceSession, ResqVo resqVo) ;

    /**
     * 转换交易模式（卖价/内购）
     * @param serviceSession
     * @param resqVo
     * @param jsonObject
     * @return
     */
    RespBase changeOrderType(ServiceSession serviceSession, ResqVo resqVo, JSONObject jsonObject);

    /**
     * 云POS暂存
     * @param serviceSession
     * @param jsonObject
     * @return
     */
    RespBase saveOrderInfoForCloud(ServiceSession serviceSession, JSONObject jsonObject);

    /**
     * 获取交班汇总报表数据
     * @param serviceSession
     * @param jsonObject
     * @return
     */
    RespBase searchTerminalReport(ServiceSession serviceSession, JSONObject jsonObject);

    /**
     * 纪录打印日志
     * @param serviceSession
     * @param jsonObject
     * @return
     */
    RespBase recordPrintLog(ServiceSession serviceSession, JSONObject jsonObject) ;

    /**
     * 获取打印次数
     * @param serviceSession
     * @param jsonObject
     * @return
     */
    RespBase getPrintCount(ServiceSession serviceSession, JSONObject jsonObject) ;

    /**
     * 同步本地订单到上位机
     * @param serviceSession
     * @param params
     * @return
     */
    RespBase synLocalOrder(ServiceSession serviceSession, List<SyncTradeModel> params) ;

    /**
     * 获取同步订单列表
     * @param serviceSession
     * @return
     */
    RespBase getSyncList(ServiceSession serviceSession) ;

    /**
     * 接收订单同步数据
     * @param serviceSession
     * @param jsonObject
     * @return
     */
    RespBase receiveOrderSync(ServiceSession serviceSession, JSONObject jsonObject) ;

    /**
     * 核对是否还有未平账订单
     * @param serviceSession
     * @param resqVo
     * @return
     */
    RespBase checkOrderBalance(ServiceSession serviceSession, ResqVo resqVo) ;

    /**
     * 核对订单状态
     * @param cacheModel
     * @return
     */
    RespBase checkOrderState(CacheModel cacheModel) ;

    /**
     * 重算
     * @param serviceSession
     * @return
     */
    RespBase recalc(ServiceSession serviceSession) ;

    /**
     * 暂存
     * @param serviceSession
     * @param cacheModel
     * @return
     */
    RespBase tempSave(ServiceSession serviceSession, CacheModel cacheModel) ;

    /**
     * 暂存单查至机台
     * @param serviceSession
     * @param jsonObject
     * @return
     */
    RespBase searchTempInfo(ServiceSession serviceSession, JSONObject jsonObject);

    /**
     * 查询暂存单
     * @param serviceSession
     * @param cacheModel
     * @param jsonObject
     * @return
     */
    RespBase searchTempDetail(ServiceSession serviceSession, CacheModel cacheModel, JSONObject jsonObject);

    /**
     * 提货码取单
     * @param serviceSession
     * @param jsonObject
     * @return
     */
    RespBase searchTemp(ServiceSession serviceSession, JSONObject jsonObject);

    /**
     * 提货码使用成功
     * @param serviceSession
     * @param jsonObject
     * @return
     */
    RespBase updateTempOrderState(ServiceSession serviceSession, JSONObject jsonObject);

    /**
     * 复制暂存单
     * @param serviceSession
     * @param cacheModel
     * @param jsonObject
     * @return
     */
    RespBase copyTempOrder(ServiceSession serviceSession, CacheModel cacheModel, JSONObject jsonObject);

    /**
     * 查询尾款
     * @param serviceSession
     * @param cacheModel
     * @param getOrderIn
     * @return
     */
    RespBase queryTailPay(ServiceSession serviceSession, CacheModel cacheModel, GetOrderIn getOrderIn);

    /**
     * 提货后冲减数据库数量
     * @param serviceSession
     * @param jsonObject
     * @return
     */
    RespBase pickUp(ServiceSession serviceSession, JSONObject jsonObject) ;

    /**
     * 获取积分报表的数据
     * @param serviceSession
     * @param jsonObject
     * @return
     */
    RespBase searchIntegralReport(ServiceSession serviceSession, JSONObject jsonObject) ;


    /**
     * Group report query. It has the same signature shape as the other report lookups here: the
     * session plus a free-form JSON parameter object. The interface fixes no keys for that object,
     * so each implementation and its callers must agree on the field names. Results come back
     * wrapped in RespBase, like the integral and electronic coupon reports, rather than as a typed
     * list.
     */
    RespBase searchGroupReport(ServiceSession serviceSession, JSONObject jsonObject);

    /**
     * 预制退货查询
     * @param serviceSession
     * @param resqVo
     * @return
     */
    RespBase cancelReturnQuery(ServiceSession serviceSession, ResqVo resqVo) ;

    /**
     * 查询电子劵报表
     * @param serviceSession
     * @param jsonObject
     * @return
     */
    RespBase searchElectronicReport(ServiceSession serviceSession, JSONObject jsonObject);

    /**
     * 打印完保存到后台数据库
     * @param serviceSession
     * @param jsonObject
     * @return
     */
    boolean savePrintLogBatch(ServiceSession serviceSession, JSONObject jsonObject);

    /**
     * Upload print log data. Unlike savePrintLogBatch, which reports only success or failure as a
     * boolean, this returns a RespBase envelope. Callers that need error details or returned data
     * should use this method and not the batch save. Both take the same session and JSON pair, so
     * the parameter object shape decides what gets sent, not the signature.
     */
    RespBase uploadPrintLogData(ServiceSession serviceSession, JSONObject jsonObject);
    
    /**
     * Payment check driven by a JSON parameter object. It is separate from checkPayCode, which the
     * comment below ties to barcode payment, and from r10BackRebate, which takes the cached order
     * model instead of JSON. Keep the three entry points distinct when changing payment
     * verification, because their inputs differ and one cannot stand in for another.
     */
    RespBase checkPay(ServiceSession serviceSession, JSONObject jsonObject);
    
    // 核对返利支付
    RespBase r10BackRebate(ServiceSession serviceSession, CacheModel cacheModel) ;
    
    // 条码支付接口
    RespBase checkPayCode(ServiceSession serviceSession, JSONObject jsonObject);

    /**
     * 家电类订单详情查询
     * @param serviceSession
     * @param resqVo
     * @return
     */
    RespBase appliancesOrderCheck(ServiceSession serviceSession, ResqVo resqVo) ;


    /**
     * 家电类订单列表查询
     * @param serviceSession
     * @param param
     * @return
     */
    RespBase appliancesOrderList(ServiceSession serviceSession, JSONObject param);
    
    /**
     * 家电暂存
     * @param serviceSession
     * @param resqVo
     * @return
     */
    RespBase appliancesSaveTemp(ServiceSession serviceSession, ResqVo resqVo);

    /**
     * 家电退货查询
     * @param serviceSession
     * @param resqVo
     * @return
     */
    RespBase appliancessaleReturnQuery(ServiceSession serviceSession, ResqVo resqVo);

    /**
     * 银行接口查询bin行卡
     * @param serviceSession
     * @param param
     * @return
     */
    RespBase getBinCardInfo(ServiceSession serviceSession, JSONObject param);
    
    /**
     * 获取接入银行信息
     * @param serviceSession
     * @param param
     * @return
     */
    RespBase getBankInfo(ServiceSession serviceSession, JSONObject param);
    
    /**
     * 获取系统当前版本
     * @param serviceSession
     * @param param
     * @return
     */
    RespBase getVersion(ServiceSession serviceSession, JSONObject param);
    
    /**
     * 检查pos机和账号是否有充值单的包含预存
     * @param serviceSession
     * @param param
     * @return
     */
    RespBase isExistPayInOrder(ServiceSession serviceSession, JSONObject param);
}
