/*
 * Looks up a member card through skpVipService for one terminal and, when a sale is in progress,
 * attaches the member to the cached order and reprices it. getCardinfo reads the terminal's cached
 * settings from Redis, calls the CRM with them and maps the first returned card into a
 * ConsumersData. calcAfterMemberLoginOrCancel clears market results and the seqNo, reruns
 * promotions single-line (popMode 1) or whole-order (popMode 2) through calcPopRemoteService, and
 * finishes with the adjust discount from posLogicCompoment. Unlike the R10 flow, goods lines are
 * not reset one by one before the remote call.
 */
package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.SoaAnnotation;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.javaPos.commonkit.PosLogicCompoment;
import com.calnotor.business.javaPos.struct.BaseOutModel;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.ConsumersData;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.OrderForPos;
import com.calnotor.business.javaPos.struct.SkpVipDef;
import com.calnotor.business.javaPos.struct.request.CountAllIn;
import com.calnotor.business.javaPos.struct.request.SkpResqVo;
import com.calnotor.business.javaPos.struct.request.SkpVipLoginReq;
import com.calnotor.business.javaPos.struct.response.SkpRespVo;
import com.calnotor.business.javaPos.struct.response.SkpVipLoginRes;
import com.calnotor.business.service.CalcPopRemoteService;
import com.calnotor.business.service.SkpVipSaleBS;
import com.calnotor.business.service.SkpVipService;
import com.calnotor.business.util.RedisUtil;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 会员接口实现类
 */
public class SkpVipSaleBSImpl implements SkpVipSaleBS {

    private static final Logger log = LoggerFactory.getLogger(SkpVipSaleBSImpl.class);

    /**
     * Bound through SoaAnnotation to /apiCalcPopRemoteService.do; used for both the single-line
     * and the whole-order promotion calls.
     */
    @SoaAnnotation("/apiCalcPopRemoteService.do")
    private CalcPopRemoteService calcPopRemoteService;

    @Autowired
    private PosLogicCompoment posLogicCompoment;

    @Autowired
    private SkpVipService skpVipService;

    /**
     * Source of the terminal's cached ModeDetailsVo, looked up by RedisKey.CACHEID followed by
     * shop code and terminal number.
     */
    @Autowired
    protected RedisUtil redisUtil;

    /**
     * 会员卡信息查询: BFPLAT.CRM.VIP.CARDINFO2 at the terminal's member address (hydz). With an order (the request's
     * cache model) the member goes onto it and, as R10's login does for an order with goods and no originTerminalSno,
     * the order is recalculated; without one only the member is answered. Either way the answer is a ResqVo of the
     * cache model and the BaseOutModel JSON holding the member.
     */
    @Override
    public RespBase getCardinfo(ServiceSession session, ResqVo vo, JSONObject paramsObject){
        SkpVipLoginReq paraIn = JSONObject.toJavaObject(paramsObject, SkpVipLoginReq.class);
        // The key is CACHEID + shopCode + terminalNo with no separator, e.g. shop S01 and terminal
        // 002 give CACHEID followed by S01002; hydz, CYKEY and MDDM all come from this one entry.
        String obj = redisUtil.get(RedisKey.CACHEID + paraIn.getShopCode() + paraIn.getTerminalNo());
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
        String hydz = modeDetailsVo.getSyjmain().getHydz();
        // CYKEY goes in as the first argument of skpVipService.execute and hydz as the member
        // address.
        String cykey = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "CYKEY");
        // 取mdm档案的门店码
        paraIn.setStoreCode(ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "MDDM"));
        SkpResqVo req = new SkpResqVo(paraIn);
        ServiceResponse response = skpVipService.execute(cykey, hydz, session, JSON.toJSONString(req),
                "会员信息查询", "BFPLAT.CRM.VIP.CARDINFO2");
        // Two levels of failure, both CODE_40000: a non-zero transport returncode becomes a fixed
        // connection-error message, while a non-zero retCode inside the CRM reply passes its
        // retMsg through.
        if (!"0".equals(response.getReturncode())) {
            return Code.CODE_40000.getRespBase(new Object[]{"连接异常"});
        }
        SkpRespVo res = (SkpRespVo) response.getData();
        if (!"0".equals(res.getRetCode())) {
            return Code.CODE_40000.getRespBase(new Object[]{res.getRetMsg()});
        }
        SkpVipLoginRes queryOut = JSON.toJavaObject(res.getData(), SkpVipLoginRes.class);
        // Only the first card in the CRM reply is used.
        if (null == queryOut.getVipCardInfos() || queryOut.getVipCardInfos().isEmpty()) {
            return Code.CODE_40000.getRespBase(new Object[]{"未查询到会员卡信息"});
        }
        SkpVipDef skpVipDef = queryOut.getVipCardInfos().get(0);
        ConsumersData custData = new ConsumersData();
        // VipId and card type are stored as text through String.valueOf.
        custData.setConsumersId(String.valueOf(skpVipDef.getVipId()));
        custData.setConsumersCard(skpVipDef.getVipCode());
        custData.setConsumersCName(skpVipDef.getVipName());
        custData.setConsumersType(String.valueOf(skpVipDef.getVipCardType()));
        custData.setConsumersCardName(skpVipDef.getVipCardTypeName());
        custData.setConsumersCardExp(skpVipDef.getValidDate());
        custData.setConsumsersStatus(skpVipDef.getStatus());
        custData.setPoint(skpVipDef.getValidPoint());
        custData.setNullCard(queryOut.isNullCard());
        if (null != queryOut.getBrandMemberInfo()) {
            custData.setBrandMemberInfo(queryOut.getBrandMemberInfo());
        }
        BaseOutModel out = new BaseOutModel();
        OrderForPos ofs = new OrderForPos();
        ofs.setConsumersData(custData);
        // Points go both onto the member and into the order total, here in the returned model and
        // below on the cached order.
        ofs.setTotalPoint(skpVipDef.getValidPoint());
        out.setOrder(ofs);
        // vo may be null; then cacheModel stays null and buildReqVo receives null.
        CacheModel cacheModel = null == vo ? null : vo.getCacheModel();
        if (null != cacheModel) {
            Order order = cacheModel.getOrder();
            // The cached order is edited in place, so even when no recalculation runs, the answer
            // carries the new member and points.
            order.setConsumersData(custData);
            order.setTotalPoint(skpVipDef.getValidPoint());
            if (StringUtils.isBlank(order.getOriginTerminalSno()) && cacheModel.getGoodsList() != null && cacheModel.getGoodsList().size() > 0) {
                cacheModel = this.calcAfterMemberLoginOrCancel(cacheModel, paramsObject, session, vo);
            }
        }
        ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
        // The flowNo is read straight from the request, so it is null when none was sent.
        return new RespBase(Code.SUCCESS, resqVo, paramsObject.getString("flowNo"));
    }

    /**
     * paramsObject is used only by popMode 2, where it becomes the whole-order request; any other
     * popMode skips promotions and only the adjust discount runs.
     */
    public CacheModel calcAfterMemberLoginOrCancel(CacheModel cacheModel, JSONObject paramsObject, ServiceSession session, ResqVo vo) {
        cacheModel.callMarketClear();
        cacheModel.getOrder().setSeqNo(null);
        vo.setCacheModel(cacheModel);
        RespBase<ResqVo> respBase;
        ResqVo resqVo;
        if (cacheModel.getPopMode() == 1) {
            //单行计算
            respBase = null;
            try {
                // Only a retflag of 0 replaces the cache; a null response or an exception is
                // caught and logged, leaving the cleared cache.
                respBase = this.calcPopRemoteService.calcSinglePopAfterVipService(session, vo,true);
                if (0 == respBase.getRetflag()) {
                    resqVo = respBase.getData();
                    cacheModel = resqVo.getCacheModel();
                }
            } catch (Exception e) {
                e.printStackTrace();
                log.info("会员调用单行计算异常:" + e);
            }
        } else if (cacheModel.getPopMode() == 2) {
            //整单计算
            String calcMode = "0";
            cacheModel = this.calcOrderPop(session, calcMode, cacheModel, vo, paramsObject);
        }
        cacheModel = this.posLogicCompoment.calcAdjustDiscAfterOrder(cacheModel);
        return cacheModel;
    }

    /**
     * Builds the whole-order request from the member request's own fields and returns the cache
     * from calcAllPop only when the call succeeds with data, else the cache passed in.
     */
    private CacheModel calcOrderPop(ServiceSession session, String calcMode, CacheModel cacheModel, ResqVo vo, JSONObject paramsObject) {
        RespBase<CacheModel> resp = new RespBase();
        CountAllIn countAllIn = new CountAllIn();
        countAllIn = countAllIn.transfer(paramsObject);
        countAllIn.setCalcMode(calcMode);
        List<String> limitedPayCodes = CountAllIn.gainLimitedPayCodes(cacheModel, countAllIn);
        countAllIn.setLimitedPayCodes(limitedPayCodes);

        try {
            // This reparse replaces the object built above, so calcAllPop gets the request's own
            // calcMode and limitedPayCodes: calcMode "0" needs the guidList, count and qty that a
            // member request does not carry. If parsing fails, the earlier object is kept.
            countAllIn = JSON.parseObject(paramsObject.toJSONString(), CountAllIn.class);
        } catch (Exception e) {
            resp.setData(cacheModel);
        }

        RespBase<ResqVo> respBase = null;

        try {
            log.info("会员调用营销2countall==>{}", JSONObject.toJSON(countAllIn));
            respBase = this.calcPopRemoteService.calcAllPop(session, vo, countAllIn);
        } catch (Exception e) {
            e.printStackTrace();
            log.info("会员调用整单计算异常:" + e);
        }

        // respBase is still null if calcAllPop threw; a failure or a non-zero retflag
        // leaves the cleared cache in place.
        if (null != respBase && 0 == respBase.getRetflag() && null != respBase.getData()) {
            ResqVo resqVo = respBase.getData();
            cacheModel = resqVo.getCacheModel();
        }
        return cacheModel;
    }
}
