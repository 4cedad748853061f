package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.SoaAnnotation;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.javaPos.commonkit.PosLogicCompoment;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.request.CountAllIn;
import com.calnotor.business.service.CalcPopRemoteService;
import com.calnotor.business.service.SkpVipSaleBS;
import com.calnotor.business.service.SkpVipService;
import com.calnotor.business.util.RedisUtil;
import com.calnotor.business.microBase.ServiceSession;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 会员接口实现类
 */
public class SkpVipSaleBSImpl implements SkpVipSaleBS {

    private static final Logger log = LoggerFactory.getLogger(SkpVipSaleBSImpl.class);

    @SoaAnnotation("/apiCalcPopRemoteService.do")
    private CalcPopRemoteService calcPopRemoteService;

    @Autowired
    private PosLogicCompoment posLogicCompoment;

    @Autowired
    private SkpVipService skpVipService;

    @Autowired
    protected RedisUtil redisUtil;

    @Override
    public RespBase getCardinfo(ServiceSession session, ResqVo vo, JSONObject paramsObject){
        return null;
    }

    /**
     * Same recalculation flow as the R10 version, but without resetting line discounts. A pop mode
     * other than 1 or 2 skips the promotion step.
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
                // A failure or a non-zero retflag leaves the cleared cache in place.
                respBase = this.calcPopRemoteService.calcSinglePopAfterVipService(session, vo,true);
                if (0 == respBase.getRetflag()) {
                    resqVo = (ResqVo) respBase.getData();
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
     * Builds the whole-order request from the request parameters rather than from the cart lines.
     */
    private CacheModel calcOrderPop(ServiceSession session, String calcMode, CacheModel cacheModel, ResqVo vo, JSONObject paramsObject) {
        RespBase<CacheModel> resp = new RespBase();
        CountAllIn countAllIn = new CountAllIn();
        countAllIn = (CountAllIn) countAllIn.transfer(paramsObject);
        countAllIn.setCalcMode(calcMode);
        List<String> limitedPayCodes = CountAllIn.gainLimitedPayCodes(cacheModel, countAllIn);
        countAllIn.setLimitedPayCodes(limitedPayCodes);

        try {
            // This reparse replaces the object built above, which drops the calcMode and
            // limitedPayCodes set on it. If parsing fails, the earlier object is kept.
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

        // respBase is still null if calcAllPop threw, so this line would throw a
        // NullPointerException.
        ResqVo resqVo = (ResqVo) respBase.getData();
        cacheModel = resqVo.getCacheModel();
        return cacheModel;
    }
}
