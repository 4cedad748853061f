package com.calnotor.business.service;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.PopDetail;
import com.calnotor.business.javaPos.struct.request.CountAllIn;
import com.calnotor.business.microBase.ServiceSession;

import java.util.List;

/**
 * @description 辅助计算业务封装接口
 */
public interface CalcPopRemoteService {



    /**
     * 单品折算调用
     * @param serviceSession
     * @param posNo   收银机号
     * @param accreditNo      授权号
     * @param goods           商品
     * @param resqVo
     * @param listpop         营销活动数据,支持批量传入
     * @param isRebate        否折扣
     * @param isPrice         否折价
     * @return
     */
    public RespBase<ResqVo> calcSinglePopService(ServiceSession serviceSession, String posNo, String accreditNo, Goods goods, ResqVo resqVo, List<PopDetail> listpop, boolean isRebate, boolean isPrice);




    /**
     * Same as the eight-argument overload plus isMerge; which overload runs decides whether
     * merging applies, so callers must pick it deliberately.
     */
    public RespBase<ResqVo> calcSinglePopService(ServiceSession serviceSession,String posNo, String accreditNo, Goods goods, ResqVo resqVo, List<PopDetail> listpop, boolean isRebate, boolean isPrice, boolean isMerge);


    /**
     * 单品折算调用 后的vip调用
     * @param serviceSession
     * @param resqVo
     * @param isRebate
     * @return
     */
    public RespBase<ResqVo> calcSinglePopAfterVipService(ServiceSession serviceSession, ResqVo resqVo, boolean isRebate);


    /**
     * 单品折算调用 后的vip调用
     * @param serviceSession
     * @param resqVo
     * @return
     */
    public RespBase<ResqVo> calcSinglePopAfterVipService(ServiceSession serviceSession, ResqVo resqVo, boolean isMerge, boolean isRebate);

    /**
     * 整单折算调用
     * @param serviceSession
     * @param resqVo
     * @param allIn
     * @return
     */
    public RespBase<ResqVo> calcAllPop(ServiceSession serviceSession, ResqVo resqVo, CountAllIn allIn);



    //上ROC 服务前初始化本地营销单号的公共方法
    public String testRocLocalPopInit();


    /**
     * REST供JposSever计算使用
     * @return
     */
    public RespBase<String> rocLocalPopInit();

    /**
     * 退货调用
     * @param serviceSession
     * @param resqVo
     * @return
     */
    public RespBase<ResqVo> saleReturn(ServiceSession serviceSession, ResqVo resqVo);



    ///////////////////////////////////////////////////整单功能新增///////////////////////////////////
    /**
     * 计算入口
     * @param session
     * @param calcMode
     * @return
     */
    public RespBase<CacheModel> calcSinglePopAll(ServiceSession session, String calcMode, CacheModel cacheModel, boolean needCalcDisc);


    /**
     * 获取优惠券
     * @param session
     * @param cacheModel
     * @return
     */

    public RespBase<CacheModel> calcCouponGain(ServiceSession session, CacheModel cacheModel, String netType, String newTerminalSno);


    /**
     * 存储交易完成的数据
     * @param session
     * @param cacheModel
     * @return
     */

    public RespBase<CacheModel> saveTrade(ServiceSession session, CacheModel cacheModel);

    /**
     * 取返回版本信息
     * @param session
     * @return
     */
    public RespBase getVersion(ServiceSession session, JSONObject requestJson);

    /**
     * 返券回冲
     * @param session
     * @param resqVo
     * @return
     */
    public RespBase returnCouponReverse(ServiceSession session, ResqVo resqVo);

}
