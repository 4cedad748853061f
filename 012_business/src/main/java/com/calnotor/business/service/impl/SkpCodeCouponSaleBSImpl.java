/*
 * Lets a point-of-sale order be paid with coded coupons from a remote member service. It works on
 * a CacheModel that is changed in place, sends remote calls through skpMzkService, and
 * recalculates totals through posLogicServiceImpl. Each method reads the terminal configuration
 * from Redis under RedisKey.CACHEID plus shop code plus terminal number, takes the remote address
 * from hydz and the key from the CYKEY system parameter. The usual order is: getCouponTopay lists
 * a member's coupons, saleQuery or salePay adds unconfirmed SKPCODECOUPON payment rows,
 * skpCouponFreeze prepares and confirms them as one remote transaction, and cancelPay or
 * saleReserve cancels it. A remote answer counts as success only when both returncode and retCode
 * are "0".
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
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.commonkit.PosLogicServiceImpl;
import com.calnotor.business.javaPos.struct.BaseOutModel;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.CouponUse;
import com.calnotor.business.javaPos.struct.ExceptPay;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.OrderForPos;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.PaymentMode;
import com.calnotor.business.javaPos.struct.SkpTradeModel;
import com.calnotor.business.javaPos.struct.SkpVipDef;
import com.calnotor.business.javaPos.struct.request.SkpCheckBillReq;
import com.calnotor.business.javaPos.struct.request.SkpResqVo;
import com.calnotor.business.javaPos.struct.request.SkpVipLoginReq;
import com.calnotor.business.javaPos.struct.response.SkpRespVo;
import com.calnotor.business.javaPos.struct.response.SkpVipLoginRes;
import com.calnotor.business.model.SkpCodeCoupon;
import com.calnotor.business.model.mzk.request.SkpCouponIn;
import com.calnotor.business.model.mzk.request.SkpMzkFreezeIn;
import com.calnotor.business.model.mzk.response.GetCodeCouponByVip;
import com.calnotor.business.model.mzk.response.SkpCodeCouponQueryOut;
import com.calnotor.business.model.mzk.response.SkpGetCouponUseOut;
import com.calnotor.business.service.InitializationRemoteService;
import com.calnotor.business.service.SkpCodeCouponSaleBS;
import com.calnotor.business.service.SkpMzkService;
import com.calnotor.business.service.SkpTradeService;
import com.calnotor.business.util.CastUtil;
import com.calnotor.business.util.ParamsValidateUtils;
import com.calnotor.business.util.PayModeUtils;
import com.calnotor.business.util.PayUtil;
import com.calnotor.business.util.RedisUtil;
import com.calnotor.business.util.UUIDUtils;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Holds no per-order state of its own: the fields are the logger and injected services, and each
 * order's state travels in the CacheModel inside the ResqVo passed to each method.
 */
public class SkpCodeCouponSaleBSImpl implements SkpCodeCouponSaleBS {

    protected static Logger logger = LoggerFactory.getLogger(SkpCodeCouponSaleBSImpl.class);

    /**
     * Used for calcBalance (fills remainValue), calcPayAmout (applies one payment row) and
     * CalcOrderAmountByDeletePayReturn (recomputes after rows are removed); each returns a
     * CacheModel that replaces the local reference.
     */
    @Autowired
    protected PosLogicServiceImpl posLogicServiceImpl;

    /**
     * Supplies the per-terminal configuration JSON, which is parsed into ModeDetailsVo for the
     * address and system parameters and also passed raw to PayModeUtils.getPayMode.
     */
    @Autowired
    protected RedisUtil redisUtil;

    /**
     * Every remote call goes through execute(key, address, session, JSON body, log label, remote
     * method name); the ServiceResponse data is cast to SkpRespVo before its retCode is read.
     */
    @Autowired
    private SkpMzkService skpMzkService;

    /**
     * Optional bean: when none is present the field stays null, and the addSkpTrade call in
     * skpCouponFreeze then throws inside its try block, which leads into the cancel path.
     */
    @Autowired(required = false)
    private SkpTradeService skpTradeService;

    /**
     * Maps a coupon type, sent as bondCode together with the order's erpCode, to the pay code
     * written into each coupon payment row's description.
     */
    @SoaAnnotation("/apiInitializeRemoteService.do")
    private InitializationRemoteService initializationService;


    /**
     * [查询会员可用编码券列表]
     */
    @Override
    public RespBase getCouponTopay(ServiceSession session, ResqVo vo, JSONObject paramsObject) {

        // Shop code and terminal number are both required because together they form the Redis key
        // for the terminal configuration read further down.
        if (paramsObject.containsKey("shopCode") == false || paramsObject.getString("shopCode").isEmpty()) {
            return new RespBase(Code.CODE_500001.getIndex(), "查询必须包含参数[门店号]");
        }

        if (paramsObject.containsKey("terminalNo") == false || paramsObject.getString("terminalNo").isEmpty()) {
            return new RespBase(Code.CODE_500001.getIndex(), "查询必须包含参数[收银机号]");
        }

        // The cached order supplies the default member id and the server bill id kept in
        // extendFt2, so a missing cache ends the call before any remote request.
        CacheModel cacheModel = vo.getCacheModel();
        if (cacheModel == null) {
            return new RespBase(Code.CODE_60, "订单[{0}]已失效，请重新生成订单", paramsObject.getString("flowNo"));
        }
        Order order = cacheModel.getOrder();
        SkpVipLoginReq paraIn = JSONObject.toJavaObject(paramsObject, SkpVipLoginReq.class);
        // Redis key is CACHEID followed directly by shop code and terminal number, with no
        // separator; for example shop "S01" and terminal "002" give CACHEID + "S01002".
        String obj = redisUtil.get(RedisKey.CACHEID + paramsObject.getString("shopCode") + paramsObject.getString("terminalNo"));
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
        // hydz is the address handed to every execute call and CYKEY the key; a blank address
        // stops the call here, before any remote request.
        String hydz = modeDetailsVo.getSyjmain().getHydz();
        String CZKEY = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "CYKEY");
        if (StringUtils.isBlank(hydz)) {
            return Code.CODE_55568.getRespBase("请求地址未配置");
        }
        JSONObject in = new JSONObject();
        // Starts with the member id already attached to the order; the block below overwrites it
        // when the request carries a condValue to look a card up by.
        in.put("vipId", order.getConsumersData().getConsumersId());
        // extendFt2 holds the server bill id as text and is cast to an int for the remote request,
        // for example "4512" becomes 4512.
        in.put("serverBillid", CastUtil.castInt(cacheModel.getOrder().getExtendFt2()));
        // With a condValue the member card is looked up first, and the vipId of the first card
        // returned replaces the order's member id in the list request.
        if (StringUtils.isNotBlank(paraIn.getCondValue())) {
            SkpResqVo req = new SkpResqVo(paraIn);
            ServiceResponse resp = skpMzkService.execute(CZKEY, hydz, session, JSON.toJSONString(req), "会员信息查询", "BFPLAT.CRM.VIP.CARDINFO2");
            // A transport failure and a failure reported by the service are both returned as
            // CODE_40000 here, while the later list call uses CODE_55568 for the same cases.
            if (!"0".equals(resp.getReturncode())) {
                return Code.CODE_40000.getRespBase("连接异常");
            }
            SkpRespVo res = (SkpRespVo) resp.getData();
            if (!"0".equals(res.getRetCode())) {
                return Code.CODE_40000.getRespBase(res.getRetMsg());
            }
            SkpVipLoginRes queryOut = JSON.toJavaObject(res.getData(), SkpVipLoginRes.class);

            if (null == queryOut.getVipCardInfos() || queryOut.getVipCardInfos().isEmpty()) {
                return Code.CODE_40000.getRespBase("未查询到会员卡信息");
            }
            // Only the first card in the result is used, even when several are returned.
            SkpVipDef skpVipDef = queryOut.getVipCardInfos().get(0);
            //保存
            in.put("vipId", skpVipDef.getVipId());
        }
        // Lists the member's coupons usable on this server bill; the response data is mapped onto
        // GetCodeCouponByVip.
        SkpResqVo req = new SkpResqVo(in);
        ServiceResponse resp = skpMzkService.execute(CZKEY, hydz, session, JSON.toJSONString(req), "获取可用编码券列表", "BFPLAT.CRM.VIP.GETCODECOUPONBYVIPCARD");
        if (!"0".equals(resp.getReturncode())) {
            return Code.CODE_55568.getRespBase("连接异常");
        }
        SkpRespVo out = (SkpRespVo) resp.getData();
        if (!"0".equals(out.getRetCode())) {
            return Code.CODE_55568.getRespBase(out.getRetMsg());
        }
        GetCodeCouponByVip queryOut = JSON.toJavaObject(out.getData(), GetCodeCouponByVip.class);
        // A null or empty coupon list is reported as an error rather than as a successful empty
        // result.
        if (null != queryOut.getCodeCouponList() && queryOut.getCodeCouponList().size() > 0) {
            return new RespBase(Code.SUCCESS, queryOut.getCodeCouponList());
        } else {
            return Code.CODE_55568.getRespBase("该单没有可用编码券");
        }
    }

    /**
     * [冻结编码券]
     */
    @Override
    public RespBase skpCouponFreeze(ServiceSession session, ResqVo vo) {

        // Takes no request parameters: shop, terminal, cashier and bill id all come from the
        // cached order, so the cache check must pass first.
        CacheModel cacheModel = vo.getCacheModel();
        if (cacheModel == null) {
            // There is no params object here to read a flow number from, so the order number in
            // the message is filled with an empty string.
            return new RespBase(Code.CODE_60, "订单[{0}]已失效，请重新生成订单", "");
        }

        Order order = cacheModel.getOrder();
        // Configuration is looked up with the order's own shop code and terminal number instead of
        // request fields.
        String obj = redisUtil.get(RedisKey.CACHEID + order.getShopCode() + order.getTerminalNo());
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
        String hydz = modeDetailsVo.getSyjmain().getHydz();
        String CZKEY = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "CYKEY");
        // Builds the prepare request: terminal, cashier, store code from the MDDM system
        // parameter, today's local date as yyyy-MM-dd, server bill id and the coupon lines.
        SkpMzkFreezeIn in = new SkpMzkFreezeIn();
        in.setPosId(order.getTerminalNo());
        in.setCashier(order.getTerminalOperator());
        String storeCode = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "MDDM");
        in.setStoreCode(storeCode);
        // A formatting failure is only printed, and the request then goes out without an account
        // date.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            in.setAccountDate(sdf.format(new Date()));

        } catch (Exception e) {
            e.printStackTrace();
        }
        in.setServerBillId(CastUtil.castInt(order.getExtendFt2()));
        List<JSONObject> cashCardPayments = new ArrayList<>();
        //总交易金额
        double transMoney = 0;
        // Once the order has been sent, no rows are collected, so the prepare request carries an
        // empty payment list and a total of 0.
        if (!order.getSendSuccess()) {
            for (Payment p : cacheModel.getPayments()) {
                // Picks unconfirmed SKPCODECOUPON rows; the confirm step below uses the same
                // filter, so the rows marked successful are the ones sent here, each as a code
                // plus amount.
                if (StringUtils.isNotBlank(p.getPayMemo()) && "SKPCODECOUPON".equals(p.getPayMemo()) && !p.getIsSuccess()) {
                    JSONObject j = new JSONObject();
                    j.put("code", p.getPayNo());
                    j.put("amount", p.getAmount());
                    cashCardPayments.add(j);
                    // ManipulatePrecision.add sums the amounts; rows of 30 and 20 give a
                    // transMoney of 50.
                    transMoney = ManipulatePrecision.add(transMoney, p.getAmount());
                }
            }
        }
        in.setPayments(cashCardPayments);
        SkpResqVo req = new SkpResqVo(in);
        // Prepare step of a two-step remote transaction; its response data carries the transId
        // that both confirm and cancel need.
        ServiceResponse resp = skpMzkService.execute(CZKEY, hydz, session, JSON.toJSONString(req), "会员卡编码券交易准备", "BFPLAT.CRM.VIP.PRETRANSYHQDM");
        if (!"0".equals(resp.getReturncode())) {
            return Code.CODE_55569.getRespBase("连接异常");
        }
        SkpRespVo out = (SkpRespVo) resp.getData();
        if ("0".equals(out.getRetCode())) {
            JSONObject data = out.getData();
            // The prepare response object itself is reused as the body of the confirm or cancel
            // request, with amount and step added to it.
            int transId = data.getInteger("transId");
            data.put("amount", transMoney);
            data.put("step", "confirm");
            // The reversal record is written before confirming, so a transaction confirmed
            // remotely already has a local record keyed by transId.
            try {
                //记录冲正日志
                SkpTradeModel model = new SkpTradeModel();
                model.setTransId(transId);
                model.setTransMoney(transMoney);
                model.setMode("3");
                model.setShopCode(order.getShopCode());
                model.setTerminalNo(order.getTerminalNo());
                model.setErpCode(order.getErpCode());
                // Mode "3" marks this reversal record as a code-coupon transaction. transMoney is
                // the total of every unconfirmed SKPCODECOUPON payment row, for example 30 + 20 = 50. The same
                // value is sent as "amount" with both confirm and cancel.
                boolean b = skpTradeService.addSkpTrade(model);
                // If the record cannot be written, the prepared transaction is cancelled:
                // CODE_50025 when the cancel succeeds, CODE_55566 when it fails or the connection
                // fails.
                if (!b) {
                    //取消交易
                    data.put("step", "cancel");
                    SkpResqVo req1 = new SkpResqVo(data);
                    ServiceResponse res = skpMzkService.execute(CZKEY, hydz, session, JSON.toJSONString(req1), "会员卡编码券使用取消", "BFPLAT.CRM.VIP.PROCTRANS");
                    if ("0".equals(res.getReturncode())) {
                        out = (SkpRespVo) res.getData();
                        if ("0".equals(out.getRetCode())) {
                            return Code.CODE_50025.getRespBase("记录冲正文件失败,交易已取消");
                        }
                    }
                    return new RespBase(Code.CODE_55566.getIndex(), "记录冲正文件失败");
                }
            } catch (Exception e) {
                //取消交易
                data.put("step", "cancel");
                SkpResqVo req1 = new SkpResqVo(data);
                ServiceResponse res = skpMzkService.execute(CZKEY, hydz, session, JSON.toJSONString(req1), "会员卡编码券使用取消", "BFPLAT.CRM.VIP.PROCTRANS");
                if ("0".equals(res.getReturncode())) {
                    out = (SkpRespVo) res.getData();
                    if ("0".equals(out.getRetCode())) {
                        return Code.CODE_50025.getRespBase("记录冲正文件失败,交易已取消");
                    }
                }
                return new RespBase(Code.CODE_55566.getIndex(), "记录冲正文件失败");
            }
            //确认
            SkpResqVo req1 = new SkpResqVo(data);
            ServiceResponse res = skpMzkService.execute(CZKEY, hydz, session, JSON.toJSONString(req1), "会员卡编码券使用确认", "BFPLAT.CRM.VIP.PROCTRANS");
            if ("0".equals(res.getReturncode())) {
                out = (SkpRespVo) res.getData();
                if ("0".equals(out.getRetCode())) {
                    //确认结算后，修改本地结算状态
                    for (Payment p : cacheModel.getPayments()) {
                        if (StringUtils.isNotBlank(p.getPayMemo()) && "SKPCODECOUPON".equals(p.getPayMemo()) && !p.getIsSuccess()) {
                            p.setIsSuccess(true);
                            p.setTrace(transId);
                        }
                    }
                    // On success the CacheModel itself is the response payload, not a ResqVo built
                    // from it as in the other methods.
                    return new RespBase(Code.SUCCESS, cacheModel);
                }
            }
            //如果“确认”不是成功的话，自动调用“冲正”接口将交易取消掉，最多尝试3次
            data.put("step", "cancel");
            SkpResqVo req2 = new SkpResqVo(data);
            // At most three cancel attempts; the 3000 ms pause follows only an attempt the service
            // answered with a failure, and a transport failure moves straight on to the next
            // attempt.
            for (int i = 0; i < 3; i++) {
                res = skpMzkService.execute(CZKEY, hydz, session, JSON.toJSONString(req2), "会员卡编码券使用取消", "BFPLAT.CRM.VIP.PROCTRANS");
                if ("0".equals(res.getReturncode())) {
                    out = (SkpRespVo) res.getData();
                    if ("0".equals(out.getRetCode())) {
                        // After a successful cancel, the reversal record written before confirm is
                        // deleted by its transId as a string; if that delete fails the result is
                        // CODE_55566, not CODE_55571.
                        List<String> delList = new ArrayList<>();
                        delList.add(String.valueOf(transId));
                        boolean b = skpTradeService.deleteSkpTrade(delList);
                        if (!b) {
                            return new RespBase(Code.CODE_55566.getIndex(), "删除冲正文件失败");
                        }
                        return Code.CODE_55571.getRespBase("已冲正");
                    } else {
                        try {
                            Thread.sleep(3000);
                        } catch (Exception e) {

                        }
                    }
                }
            }
        } else {
            // A failed prepare step writes no record and needs no cancel, so its message is
            // returned directly.
            return Code.CODE_55569.getRespBase(out.getRetMsg());
        }

        // Reached only when all three cancel attempts failed; the reversal record stays in place
        // and the last response data is returned with CODE_55566.
        return new RespBase(Code.CODE_55566, out.getData());
    }


    /**
     * [查询编码券]
     */
    @Override
    public RespBase saleQuery(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        if (paramsObject.containsKey("shopCode") == false || paramsObject.getString("shopCode").isEmpty()) {
            return new RespBase(Code.CODE_500001.getIndex(), "查询必须包含参数[门店号]");
        }

        if (paramsObject.containsKey("terminalNo") == false || paramsObject.getString("terminalNo").isEmpty()) {
            return new RespBase(Code.CODE_500001.getIndex(), "查询必须包含参数[收银机号]");
        }
        CacheModel cacheModel = vo.getCacheModel();
        if (cacheModel == null) {
            return new RespBase(Code.CODE_60, "订单[{0}]已失效，请重新生成订单", paramsObject.getString("flowNo"));
        }
        // An order already sent cannot take new payment rows, so this is checked before any remote
        // call.
        if (cacheModel.getOrder().getSendSuccess()) {
            return new RespBase(Code.CODE_50043.getIndex(), "订单[{0}]已提交成功，不允许修改付款信息!", vo.getCacheModel().getFlowNo());
        }
        String obj = redisUtil.get(RedisKey.CACHEID + paramsObject.getString("shopCode") + paramsObject.getString("terminalNo"));
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
        String hydz = modeDetailsVo.getSyjmain().getHydz();
        String CZKEY = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "CYKEY");
        if (StringUtils.isBlank(hydz)) {
            return Code.CODE_55568.getRespBase("请求地址未配置");
        }
        // The pay mode is resolved from the request payCode against the terminal configuration;
        // its rounding, precision, rate and change flags reach the row through loadRequestPara.
        PaymentMode mzkPayMode = PayModeUtils.getPayMode(paramsObject.getString("payCode"), JSONObject.parseObject(obj));
        SkpCouponIn in = loadRequestPara(paramsObject, null, mzkPayMode);
        //判断订单状态与订单剩余金额是否需要进行支付
        session.setEnt_id(cacheModel.getOrder().getEntId());
        // calcBalance refreshes remainValue; an order of 100 already paid with 100 leaves 0 and is
        // rejected as fully paid.
        cacheModel = posLogicServiceImpl.calcBalance(cacheModel);
        double remainValue = cacheModel.getOrder().getRemainValue();
        if (remainValue <= 0) {
            return new RespBase(Code.CODE_50007.getIndex(), "已付清款项，无需再支付！", vo.getCacheModel().getFlowNo());
        }

        //【一笔交易一张券只能用一次】
        if (null != cacheModel.getPayments() && cacheModel.getPayments().size() > 0) {
            for (Payment p : cacheModel.getPayments()) {
                if (in.getCouponNo().equals(p.getPayNo())) {
                    return Code.CODE_55572.getRespBase("一笔交易一张券只能用一次");
                }
            }
        }

        //获取可用编码券接口判断用券是否可用
        JSONObject request = new JSONObject();
        // Asks the service about the single coupon code for this server bill; the answer gives its
        // type, amount, payable limit and count limit.
        request.put("code", in.getCouponNo());
        request.put("serverBillid", CastUtil.castInt(cacheModel.getOrder().getExtendFt2()));
        SkpResqVo req = new SkpResqVo(request);
        ServiceResponse resp = skpMzkService.execute(CZKEY, hydz, session, JSON.toJSONString(req), "获取可用编码券", "BFPLAT.CRM.VIP.GETYHQDM");
        if (!"0".equals(resp.getReturncode())) {
            return Code.CODE_55568.getRespBase("连接异常");
        }
        SkpRespVo out = (SkpRespVo) resp.getData();
        if (!"0".equals(out.getRetCode())) {
            return Code.CODE_55568.getRespBase(out.getRetMsg());
        }
        SkpCodeCouponQueryOut queryOut = JSON.toJavaObject(out.getData(), SkpCodeCouponQueryOut.class);
        // Scene "1" allows only coupon types listed in the order's limited payment details; any
        // other scene skips this check.
        if ("1".equals(in.getScene())) {
            if (checkExceptCopType(session, cacheModel, queryOut.getCouponType()) == false) {
                return new RespBase(Code.CODE_50047, "该券非受限券种，请重新输入");
            }
        }

        // payable is the most the coupon type may cover on this bill; zero or less means it cannot
        // be used here.
        if (queryOut.getPayable() <= 0) {
            return Code.CODE_55568.getRespBase("本次交易无可用金额");
        }

        // Counts existing rows of the same coupon type and sums their amounts, across all rows and
        // not only those added by this class.
        int num = 0;
        double useable = 0;
        if (null != cacheModel.getPayments() && cacheModel.getPayments().size() > 0) {
            for (Payment p : cacheModel.getPayments()) {
                if (String.valueOf(queryOut.getCouponType()).equals(p.getCouponType())) {
                    num++;
                    useable = ManipulatePrecision.add(useable, p.getAmount());
                }
            }
        }
        // A limitNumber of 0 or less means no count limit; with a limit of 2 and two rows of that
        // type already present, 2 - 2 = 0 and the coupon is refused.
        if (queryOut.getLimitNumber() > 0) {
            if (queryOut.getLimitNumber() - num <= 0) {
                return Code.CODE_55568.getRespBase("本次交易编码券可用数量已达上限！");
            }
        }
        // With payable 100 and rows of that type already totalling 100, nothing is left and the
        // coupon is refused; with 60 used it passes this check.
        if (queryOut.getPayable() - useable <= 0) {
            return Code.CODE_55568.getRespBase("本次交易编码券可用金额已达上限！");
        }
        //获取支付方式
        String payCode = "";
        JSONObject jo = new JSONObject();
        jo.put("erpCode", cacheModel.getOrder().getErpCode());
        jo.put("bondCode", queryOut.getCouponType());
        // The mapped pay code is kept in the row's description, while payCode keeps the request's
        // pay code; a blank mapping stops the call.
        JSONObject couponPayCode = initializationService.getCouponPayCode(session, jo);
        logger.info("couponPayCode:" + couponPayCode.toJSONString());
        if (StringUtils.isNotBlank(couponPayCode.getString("couponPayCode"))) {
            payCode = couponPayCode.getString("couponPayCode");
        } else {
            return Code.CODE_55572.getRespBase("优惠券id:" + queryOut.getCouponType() + "未匹配到支付方式代码");
        }

        //组装支付信息
        Payment payment = new Payment();
        payment.setPuid(UUIDUtils.buildPuid());
        payment.setPayCode(in.getPayCode());
        payment.setPayName(in.getPayName());
        payment.setPayType(in.getPayType());
        payment.setCouponType(String.valueOf(queryOut.getCouponType()));
        payment.setPayNo(in.getCouponNo());
        // amount and money both take the coupon amount from the query, and payable keeps the
        // type's limit for later recalculation.
        payment.setAmount(queryOut.getAmount());
        payment.setMoney(queryOut.getAmount());
        payment.setPayable(queryOut.getPayable());
        payment.setTerminalNo(in.getTerminalNo());
        payment.setTerminalSno(cacheModel.getOrder().getTerminalSno());
        payment.setPrecision(in.getPrecision());
        payment.setPrcutMode(in.getCutMode());
        payment.setRate(in.getRate());
        payment.setFlag("1");
        // Row numbers continue from the current count; with two rows present the new row gets 3.
        payment.setRowno(cacheModel.getPayments().size() + 1);
        payment.setIsAllowCharge(in.getIsAllowCharge());
        payment.setIsOverage(in.getIsOverage());
        payment.setPayMemo("SKPCODECOUPON");
        // Left unconfirmed on purpose, so skpCouponFreeze picks the row up for the remote prepare
        // and confirm.
        payment.setIsSuccess(false);
        payment.setDescription(payCode);
        // rownoId reuses the new puid, and memo keeps the scene so each row records the mode it
        // was added under.
        payment.setRownoId(payment.getPuid());
        payment.setMemo(in.getScene());
        // Scene "1" rows get popFlag "1"; rows from any other scene get coupon group "B".
        if (!"1".equals(in.getScene())) {
            payment.setCouponGroup("B");
        } else {
            payment.setPopFlag("1");
        }
        logger.info("支付行信息：" + JSON.toJSONString(payment));
        // calcPayAmout applies the row to the order; a calcResult of -1 returns its error message.
        cacheModel = posLogicServiceImpl.calcPayAmout(cacheModel, payment);
        if (-1 == cacheModel.getCalcResult()) {
            return Code.CODE_55572.getRespBase(cacheModel.getErrMsg());
        }
        //查询商品用券分摊金额，并且修改商品信息
        if ("1".equals(in.getScene())) {
            JSONObject jsonObject = new JSONObject();
            // Groups every payment row by description and sums the amounts: two rows with the same
            // description and amounts 30 and 20 become one entry with PayMoney 50 and IsCashCard
            // 0.
            for (Payment p : cacheModel.getPayments()) {
                JSONObject object = new JSONObject();
                if (jsonObject.containsKey(p.getDescription())) {
                    double amount = ManipulatePrecision.add(jsonObject.getJSONObject(p.getDescription()).getDouble("PayMoney"), p.getAmount());
                    jsonObject.getJSONObject(p.getDescription()).put("PayMoney", amount);
                } else {
                    object.put("PayTypeCode", p.getDescription());
                    object.put("PayMoney", p.getAmount());
                    object.put("IsCashCard", 0);
                    jsonObject.put(p.getDescription(), object);
                }
            }
            SkpCheckBillReq req1 = new SkpCheckBillReq();
            req1.setServerBillId(CastUtil.castInt(cacheModel.getOrder().getExtendFt2()));
            Set<Map.Entry<String, Object>> entries = jsonObject.entrySet();
            for (Map.Entry<String, Object> o : entries) {
                req1.getPaymentList().add(o.getValue());
            }
            req = new SkpResqVo(req1);
            // A failed share lookup returns CODE_60028 with the flow number, while the payment row
            // applied by calcPayAmout above stays in the returned cache model.
            resp = skpMzkService.execute(CZKEY, hydz, session, JSON.toJSONString(req), "获取商品用券分摊金额", "BFPLAT.CRM.VIP.GETCOUPONSHARE");
            if ("0".equals(resp.getReturncode())) {
                out = (SkpRespVo) resp.getData();
                if (!"0".equals(out.getRetCode())) {
                    return new RespBase(Code.CODE_60028.getIndex(), "获取商品用券分摊金额失败：" + out.getRetMsg(), cacheModel.getFlowNo());
                }
            } else {
                return new RespBase(Code.CODE_60028.getIndex(), "获取商品用券分摊金额失败：连接异常！", cacheModel.getFlowNo());
            }
            SkpGetCouponUseOut out1 = JSON.toJavaObject(out.getData(), SkpGetCouponUseOut.class);
            if (null != out1.getCouponArticleShareLis() && out1.getCouponArticleShareLis().size() > 0) {
                for (Object o : out1.getCouponArticleShareLis()) {
                    JSONObject j = (JSONObject) JSON.toJSON(o);
                    // Each share is matched to a goods line where the goods flowId equals the
                    // share's ArticleInx; the ShareMoney becomes both the amount and the original
                    // amount of the CouponUse.
                    for (Goods g : cacheModel.getGoodsList()) {
                        if (g.getFlowId() == j.getInteger("ArticleInx")) {
                            CouponUse couponUse = new CouponUse();
                            couponUse.setAmount(j.getDouble("ShareMoney"));
                            couponUse.setOriAmount(j.getDouble("ShareMoney"));
                            couponUse.setCouponType(String.valueOf(j.getString("CouponType")));
                            // The share is tied to the first payment row with the same coupon
                            // type, taking that row's row number, pay code and row id.
                            for (Payment p : cacheModel.getPayments()) {
                                if (StringUtils.isNotBlank(p.getCouponType()) && couponUse.getCouponType().equals(p.getCouponType())) {
                                    couponUse.setPayRowNo(p.getRowno());
                                    couponUse.setPayCode(p.getPayCode());
                                    couponUse.setRownoId(p.getRownoId());
                                    break;
                                }
                            }
                            couponUse.setGoodsRowNo(g.getFlowId());
                            g.getOutCouponUses().add(couponUse);
                        }
                    }
                }
            }
        }
        // Success returns a ResqVo built from the updated cache model and the order converted for
        // the terminal, plus the flow number.
        BaseOutModel res = new BaseOutModel();
        res.setOrder(OrderForPos.toOrderForPos(cacheModel));
        ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(res));
        return new RespBase(Code.SUCCESS, resqVo, cacheModel.getFlowNo());
    }

    /**
     * [支付编码券]
     */
    @Override
    public RespBase salePay(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        logger.info("储值卡入参：" + paramsObject.toJSONString());
        // Common request parameters are checked first; a failure returns CODE_3 before Redis or
        // the cache model is read.
        ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, paramsObject);
        //判断其他请求参数是否有误
        boolean flag = paramsValidateUtils.validate();
        if (!flag) {
            return Code.CODE_3.getRespBase("公共参数缺失");
        }

        // Here the configuration and pay mode are read before the cache check, unlike saleQuery,
        // which checks the cache first.
        String obj = redisUtil.get(RedisKey.CACHEID + paramsObject.getString("shopCode") + paramsObject.getString("terminalNo"));
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
        String hydz = modeDetailsVo.getSyjmain().getHydz();
        String CZKEY = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "CYKEY");
        PaymentMode mzkPayMode = PayModeUtils.getPayMode(paramsObject.getString("payCode"), JSONObject.parseObject(obj));
        SkpCouponIn in = loadRequestPara(paramsObject, null, mzkPayMode);
        CacheModel cacheModel = vo.getCacheModel();
        if (cacheModel == null) {
            return new RespBase(Code.CODE_60.getIndex(), "订单[{0}]已失效，请重新生成订单", paramsObject.getString("flowNo"));
        }
        if (cacheModel.getOrder().getSendSuccess()) {
            return new RespBase(Code.CODE_50043.getIndex(), "订单[{0}]已提交成功，不允许修改付款信息!", vo.getCacheModel().getFlowNo());
        }
        Order order = cacheModel.getOrder();
        session.setEnt_id(cacheModel.getOrder().getEntId());
        //判断订单状态与订单剩余金额是否需要进行支付
        cacheModel = posLogicServiceImpl.calcBalance(cacheModel);
        double remainValue = cacheModel.getOrder().getRemainValue();
        if (remainValue <= 0) {
            return new RespBase(Code.CODE_50007.getIndex(), "已付清款项，无需再支付！", vo.getCacheModel().getFlowNo());
        }

        //同一张券不能重复使用
        if (null != in.getCodeCouponList() && in.getCodeCouponList().size() > 0) {
            // Refuses the request at once if any requested code is already a payNo in the order,
            // before any remote call.
            if (null != cacheModel.getPayments() && cacheModel.getPayments().size() > 0) {
                for (Payment p : cacheModel.getPayments()) {
                    for (SkpCodeCoupon coupon : in.getCodeCouponList()) {
                        if (String.valueOf(coupon.getCouponCode()).equals(p.getPayNo())) {
                            return Code.CODE_55572.getRespBase("一笔交易一张券只能用一次");
                        }
                    }
                }
            }
            //查询可用列表，对比返回参数
            JSONObject request = new JSONObject();
            // The member's usable coupon list for this bill is the reference each requested coupon
            // is checked against.
            request.put("vipId", order.getConsumersData().getConsumersId());
            request.put("serverBillid", CastUtil.castInt(cacheModel.getOrder().getExtendFt2()));
            SkpResqVo req = new SkpResqVo(request);
            ServiceResponse resp = skpMzkService.execute(CZKEY, hydz, session, JSON.toJSONString(req), "获取可用编码券列表", "BFPLAT.CRM.VIP.GETCODECOUPONBYVIPCARD");
            if ("0".equals(resp.getReturncode())) {
                SkpRespVo out = (SkpRespVo) resp.getData();
                if ("0".equals(out.getRetCode())) {
                    GetCodeCouponByVip queryOut = JSON.toJavaObject(out.getData(), GetCodeCouponByVip.class);
                    List<SkpCodeCoupon> payableList = queryOut.getCodeCouponList();
                    // Coupons are handled one at a time, so an error on a later coupon is returned
                    // after earlier coupons of the same request have already gone through
                    // calcPayAmout.
                    for (SkpCodeCoupon requested : in.getCodeCouponList()) {
                        // Each requested code must be in the service's list; matching is by the
                        // string form of the code, done in findListedCoupon.
                        SkpCodeCoupon coupon = findListedCoupon(payableList, requested);
                        if (coupon == null) {
                            return Code.CODE_55572.getRespBase("编码券" + requested.getCouponCode() + "不在可用列表中");
                        }
                        // Every listed coupon of the requested type must report the same payable
                        // as the request; one mismatch rejects the whole call.
                        for (SkpCodeCoupon coupon1 : payableList) {
                            if (requested.getCouponType() == CastUtil.castInt(coupon1.getCouponType())) {
                                if (requested.getPayable() != coupon1.getPayable()) {
                                    return Code.CODE_55572.getRespBase("券金额不匹配");
                                }
                            }
                        }
                        // Repeats the duplicate check against the payment list returned by the
                        // previous iteration's calcPayAmout, which also covers a code given twice
                        // in one request.
                        if (null != cacheModel.getPayments()) {
                            for (Payment p : cacheModel.getPayments()) {
                                if (String.valueOf(coupon.getCouponCode()).equals(p.getPayNo())) {
                                    return Code.CODE_55572.getRespBase("一笔交易一张券只能用一次");
                                }
                            }
                        }
                        // Counts and limits come from the listed coupon rather than the request,
                        // the same way saleQuery counts existing rows of a type.
                        int num = 0;
                        double useable = 0;
                        if (null != cacheModel.getPayments() && cacheModel.getPayments().size() > 0) {
                            for (Payment p : cacheModel.getPayments()) {
                                if (String.valueOf(coupon.getCouponType()).equals(p.getCouponType())) {
                                    num++;
                                    useable = ManipulatePrecision.add(useable, p.getAmount());
                                }
                            }
                        }
                        // As in saleQuery, a limitNumber of 0 or less means no count limit.
                        if (coupon.getLimitNumber() > 0 && coupon.getLimitNumber() - num <= 0) {
                            return Code.CODE_55568.getRespBase("本次交易编码券" + coupon.getCouponCode() + "可用数量已达上限！");
                        }
                        // Uses the listed payable: with payable 80 and rows of that type totalling
                        // 80, the coupon is refused.
                        if (coupon.getPayable() - useable <= 0) {
                            return Code.CODE_55568.getRespBase("本次交易编码券" + coupon.getCouponCode() + "可用金额已达上限！");
                        }
                        //获取支付方式
                        String payCode = "";
                        JSONObject jo = new JSONObject();
                        jo.put("erpCode", cacheModel.getOrder().getErpCode());
                        jo.put("bondCode", coupon.getCouponType());
                        JSONObject couponPayCode = initializationService.getCouponPayCode(session, jo);
                        logger.info("couponPayCode:" + couponPayCode.toJSONString());
                        if (StringUtils.isNotBlank(couponPayCode.getString("couponPayCode"))) {
                            payCode = couponPayCode.getString("couponPayCode");
                        } else {
                            return Code.CODE_55572.getRespBase("优惠券id:" + coupon.getCouponType() + "未匹配到支付方式代码");
                        }
                        //组装支付信息
                        Payment payment = new Payment();
                        payment.setPuid(UUIDUtils.buildPuid());
                        payment.setConsumersId(cacheModel.getOrder().getConsumersData().getConsumersId());
                        payment.setPayCode(in.getPayCode());
                        payment.setPayName(in.getPayName());
                        payment.setPayType(in.getPayType());
                        payment.setCouponType(String.valueOf(coupon.getCouponType()));
                        payment.setPayNo(coupon.getCouponCode());
                        // The amount comes from the listed coupon, not from the request, so the
                        // service's figures are what calcPayAmout applies.
                        payment.setAmount(coupon.getAmount());
                        payment.setMoney(coupon.getAmount());
                        payment.setPayable(coupon.getPayable());
                        payment.setTerminalNo(in.getTerminalNo());
                        payment.setTerminalSno(cacheModel.getOrder().getTerminalSno());
                        payment.setPrecision(in.getPrecision());
                        payment.setPrcutMode(in.getCutMode());
                        payment.setRate(in.getRate());
                        payment.setFlag("1");
                        payment.setRowno(cacheModel.getPayments().size() + 1);
                        payment.setIsAllowCharge(in.getIsAllowCharge());
                        payment.setIsOverage(in.getIsOverage());
                        payment.setPayMemo("SKPCODECOUPON");
                        payment.setIsSuccess(false);
                        payment.setDescription(payCode);
                        logger.info("支付行信息：" + JSON.toJSONString(payment));
                        cacheModel = posLogicServiceImpl.calcPayAmout(cacheModel, payment);
                        if (-1 == cacheModel.getCalcResult()) {
                            return Code.CODE_55572.getRespBase(cacheModel.getErrMsg());
                        }
                    }
                    // The response is built only after every requested coupon was added, from the
                    // last cache model returned.
                    BaseOutModel res = new BaseOutModel();
                    res.setOrder(OrderForPos.toOrderForPos(cacheModel));
                    ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(res));
                    return new RespBase(Code.SUCCESS, resqVo, cacheModel.getFlowNo());
                } else {
                    // A failure reported by the list call returns the service's message; a
                    // transport failure returns the fixed connection message below.
                    return Code.CODE_55568.getRespBase(out.getRetMsg());
                }
            } else {
                return Code.CODE_55568.getRespBase("连接异常");
            }
        } else {
            return Code.CODE_55572.getRespBase("券支付列表为空！");
        }
    }

    /**
     * [撤销编码券]
     */
    @Override
    public RespBase cancelPay(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, paramsObject);
        //判断其他请求参数是否有误
        boolean flag = paramsValidateUtils.validate();
        if (!flag) {
            return Code.CODE_3.getRespBase("公共参数缺失");
        }
        if (paramsObject.containsKey("amount") == false || paramsObject.getString("amount").isEmpty()) {
            return new RespBase(Code.CODE_50053.getIndex(), "撤销必须包含参数[交易金额]", vo.getCacheModel().getFlowNo());
        }
        CacheModel cacheModel = vo.getCacheModel();
        if (cacheModel == null) {
            return new RespBase(Code.CODE_60, "订单[{0}]已失效，请重新生成订单", paramsObject.getString("flowNo"));
        }
        // An order already sent keeps its payment rows; CODE_50043 is returned with the flow
        // number.
        if (cacheModel.getOrder().getSendSuccess()) {
            return Code.CODE_50043.getRespBase(cacheModel.getFlowNo());
        }
        String obj = redisUtil.get(RedisKey.CACHEID + paramsObject.getString("shopCode") + paramsObject.getString("terminalNo"));
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
        String hydz = modeDetailsVo.getSyjmain().getHydz();
        String CZKEY = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "CYKEY");
        // puid selects the row to undo; a puid matching no row leaves the order unchanged and
        // still returns success.
        String puid = paramsObject.getString("puid");
        Payment preDeletePayment = null;
        //总交易金额
        double transMoney = 0;
        List<Payment> list = new ArrayList<>();
        // One pass finds the target row and collects every SKPCODECOUPON row, confirmed or not,
        // summing their amounts; rows of 30 and 20 give 50.
        for (Payment p : cacheModel.getPayments()) {
            if (p.getPuid().equals(puid)) {
                preDeletePayment = p;
            }
            if (StringUtils.isNotBlank(p.getPayMemo()) && "SKPCODECOUPON".equals(p.getPayMemo())) {
                transMoney = ManipulatePrecision.add(transMoney, p.getAmount());
                list.add(p);
            }
        }
        BaseOutModel out = new BaseOutModel();
        if (preDeletePayment != null) {
            //先取消结算
            if (preDeletePayment.getIsSuccess()) {
                JSONObject req = new JSONObject();
                req.put("transId", preDeletePayment.getTrace());
                req.put("amount", transMoney);
                req.put("step", "cancel");
                SkpResqVo req1 = new SkpResqVo(req);
                ServiceResponse res = skpMzkService.execute(CZKEY, hydz, session, JSON.toJSONString(req1), "会员卡编码券使用取消", "BFPLAT.CRM.VIP.PROCTRANS");
                if ("0".equals(res.getReturncode())) {
                    SkpRespVo out1 = (SkpRespVo) res.getData();
                    if (!"0".equals(out1.getRetCode())) {
                        return Code.CODE_55573.getRespBase(out1.getRetMsg());
                    }
                } else {
                    return Code.CODE_55573.getRespBase("连接异常");
                }
                //整笔交易已取消，移除全部编码券支付行
                if (list.size() > 0) {
                    for (Payment p : list) {
                        cacheModel.getPayments().remove(p);
                    }
                }
            } else {
                // An unconfirmed row was never sent to the service, so it is only removed locally.
                cacheModel.getPayments().remove(preDeletePayment);
            }
            // Remaining rows are sorted before CalcOrderAmountByDeletePayReturn recomputes the
            // order.
            PayUtil.sortPayments(cacheModel.getPayments());
            cacheModel.setPayments(cacheModel.getPayments());
            cacheModel = posLogicServiceImpl.CalcOrderAmountByDeletePayReturn(cacheModel);
            // Whether the recalculation reports -1 or not, the caller gets success with the order
            // as recomputed.
            if (cacheModel.getCalcResult() == -1) {
                //取消时无逻辑错误
                String errCode = "100000";
                if (cacheModel.getErrCode().length() > 0) {
                    errCode = cacheModel.getErrCode();
                }

                out.setOrder(OrderForPos.toOrderForPos(cacheModel));
                ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
                return new RespBase(Code.SUCCESS, resqVo, cacheModel.getFlowNo());
            }
        }
        out.setOrder(OrderForPos.toOrderForPos(cacheModel));
        ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
        return new RespBase(Code.SUCCESS, resqVo, cacheModel.getFlowNo());
    }

    /**
     * [冲正]
     */
    @Override
    public RespBase saleReserve(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        // Cancels a remote transaction directly from transId and transMoney in the request,
        // without using the cached order, for example a transaction still recorded for reversal.
        String flowNo = paramsObject.getString("flowNo");
        // Both transId and transMoney must be present and non-empty, since the cancel request
        // needs the transaction and its total.
        if (paramsObject.containsKey("transId") == false || paramsObject.getString("transId").isEmpty()) {
            return new RespBase(Code.CODE_500001.getIndex(), "冲正必须包含参数[交易ID]", flowNo);
        }

        if (paramsObject.containsKey("transMoney") == false || paramsObject.getString("transMoney").isEmpty()) {
            return new RespBase(Code.CODE_500001.getIndex(), "冲正必须包含参数[交易金额]", flowNo);
        }

        String obj = redisUtil.get(RedisKey.CACHEID + paramsObject.getString("shopCode") + paramsObject.getString("terminalNo"));
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);

        String hydz = modeDetailsVo.getSyjmain().getHydz();
        String CZKEY = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "CYKEY");
        JSONObject j = new JSONObject();
        j.put("step", "cancel");
        // transId is read as an Integer, matching the int transId taken from the prepare response
        // in skpCouponFreeze.
        j.put("transId", paramsObject.getInteger("transId"));
        // transMoney is read as a Double, so any fractional part of the amount is carried
        // into the cancel request.
        j.put("amount", paramsObject.getDouble("transMoney"));
        SkpResqVo req1 = new SkpResqVo(j);
        ServiceResponse res = skpMzkService.execute(CZKEY, hydz, session, JSON.toJSONString(req1), "会员卡编码券使用取消", "BFPLAT.CRM.VIP.PROCTRANS");
        // Success needs both levels to report "0"; a transport failure and a refusal by the
        // service both end in CODE_50059.
        if ("0".equals(res.getReturncode())) {
            SkpRespVo out = (SkpRespVo) res.getData();
            if ("0".equals(out.getRetCode())) {
                return new RespBase(Code.SUCCESS);
            }
        }
        return Code.CODE_50059.getRespBase();
    }

    /**
     * [预售退款，将退款支付行确认为成功并重新计算]
     */
    @Override
    public RespBase saleRepealPay(ServiceSession session, ResqVo vo, JSONObject paramsObject) {

        ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, paramsObject);
        //判断其他请求参数是否有误
        boolean flag = paramsValidateUtils.validate();
        if (!flag) {
            return Code.CODE_3.getRespBase("公共参数缺失");
        }

        String obj = redisUtil.get(RedisKey.CACHEID + paramsObject.getString("shopCode") + paramsObject.getString("terminalNo"));
        PaymentMode mzkPayMode = PayModeUtils.getPayMode(paramsObject.getString("payCode"), JSONObject.parseObject(obj));
        SkpCouponIn in = loadRequestPara(paramsObject, null, mzkPayMode);
        CacheModel cacheModel = vo.getCacheModel();
        if (cacheModel == null) {
            return new RespBase(Code.CODE_60.getIndex(), "订单[{0}]已失效，请重新生成订单", paramsObject.getString("flowNo"));
        }
        if (cacheModel.getOrder().getSendSuccess()) {
            return new RespBase(Code.CODE_50043.getIndex(), "订单[{0}]已提交成功，不允许修改付款信息!", vo.getCacheModel().getFlowNo());
        }
        session.setEnt_id(cacheModel.getOrder().getEntId());
        // Every refund row whose payCode equals the request's is marked successful, given the pay
        // mode's precision and rounding, and applied again through calcPayAmout; this method
        // checks neither the remaining amount nor duplicate codes.
        for (Payment p : cacheModel.getReturnPayments()) {
            if (p.getPayCode().equals(in.getPayCode())) {
                p.setIsSuccess(true);//手动确认退款成功
                p.setPrecision(in.getPrecision());
                p.setPrcutMode(in.getCutMode());
                cacheModel = posLogicServiceImpl.calcPayAmout(cacheModel, p);
            }
        }
        BaseOutModel out = new BaseOutModel();
        out.setOrder(OrderForPos.toOrderForPos(cacheModel));
        ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
        // Returns success without the flow number, as saleRefund also does.
        return new RespBase(Code.SUCCESS, resqVo);
    }

    /**
     * [退款编码券]
     */
    @Override
    public RespBase saleRefund(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, paramsObject);
        //判断其他请求参数是否有误
        boolean flag = paramsValidateUtils.validate();
        if (!flag) {
            return Code.CODE_3.getRespBase("公共参数缺失");
        }

        // An amount must be present, although the rows applied below keep their own amounts.
        if (paramsObject.containsKey("amount") == false || paramsObject.getString("amount").isEmpty()) {
            return new RespBase(Code.CODE_500001.getIndex(), "支付必须包含参数[交易金额]", vo.getCacheModel().getFlowNo());
        }

        String obj = redisUtil.get(RedisKey.CACHEID + paramsObject.getString("shopCode") + paramsObject.getString("terminalNo"));

        PaymentMode mzkPayMode = PayModeUtils.getPayMode(paramsObject.getString("payCode"), JSONObject.parseObject(obj));
        SkpCouponIn in = loadRequestPara(paramsObject, null, mzkPayMode);
        CacheModel cacheModel = vo.getCacheModel();
        if (cacheModel == null) {
            return new RespBase(Code.CODE_60.getIndex(), "订单[{0}]已失效，请重新生成订单", paramsObject.getString("flowNo"));
        }
        if (cacheModel.getOrder().getSendSuccess()) {
            return new RespBase(Code.CODE_50043.getIndex(), "订单[{0}]已提交成功，不允许修改付款信息!", vo.getCacheModel().getFlowNo());
        }

        //判断订单状态与订单剩余金额是否需要进行支付
        session.setEnt_id(cacheModel.getOrder().getEntId());
        // A refund row is applied only while something remains to pay, the same check as in
        // saleQuery and salePay.
        cacheModel = posLogicServiceImpl.calcBalance(cacheModel);
        double remainValue = cacheModel.getOrder().getRemainValue();
        if (remainValue <= 0) {
            return new RespBase(Code.CODE_50007.getIndex(), "已付清款项，无需再支付！", vo.getCacheModel().getFlowNo());
        }

        // For each refund row with the requested payCode, its payNo must not already be in the
        // payment list; a later duplicate returns an error after earlier matches were already
        // applied.
        for (Payment p : cacheModel.getReturnPayments()) {
            if (p.getPayCode().equals(in.getPayCode())) {
                if (null != cacheModel.getPayments() && cacheModel.getPayments().size() > 0) {
                    for (Payment p1 : cacheModel.getPayments()) {
                        if (p.getPayNo().equals(p1.getPayNo())) {
                            return Code.CODE_55572.getRespBase("一笔交易一张券只能用一次");
                        }
                    }
                }
                p.setPrecision(in.getPrecision());
                p.setPrcutMode(in.getCutMode());
                p.setIsSuccess(true);//手动确认退款成功
                // The row is marked successful before calcPayAmout so the recalculation counts it
                // as a confirmed payment.
                cacheModel = posLogicServiceImpl.calcPayAmout(cacheModel, p);
            }
        }

        BaseOutModel out = new BaseOutModel();
        out.setOrder(OrderForPos.toOrderForPos(cacheModel));
        ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
        return new RespBase(Code.SUCCESS, resqVo);
    }

    /**
     * Returns the first listed coupon whose code has the same string form as the requested code,
     * so 1001 and "1001" both match; a null list or request returns null, and null entries are
     * skipped.
     */
    private SkpCodeCoupon findListedCoupon(List<SkpCodeCoupon> listed, SkpCodeCoupon requested) {
        if (listed == null || requested == null) {
            return null;
        }
        String code = String.valueOf(requested.getCouponCode());
        for (SkpCodeCoupon c : listed) {
            if (c != null && code.equals(String.valueOf(c.getCouponCode()))) {
                return c;
            }
        }
        return null;
    }

    /**
     * Combines request fields with the resolved pay mode into one SkpCouponIn; each call creates a
     * new puid.
     */
    public SkpCouponIn loadRequestPara(JSONObject paramsObject, JSONObject syjMain, PaymentMode mzkPayMode) {
        SkpCouponIn in = new SkpCouponIn();
        in.setInvno(paramsObject.getString("terminalSno"));

        in.setPayCode(paramsObject.getString("payCode"));

        in.setTerminalOperator(paramsObject.getString("terminalOperator"));

        in.setMemo(paramsObject.getString("memo"));

        in.setCouponNo(paramsObject.getString("couponNo"));

        // scene is copied only when it is not blank; otherwise the field keeps whatever
        // SkpCouponIn starts with, so "1".equals checks treat it as not scene "1".
        if (StringUtils.isNotBlank(paramsObject.getString("scene"))) {
            in.setScene(paramsObject.getString("scene"));
        }

        in.setPuid(UUIDUtils.buildPuid());

        // Rounding mode comes from sswrfs and precision from sswrjd (as text), name from name, pay
        // type from paytype and rate from zlhl.
        in.setCutMode(mzkPayMode.getSswrfs());

        in.setPrecision(String.valueOf(mzkPayMode.getSswrjd()));

        in.setPayName(mzkPayMode.getName());

        in.setPayType(mzkPayMode.getPaytype());

        in.setRate(mzkPayMode.getZlhl());

        // codeCouponList is written out as JSON text and parsed back to get typed SkpCodeCoupon
        // objects from whatever form the request held.
        List<SkpCodeCoupon> list = JSONObject.parseArray(JSON.toJSONString(paramsObject.get("codeCouponList")), SkpCodeCoupon.class);
        in.setCodeCouponList(list);

        // A blank iszl or isyy on the pay mode defaults the allow-change or overage flag to "N".
        if (StringUtils.isNotBlank(mzkPayMode.getIszl())) {
            in.setIsAllowCharge(mzkPayMode.getIszl());
        } else {
            in.setIsAllowCharge("N");
        }

        if (StringUtils.isNotBlank(mzkPayMode.getIsyy())) {
            in.setIsOverage(mzkPayMode.getIsyy());
        } else {
            in.setIsOverage("N");
        }

        return in;
    }

    /**
     * 验证受限券种：没有受限券种时放行，否则券种须在受限列表内
     */
    public boolean checkExceptCopType(ServiceSession session, CacheModel cacheModel, int couponType) {
        // The enterprise id is set on the session here as well, so callers need not set it first.
        session.setEnt_id(cacheModel.getOrder().getEntId());
        if (cacheModel.getLimitedPayDetails().size() == 0) {
            return true;
        }
        List<String> copTypes = new ArrayList<>();
        for (ExceptPay pay : cacheModel.getLimitedPayDetails()) {
            // Blank copType entries are skipped; if every entry is blank, no restriction applies
            // and the method returns true.
            if (StringUtils.isNotBlank(pay.getCopType())) {
                copTypes.add(pay.getCopType());
            }
        }
        if (copTypes.size() == 0) {
            return true;
        }
        // With restricted types "101" and "205", type 205 passes and type 300 fails; the int is
        // compared by its decimal string form.
        if (!copTypes.contains(String.valueOf(couponType))) {
            return false;
        }
        return true;
    }

}
