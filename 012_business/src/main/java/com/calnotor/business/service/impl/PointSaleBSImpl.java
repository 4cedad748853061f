/*
 * Lets a member pay part of an order with points. Each entry point first runs the shared check on
 * the request, the order cache and the member, then reads the JFXF ratio from the terminal's redis
 * cache. availablePoint reports what the remaining points can cover. pointPay adds a payment row
 * through calcPayAmout and adds the points spent to the order's running thisTimeUsedPoint, while
 * deletePointPay removes a row and gives its points back. Each row keeps its points in
 * couponBalance, so a delete undoes exactly what the pay recorded; on return orders those points
 * are negative.
 */
package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.bean.SellType;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.commonkit.PosLogicCompoment;
import com.calnotor.business.javaPos.commonkit.beantransfer.OrderTransfer;
import com.calnotor.business.javaPos.struct.BaseOutModel;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.ConsumersData;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.PaymentMode;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.service.PointSaleBS;
import com.calnotor.business.util.CastUtil;
import com.calnotor.business.util.ParamsValidateUtils;
import com.calnotor.business.util.PayModeUtils;
import com.calnotor.business.util.PaymentUtil;
import com.calnotor.business.util.RedisUtil;
import com.calnotor.business.util.UUIDUtils;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 积分抵现基础实现：按会员积分（订单会员信息）和系统参数 JFXF（"积分,金额"，如 100,1 即 100 积分抵 1 元）
 * 计算可抵金额，抵现在订单缓存中记为付款行并累计本次使用积分；局点实现（*_WFJ 等）改为调用各自 CRM
 */
public class PointSaleBSImpl implements PointSaleBS {

    /**
     * Recomputes the order's balances; calcBalance, calcPayAmout and calcDeletePay each run
     * against the cache when it changes.
     */
    @Autowired
    protected PosLogicCompoment posLogicCompoment;
    /**
     * Source of the terminal cache that holds the system parameters and pay modes.
     */
    @Autowired
    protected RedisUtil redisUtil;
    /**
     * Turns the cache into the order shape that orderOut returns.
     */
    @Autowired
    public OrderTransfer orderTransfer;

    /** 校验公共参数、付款方式及订单缓存、会员，出错时返回错误，否则返回 null */
    private RespBase check(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        // Common request fields are validated first, and the validator's own response is returned
        // as the error data.
        ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, paramsObject);
        if (!paramsValidateUtils.validate()) {
            return new RespBase(Code.CODE_500001.getIndex(), "参数效验失败", paramsValidateUtils.getServiceResponse(), "");
        }
        // The payment row is built on payCode and its pay mode is looked up by it, so a blank code
        // is refused here.
        if (StringUtils.isBlank(paramsObject.getString("payCode"))) {
            return new RespBase(Code.CODE_500001.getIndex(), "积分支付必须包含参数[付款方式代码]", paramsObject.getString("flowNo"));
        }
        // A missing vo, cache or order all give the same re-initialise error, so later code can
        // call vo.getCacheModel().getOrder() without further checks.
        if (vo == null || vo.getCacheModel() == null || vo.getCacheModel().getOrder() == null) {
            return new RespBase(Code.CODE_60, "POS服务缓存不存在，请重新初始化订单", "");
        }
        ConsumersData member = vo.getCacheModel().getOrder().getConsumersData();
        // Points belong to a member, so an order without a member id is refused.
        if (member == null || StringUtils.isBlank(member.getConsumersId())) {
            return Code.CODE_50147.getRespBase();
        }
        // Null means the checks passed; callers return any non-null result as it is.
        return null;
    }

    /** JFXF：[积分, 金额]；未设置时 null */
    private int[] exchange(JSONObject paramsObject) {
        // The cache is keyed by CACHEID plus shopCode plus terminalNo; if nothing is stored,
        // fastjson parses null text to null and the ratio counts as unset.
        String obj = redisUtil.get(RedisKey.CACHEID + paramsObject.getString("shopCode") + paramsObject.getString("terminalNo"));
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
        String jfxf = modeDetailsVo == null ? null : ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "JFXF");
        // A value with fewer than two comma-separated parts, such as "100" or "100,", also counts
        // as unset.
        if (StringUtils.isBlank(jfxf) || jfxf.split(",").length < 2) {
            return null;
        }
        String[] dkbl = jfxf.split(",");
        // Both parts are trimmed, so "100, 1" gives {100, 1}.
        return new int[] { CastUtil.castInt(dkbl[0].trim()), CastUtil.castInt(dkbl[1].trim()) };
    }

    /** 会员剩余积分（已抵用的不再计入）可抵金额 */
    private double availableMoney(Order order, int[] dkbl) {
        // Points already spent on earlier rows of this order are subtracted first; for example,
        // 1250 points with 300 already used leaves 950.
        double points = order.getConsumersData().getPoint() - CastUtil.castDouble(order.getThisTimeUsedPoint());
        // Below one whole exchange unit nothing can be paid; for example, 80 points at 100,1 gives
        // 0.
        if (points < dkbl[0]) {
            return 0;
        }
        // Only whole units count: 950 points at 100,1 gives floor(9.5) * 1 = 9.
        return Math.floor(points / dkbl[0]) * dkbl[1];
    }

    /**
     * Wraps the recalculated cache and its POS-form order as the success response, tagged with the
     * operation name and the flow number.
     */
    private RespBase orderOut(CacheModel cacheModel, String type) {
        BaseOutModel out = new BaseOutModel();
        out.setOrder(orderTransfer.toOrderForPos(cacheModel));
        ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
        return new RespBase(Code.SUCCESS, resqVo, type, cacheModel.getFlowNo());
    }

    @Override
    public RespBase<ResqVo> availablePoint(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        RespBase err = check(session, vo, paramsObject);
        if (err != null) {
            return err;
        }
        // Only the points side of the ratio is checked here, because it is the divisor in
        // availableMoney.
        int[] dkbl = exchange(paramsObject);
        if (dkbl == null || dkbl[0] <= 0) {
            return Code.CODE_1009.getRespBase("积分抵扣比例未设置");
        }
        // Balances are recomputed first so that remainValue reflects every row already paid.
        CacheModel cacheModel = posLogicCompoment.calcBalance(vo.getCacheModel());
        double available = availableMoney(cacheModel.getOrder(), dkbl);
        // Caps what points can cover at what is still owed, never below zero: available 9 with 7.5
        // owed gives 7.5, and a negative remainder gives 0.
        double maxAvailable = Math.min(available, Math.max(cacheModel.getOrder().getRemainValue(), 0));
        JSONObject json = new JSONObject();
        json.put("available", available);
        json.put("maxAvailable", maxAvailable);
        json.put("pointExchange", dkbl);
        return new RespBase(Code.SUCCESS, ResqVo.buildReqVo(cacheModel, json), "AVAILABLEPOINT");
    }

    @Override
    public RespBase pointPay(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        RespBase err = check(session, vo, paramsObject);
        if (err != null) {
            return err;
        }
        if (StringUtils.isBlank(paramsObject.getString("amount"))) {
            return new RespBase(Code.CODE_500001.getIndex(), "积分支付必须包含参数[积分金额]", paramsObject.getString("flowNo"));
        }
        int[] dkbl = exchange(paramsObject);
        // Both sides must be positive here, because the money side divides the amount and the
        // points side divides the member's points.
        if (dkbl == null || dkbl[0] <= 0 || dkbl[1] <= 0) {
            return Code.CODE_1009.getRespBase("积分抵扣比例未设置");
        }
        CacheModel cacheModel = posLogicCompoment.calcBalance(vo.getCacheModel());
        Order order = cacheModel.getOrder();
        double amount = paramsObject.getDoubleValue("amount");
        // Checked after calcBalance, so payments already in the cache are counted.
        if (order.getRemainValue() <= 0) {
            return Code.CODE_50007.getRespBase("已付清款项，无需再支付！");
        }
        // The amount must be above zero and at most what is owed; with 7.5 owed, an amount of 8 is
        // refused.
        if (amount <= 0 || amount > order.getRemainValue()) {
            return new RespBase(Code.CODE_500003.getIndex(), "支付金额不允许大于剩余应付金额", cacheModel.getFlowNo());
        }
        // Return orders skip the points check because they give points back instead of spending
        // them.
        if (!SellType.ISBACK(order.getOrderType()) && amount > availableMoney(order, dkbl)) {
            return Code.CODE_60028.getRespBase("积分不足", String.valueOf(order.getConsumersData().getPoint()));
        }
        // The pay mode is read from the same terminal cache entry; without it, name and type come
        // from the request, and precision, cut mode, change and overpay stay unset.
        String obj = redisUtil.get(RedisKey.CACHEID + paramsObject.getString("shopCode") + paramsObject.getString("terminalNo"));
        PaymentMode payModel = PayModeUtils.getPayMode(paramsObject.getString("payCode"), JSONObject.parseObject(obj));
        // Points for the amount at the ratio, negated on return orders: 5.00 at 100,1 is 5 / 1 *
        // 100 = 500, or -500 on a return.
        double usedPoint = (SellType.ISBACK(order.getOrderType()) ? -1 : 1) * ManipulatePrecision.mul(ManipulatePrecision.div(amount, dkbl[1]), dkbl[0]);
        Payment payment = new Payment();
        payment.setPuid(UUIDUtils.buildPuid());
        payment.setPayCode(paramsObject.getString("payCode"));
        payment.setPayName(payModel == null ? paramsObject.getString("payName") : payModel.getName());
        payment.setPayType(payModel == null ? paramsObject.getString("payType") : payModel.getPaytype());
        // The member id is recorded as the payment number.
        payment.setPayNo(order.getConsumersData().getConsumersId());
        payment.setAmount(amount);
        payment.setMoney(amount);
        payment.setTerminalNo(paramsObject.getString("terminalNo"));
        if (payModel != null) {
            payment.setPrecision(String.valueOf(payModel.getSswrjd()));
            payment.setPrcutMode(payModel.getSswrfs());
            payment.setIsAllowCharge(payModel.getIszl());
            payment.setIsOverage(payModel.getIsyy());
        }
        payment.setRate(1);
        payment.setFlag("1");
        payment.setPayMemo("POINTPAY");
        // couponBalance holds this row's points so that deletePointPay can subtract exactly them.
        payment.setCouponBalance(usedPoint);
        // Rows are numbered after the existing payments, so with two rows the new one is 3; the
        // puid also serves as the row id.
        payment.setRowno(cacheModel.getPayments().size() + 1);
        payment.setRownoId(payment.getPuid());
        // calcPayAmout adds the row and recomputes; only afterwards is the running total set, on
        // the order of the returned cache.
        cacheModel = posLogicCompoment.calcPayAmout(cacheModel, payment);
        // Running total of points used in this order: 300 plus 500 gives 800, and availableMoney
        // subtracts this total on the next call.
        cacheModel.getOrder().setThisTimeUsedPoint(CastUtil.castDouble(order.getThisTimeUsedPoint()) + usedPoint);
        return orderOut(cacheModel, "POINTPAY");
    }

    @Override
    public RespBase deletePointPay(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        RespBase err = check(session, vo, paramsObject);
        if (err != null) {
            return err;
        }
        // The row to delete is located by the puid given in the request.
        String puid = paramsObject.getString("puid");
        CacheModel cacheModel = vo.getCacheModel();
        Payment payment = PaymentUtil.findByPuid(cacheModel.getPayments(), puid);
        if (payment == null) {
            return Code.CODE_50053.getRespBase("付款行不存在!");
        }
        // The row is removed before calcDeletePay so that the recalculation no longer counts it.
        cacheModel.getPayments().remove(payment);
        // The row's recorded points come off the running total: 800 minus 500 leaves 300.
        double usedPoint = CastUtil.castDouble(cacheModel.getOrder().getThisTimeUsedPoint()) - payment.getCouponBalance();
        // Sales clamp the total at zero, while return orders keep negative totals because their
        // rows carry negative points.
        cacheModel.getOrder().setThisTimeUsedPoint(SellType.ISBACK(cacheModel.getOrder().getOrderType()) ? usedPoint : Math.max(0, usedPoint));
        cacheModel = posLogicCompoment.calcDeletePay(cacheModel);
        return orderOut(cacheModel, "DELPOINTPAY");
    }

    /** 退货：原单积分抵现行按金额退回（退款付款行），退回积分记为负的本次使用积分 */
    @Override
    public RespBase<ResqVo> refundPointPay(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        RespBase err = check(session, vo, paramsObject);
        if (err != null) {
            return err;
        }
        // Handled as a normal point payment, where pointPay sees the return order type and skips
        // the points check.
        return pointPay(session, vo, paramsObject);
    }
}
