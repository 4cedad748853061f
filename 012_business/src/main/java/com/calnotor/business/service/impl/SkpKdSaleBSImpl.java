/*
 * Runs the deposit-account side of a sale against the remote order service. It marks a goods-free
 * order as a deposit order, queries an account balance, locks an amount and adds it as a payment
 * row, and unlocks an amount to remove that row. It also unlocks a reversed order's accounts and
 * re-adds the matching original payments, and reverses a lock by voucher. Most handlers work on
 * the CacheModel carried in the ResqVo and treat a remote returncode of "0" as success. salePay
 * stores the lock result on the Payment (refCode, payNo, extMemo), and cancelPay later reads those
 * same fields back to build the unlock request, so a row can only be cancelled after salePay has
 * created it.
 */
package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.javaPos.commonkit.PosLogicCompoment;
import com.calnotor.business.javaPos.commonkit.PosLogicService;
import com.calnotor.business.javaPos.commonkit.beantransfer.OrderTransfer;
import com.calnotor.business.javaPos.struct.BaseOutModel;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.PaymentMode;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.model.skp.request.DepositIn;
import com.calnotor.business.model.skp.request.LockAccountIn;
import com.calnotor.business.model.skp.request.NoShowIn;
import com.calnotor.business.model.skp.request.UnLockAccountIn;
import com.calnotor.business.model.skp.response.LockAccountOut;
import com.calnotor.business.service.SkpKdSaleBS;
import com.calnotor.business.util.HttpUtils;
import com.calnotor.business.util.ParamsValidateUtils;
import com.calnotor.business.util.PayModeUtils;
import com.calnotor.business.util.PayUtil;
import com.calnotor.business.util.RedisUtil;
import com.calnotor.business.util.UUIDUtils;

import jakarta.annotation.Resource;

import java.math.BigDecimal;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.client.RestTemplate;

/**
 * @Description: 收款
 */
@Slf4j
public class SkpKdSaleBSImpl implements SkpKdSaleBS {

    /**
     * Turns the cache model into the POS order view that every successful handler, except the
     * balance query and saleReserve, returns inside a ResqVo.
     */
    @Autowired
    public OrderTransfer orderTransfer;

    @Autowired
    private PosLogicService posLogicService;

    @Autowired
    PosLogicCompoment posLogicCompoment;

    @Autowired
    private RedisUtil redisUtil;

    /**
     * Passed as the first argument to every httpUtils.doPost call in this class.
     */
    RestTemplate restTemplate;

    @Resource(name = "possvHttpUtils")
    protected HttpUtils httpUtils;

    /**
     * When true, deposit, saleQuery and salePay refuse straight away; cancelPay, saleRepealPay and
     * saleReserve never read it.
     */
    @Value("${localcache.enabled}")
    protected Boolean localcache;

    /**
     * Remote method names for the order service: the balance query uses this one, salePay uses the
     * lock, cancelPay and saleReserve use the plain unlock, and saleRepealPay uses the reverse
     * unlock.
     */
    private static String GETBALANCEMONEY = "order.online.account.getBalanceMoney";
    private static String LOCKACCOUNTMONEY = "order.online.account.lockAccountMoney";
    private static String UNLOCKACCOUNTMONEY = "order.online.account.unLockAccountMoney";
    private static String UNLOCKACCOUNTMONEYFORREVERSE = "order.online.account.unLockAccountMoneyForReverse";


    /**
     * 充值
     * @param session
     * @param vo
     * @param paramsObject
     * @return
     */
    @Override
    public RespBase deposit(ServiceSession session, ResqVo vo,JSONObject paramsObject) {
        log.info("储值卡入参："+paramsObject.toJSONString());
        // The offline check comes before parameter validation, so an offline terminal gets this
        // refusal even when its parameters are incomplete.
        if (localcache) {
            return new RespBase(Code.CODE_50025.getIndex(), "空订销售必须联网使用！");
        }
        ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, paramsObject);
        if (!paramsValidateUtils.validate()) {
            return Code.CODE_3.getRespBase("公共参数缺失");
        }
        // A phone number is mandatory because it becomes the order's group-buy number below; name
        // and ID number are optional and are copied as they arrive.
        if (!paramsObject.containsKey("phone") || paramsObject.getString("phone").isEmpty()) {
            return new RespBase(Code.CODE_50025.getIndex(), "预存订金包含参数[手机号]",vo.getCacheModel().getFlowNo());
        }
        DepositIn in = JSON.parseObject(paramsObject.toJSONString(), DepositIn.class);
        CacheModel cacheModel = vo.getCacheModel();
        if (cacheModel == null) {
            return new RespBase(Code.CODE_60.getIndex(), "订单[{0}]已失效，请重新生成订单", paramsObject.getString("flowNo"));
        }
        // Only an order with no goods can be turned into a deposit order; a null goods list counts
        // as empty.
        if (null != cacheModel.getGoodsList() && cacheModel.getGoodsList().size() > 0) {
            return Code.CODE_50025.getRespBase("空订操作前不允许添加商品，请先删除商品！");
        }
        // Only the cached order is changed here. No remote call is made, and the deposit itself is
        // taken later through the payment handlers.
        cacheModel.getOrder().setOrderType("KD1");
        cacheModel.getOrder().setGroupBuyNumber(in.getPhone());
        cacheModel.getOrder().setGroupBuyerName(in.getName());
        cacheModel.getOrder().setGroupBuyerCode(in.getIdNumber());
        BaseOutModel res=new BaseOutModel();
        res.setOrder(orderTransfer.toOrderForPos(cacheModel));
        ResqVo resqVo = ResqVo.buildReqVo(cacheModel,(JSONObject) JSON.toJSON(res));
        return new RespBase(Code.SUCCESS,resqVo);
    }


    /**
     * 空订销售独有
     * 查询储值卡余额
     *
     * @return
     */
    @Override
    public RespBase saleQuery(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        if (localcache) {
            return new RespBase(Code.CODE_50025.getIndex(), "脱机不允许使用定金支付！");
        }
        ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, paramsObject);
        if (!paramsValidateUtils.validate()) {
            return new RespBase(Code.CODE_3.getIndex(), "参数错误");
        }
        if (!paramsObject.containsKey("voucherNo") || paramsObject.getString("voucherNo").isEmpty()) {
            return new RespBase(Code.CODE_500001.getIndex(), "查询定金余额必须包含参数[凭证号]",vo.getCacheModel().getFlowNo());
        }
        NoShowIn in = JSONObject.toJavaObject(paramsObject, NoShowIn.class);
        CacheModel cacheModel = vo.getCacheModel();
        if (cacheModel == null) {
            return new RespBase(Code.CODE_60.getIndex(), "订单[{0}]已失效，请重新生成订单", paramsObject.getString("flowNo"));
        }
        JSONObject jo = new JSONObject();
        // The balance request needs just the market, taken from the cached order's shop code, and
        // the voucher number from the request.
        jo.put("mkt",cacheModel.getOrder().getShopCode());
        jo.put("voucherNo",paramsObject.getString("voucherNo"));
        // The response body is deserialised as BigDecimal, which is why the cast below holds on
        // success.
        ServiceResponse resp = httpUtils.doPost(restTemplate, HttpUtils.RemoteService.ORDER, GETBALANCEMONEY, session, jo.toJSONString(), BigDecimal.class,"订单中心","查询账户余额");
        if ("0".equals(resp.getReturncode())) {
            // The amount is sent back as a double under "money", e.g. a BigDecimal of 150.50
            // reaches the caller as 150.5.
            double money = ((BigDecimal) resp.getData()).doubleValue();
            JSONObject json = new JSONObject();
            json.put("money",money);
            return new RespBase(Code.SUCCESS,json);
        } else {
            // On any non-"0" return code the remote data is appended to the error text.
            return new RespBase(Code.CODE_50058.getIndex(), "查询定金账户余额失败：" + resp.getData());
        }
    }

    /**
     * 锁定定金账户金额并添加付款行
     */
    @Override
    public RespBase salePay(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        if (localcache) {
            return new RespBase(Code.CODE_50025.getIndex(), "脱机不允许使用定金支付！");
        }
        log.info("储值卡入参："+paramsObject.toJSONString());
        ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, paramsObject);
        if (!paramsValidateUtils.validate()) {
            return Code.CODE_3.getRespBase("公共参数缺失");
        }
        if (!paramsObject.containsKey("voucherNo") || paramsObject.getString("voucherNo").isEmpty()) {
            return new RespBase(Code.CODE_500001.getIndex(), "支付必须包含参数[凭证号]",vo.getCacheModel().getFlowNo());
        }
        if (!paramsObject.containsKey("amount") || paramsObject.getString("amount").isEmpty()) {
            return new RespBase(Code.CODE_500001.getIndex(), "支付必须包含参数[交易金额]",vo.getCacheModel().getFlowNo());
        }
        // The pay-mode table is read from Redis under CACHEID followed by shopCode and terminalNo
        // concatenated, e.g. shop "S01" and terminal "T02" give CACHEID + "S01T02"; PayModeUtils
        // then picks the entry for payCode.
        String cacheStr = redisUtil.get(RedisKey.CACHEID + paramsObject.getString("shopCode") + paramsObject.getString("terminalNo"));
        PaymentMode mzkPayMode = PayModeUtils.getPayMode(paramsObject.getString("payCode"), JSONObject.parseObject(cacheStr));

        NoShowIn in = JSONObject.toJavaObject(paramsObject, NoShowIn.class);
        CacheModel cacheModel = vo.getCacheModel();
        if (cacheModel == null) {
            return new RespBase(Code.CODE_60.getIndex(), "订单[{0}]已失效，请重新生成订单", paramsObject.getString("flowNo"));
        }
        // Once the order has been sent, its payment rows are frozen.
        if (cacheModel.getOrder().getSendSuccess()) {
            return new RespBase(Code.CODE_50043.getIndex(), "订单[{0}]已提交成功，不允许修改付款信息!", vo.getCacheModel().getFlowNo());
        }
        // The enterprise id is copied from the order onto the session before the balance is
        // recalculated and the remote call is made.
        session.setEnt_id(cacheModel.getOrder().getEntId());
        // calcBalance refreshes remainValue, so the checks below compare against the current
        // outstanding amount and not a stale one.
        cacheModel = posLogicCompoment.calcBalance(cacheModel);
        double remainValue = cacheModel.getOrder().getRemainValue();
        if (remainValue <= 0) {
            return new RespBase(Code.CODE_50007.getIndex(), "已付清款项，无需再支付！",vo.getCacheModel().getFlowNo());
        }
        log.info("储值卡入参："+ JSON.toJSONString(in));
        // Overpaying is blocked only when the pay mode's Isyy flag is "N": with 100 remaining and
        // an amount of 120, 100 - 120 = -20 < 0 is rejected, while any other Isyy value lets the
        // 120 through.
        if ((remainValue - in.getAmount()) < 0 && "N".equals(mzkPayMode.getIsyy())) {
            return new RespBase(Code.CODE_50050.getIndex(), "支付金额不能大于剩余付款！",vo.getCacheModel().getFlowNo());
        }
        // Each payment's batch number (its stored voucher) is compared with the voucher number
        // entered here, so the same account cannot be used twice in one sale.
        if(null != cacheModel.getPayments() && cacheModel.getPayments().size()>0 ){
            for (Payment p:cacheModel.getPayments()){
                if(in.getVoucherNo().equals(p.getBatchNo())){
                    return Code.CODE_50071.getRespBase("一笔交易一个账户只能刷一次");
                }
            }
        }
        // Unlike the balance query, the lock request takes the market from the request's shopCode
        // rather than from the cached order.
        LockAccountIn lockAccountIn=new LockAccountIn();
        lockAccountIn.setMkt(in.getShopCode());
        lockAccountIn.setMoney(in.getAmount());
        lockAccountIn.setVoucherNo(in.getVoucherNo());
        ServiceResponse resp = httpUtils.doPost(restTemplate, HttpUtils.RemoteService.ORDER, LOCKACCOUNTMONEY, session, JSON.toJSONString(lockAccountIn), LockAccountOut.class,"订单中心","锁定账户金额");
        if ("0".equals(resp.getReturncode())) {
            LockAccountOut out = (LockAccountOut) resp.getData();
            // The payment row keeps everything needed to undo the lock: refCode and couponEventScd
            // hold the temporary voucher, payNo and couponGroup hold the account number, and
            // batchNo holds the entered voucher that the duplicate check above compares.
            Payment payment=new Payment();
            payment.setPuid(UUIDUtils.buildPuid());
            payment.setRefCode(out.getTempVoucherNo());
            payment.setBatchNo(in.getVoucherNo());
            payment.setCouponGroup(out.getAccountNo());
            payment.setCouponEventScd(out.getTempVoucherNo());
            payment.setPayCode(in.getPayCode());
            payment.setPayName(mzkPayMode.getName());
            payment.setPayType(mzkPayMode.getPaytype());
            payment.setPayNo(out.getAccountNo());
            payment.setAmount(in.getAmount());
            payment.setMoney(in.getAmount());
            payment.setTerminalNo(in.getTerminalNo());
            payment.setTerminalSno(cacheModel.getOrder().getTerminalSno());
            // Rounding precision, rounding mode, rate, change and overage flags come from the pay
            // mode, so the row is calculated the same way as other rows of this pay code.
            payment.setPrecision(String.valueOf(mzkPayMode.getSswrjd()));
            payment.setPrcutMode(mzkPayMode.getSswrfs());
            payment.setRate(mzkPayMode.getZlhl());
            payment.setFlag("1");
            // Row numbers are 1-based and appended, e.g. with two existing payments the new row is
            // number 3.
            payment.setRowno(cacheModel.getPayments().size() + 1);
            payment.setIsAllowCharge(mzkPayMode.getIszl());
            payment.setIsOverage(mzkPayMode.getIsyy());
            // The lock's pay list is kept as a JSON string so cancelPay can parse it back with
            // JSON.parseArray and send it with the unlock.
            payment.setExtMemo(JSON.toJSONString(out.getPayList()));
            payment.setDescription("DJ");
            log.info("支付行信息："+JSON.toJSONString(payment));
            // The new row is handed to calcPayAmout, and the model it returns is what the response
            // is built from.
            cacheModel = posLogicCompoment.calcPayAmout(cacheModel,payment);
            BaseOutModel res=new BaseOutModel();
            res.setOrder(orderTransfer.toOrderForPos(cacheModel));
            ResqVo resqVo = ResqVo.buildReqVo(cacheModel,(JSONObject) JSON.toJSON(res));
            return new RespBase(Code.SUCCESS, resqVo,cacheModel.getFlowNo());
        } else {
            // On failure the remote data becomes the message and no payment row is added.
            return Code.CODE_50025.getRespBase(resp.getData());
        }
    }

    /**
     * 解锁定金账户金额并删除付款行
     */
    @Override
    public RespBase cancelPay(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, paramsObject);
        if (!paramsValidateUtils.validate()) {
            return Code.CODE_3.getRespBase("公共参数缺失");
        }
        // The amount must be present, yet the unlock sends the amount stored on the payment row,
        // not this value.
        if (!paramsObject.containsKey("amount") || paramsObject.getString("amount").isEmpty()) {
            return new RespBase(Code.CODE_50053.getIndex(), "撤销必须包含参数[交易金额]",vo.getCacheModel().getFlowNo());
        }
        CacheModel cacheModel = vo.getCacheModel();
        if (cacheModel == null) {
            return new RespBase(Code.CODE_60, "订单[{0}]已失效，请重新生成订单", paramsObject.getString("flowNo"));
        }
        if (cacheModel.getOrder().getSendSuccess()) {
            return Code.CODE_50043.getRespBase(cacheModel.getFlowNo());
        }
        NoShowIn in = JSONObject.toJavaObject(paramsObject, NoShowIn.class);
        String puid = in.getPuid();
        Payment preDeletePayment = null;
        // The row to cancel is the first payment whose puid equals the request's puid; a null puid
        // in the request matches nothing.
        for (Payment p : cacheModel.getPayments()) {
            if (p.getPuid().equals(puid)) {
                preDeletePayment = p;
                break;
            }
        }
        UnLockAccountIn unLockAccountIn=new UnLockAccountIn();
        // No matching row means nothing was locked through it, so the handler returns before any
        // remote call.
        if (preDeletePayment == null) {
            return new RespBase(Code.CODE_50053.getIndex(), "撤销付款失败原因[付款行为空]");
        }
        // Apart from the market, every unlock field comes from values salePay wrote onto the row:
        // its amount, payNo as account, refCode as temporary voucher and extMemo as pay list.
        unLockAccountIn.setMkt(in.getShopCode());
        unLockAccountIn.setMoney(preDeletePayment.getAmount());
        unLockAccountIn.setAccountNo(preDeletePayment.getPayNo());
        unLockAccountIn.setTempVoucherNo(preDeletePayment.getRefCode());
        unLockAccountIn.setPayList(JSON.parseArray(preDeletePayment.getExtMemo()));
        ServiceResponse resp = httpUtils.doPost(restTemplate, HttpUtils.RemoteService.ORDER, UNLOCKACCOUNTMONEY, session, JSON.toJSONString(unLockAccountIn), LockAccountOut.class,"订单中心","解锁账户金额");
        BaseOutModel out=new BaseOutModel();
        if ("0".equals(resp.getReturncode())) {
            if (preDeletePayment != null) {
                // The row is removed only after the order service confirms the unlock. The
                // remaining rows are re-sorted and the order totals are recomputed without it.
                cacheModel.getPayments().remove(preDeletePayment);
                PayUtil.sortPayments(cacheModel.getPayments());
                cacheModel.setPayments(cacheModel.getPayments());
                cacheModel = posLogicService.CalcOrderAmountByDeletePayReturn(cacheModel);
            }
            out.setOrder(orderTransfer.toOrderForPos(cacheModel));
            ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
            return new RespBase(Code.SUCCESS, resqVo,cacheModel.getFlowNo());
        }
        // When the unlock fails, the payment row stays in the cache unchanged.
        return Code.CODE_50053.getRespBase(resp.getData());
    }

    /**
     * 消单时解锁账户金额并添加原单付款行
     */
    @Override
    public RespBase saleRepealPay(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        // This handler checks only payNo and amount, with no common-parameter validation and no
        // offline check.
        if (!paramsObject.containsKey("payNo") || paramsObject.getString("payNo").isEmpty()) {
            return new RespBase(Code.CODE_500001.getIndex(), "请求必须包含参数[交易账号]",vo.getCacheModel().getFlowNo());
        }
        if (!paramsObject.containsKey("amount") || paramsObject.getString("amount").isEmpty()) {
            return new RespBase(Code.CODE_500001.getIndex(), "请求必须包含参数[交易金额]",vo.getCacheModel().getFlowNo());
        }
        // The pay mode is looked up the same way as in salePay and supplies the precision and
        // rounding mode stamped on each re-added row.
        String cacheStr = redisUtil.get(RedisKey.CACHEID + paramsObject.getString("shopCode") + paramsObject.getString("terminalNo"));
        PaymentMode mzkPayMode = PayModeUtils.getPayMode(paramsObject.getString("payCode"), JSONObject.parseObject(cacheStr));
        CacheModel cacheModel = vo.getCacheModel();
        if (cacheModel == null) {
            return new RespBase(Code.CODE_60.getIndex(), "订单[{0}]已失效，请重新生成订单",paramsObject.getString("flowNo"));
        }
        if (cacheModel.getOrder().getSendSuccess()) {
            return new RespBase(Code.CODE_50043.getIndex(), "订单[{0}]已提交成功，不允许修改付款信息!",vo.getCacheModel().getFlowNo());
        }else{
            JSONObject jo = new JSONObject();
            // The reverse unlock is keyed by the original order's shop code and sheet number, not
            // by any single account or voucher.
            jo.put("mkt",cacheModel.getOrder().getOriginShopCode());
            jo.put("originSheetNo",cacheModel.getOrder().getOriginIdSheetNo());
            ServiceResponse resp = httpUtils.doPost(restTemplate, HttpUtils.RemoteService.ORDER, UNLOCKACCOUNTMONEYFORREVERSE, session, jo.toJSONString(), LockAccountOut.class,"订单中心","消单时解锁账户金额");
            if ("0".equals(resp.getReturncode())) {
                // After a successful unlock, every original-order payment whose non-blank payNo
                // equals the requested payNo is marked successful and added to the order; if
                // several match, all of them are added.
                for (Payment p : cacheModel.getReturnPayments()) {
                    if(StringUtils.isNotBlank(p.getPayNo()) && p.getPayNo().equals(paramsObject.getString("payNo") ) ){
                        p.setPrecision(String.valueOf(mzkPayMode.getSswrjd()));
                        p.setPrcutMode(mzkPayMode.getSswrfs());
                        p.setIsSuccess(true);
                        // The row number is worked out from the current payment count each time it
                        // is assigned.
                        p.setRowno(cacheModel.getPayments().size() + 1);
                        cacheModel = posLogicCompoment.calcPayAmout(cacheModel,p);
                    }
                }
                BaseOutModel out=new BaseOutModel();
                out.setOrder(orderTransfer.toOrderForPos(cacheModel));
                ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
                return new RespBase(Code.SUCCESS, resqVo);
            } else {
                // On failure no original payment is added, and the remote data is returned as the
                // message.
                return Code.CODE_50053.getRespBase(resp.getData());
            }
        }
    }

    /**
     * 冲正：按凭证号解锁账户金额
     */
    @Override
    public RespBase saleReserve(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
        // Reversal works from the voucher alone: no cache model is read and no payment row is
        // touched.
        if (!paramsObject.containsKey("voucherNo") || paramsObject.getString("voucherNo").isEmpty()) {
            return new RespBase(Code.CODE_500001.getIndex(), "冲正必须包含参数[凭证号]");
        }
        NoShowIn in = JSONObject.toJavaObject(paramsObject, NoShowIn.class);
        UnLockAccountIn unLockAccountIn=new UnLockAccountIn();
        // Only the market and the temporary voucher are sent, so the order service has to resolve
        // the account and amount from the voucher.
        unLockAccountIn.setMkt(in.getShopCode());
        unLockAccountIn.setTempVoucherNo(paramsObject.getString("voucherNo"));
        ServiceResponse resp = httpUtils.doPost(restTemplate, HttpUtils.RemoteService.ORDER, UNLOCKACCOUNTMONEY, session, JSON.toJSONString(unLockAccountIn), LockAccountOut.class,"订单中心","解锁账户金额");

        if ("0".equals(resp.getReturncode())) {
            // Success carries only the code and no order data.
            return new RespBase(Code.SUCCESS);
        } else {
            return Code.CODE_50025.getRespBase("冲正失败：" + resp.getData());
        }
    }

}
