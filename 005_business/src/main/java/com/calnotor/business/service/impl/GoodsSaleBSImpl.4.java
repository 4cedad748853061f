package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.SoaAnnotation;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.bean.SellType;
import com.calnotor.business.bean.WorkLogType;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.commonkit.PosLogicCompomentImpl;
import com.calnotor.business.javaPos.commonkit.PosLogicService;
import com.calnotor.business.javaPos.commonkit.beantransfer.GoodsTransfer;
import com.calnotor.business.javaPos.commonkit.beantransfer.OrderTransfer;
import com.calnotor.business.javaPos.struct.BaseOutModel;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.DelGoodsInfo;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.OrderForPos;
import com.calnotor.business.javaPos.struct.request.DelCartGoodsIn;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.model.Syspara;
import com.calnotor.business.service.CalcPopRemoteService;
import com.calnotor.business.service.GoodsSaleBS;
import com.calnotor.business.task.GoodsTask;
import com.calnotor.business.util.CastUtil;
import com.calnotor.business.util.ParamsValidateUtils;
import com.calnotor.business.util.RedisUtil;
import com.calnotor.ocp.common.util.Utils;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GoodsSaleBSImpl implements GoodsSaleBS {

    private static final Logger log = LoggerFactory.getLogger(GoodsSaleBSImpl.class);
    @Autowired(required = false)
    protected RedisUtil redisUtil;
    @Autowired(required = false)
    PosLogicService posLogicService;
    @Autowired(required = false)
    PosLogicCompomentImpl posLogicCompoment;

    @Autowired
    public OrderTransfer orderTransfer;
    @Autowired
    public GoodsTransfer goodsTransfer;

    @Autowired(required = false)
    public GoodsTask goodsTask;

    @SoaAnnotation("/apiCalcPopRemoteService.do")
    private CalcPopRemoteService calcPopRemoteService;

    @Override
    public RespBase delCartGoods(ServiceSession session, ResqVo vo) {
        //例行参数校验
        try {
            JSONObject paramsObject = vo.getJsonObject();
            ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, paramsObject);
            if (!paramsValidateUtils.validate()) {
                return Code.CODE_20047.getRespBase();
            }
            if (!paramsObject.containsKey("guid") || paramsObject.getString("guid").isEmpty()) {
                return Code.CODE_20048.getRespBase();
            }
            if (!paramsObject.containsKey("barNo") || paramsObject.getString("barNo").isEmpty()) {
                return Code.CODE_20049.getRespBase();
            }
            //转换实体
            DelCartGoodsIn in = new DelCartGoodsIn().transfer(paramsObject);
            CacheModel cacheModel = vo.getCacheModel();
            if (cacheModel == null || cacheModel.getGoodsList() == null) {
                return Code.CODE_20050.getRespBase();
            }
            if (!cacheModel.getOrder().getAllowEditGoods()) {
                //删除单品时,检查状态是否可以操作
                return Code.CODE_20051.getRespBase(in.getFlowNo());
            }
            boolean checkRemain = true;
            // The SCHS system parameter is "maxDeletes,minRows"; blank disables both checks, and a
            // missing second field leaves remainRow at 0, which disables the row check in mode 0.
            boolean checkDelNum = true;
            int delNum = 0;
            int remainRow = 0;
            log.info(">>>记录获取系统参数");
            String obj = redisUtil.get(RedisKey.CACHEID + in.getShopCode() + in.getTerminalNo());
            obj = reCacheMode(obj, paramsObject);
            ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
            List<Syspara> syspara = modeDetailsVo.getSyspara();
            String schs = ModeDetailsVo.getSysParaValue(syspara, "SCHS");
            if (StringUtils.isBlank(schs)) {
                checkRemain = false;
                checkDelNum = false;
            } else {
                //最大删除笔数额--校验
                String[] settings = schs.split(",");

                if (settings.length >= 1) {
                    delNum = CastUtil.castInt(schs.split(",")[0]);
                }
                //小于指定行数不能删除
                if (settings.length >= 2) {
                    remainRow = CastUtil.castInt(schs.split(",")[1]);
                }
            }
            // Only mode "0" is limited by delete count and remaining rows, and only mode "0"
            // increments the order's delete counter further down.
            if ("0".equals(in.getMode())) {
                if (delNum <= 0) {
                    checkDelNum = false;
                }
                //必须大于0行
                if (remainRow <= 0) {
                    checkRemain = false;
                }
                // Example: with SCHS "3,2", an order that has already had 3 deletions is refused,
                // whatever the current row count.
                if (checkDelNum && cacheModel.getOrder().getDeleteNum() >= delNum) {
                    return Code.CODE_20052.getRespBase();
                }
                //小于指定行数不能删除
                if (checkRemain && cacheModel.getGoodsList().size() <= remainRow) {
                    return Code.CODE_20053.getRespBase(remainRow);
                }
            }
            Goods existGoods = goodsTransfer.findGoods(in.getGuid(), cacheModel.getGoodsList());
            if (existGoods == null || StringUtils.isEmpty(existGoods.getGuid())) {
                return Code.CODE_20038.getRespBase();
            }
            //已关联电子小票,不允许删除
            if (StringUtils.isNotBlank(existGoods.getEBillFlowNo())) {
                return Code.CODE_20114.getRespBase();
            }
            // 非退货时，不允许删代金券
            if (!SellType.ISBACK(cacheModel.getOrder().getOrderType()) && existGoods.getGoodsType().equals("15")) {
                return Code.CODE_20054.getRespBase();
            }
            // The clone keeps the line's original quantity, names and amount for the deletion
            // record, because the cache model is rebuilt by the calls below.
            final Goods delGoods = existGoods.deepClone();
            //授权号,未传时取当前授权工号
            String accreditNo = in.getAccreditNo();
            if (StringUtils.isBlank(accreditNo)) {
                accreditNo = cacheModel.getCurGrant().getGh();
            }
            //记录整单临时折扣/折让参数,删除商品后应恢复折扣/折让
            double tempZzk = cacheModel.getOrder().getTempZzk();
            double tempZzr = cacheModel.getOrder().getTempZzr();
            // The payable amount before deletion is kept so the deletion record can show how much
            // the order actually dropped.
            double oldOrderAmout = cacheModel.getOrder().getOughtPay();
            boolean isHaveDelCoupon = false;
            boolean isNeedReCalcOrderAdjust = true;
            boolean canDel = checkDel(cacheModel, delGoods);
            if (!canDel) {
                return Code.CODE_20115.getRespBase();
            }
            // A non-success result from this check is rewrapped as CODE_64 and keeps only its
            // message.
            RespBase respBaseCDCG = canDeleteCartGoods(session, vo, cacheModel, delGoods);

            if (Code.SUCCESS.getIndex() != respBaseCDCG.getRetflag()) {
                return Code.CODE_64.getRespBase(respBaseCDCG.getRetmsg());
            }
            // A line carrying SGoodsSno is removed through delMealGoods from that sno instead of
            // by flow id.
            if (StringUtils.isNotBlank(existGoods.getSGoodsSno())) {
                List<Goods> goodslist = goodsTransfer.delMealGoods(existGoods.getSGoodsSno(), cacheModel.getGoodsList());
                cacheModel.setGoodsList(goodslist);
            } else {
                //不删券逻辑
                if (!existGoods.getGoodsType().equals("99") && !existGoods.getGoodsType().equals("98")) {
                    log.info(">>>2.记录删除单行");
                    cacheModel = posLogicCompoment.delOneGoods(cacheModel, accreditNo, existGoods.getFlowId());
                } else { // 删券逻辑
                    log.info(">>>3.删券 处理券明细");
                    cacheModel = posLogicCompoment.delOneGoods(cacheModel, accreditNo, existGoods.getFlowId());
                    log.info(">>>4.记录removeAeonCouponPopDetail");
                    cacheModel = posLogicCompoment.removeAeonCouponPopDetail(cacheModel);

                    log.info(">>>5.记录CalcAdjustDiscAfterOrder");
                    cacheModel = posLogicCompoment.calcAdjustDiscAfterOrder(cacheModel);
                    isNeedReCalcOrderAdjust = false;
                }
            }
            if (cacheModel == null || StringUtils.isEmpty(cacheModel.getFlowNo())) {
                return Code.CODE_20055.getRespBase();
            }

            DelGoodsInfo delGood = new DelGoodsInfo();
            delGood.setBarNo(delGoods.getBarNo());
            delGood.setGoodsCode(delGoods.getGoodsCode());
            delGood.setGoodsDisplayName(delGoods.getGoodsDisplayName());
            delGood.setGoodsName(delGoods.getGoodsName());
            delGood.setEnFname(delGoods.getEnFname());
            delGood.setEnSname(delGoods.getEnSname());
            delGood.setGoodsNo(delGoods.getGoodsNo());
            delGood.setQty(delGoods.getQty());
            delGood.setSaleAmount(delGoods.getSaleAmount());


            log.info(">>>6.记录CalcAdjustDiscAfterOrder");
            cacheModel = posLogicService.CalcOrderAmountBeforeOrder(cacheModel);
            // When the recalculation fails, the error code is matched against the Code enum; a
            // code with no match falls back to CODE_20093. A non-numeric errCode throws and ends
            // in CODE_20057.
            if (-1 == cacheModel.getCalcResult()) {
                String errCode = "100000";
                if (StringUtils.isNotBlank(cacheModel.getErrCode())) {
                    errCode = cacheModel.getErrCode();
                }
                for (Code code : Code.values()) {
                    if (code.getIndex() == Integer.parseInt(errCode)) {
                        return code.getRespBase(cacheModel.getErrMsg());
                    }
                }
                return Code.CODE_20093.getRespBase(cacheModel.getErrMsg());
            }
            if (cacheModel.getGoodsList() == null || cacheModel.getOrder() == null) {
                return Code.CODE_20056.getRespBase();
            }
            //如果原来有整单折扣或者折让，需要进行二次计算
            if (isNeedReCalcOrderAdjust) {
                if (tempZzk != 0) {
                    log.info(">>>7.记录CalcOrderRebateByRateBeforeOrder");
                    cacheModel = posLogicService.CalcOrderRebateByRateBeforeOrder(cacheModel, cacheModel.getCurGrant().getGh(), tempZzk);
                }
                if (tempZzr != 0) {
                    log.info(">>>8.记录CalcOrderRebateByAmountBeforeOrder");
                    cacheModel = posLogicService.CalcOrderRebateByAmountBeforeOrder(cacheModel, cacheModel.getCurGrant().getGh(), tempZzr, 0);
                }
            }
            // Pop mode 1 recalculates promotions remotely and returns the remote response as is
            // when it fails. Pop mode 2 with goods left changes no amounts here. Every other case,
            // including an emptied cart, only recalculates the order amount.
            if (cacheModel.getPopMode() == 1 && cacheModel.getGoodsList().size() > 0) {
                log.info(">>>9.calcSinglePopAll");
                RespBase<CacheModel> respBase = calcPopRemoteService.calcSinglePopAll(session, "0", cacheModel, false);
                if (respBase.getRetflag()!=0){
                    return respBase;
                }
                cacheModel = respBase.getData();
                log.info(">>>10.记录calcOrderAmount");
                posLogicCompoment.calcOrderAmount(cacheModel);
            } else if (cacheModel.getPopMode() == 2 && cacheModel.getGoodsList().size() > 0) {
                String s = "0";
            } else {
                log.info(">>>11.记录calcOrderAmo0unt");
                posLogicCompoment.calcOrderAmount(cacheModel);
            }
            //如果原来有整单折扣或者折让，需要进行二次计算
            if (isNeedReCalcOrderAdjust) {
                log.info(">>>12.记录CalcAdjustDiscAfterOrder");
                cacheModel = posLogicCompoment.calcAdjustDiscAfterOrder(cacheModel);
            }

            if ("0".equals(in.getMode())) {
                cacheModel.getOrder().setDeleteNum(cacheModel.getOrder().getDeleteNum() + 1);
            }
            // The recorded sale amount is replaced by the drop in the payable amount. Example:
            // 100.00 before and 88.50 after records 11.50, which includes discount and promotion
            // effects rather than just the line price.
            delGood.setSaleAmount(ManipulatePrecision.doubleConvert(oldOrderAmout - cacheModel.getOrder().getOughtPay()));
            cacheModel.getOrder().setDelGoods(delGood);
            // The deleted-goods list is created on first use, so each deletion appends one entry.
            if (cacheModel.getOrder().getDeletedGoods() == null) {
                cacheModel.getOrder().setDeletedGoods(new ArrayList<DelGoodsInfo>());
            }
            cacheModel.getOrder().getDeletedGoods().add(delGood);

            //计入工作日志
            log.info(">>>13.记录 sendWorkLog");
            goodsTask.sendWorkLog(session, cacheModel.getOrder(), WorkLogType.delGoods, delGood.getQty(), delGood.getSaleAmount(),
                    delGoods.getGoodsName(), delGoods.getGoodsCode());
            log.info(">>>13.记录 sendWorkLog end");

            //输出数据
            BaseOutModel out = new BaseOutModel();
            OrderForPos order = orderTransfer.toOrderForPosSingle(cacheModel);
            log.info("CacheDeleteNum:" + cacheModel.getOrder().getDeleteNum() + "OutDeleteNum:" + order.getDeleteNum());
            out.setOrder(order);

            ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));

            // A success response carries the tag "CANCELBARCODECERTIFY" together with the rebuilt
            // order view.
            return new RespBase<ResqVo>(Code.SUCCESS, resqVo, "CANCELBARCODECERTIFY");
        } catch (Exception e) {
            log.error(e.getMessage());
            e.printStackTrace();
            return Code.CODE_20057.getRespBase(Utils.getLastExceptionMessage(e));
        }
    }

    /**
     * This method refuses a deletion that would leave only type "97" lines in the cart. Deleting a
     * "97" line itself is always allowed.
     */
    private boolean checkDel(CacheModel cacheModel, Goods delGoods) {
        if ("97".equals(delGoods.getGoodsType())) {
            return true;
        }
        List<Goods> goodsList = cacheModel.getGoodsList();
        int qty = 0;
        for (Goods g : goodsList) {
            if ("97".equals(g.getGoodsType())) {
                qty++;
            }
        }
        // Example: 3 lines, of which 2 are type "97"; deleting the one other line would leave only
        // "97" lines, so it returns false. With no "97" lines present, any deletion is allowed.
        if (0 != qty && goodsList.size() - qty == 1) {
            return false;
        }
        return true;
    }

}
