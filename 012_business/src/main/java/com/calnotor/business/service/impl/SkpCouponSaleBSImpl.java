/*
 * Serves cashier coupon operations against a remote member platform: listing a member's coupons,
 * adding coupon payment rows to a cached order, confirming them on the platform, and removing or
 * reversing them. Most methods first load terminal settings from Redis under RedisKey.CACHEID plus
 * shop code and terminal number. From those settings they take the platform address from hydz and
 * the store code and call key from the MDDM and CYKEY parameters, then call skpMzkService.execute
 * with a platform method name. The CacheModel carried in ResqVo is the shared state: salePay adds
 * unconfirmed rows tagged SKPCOUPON, skpCouponFreeze confirms them, and cancelPay removes them.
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
import com.calnotor.business.model.BfCouponListOut;
import com.calnotor.business.model.SkpCoupon;
import com.calnotor.business.model.mzk.request.BfCouponQuery;
import com.calnotor.business.model.mzk.request.ReturnCouponQueryIn;
import com.calnotor.business.model.mzk.request.SkpCouponIn;
import com.calnotor.business.model.mzk.request.SkpCouponQueryIn;
import com.calnotor.business.model.mzk.request.SkpMzkFreezeIn;
import com.calnotor.business.model.mzk.response.ReturnCouponQueryOut;
import com.calnotor.business.model.mzk.response.SkpCouponQueryOut;
import com.calnotor.business.model.mzk.response.SkpGetCouponUseOut;
import com.calnotor.business.service.InitializationRemoteService;
import com.calnotor.business.service.SkpCouponSaleBS;
import com.calnotor.business.service.SkpMzkRemoteService;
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

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>云平台内容-优惠卷等相关操作接口</p>
 */
public class SkpCouponSaleBSImpl implements SkpCouponSaleBS {

    protected static Logger logger = LoggerFactory.getLogger(SkpCouponSaleBSImpl.class);
    @Autowired
    protected PosLogicServiceImpl posLogicServiceImpl;
    @Autowired
    protected RedisUtil redisUtil;
    @Autowired
    private SkpMzkService skpMzkService;
    @Autowired
    public SkpMzkRemoteService skpMzkRemoteService;
    @Autowired(required = false)
    private SkpTradeService skpTradeService;
    @SoaAnnotation("/apiInitializeRemoteService.do")
    private InitializationRemoteService initializationService;


    /**
     * 获取可用电子券列表
     */
    @Override
    public RespBase getCouponTopay(ServiceSession session, ResqVo vo, JSONObject paramsObject) {

        // Shop code and terminal number are required because together they form the Redis key for
        // the terminal configuration read below.
        if (!paramsObject.containsKey("shopCode") || paramsObject.getString("shopCode").isEmpty()) {
            return new RespBase(Code.CODE_500001.getIndex(), "查询必须包含参数[门店号]");
        }
        if (!paramsObject.containsKey("terminalNo") || paramsObject.getString("terminalNo").isEmpty()) {
            return new RespBase(Code.CODE_500001.getIndex(), "查询必须包含参数[收银机号]");
        }
        // A missing cached order means the order has expired; the flowNo from the request is
        // echoed in the message.
        CacheModel cacheModel = vo.getCacheModel();
        if (cacheModel == null) {
            return new RespBase(Code.CODE_60,
                    "订单[{0}]已失效，请重新生成订单", paramsObject.getString("flowNo"));
        }
        Order order = cacheModel.getOrder();
        // Only condValue of this request object is read here, to decide whether a member lookup
        // must replace the logged-in member.
        SkpVipLoginReq paraIn = JSONObject.toJavaObject(paramsObject, SkpVipLoginReq.class);
        String obj = redisUtil.get(RedisKey.CACHEID + paramsObject.getString("shopCode") + paramsObject.getString("terminalNo"));
        // The configuration JSON is parsed into ModeDetailsVo; hydz on the terminal main record is
        // the platform address, and the system parameters supply store code and call key.
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
        String hydz = modeDetailsVo.getSyjmain().getHydz();
        String storeCode = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "MDDM");
        String cykey = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "CYKEY");

        //获取会员优惠券列表
        SkpCouponQueryIn in = new SkpCouponQueryIn();
        // The platform identifies the bill by the order's extendFt2 value cast to an int, not by
        // flowNo.
        in.setServerBillId(CastUtil.castInt(cacheModel.getOrder().getExtendFt2()));
        in.setStoreCode(storeCode);
        // The logged-in member, if any, is the default member for the query; a card lookup below
        // can overwrite it.
        if (order.getConsumersData() != null) {
            in.setVipId(CastUtil.castInt(order.getConsumersData().getConsumersId()));
        }
        // The address check comes before any remote call, so an unconfigured terminal fails
        // without network traffic.
        if (StringUtils.isBlank(hydz)) {
            return Code.CODE_55568.getRespBase("请求地址未配置");
        }
        // When a card condition is supplied, the member is resolved on the platform first and its
        // vipId replaces the order's member id.
        if (StringUtils.isNotBlank(paraIn.getCondValue())) {
            //判断会员信息
            SkpResqVo req = new SkpResqVo(paraIn);
            ServiceResponse resp =
                    skpMzkService.execute(cykey, hydz, session, JSON.toJSONString(req),
                            "会员信息查询", "BFPLAT.CRM.VIP.CARDINFO2");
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
            // Only the first card returned is used, even when the lookup returns several.
            SkpVipDef skpVipDef = queryOut.getVipCardInfos().get(0);
            in.setVipId(skpVipDef.getVipId());
        }
        SkpResqVo req = new SkpResqVo(in);
        // The same GETCOUPONTOPAY call feeds saleQuery and salePay; this method returns its
        // payableList part, while those two read couponList.
        ServiceResponse resp =
                skpMzkService.execute(cykey, hydz, session, JSON.toJSONString(req),
                        "获取交易可用电子券接口", "BFPLAT.CRM.VIP.GETCOUPONTOPAY");
        if (!"0".equals(resp.getReturncode())) {
            return Code.CODE_55568.getRespBase("连接异常");
        }
        SkpRespVo out = (SkpRespVo) resp.getData();
        if (!"0".equals(out.getRetCode())) {
            return Code.CODE_55568.getRespBase(out.getRetMsg());
        }
        SkpCouponQueryOut queryOut = JSON.toJavaObject(out.getData(), SkpCouponQueryOut.class);
        // An empty or missing payable list is reported as an error rather than as a successful
        // empty list.
        if (null == queryOut.getPayableList() || queryOut.getPayableList().size() <= 0) {
            return Code.CODE_55568.getRespBase("该单没有可用优惠券");
        }

        return new RespBase(Code.SUCCESS, queryOut.getPayableList());
    }

    /**
     * 获取会员优惠券列表
     */
    @Override
    public RespBase saleQuery(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        if (!paramsObject.containsKey("shopCode") || paramsObject.getString("shopCode").isEmpty()) {
            return new RespBase(Code.CODE_500001.getIndex(), "查询必须包含参数[门店号]");
        }
        if (!paramsObject.containsKey("terminalNo") || paramsObject.getString("terminalNo").isEmpty()) {
            return new RespBase(Code.CODE_500001.getIndex(), "查询必须包含参数[收银机号]");
        }
        CacheModel cacheModel = vo.getCacheModel();
        if (cacheModel == null) {
            return new RespBase(Code.CODE_60,
                    "订单[{0}]已失效，请重新生成订单", paramsObject.getString("flowNo"));
        }
        Order order = cacheModel.getOrder();
        // Unlike getCouponTopay, a logged-in member is mandatory here, since the member id on the
        // order drives the coupon query.
        if (null == order.getConsumersData() || StringUtils.isBlank(order.getConsumersData().getConsumersId())) {
            return new RespBase(Code.CODE_50025.getIndex(), "请先登录会员！");
        }
        SkpVipLoginReq paraIn = JSONObject.toJavaObject(paramsObject, SkpVipLoginReq.class);
        String obj = redisUtil.get(RedisKey.CACHEID + paramsObject.getString("shopCode") + paramsObject.getString("terminalNo"));
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
        String hydz = modeDetailsVo.getSyjmain().getHydz();
        String storeCode = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "MDDM");
        String cykey = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "CYKEY");
        if (StringUtils.isBlank(hydz)) {
            return Code.CODE_55568.getRespBase("请求地址未配置");
        }
        //判断会员信息
        SkpResqVo req = new SkpResqVo(paraIn);
        // The card lookup here only verifies the member; the coupon query below still uses the
        // member id stored on the order.
        ServiceResponse resp =
                skpMzkService.execute(cykey, hydz, session, JSON.toJSONString(req),
                        "会员信息查询", "BFPLAT.CRM.VIP.CARDINFO2");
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
        SkpVipDef skpVipDef = queryOut.getVipCardInfos().get(0);
        // The first card's code must equal the card on the logged-in member, so a card belonging
        // to someone else is rejected before any coupon data is fetched.
        if (!order.getConsumersData().getConsumersCard().equals(skpVipDef.getVipCode())) {
            return Code.CODE_50025.getRespBase("校验会员卡号失败：登录会员与传入会员卡号不一致！");
        }
        //获取会员优惠券列表
        SkpCouponQueryIn in = new SkpCouponQueryIn();
        in.setServerBillId(CastUtil.castInt(cacheModel.getOrder().getExtendFt2()));
        in.setStoreCode(storeCode);
        // The member id comes from the order, which the card check above has just matched to the
        // supplied card.
        in.setVipId(CastUtil.castInt(order.getConsumersData().getConsumersId()));
        req = new SkpResqVo(in);
        resp = skpMzkService.execute(cykey, hydz, session, JSON.toJSONString(req),
                "获取交易可用电子券接口", "BFPLAT.CRM.VIP.GETCOUPONTOPAY");
        if (!"0".equals(resp.getReturncode())) {
            return Code.CODE_55568.getRespBase("连接异常");
        }
        SkpRespVo out = (SkpRespVo) resp.getData();
        if (!"0".equals(out.getRetCode())) {
            return Code.CODE_55568.getRespBase(out.getRetMsg());
        }
        SkpCouponQueryOut queryOut1 = JSON.toJavaObject(out.getData(), SkpCouponQueryOut.class);
        // This method returns couponList from the response, whereas getCouponTopay returns
        // payableList from the same platform method.
        if (null == queryOut1.getCouponList() || queryOut1.getCouponList().size() <= 0) {
            return Code.CODE_55568.getRespBase("该单没有可用优惠券");
        }
        return new RespBase(Code.SUCCESS, queryOut1.getCouponList());
    }

    /**
     * 会员待返券查询
     */
    @Override
    public RespBase returnCouponQuery(ServiceSession session, ResqVo vo, JSONObject paramsObject) {

        if (!paramsObject.containsKey("shopCode") || paramsObject.getString("shopCode").isEmpty()) {
            return new RespBase(Code.CODE_500001.getIndex(), "查询必须包含参数[门店号]");
        }
        if (!paramsObject.containsKey("terminalNo") || paramsObject.getString("terminalNo").isEmpty()) {
            return new RespBase(Code.CODE_500001.getIndex(), "查询必须包含参数[收银机号]");
        }
        // Only the presence of a cached order is checked; the order contents are not read in this
        // query.
        CacheModel cacheModel = vo.getCacheModel();
        if (cacheModel == null) {
            return new RespBase(Code.CODE_60,
                    "订单[{0}]已失效，请重新生成订单", paramsObject.getString("flowNo"));
        }
        SkpVipLoginReq paraIn = JSONObject.toJavaObject(paramsObject, SkpVipLoginReq.class);
        String obj = redisUtil.get(RedisKey.CACHEID + paramsObject.getString("shopCode") + paramsObject.getString("terminalNo"));
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
        String hydz = modeDetailsVo.getSyjmain().getHydz();
        String storeCode = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "MDDM");
        String cykey = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "CYKEY");
        if (StringUtils.isBlank(hydz)) {
            return Code.CODE_55568.getRespBase("请求地址未配置");
        }
        //判断会员信息
        SkpResqVo req = new SkpResqVo(paraIn);
        ServiceResponse resp =
                skpMzkService.execute(cykey, hydz, session, JSON.toJSONString(req),
                        "会员信息查询", "BFPLAT.CRM.VIP.CARDINFO2");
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
        // As in the other lookups, only the first card returned is used.
        SkpVipDef skpVipDef = queryOut.getVipCardInfos().get(0);
        //查询会员待返券
        ReturnCouponQueryIn in = new ReturnCouponQueryIn();
        in.setStoreCode(storeCode);
        // The pending-coupon query is keyed by the resolved vipId, passed as text in condValue
        // together with condition type 1.
        in.setCondType(1);
        in.setCondValue(String.valueOf(skpVipDef.getVipId()));
        req = new SkpResqVo(in);
        resp = skpMzkService.execute(cykey, hydz, session, JSON.toJSONString(req),
                "会员待返券查询", "BFPLAT.CRM.VIP.GETLEFTSALEMONEYLIST");
        if (!"0".equals(resp.getReturncode())) {
            return Code.CODE_55568.getRespBase("连接异常");
        }
        SkpRespVo out = (SkpRespVo) resp.getData();
        if (!"0".equals(out.getRetCode())) {
            return Code.CODE_55568.getRespBase(out.getRetMsg());
        }
        ReturnCouponQueryOut queryOut1 = JSON.toJavaObject(out.getData(), ReturnCouponQueryOut.class);
        if (null == queryOut1.getLeftSaleMoneyList() || queryOut1.getLeftSaleMoneyList().size() <= 0) {
            return Code.CODE_55568.getRespBase("该会员没有待返券");
        }
        return new RespBase(Code.SUCCESS, queryOut1.getLeftSaleMoneyList());
    }

    /**
     * Confirms the order's coupon rows on the platform in three steps: a prepare call yields a
     * transId, a reversal record is stored, and a confirm call follows. On confirm success,
     * unconfirmed SKPCOUPON rows are marked successful with the transId as trace and the cached
     * order is returned. Otherwise up to three cancel calls are made; a successful cancel deletes
     * the reversal record and returns CODE_55571.
     */
    @Override
    public RespBase skpCouponFreeze(ServiceSession session, ResqVo vo) {
        CacheModel cacheModel = vo.getCacheModel();
        if (cacheModel == null) {
            return new RespBase(Code.CODE_60,
                    "订单[{0}]已失效，请重新生成订单", "");
        }

        //平台电子券使用准备请求
        Order order = cacheModel.getOrder();
        // No request parameters are passed in, so the configuration key is built from the order's
        // own shop code and terminal number.
        String obj = redisUtil.get(RedisKey.CACHEID + order.getShopCode() + order.getTerminalNo());
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
        String hydz = modeDetailsVo.getSyjmain().getHydz();
        String cykey = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "CYKEY");
        SkpMzkFreezeIn in = new SkpMzkFreezeIn();
        in.setPosId(order.getTerminalNo());
        in.setCashier(order.getTerminalOperator());
        in.setOrderNo(order.getFlowNo());
        String storeCode = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "MDDM");
        in.setStoreCode(storeCode);
        //会计日期取当天
        try {
            // The accounting date is today's date in the JVM's default time zone, formatted like
            // 2024-01-31.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            in.setAccountDate(sdf.format(new Date()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The platform bill id again comes from the order's extendFt2 value.
        in.setServerBillId(CastUtil.castInt(order.getExtendFt2()));

        List cashCardPayments = new ArrayList();
        double transMoney = 0;
        // Coupon rows are gathered only while the order has not been sent; for a sent order the
        // prepare request carries an empty list and a total of 0.
        if (!order.getSendSuccess()) {
            for (Payment p : cacheModel.getPayments()) {
                // Every SKPCOUPON row is included, confirmed or not, and couponType is read from
                // payNo, where salePay stores the coupon type. Totals use ManipulatePrecision.add:
                // rows of 30 and 20.5 give transMoney 50.5.
                if (StringUtils.isNotBlank(p.getPayMemo()) && "SKPCOUPON".equals(p.getPayMemo())) {
                    JSONObject j = new JSONObject();
                    j.put("vipId", p.getConsumersId());
                    j.put("payMoney", p.getAmount());
                    j.put("couponType", p.getPayNo());
                    cashCardPayments.add(j);
                    transMoney = ManipulatePrecision.add(transMoney, p.getAmount());
                }
            }

        }
        in.setPayments(cashCardPayments);
        SkpResqVo req = new SkpResqVo(in);
        ServiceResponse resp =
                skpMzkService.execute(cykey, hydz, session, JSON.toJSONString(req),
                        "会员卡优惠券使用准备", "BFPLAT.CRM.VIP.PRETRANSCOUPONPAYMENT");
        if (!"0".equals(resp.getReturncode())) {
            return Code.CODE_55569.getRespBase("连接异常");
        }
        SkpRespVo out = (SkpRespVo) resp.getData();
        if (!"0".equals(out.getRetCode())) {
            return Code.CODE_55569.getRespBase(out.getRetMsg());
        }
        JSONObject data = out.getData();
        // The prepare response's data object is reused as the body of the confirm and cancel
        // calls, so transMoney must be put into it before req1 is built below.
        int transId = data.getInteger("transId");
        data.put("transMoney", transMoney);

        //记录冲正文件
        try {
            // The reversal record holding transId and transMoney is written before the confirm
            // call, so a record of the prepared transaction exists if confirmation fails; a write
            // failure stops the method before anything is confirmed.
            SkpTradeModel model = new SkpTradeModel();
            model.setTransId(transId);
            model.setTransMoney(transMoney);
            model.setMode("2");
            model.setShopCode(order.getShopCode());
            model.setTerminalNo(order.getTerminalNo());
            model.setErpCode(order.getErpCode());
            boolean b = skpTradeService.addSkpTrade(model);
            if (!b) {
                return new RespBase(Code.CODE_55566.getIndex(), "记录冲正文件失败");
            }
        } catch (Exception e) {
            return new RespBase(Code.CODE_55566.getIndex(), "记录冲正文件失败");
        }
        SkpResqVo req1 = new SkpResqVo(out.getData());
        ServiceResponse res =
                skpMzkService.execute(cykey, hydz, session, JSON.toJSONString(req1),
                        "会员卡优惠券使用确认", "BFPLAT.CRM.VIP.CONTRANSCOUPONPAYMENT");
        // Both the transport code and the platform code must be "0" for the confirmation to count.
        if ("0".equals(res.getReturncode())) {
            out = (SkpRespVo) res.getData();
            if ("0".equals(out.getRetCode())) {
                for (Payment p : cacheModel.getPayments()) {
                    if (StringUtils.isNotBlank(p.getPayMemo()) && "SKPCOUPON".equals(p.getPayMemo())) {
                        // Rows confirmed earlier keep their existing trace; only rows not yet
                        // successful receive this transId, which cancelPay later sends to cancel
                        // the transaction.
                        if (!p.getIsSuccess()) {
                            p.setIsSuccess(true);
                            p.setTrace(transId);
                        }
                    }
                }
                return new RespBase(Code.SUCCESS, cacheModel);
            }
        }
        //冲正三次
        for (int i = 0; i < 3; i++) {
            res = skpMzkService.execute(cykey, hydz, session, JSON.toJSONString(req1),
                    "会员卡优惠券使用取消", "BFPLAT.CRM.VIP.CANTRANSCOUPONPAYMENT");
            if ("0".equals(res.getReturncode())) {
                out = (SkpRespVo) res.getData();
                if ("0".equals(out.getRetCode())) {
                    //删除该冲正文件
                    List delList = new ArrayList();
                    // The reversal record is removed by transId once the platform accepts the
                    // cancel; the coupon rows remain unconfirmed in the order.
                    delList.add(transId);
                    boolean b = skpTradeService.deleteSkpTrade(delList);
                    if (!b) {
                        return new RespBase(Code.CODE_55566.getIndex(), "删除冲正文件失败");
                    }
                    return Code.CODE_55571.getRespBase("已冲正");
                }
                try {
                    Thread.sleep(3000);
                } catch (Exception e) {
                }
            }
        }
        // After three unsuccessful cancels the reversal record is kept. The returned data is that
        // of the last SkpRespVo read, which may be the confirm or prepare response if no cancel
        // call got through.
        return new RespBase(Code.CODE_55566, out.getData());
    }

    /**
     * Adds coupon payment rows to an open, unpaid order. Each requested coupon must not already be
     * on the order and must appear in the platform's usable coupon list with the same limit
     * amount. Its use amount may not exceed that limit, and its type must map to a payment code.
     * Rows are added unconfirmed, and confirmation happens in skpCouponFreeze. In scene "1" the
     * coupons are first filtered by the order's limited coupon types, and the platform's per-goods
     * share is then attached to the goods.
     */
    @Override
    public RespBase salePay(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        logger.info("储值卡入参：" + paramsObject.toJSONString());
        ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, paramsObject);
        boolean b = paramsValidateUtils.validate();
        if (!b) {
            return Code.CODE_3.getRespBase("公共参数缺失");
        }
        // The same configuration JSON is used twice: parsed into ModeDetailsVo for address and
        // parameters, and as a raw JSONObject for looking up the payment mode of payCode.
        String obj = redisUtil.get(RedisKey.CACHEID + paramsObject.getString("shopCode") + paramsObject.getString("terminalNo"));
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
        String hydz = modeDetailsVo.getSyjmain().getHydz();
        String storeCode = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "MDDM");
        String cykey = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "CYKEY");
        //获取收银主数据
        PaymentMode mzkPayMode = PayModeUtils.getPayMode(paramsObject.getString("payCode"), JSONObject.parseObject(obj));
        // The request is built before the order checks, so the payment mode resolved from payCode
        // must exist for this step to succeed.
        SkpCouponIn in = loadRequestPara(paramsObject, null, mzkPayMode);
        //取订单文件，进行支付
        CacheModel cacheModel = vo.getCacheModel();
        if (cacheModel == null) {
            return new RespBase(Code.CODE_60.getIndex(),
                    "订单[{0}]已失效，请重新生成订单", paramsObject.getString("flowNo"));
        }

        if (cacheModel.getOrder().getSendSuccess()) {
            return new RespBase(Code.CODE_50043.getIndex(),
                    "订单[{0}]已提交成功，不允许修改付款信息!", vo.getCacheModel().getFlowNo());
        }
        // The session's enterprise id is taken from the order before the calculation calls below.
        session.setEnt_id(cacheModel.getOrder().getEntId());

        // The balance is recalculated first so that an order with nothing left to pay (remainValue
        // 0 or less) is refused before any coupon is checked.
        cacheModel = posLogicServiceImpl.calcBalance(cacheModel);
        double remainValue = cacheModel.getOrder().getRemainValue();
        if (remainValue <= 0) {
            return new RespBase(Code.CODE_50007.getIndex(),
                    "已付清款项，无需再支付！", vo.getCacheModel().getFlowNo());
        }


        if (null != in.getCouponList() && in.getCouponList().size() > 0) {
            // In scene "1", checkExceptCopType removes disallowed coupons from the request's list
            // in place, so every later loop sees only the kept coupons.
            if ("1".equals(in.getScene())) {
                //判断受限券种
                if (!checkExceptCopType(session, cacheModel, in)) {
                    return new RespBase(Code.CODE_50047, "该券非受限券种，请重新输入");
                }
            }
            // A coupon is refused when its type, as text, equals the payNo of any existing payment
            // row; coupon rows store their coupon type in payNo.
            if (null != cacheModel.getPayments() && cacheModel.getPayments().size() > 0) {
                for (Payment p : cacheModel.getPayments()) {
                    for (SkpCoupon coupon : in.getCouponList()) {
                        if (String.valueOf(coupon.getCouponType()).equals(p.getPayNo())) {
                            return Code.CODE_55572.getRespBase("一笔交易一张券只能用一次");
                        }
                    }
                }
            }
            //获取交易可用优惠卷
            SkpCouponQueryIn skpCouponQueryIn = new SkpCouponQueryIn();
            skpCouponQueryIn.setServerBillId(CastUtil.castInt(cacheModel.getOrder().getExtendFt2()));
            skpCouponQueryIn.setStoreCode(storeCode);
            // The query runs for the member logged in on the order, so salePay assumes a member is
            // present.
            skpCouponQueryIn.setVipId(CastUtil.castInt(cacheModel.getOrder().getConsumersData().getConsumersId()));
            SkpResqVo req = new SkpResqVo(skpCouponQueryIn);
            ServiceResponse resp =
                    skpMzkService.execute(cykey, hydz, session, JSON.toJSONString(req),
                            "获取交易可用电子券", "BFPLAT.CRM.VIP.GETCOUPONTOPAY");
            if (!"0".equals(resp.getReturncode())) {
                return Code.CODE_55568.getRespBase("连接异常");
            }
            SkpRespVo out = (SkpRespVo) resp.getData();
            if (!"0".equals(out.getRetCode())) {
                return Code.CODE_55568.getRespBase(out.getRetMsg());
            }
            SkpCouponQueryOut queryOut = JSON.toJavaObject(out.getData(), SkpCouponQueryOut.class);
            // The usable coupons are taken from couponList of the response, despite the variable
            // name.
            List<SkpCoupon> payableList = queryOut.getCouponList();
            for (SkpCoupon coupon : in.getCouponList()) {
                boolean matched = false;
                if (null != payableList) {
                    for (SkpCoupon coupon1 : payableList) {
                        // A requested coupon matches by coupon type, and its limit money must
                        // equal that of each matching platform entry; a request with no match is
                        // refused by name.
                        if (coupon.getCouponType() == CastUtil.castInt(coupon1.getCouponType())) {
                            if (coupon.getLimitMoney() != coupon1.getLimitMoney()) {
                                return Code.CODE_55572.getRespBase("券金额不匹配");
                            }
                            matched = true;
                        }
                    }
                }
                if (!matched) {
                    return Code.CODE_55572.getRespBase(coupon.getCouponType() + "不在交易可用券列表中");
                }
                // Example: a coupon with limit 50 may pay 50 but not 60.
                if (coupon.getUseMoney() > coupon.getLimitMoney()) {
                    return Code.CODE_55572.getRespBase(coupon.getCouponType() + "支付金额大于券可用金额");
                }
                JSONObject jo = new JSONObject();
                jo.put("erpCode", cacheModel.getOrder().getErpCode());
                jo.put("bondCode", coupon.getCouponType());
                // The payment code for the row comes from initializationService, keyed by the
                // order's erpCode and the coupon type; a blank result refuses the coupon.
                JSONObject couponPayCode = initializationService.getCouponPayCode(session, jo);
                logger.info("couponPayCode:" + couponPayCode.toJSONString());
                String payCode = "";
                if (StringUtils.isNotBlank(couponPayCode.getString("couponPayCode"))) {
                    payCode = couponPayCode.getString("couponPayCode");
                } else {
                    return Code.CODE_55572.getRespBase("优惠券id:" + coupon.getCouponType() + "未匹配到支付方式代码");
                }

                // Each coupon becomes its own row with a fresh puid, which cancelPay uses to find
                // it. The row holds the coupon type in payNo and couponType, and the amount in
                // amount and money. It is tagged SKPCOUPON, so skpCouponFreeze and cancelPay can
                // find it. isSuccess stays false until the platform confirms.
                Payment payment = new Payment();
                payment.setPuid(UUIDUtils.buildPuid());
                payment.setConsumersId(cacheModel.getOrder().getConsumersData().getConsumersId());
                payment.setPayCode(in.getPayCode());
                payment.setPayName(coupon.getCouponTypeName());
                payment.setPayType(in.getPayType());
                payment.setPayNo(String.valueOf(coupon.getCouponType()));
                payment.setCouponType(String.valueOf(coupon.getCouponType()));
                payment.setAmount(coupon.getUseMoney());
                payment.setMoney(coupon.getUseMoney());
                payment.setTerminalNo(in.getTerminalNo());
                payment.setTerminalSno(cacheModel.getOrder().getTerminalSno());
                payment.setPrecision(in.getPrecision());
                payment.setPrcutMode(in.getCutMode());
                payment.setRate(in.getRate());
                payment.setFlag("1");
                // Row numbers follow the current payment count, so the first coupon on an order
                // with two payments gets row 3.
                payment.setRowno(cacheModel.getPayments().size() + 1);
                payment.setIsAllowCharge(in.getIsAllowCharge());
                payment.setIsOverage(in.getIsOverage());
                payment.setPayMemo("SKPCOUPON");
                payment.setIsSuccess(false);
                // The mapped payment code is stored in description, which the share request below
                // groups by.
                payment.setDescription(payCode);
                payment.setRownoId(payment.getPuid());
                payment.setMemo(in.getScene());
                // Rows outside scene "1" are placed in coupon group B; scene "1" rows get popFlag
                // 1 instead.
                if (!"1".equals(in.getScene())) {
                    payment.setCouponGroup("B");
                } else {
                    payment.setPopFlag("1");
                }
                logger.info("支付行信息：" + JSON.toJSONString(payment));
                // The result is reassigned so the next coupon's row number and checks see the row
                // just added.
                cacheModel = posLogicServiceImpl.calcPayAmout(cacheModel, payment);

            }

            if ("1".equals(in.getScene())) {
                // These shop, terminal and ERP values are passed to
                // skpMzkRemoteService.saleReserve if the share request fails.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("shopCode", cacheModel.getOrder().getShopCode());
                jsonObject.put("terminalNo", cacheModel.getOrder().getTerminalNo());
                jsonObject.put("erpCode", cacheModel.getOrder().getErpCode());
                JSONObject jo = new JSONObject();
                // All payment rows on the order, not only coupon rows, are grouped by description
                // with amounts summed. Example: rows 30 and 20 with the same description become
                // one entry with PayMoney 50 and IsCashCard 0.
                for (Payment p : cacheModel.getPayments()) {
                    JSONObject o = new JSONObject();
                    if (jo.containsKey(p.getDescription())) {
                        double amount = ManipulatePrecision.add(jo.getJSONObject(p.getDescription()).getDouble("PayMoney"), p.getAmount());
                        jo.getJSONObject(p.getDescription()).put("PayMoney", amount);
                    } else {
                        o.put("PayTypeCode", p.getDescription());
                        o.put("PayMoney", p.getAmount());
                        o.put("IsCashCard", 0);
                        jo.put(p.getDescription(), o);
                    }
                }
                SkpCheckBillReq req1 = new SkpCheckBillReq();
                req1.setServerBillId(CastUtil.castInt(cacheModel.getOrder().getExtendFt2()));
                for (Map.Entry<String, Object> o : jo.entrySet()) {
                    req1.getPaymentList().add(o.getValue());
                }
                SkpResqVo request = new SkpResqVo(req1);
                // The platform returns, per goods line, how much of each coupon is shared onto it.
                resp =
                        skpMzkService.execute(cykey, hydz, session, JSON.toJSONString(request),
                                "获取商品用券分摊金额", "BFPLAT.CRM.VIP.GETCOUPONSHARE");
                if (!"0".equals(resp.getReturncode())) {
                    skpMzkRemoteService.saleReserve(session, null, jsonObject);
                    return new RespBase(Code.CODE_60028.getIndex(), "获取商品用券分摊金额失败：连接异常", cacheModel.getFlowNo());
                }
                out = (SkpRespVo) resp.getData();
                if (!"0".equals(out.getRetCode())) {
                    skpMzkRemoteService.saleReserve(session, null, jsonObject);
                    return new RespBase(Code.CODE_60028.getIndex(), "获取商品用券分摊金额失败：" + out.getRetMsg(), cacheModel.getFlowNo());
                }
                SkpGetCouponUseOut out1 = JSON.toJavaObject(out.getData(), SkpGetCouponUseOut.class);
                // Each share entry is matched to goods whose flowId equals ArticleInx. A CouponUse
                // with the shared money as both amount and original amount is added to those
                // goods, linked to the first payment row whose couponType matches the entry's
                // CouponType.
                if (null != out1.getCouponArticleShareLis() && out1.getCouponArticleShareLis().size() > 0) {
                    for (Object o : out1.getCouponArticleShareLis()) {
                        JSONObject j = (JSONObject) JSON.toJSON(o);
                        for (Goods g : cacheModel.getGoodsList()) {
                            if (g.getFlowId() == j.getInteger("ArticleInx")) {
                                CouponUse couponUse = new CouponUse();
                                couponUse.setAmount(j.getDouble("ShareMoney"));
                                couponUse.setOriAmount(j.getDouble("ShareMoney"));
                                couponUse.setCouponType(String.valueOf(j.getString("CouponType")));
                                for (Payment p : cacheModel.getPayments()) {
                                    if (StringUtils.isNotBlank(p.getCouponType())) {
                                        if (couponUse.getCouponType().equals(p.getCouponType())) {
                                            couponUse.setPayRowNo(p.getRowno());
                                            couponUse.setPayCode(p.getPayCode());
                                            couponUse.setRownoId(p.getRownoId());
                                            break;
                                        }
                                    }
                                }
                                couponUse.setGoodsRowNo(g.getFlowId());
                                g.getOutCouponUses().add(couponUse);
                            }
                        }

                    }
                }
            }
            // The reply carries the recalculated order in POS form plus the cache model, wrapped
            // as a ResqVo.
            BaseOutModel res = new BaseOutModel();
            res.setOrder(OrderForPos.toOrderForPos(cacheModel));
            ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(res));
            return new RespBase(Code.SUCCESS, resqVo, cacheModel.getFlowNo());
        }
        // Reached when the request's coupon list is missing or empty.
        return Code.CODE_55572.getRespBase("券列表为空！");

    }

    /**
     * Removes the payment row whose puid is given. If that row is confirmed, the whole platform
     * transaction is cancelled with the row's trace and the sum of all coupon rows, and every
     * SKPCOUPON row is removed. An unconfirmed row is removed alone. The order is then re-sorted
     * and recalculated; an unknown puid returns the order unchanged.
     */
    @Override
    public RespBase cancelPay(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, paramsObject);
        boolean b = paramsValidateUtils.validate();
        if (!b) {
            return Code.CODE_3.getRespBase("公共参数缺失");
        }
        // An amount parameter must be present and non-empty for the cancel request to be accepted.
        if (!paramsObject.containsKey("amount") || paramsObject.getString("amount").isEmpty()) {
            return new RespBase(Code.CODE_50053.getIndex(),
                    "撤销必须包含参数[交易金额]", paramsObject.getString("flowNo"));
        }
        CacheModel cacheModel = vo.getCacheModel();
        if (cacheModel == null) {
            return new RespBase(Code.CODE_60,
                    "订单[{0}]已失效，请重新生成订单", paramsObject.getString("flowNo"));
        }
        // Once the order has been sent, its payments can no longer be changed.
        if (cacheModel.getOrder().getSendSuccess()) {
            return Code.CODE_50043.getRespBase(cacheModel.getFlowNo());
        }
        String obj = redisUtil.get(RedisKey.CACHEID + paramsObject.getString("shopCode") + paramsObject.getString("terminalNo"));
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
        String hydz = modeDetailsVo.getSyjmain().getHydz();
        String cykey = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "CYKEY");
        String puid = paramsObject.getString("puid");
        Payment preDeletePayment = null;
        double transMoney = 0;
        List<Payment> list = new ArrayList<>();
        // One pass finds the target row, which means every row must have a non-null puid, and
        // collects all SKPCOUPON rows with their total. Example: coupon rows 30 and 20 give
        // transMoney 50.
        for (Payment p : cacheModel.getPayments()) {
            if (p.getPuid().equals(puid)) {
                preDeletePayment = p;
            }
            if (StringUtils.isNotBlank(p.getPayMemo()) && "SKPCOUPON".equals(p.getPayMemo())) {
                transMoney = ManipulatePrecision.add(transMoney, p.getAmount());
                list.add(p);
            }

        }
        BaseOutModel out = new BaseOutModel();
        if (preDeletePayment != null) {
            //已确认的券需先在平台取消交易，再删除全部券支付行
            if (preDeletePayment.getIsSuccess()) {
                // The cancel uses the target row's trace, which skpCouponFreeze set to the
                // platform transaction id on confirmation.
                JSONObject req = new JSONObject();
                req.put("transId", preDeletePayment.getTrace());
                req.put("transMoney", transMoney);
                SkpResqVo req1 = new SkpResqVo(req);
                ServiceResponse res =
                        skpMzkService.execute(cykey, hydz, session, JSON.toJSONString(req1),
                                "会员卡优惠券交易取消", "BFPLAT.CRM.VIP.CANTRANSCOUPONPAYMENT");
                if (!"0".equals(res.getReturncode())) {
                    return Code.CODE_55573.getRespBase("连接异常");
                }
                SkpRespVo out1 = (SkpRespVo) res.getData();
                if (!"0".equals(out1.getRetCode())) {
                    return Code.CODE_55573.getRespBase(out1.getRetMsg());
                }
                // One platform transaction covers all coupon rows, so after it is cancelled every
                // coupon row is removed, not just the target.
                if (list.size() > 0) {
                    for (Payment p : list) {
                        cacheModel.getPayments().remove(p);
                    }
                }
            } else {
                cacheModel.getPayments().remove(preDeletePayment);
            }
            // Payments are re-sorted after removal, before the order totals are recalculated.
            PayUtil.sortPayments(cacheModel.getPayments());
            cacheModel.setPayments(cacheModel.getPayments());
            cacheModel = posLogicServiceImpl.CalcOrderAmountByDeletePayReturn(cacheModel);
            // A calculation result of -1 still produces a success reply carrying the recalculated
            // order, the same as the normal path.
            if (cacheModel.getCalcResult() == -1) {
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
     * Cancels a platform coupon transaction given its transId and transMoney with a single call,
     * without touching the cached order or any reversal record. Success requires both response
     * codes to be "0"; anything else returns CODE_50059.
     */
    @Override
    public RespBase saleReserve(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        String flowNo = paramsObject.getString("flowNo");

        if (!paramsObject.containsKey("transId") || paramsObject.getString("transId").isEmpty()) {
            return new RespBase(Code.CODE_500001.getIndex(), "冲正必须包含参数[交易ID]", flowNo);
        }
        if (!paramsObject.containsKey("transMoney") || paramsObject.getString("transMoney").isEmpty()) {
            return new RespBase(Code.CODE_500001.getIndex(), "冲正必须包含参数[交易金额]", flowNo);
        }
        // Shop code and terminal number are not checked here; if absent, Java string concatenation
        // puts the text null into the Redis key.
        String obj = redisUtil.get(RedisKey.CACHEID + paramsObject.getString("shopCode") + paramsObject.getString("terminalNo"));
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
        String hydz = modeDetailsVo.getSyjmain().getHydz();
        String cykey = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "CYKEY");
        JSONObject j = new JSONObject();
        // Both values arrive as request parameters and are converted to number types, so "12"
        // becomes transId 12.
        j.put("transId", paramsObject.getInteger("transId"));
        j.put("transMoney", paramsObject.getDouble("transMoney"));
        SkpResqVo req1 = new SkpResqVo(j);
        ServiceResponse res =
                skpMzkService.execute(cykey, hydz, session, JSON.toJSONString(req1),
                        "会员卡优惠券交易取消", "BFPLAT.CRM.VIP.CANTRANSCOUPONPAYMENT");
        if ("0".equals(res.getReturncode())) {
            SkpRespVo out = (SkpRespVo) res.getData();
            if ("0".equals(out.getRetCode())) {
                return new RespBase(Code.SUCCESS);
            }
        }
        return Code.CODE_50059.getRespBase();
    }

    /**
     * Handles the return side of an order: every return payment whose payCode equals the requested
     * payCode is marked successful, given the payment mode's precision and cut mode, and applied
     * to the order. No platform call is made; the order must be open and still have a positive
     * remaining balance.
     */
    @Override
    public RespBase saleRefund(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, paramsObject);
        boolean b = paramsValidateUtils.validate();
        if (!b) {
            return Code.CODE_3.getRespBase("公共参数缺失");
        }
        String obj = redisUtil.get(RedisKey.CACHEID + paramsObject.getString("shopCode") + paramsObject.getString("terminalNo"));

        PaymentMode mzkPayMode = PayModeUtils.getPayMode(paramsObject.getString("payCode"), JSONObject.parseObject(obj));
        SkpCouponIn in = loadRequestPara(paramsObject, null, mzkPayMode);
        CacheModel cacheModel = vo.getCacheModel();
        if (cacheModel == null) {
            return new RespBase(Code.CODE_60.getIndex(),
                    "订单[{0}]已失效，请重新生成订单", paramsObject.getString("flowNo"));
        }
        if (cacheModel.getOrder().getSendSuccess()) {
            return new RespBase(Code.CODE_50043.getIndex(),
                    "订单[{0}]已提交成功，不允许修改付款信息!", vo.getCacheModel().getFlowNo());
        }
        session.setEnt_id(cacheModel.getOrder().getEntId());

        cacheModel = posLogicServiceImpl.calcBalance(cacheModel);
        double remainValue = cacheModel.getOrder().getRemainValue();
        if (remainValue <= 0) {
            return new RespBase(Code.CODE_50007.getIndex(),
                    "已付清款项，无需再支付！", vo.getCacheModel().getFlowNo());
        }
        for (Payment p : cacheModel.getReturnPayments()) {
            // Every matching return payment is applied, one after another, with the order
            // reassigned after each calculation.
            if (p.getPayCode().equals(in.getPayCode())) {
                p.setPrecision(in.getPrecision());
                p.setPrcutMode(in.getCutMode());
                p.setIsSuccess(true);
                cacheModel = posLogicServiceImpl.calcPayAmout(cacheModel, p);
            }
        }
        BaseOutModel out = new BaseOutModel();
        out.setOrder(OrderForPos.toOrderForPos(cacheModel));
        ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
        return new RespBase(Code.SUCCESS, resqVo);
    }

    /**
     * Same row handling as saleRefund: matching return payments are marked successful and applied
     * without any platform call. Unlike saleRefund, the balance is not recalculated and no
     * remaining-amount check is made first.
     */
    @Override
    public RespBase saleRepealPay(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, paramsObject);
        boolean b = paramsValidateUtils.validate();
        if (!b) {
            return Code.CODE_3.getRespBase("公共参数缺失");
        }
        String obj = redisUtil.get(RedisKey.CACHEID + paramsObject.getString("shopCode") + paramsObject.getString("terminalNo"));
        PaymentMode mzkPayMode = PayModeUtils.getPayMode(paramsObject.getString("payCode"), JSONObject.parseObject(obj));

        SkpCouponIn in = loadRequestPara(paramsObject, null, mzkPayMode);
        CacheModel cacheModel = vo.getCacheModel();
        if (cacheModel == null) {
            return new RespBase(Code.CODE_60.getIndex(),
                    "订单[{0}]已失效，请重新生成订单", paramsObject.getString("flowNo"));
        }
        if (cacheModel.getOrder().getSendSuccess()) {
            return new RespBase(Code.CODE_50043.getIndex(),
                    "订单[{0}]已提交成功，不允许修改付款信息!", vo.getCacheModel().getFlowNo());
        }
        session.setEnt_id(cacheModel.getOrder().getEntId());
        for (Payment p : cacheModel.getReturnPayments()) {
            if (p.getPayCode().equals(in.getPayCode())) {
                p.setIsSuccess(true);
                p.setPrecision(in.getPrecision());
                p.setPrcutMode(in.getCutMode());
                cacheModel = posLogicServiceImpl.calcPayAmout(cacheModel, p);
            }
        }

        BaseOutModel out = new BaseOutModel();
        out.setOrder(OrderForPos.toOrderForPos(cacheModel));
        ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
        return new RespBase(Code.SUCCESS, resqVo);
    }

    /**
     * Builds the coupon request from the request parameters and the payment mode resolved from
     * payCode, which must not be null. Precision, cut mode, name, type and rate come from the
     * payment mode. Allow-charge and overage default to "N" when the mode leaves them blank. Scene
     * is set only when supplied, so a blank scene keeps SkpCouponIn's own default.
     */
    public SkpCouponIn loadRequestPara(JSONObject paramsObject, JSONObject syjMain, PaymentMode mzkPayMode) {
        SkpCouponIn in = new SkpCouponIn();
        //公共入参填充
        in.setInvno(paramsObject.getString("terminalSno"));
        in.setPayCode(paramsObject.getString("payCode"));
        in.setTerminalOperator(paramsObject.getString("terminalOperator"));
        in.setMemo(paramsObject.getString("memo"));
        if (StringUtils.isNotBlank(paramsObject.getString("scene"))) {
            in.setScene(paramsObject.getString("scene"));
        }
        in.setPuid(UUIDUtils.buildPuid());

        //通过收银主数据进行数据的填充
        in.setCutMode(mzkPayMode.getSswrfs());
        in.setPrecision(String.valueOf(mzkPayMode.getSswrjd()));
        in.setPayName(mzkPayMode.getName());
        in.setPayType(mzkPayMode.getPaytype());
        in.setRate(mzkPayMode.getZlhl());
        // The coupon list is serialized to JSON text and parsed back, turning whatever the request
        // holds into typed SkpCoupon objects.
        List<SkpCoupon> list = JSONObject.parseArray(JSON.toJSONString(paramsObject.get("couponList")), SkpCoupon.class);
        in.setCouponList(list);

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
     * 按订单受限支付明细中的券种过滤券列表，过滤后无券时返回false
     */
    public boolean checkExceptCopType(ServiceSession session, CacheModel cacheModel, SkpCouponIn in) {

        // The session's enterprise id is set from the order before checking.
        session.setEnt_id(cacheModel.getOrder().getEntId());
        // An order without limited-payment details accepts every coupon and leaves the list
        // unchanged.
        if (cacheModel.getLimitedPayDetails().size() == 0) {
            return true;
        }

        // Only non-blank coupon types from the limited-payment details count; if none remain,
        // every coupon is accepted.
        List<String> copTypes = new ArrayList<>();
        for (ExceptPay pay : cacheModel.getLimitedPayDetails()) {
            if (StringUtils.isNotBlank(pay.getCopType())) {
                copTypes.add(pay.getCopType());
            }
        }
        if (copTypes.size() == 0) {
            return true;
        }
        // Removal goes through in.getCouponList() while the loop reads coupons, so this relies on
        // both referring to the same list.
        List<SkpCoupon> coupons = in.getCouponList();
        //优惠券校验
        for (int i = 0; i < coupons.size(); i++) {
            SkpCoupon coupon = coupons.get(i);
            if (!copTypes.contains(String.valueOf(coupon.getCouponType()))) {
                in.getCouponList().remove(coupon);
                // After a removal the index steps back so the element shifted into slot i is
                // checked next. Example: allowed types [101] and coupons [101, 202, 101] leave
                // [101, 101].
                i--;
            }
        }
        // An empty list after filtering returns false, which salePay reports as a coupon outside
        // the limited types.
        if (coupons.size() == 0) {
            return false;
        }
        return true;
    }


    /**
     * Lists a member's electronic vouchers through GETVOUCHERACCOUNT. The query fields come
     * straight from the request, with the store code overridden from configuration; no cached
     * order is needed. The coupons part of the response is returned, and an empty list is reported
     * as an error.
     */
    @Override
    public RespBase selectDzqList(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        if (!paramsObject.containsKey("shopCode") || paramsObject.getString("shopCode").isEmpty()) {
            return new RespBase(Code.CODE_500001.getIndex(), "查询必须包含参数[门店号]");
        }
        if (!paramsObject.containsKey("terminalNo") || paramsObject.getString("terminalNo").isEmpty()) {
            return new RespBase(Code.CODE_500001.getIndex(), "查询必须包含参数[收银机号]");
        }
        BfCouponQuery in = JSONObject.toJavaObject(paramsObject, BfCouponQuery.class);

        String obj = redisUtil.get(RedisKey.CACHEID + paramsObject.getString("shopCode") + paramsObject.getString("terminalNo"));
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
        String hydz = modeDetailsVo.getSyjmain().getHydz();
        String storeCode = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "MDDM");
        String cykey = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "CYKEY");
        //获取会员优惠券列表
        in.setStoreCode(storeCode);
        if (StringUtils.isBlank(hydz)) {
            return Code.CODE_55568.getRespBase("请求地址未配置");
        }
        SkpResqVo req = new SkpResqVo(in);
        ServiceResponse resp =
                skpMzkService.execute(cykey, hydz, session, JSON.toJSONString(req),
                        "获取用电子券列表接口", "BFPLAT.CRM.VIP.GETVOUCHERACCOUNT");
        if (!"0".equals(resp.getReturncode())) {
            return Code.CODE_55568.getRespBase("连接异常");
        }
        SkpRespVo out = (SkpRespVo) resp.getData();
        if (!"0".equals(out.getRetCode())) {
            return Code.CODE_55568.getRespBase(out.getRetMsg());
        }
        BfCouponListOut queryOut = JSON.toJavaObject(out.getData(), BfCouponListOut.class);
        if (null == queryOut.getCoupons() || queryOut.getCoupons().size() <= 0) {
            return Code.CODE_55568.getRespBase("该会员没有可用优惠券");
        }

        return new RespBase(Code.SUCCESS, queryOut.getCoupons());
    }

    /**
     * Same flow as selectDzqList, but calls GETCOUPONCODE and returns the vipCouponCodes part of
     * the response, treating an empty list as an error.
     */
    @Override
    public RespBase selectBmqList(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        if (!paramsObject.containsKey("shopCode") || paramsObject.getString("shopCode").isEmpty()) {
            return new RespBase(Code.CODE_500001.getIndex(), "查询必须包含参数[门店号]");
        }
        if (!paramsObject.containsKey("terminalNo") || paramsObject.getString("terminalNo").isEmpty()) {
            return new RespBase(Code.CODE_500001.getIndex(), "查询必须包含参数[收银机号]");
        }
        BfCouponQuery in = JSONObject.toJavaObject(paramsObject, BfCouponQuery.class);
        String obj = redisUtil.get(RedisKey.CACHEID + paramsObject.getString("shopCode") + paramsObject.getString("terminalNo"));
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
        String hydz = modeDetailsVo.getSyjmain().getHydz();
        String storeCode = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "MDDM");
        String cykey = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "CYKEY");
        //获取会员优惠券列表
        in.setStoreCode(storeCode);
        if (StringUtils.isBlank(hydz)) {
            return Code.CODE_55568.getRespBase("请求地址未配置");
        }
        SkpResqVo req = new SkpResqVo(in);
        ServiceResponse resp =
                skpMzkService.execute(cykey, hydz, session, JSON.toJSONString(req),
                        "获取用编码券列表接口", "BFPLAT.CRM.VIP.GETCOUPONCODE");
        if (!"0".equals(resp.getReturncode())) {
            return Code.CODE_55568.getRespBase("连接异常");
        }
        SkpRespVo out = (SkpRespVo) resp.getData();
        if (!"0".equals(out.getRetCode())) {
            return Code.CODE_55568.getRespBase(out.getRetMsg());
        }
        BfCouponListOut queryOut = JSON.toJavaObject(out.getData(), BfCouponListOut.class);
        if (null == queryOut.getVipCouponCodes() || queryOut.getVipCouponCodes().size() <= 0) {
            return Code.CODE_55568.getRespBase("该单没有可用优惠券");
        }

        return new RespBase(Code.SUCCESS, queryOut.getVipCouponCodes());
    }
}
