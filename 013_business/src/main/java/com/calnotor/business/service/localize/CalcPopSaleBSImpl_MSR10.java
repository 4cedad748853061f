/*
 * Overrides three order-calculation steps of its parent class for a points-redemption flow,
 * keeping every intermediate result in the CacheModel carried by ResqVo. countAll checks the cart
 * against the client's guid list and counts, then reads terminal configuration from Redis. It then
 * runs the promotion engine, confirms the result, computes amounts, rounding and deposit or tail
 * payments, and finally asks the points service to add a payment row for each redemption item.
 * saleReturn delegates to the parent and then adds reversal rows for points payments.
 * calcSinglePopAfterVip queries the points-exchange offer for each item and stores the amount,
 * points and rate on the goods.
 */
package com.calnotor.business.service.localize;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.SoaAnnotation;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.bean.SellType;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.ExceptPay;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.PaymentMode;
import com.calnotor.business.javaPos.struct.myshopr10.R10PointsExchange;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CalcafFirmIn;
import com.calnotor.business.javaPos.struct.promotionCentre.response.CalcafFirmOut;
import com.calnotor.business.javaPos.struct.request.CountAllIn;
import com.calnotor.business.javaPos.struct.response.SaleReturnOut;
import com.calnotor.business.model.Syspara;
import com.calnotor.business.service.OrderRemoteService;
import com.calnotor.business.service.R10PayRemoteService;
import com.calnotor.business.util.CastUtil;
import com.calnotor.business.util.PayModeUtils;
import com.calnotor.business.util.PayUtil;
import com.calnotor.business.util.UniqueID;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Every override reads and writes the shared CacheModel in place and replaces it whenever a remote
 * or parent call returns a new one. Callers must therefore always take the model from the returned
 * ResqVo.
 */
public class CalcPopSaleBSImpl_MSR10 extends CalcPopSaleBSImpl_WSLF {

    private static final Logger log = LoggerFactory.getLogger(CalcPopSaleBSImpl_MSR10.class);

    /**
     * Remote order service used only for the rebate lookup r10BackRebate, both in countAll (order
     * type "4") and in saleReturn for member returns.
     */
    @SoaAnnotation("/apiOrderRemoteService.do")
    private OrderRemoteService orderRemoteService;

    /**
     * Remote points service: pointsQueryAndVirtuePay builds redemption payment rows in countAll,
     * and pointsExchange fetches the exchange offer per goods in calcSinglePopAfterVip.
     */
    @SoaAnnotation("/apiR10PayRemoteService.do")
    private R10PayRemoteService r10PayRemoteService;


    /**
     * Runs the full checkout calculation selected by countAllIn.getCalcMode(). Each failing check
     * returns a coded RespBase at once, and steps already applied stay on the cached model. The
     * order matters: the cart is validated before the backup and merge, modes that pre-process
     * payments run before the promotion engine, the engine runs before the affirm, and amount,
     * balance and tail-payment calculation come last.
     */
    @Override
    public RespBase<ResqVo> countAll(ServiceSession session, ResqVo resqVo, CountAllIn countAllIn) {

        CacheModel cacheModel = resqVo.getCacheModel();
        // Set only inside the calcMode "0" validation loop when some goods carries the redemption
        // flag. When true, merging of identical goods is skipped so each redemption line keeps its
        // own guid.
        boolean isR10JFHG = false;

        // Without a cached order nothing can be calculated, so the flow number is echoed in
        // CODE_1003.
        if (null == cacheModel) {
            return Code.CODE_1003.getRespBase(new Object[]{countAllIn.getFlowNo()});
        }

        if (null == cacheModel.getGoodsList() || cacheModel.getGoodsList().size() == 0) {
            return Code.CODE_30130.getRespBase();
        }

        //取抹零方式
        String roundingMode = cacheModel.getOrder().getSysPara().getOverageMode();
        // A blank rounding mode counts as "0", which later enables the rounding step whenever
        // roundUpOverageValue is above zero.
        if (StringUtils.isBlank(roundingMode)) {
            roundingMode = "0";
        }

        // The entity id is copied into the session before any remote call so that those calls run
        // against the order's entity.
        session.setEnt_id(cacheModel.getOrder().getEntId());

        //修改员工卡标识
        if (StringUtils.isNotBlank(cacheModel.getOrder().getStaffNo()) && !cacheModel.getOrder().getStaffSale() && cacheModel.getOrder().getTempZzr() == 0
                && (cacheModel.getOrder().getTempZzk() == 100 || cacheModel.getOrder().getTempZzk() == 0)) {
            log.info("修改员工卡标识，没有手工折扣,员工卡折扣改为可用");
            // Staff discount is switched on only when a staff number exists, staff sale is still
            // off, tempZzr is 0 and tempZzk is 100 or 0, which the log treats as no manual
            // discount.
            cacheModel.getOrder().setStaffSale(true);
        }

        log.info(">>>>>>单据类别:{}", cacheModel.getOrder().getOrderType());

        // For return orders the amount due may not exceed the current grant's privthje. For
        // example, oughtPay 500 against privthje 300 returns CODE_30051 with the unchanged resqVo.
        if (SellType.ISBACK(cacheModel.getOrder().getOrderType())) {
            log.info("应付金额:{},退货权限金额:{}", cacheModel.getOrder().getOughtPay(), cacheModel.getCurGrant().getPrivthje());
            if (cacheModel.getOrder().getOughtPay() > cacheModel.getCurGrant().getPrivthje()) {
                return new RespBase<>(Code.CODE_30051.getIndex(), "退货金额超出当前授权人员权限金额", resqVo);
            }
        }

        log.info("popMode>>>>>" + cacheModel.getPopMode());

        //如果上次计算是选择赠品的试算导致商品被清空了，则恢复商品(PDA模式不恢复)
        if ("0".equals(countAllIn.getCalcMode())) {
            // Goods are restored from the backup only when a backup exists, popMode is not 2 and
            // the order has no group buy. This undoes a previous gift trial that emptied the cart.
            if (null != cacheModel.getBakGoods() && cacheModel.getBakGoods().size() > 0 && 2 != cacheModel.getPopMode() && !cacheModel.getOrder().isHasGroupBuy()) {
                cacheModel.restoreGoodsAndPayments();
            }
        }

        log.info("getGoodsList().size()>>>>>>" + cacheModel.getGoodsList().size());

        //修改购物车商品时，验证中控计算的商品条数
        if ("0".equals(countAllIn.getCalcMode())) {
            // The client count must equal both the guid list size and the cached goods count. For
            // example, count 3, three guids and four cached goods returns CODE_30132. The model is
            // stored on resqVo before returning.
            if (countAllIn.getCount() != countAllIn.getGuidList().size() || countAllIn.getCount() != cacheModel.getGoodsList().size()) {
                resqVo.setCacheModel(cacheModel);
                return Code.CODE_30132.getRespBase();
            }
            int num = 0;//商品条数
            int qty1forDzc = 0;//按1个商品计算的数量
            double qty = 0.0;//商品数量
            // Every cached goods must match some client guid, otherwise CODE_30133 is returned.
            // Goods of type "97" add to num but not to either quantity total.
            for (Goods g : cacheModel.getGoodsList()) {
                boolean flag = false;
                for (String guid : countAllIn.getGuidList()) {
                    if (guid.equals(g.getGuid())) {
                        num++;
                        if (!"97".equals(g.getGoodsType())) {
                            qty += g.getQty();

                            //对称中控，如果是称重标识，则商品条数强制按照1条
                            if ("Y".equals(g.getEscaleFlag()) || g.getQty() != (int) g.getQty()) {
                                qty1forDzc += 1;
                            } else {
                                qty1forDzc += g.getQty();
                            }
                        }
                        flag = true;
                    }
                }
                if (!flag) {
                    resqVo.setCacheModel(cacheModel);
                    return Code.CODE_30133.getRespBase();
                }
                if (g.isR10isJFHG()) {
                    isR10JFHG = true;
                }
            }
            log.info("qty=" + qty + ",qtys=" + countAllIn.getQty() + ",num=" + num + ",nums=" + countAllIn.getCount());
            // The check passes when either total matches the client quantity (qty to 4 decimals,
            // qty1forDzc to 0) and num matches the count. In the example above, a client qty of 3
            // fails on qty but matches qty1forDzc, so the cart is accepted.
            if ((ManipulatePrecision.doubleCompare(qty, countAllIn.getQty(), 4) != 0 && ManipulatePrecision.doubleCompare(qty1forDzc, countAllIn.getQty(), 0) != 0) || ManipulatePrecision.doubleCompare(num, countAllIn.getCount(), 0) != 0) {
                resqVo.setCacheModel(cacheModel);
                return Code.CODE_30134.getRespBase();
            }
        }

        //从缓存获取款机配置
        String obj = redisUtil.get(RedisKey.CACHEID + countAllIn.getShopCode() + countAllIn.getTerminalNo());
        // The terminal configuration is stored as JSON under CACHEID + shop code + terminal
        // number, and it supplies both the merge flag and the system parameter list.
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
        // "N" disables merging of identical goods on the first calculation.
        String isHH = modeDetailsVo.getSyjmain().getIsHH();//是否合并相同商品；N-不合并
        log.info("isHH:" + isHH);

        String orderDiscMode = "", jyms = "", fkcxs = "";
        JSONArray jsonSyspara = new JSONArray();
        List<Syspara> sysParaList = modeDetailsVo.getSyspara();//系统参数列表
        jsonSyspara = JSONArray.parseArray(JSON.toJSONString(sysParaList));

        // The scan picks up the discount mode (ZKSX), trade mode (JYMS) and parameter 41. It stops
        // early once all three hold non-empty values; a later duplicate code would otherwise
        // overwrite an earlier one.
        if (sysParaList.size() != 0) {
            for (int i = 0; i < sysParaList.size(); i++) {
                Syspara sys = sysParaList.get(i);
                if (sys.getCode().equals("ZKSX")) {
                    orderDiscMode = sys.getParavalue();//折扣生效方式
                }
                if (sys.getCode().equals("JYMS")) {
                    jyms = sys.getParavalue();//交易模式
                }
                if (sys.getCode().equals("41")) {
                    fkcxs = sys.getParavalue();//参数41，选赠品时使用
                }
                if (orderDiscMode.length() > 0 && jyms.length() > 0 && fkcxs.length() > 0) {
                    break;
                }
            }
        }

        //折扣模式默认为0
        if (StringUtils.isBlank(orderDiscMode)) {
            orderDiscMode = "0";
        }

        boolean isRemoveAdjustDisc = true;

        // Discount modes "1" and "2" tell the promotion engine to keep adjust discounts. Mode "0"
        // keeps removal on and instead recalculates the adjust discount after the order is priced.
        if ("1".equals(orderDiscMode) || "2".equals(orderDiscMode)) {
            isRemoveAdjustDisc = false;
        }

        //订单类型为4时，查询返利信息
        if (null != cacheModel.getOrder().getConsumersData() && null != cacheModel.getOrder().getConsumersData().getConsumersCard() &&
                "4".equals(cacheModel.getOrder().getOrderType())) {
            // Only order type "4" with a member card fetches rebate data. A non-zero retflag is
            // passed back unchanged, and on success the returned model replaces the cached one.
            RespBase respBase = orderRemoteService.r10BackRebate(session, cacheModel);
            if (0 != respBase.getRetflag()) {
                return respBase;
            }
            cacheModel = (CacheModel) respBase.getData();
        }

        //首次计算时备份商品和支付
        if (null == cacheModel.getBakGoods() || cacheModel.getBakGoods().size() <= 0) {
            // A backup is taken only when none exists, so it captures the cart of the first
            // calculation. This is the snapshot that the calcMode "0" restore above brings back.
            cacheModel.backGoodsAndPayments();

            //合并相同商品
            if ((1 == cacheModel.getPopMode() || 4 == cacheModel.getPopMode()) && !"T1".equals(cacheModel.getOrder().getOrderType()) && !"T4".equals(cacheModel.getOrder().getOrderType())) {
                // Merging happens only for popMode 1 or 4, on order types other than T1 and T4,
                // when isHH is not "N" and no redemption goods were seen. Merged goods then go
                // through workBeforeCountAll.
                if ("N".equals(isHH) || isR10JFHG) {

                } else {
                    cacheModel.setGoodsList(goodsTransfer.combineSameGoods(cacheModel.getGoodsList()));
                    cacheModel = workBeforeCountAll(cacheModel);
                }
            }
        }

        // Clears any message left by an earlier run so that later failures report only their own
        // text.
        cacheModel.setErrMsg("");

        // The negative trial modes -1, -2 and -3 are not recorded, so the stored marketing mode
        // stays the last regular mode.
        if (!"-1".equals(countAllIn.getCalcMode()) && !"-2".equals(countAllIn.getCalcMode()) && !"-3".equals(countAllIn.getCalcMode())) {
            //记录中控的计算模式
            cacheModel.getOrder().setCalcMarketingMode(countAllIn.getCalcMode());
        }

        //计算限制支付方式
        cacheModel.setLimitedPayCodes(countAllIn.gainLimitedPayCodes(cacheModel, countAllIn));
        log.info("从端获取除外付款之前LimitedPayCodes=[{}]", JSONObject.toJSONString(cacheModel.getLimitedPayCodes()));

        //无价赠品
        if ("-2".equals(countAllIn.getCalcMode())) {
            // For no-price gifts the client must send exactly as many entries as the model offers.
            // A count mismatch returns CODE_30050.
            if (countAllIn.getNoPriceGiftList().size() == cacheModel.getChoiceGiftsHaveNoPrice().size()) {
                cacheModel = setNoPriceGifts(cacheModel, countAllIn.getNoPriceGiftList());
            } else {
                return Code.CODE_30050.getRespBase("传参有误，传入的赠品条数不匹配");
            }
        }

        //选赠品
        if ("4".equals(countAllIn.getCalcMode()) && countAllIn.getGiftList() != null && countAllIn.getGiftList().size() > 0) {
            // Gift choice runs only for mode "4" with a non-empty gift list, and parameter 41 is
            // passed along.
            RespBase respAfterGifts = choiceGifts(session, resqVo, countAllIn.getGiftList(), fkcxs);

            // CODE_30071 from choiceGifts is rewritten to success. The model is marked with
            // calcResult 100001 and returned at once, skipping every later step.
            if (Code.CODE_30071.getIndex() == respAfterGifts.getRetflag()) {
                respAfterGifts.setRetflag(Code.SUCCESS.getIndex());
                resqVo = (ResqVo) respAfterGifts.getData();
                cacheModel = resqVo.getCacheModel();

                //标记计算结果后直接返回
                cacheModel.setCalcResult(100001);
                resqVo.setCacheModel(cacheModel);

                return new RespBase<ResqVo>(Code.SUCCESS, resqVo, "");
            }else if( Code.SUCCESS.getIndex() != respAfterGifts.getRetflag()){
                // Any other non-success result is returned unchanged. Success continues the
                // calculation with calcResult reset to 0.
                return respAfterGifts;
            }else {

                //选赠品成功，继续试算
                resqVo = (ResqVo) respAfterGifts.getData();
                cacheModel = resqVo.getCacheModel();
                cacheModel.setCalcResult(0);
            }
        }

        //移除首行除外支付
        if (("-1".equals(countAllIn.getCalcMode()) || "3".equals(countAllIn.getCalcMode()) || "2".equals(countAllIn.getCalcMode()))
                && cacheModel.getPayments().size() > 0 && "EXCEPT".equals(cacheModel.getPayments().get(0).getPayMemo())) {
            // Modes -1, 3 and 2 drop a leading payment whose memo is EXCEPT and re-sort the rest,
            // so that row is not carried into the new calculation.
            cacheModel.getPayments().remove(0);
            PayUtil.sortPayments(cacheModel.getPayments());
        }

        //传入支付折让的方式
        if ("3".equals(countAllIn.getCalcMode()) && countAllIn.getDiscountPayCode() != null && countAllIn.getDiscountPayType() != null) {
            ExceptPay exceptPay = null;
            // Every except-pay rule whose pay code differs from the client's discount pay code is
            // removed. The i-- keeps the index on the element that shifted into the removed slot.
            for (int i = 0; i < cacheModel.getExceptPayDetails().size(); i++) {
                exceptPay = cacheModel.getExceptPayDetails().get(i);
                if (!countAllIn.getDiscountPayCode().equals(exceptPay.getPayCode())) {
                    cacheModel.getExceptPayDetails().remove(i);
                    i--;
                }
            }

            // If no rule survives there is nothing to attach the discount payment to, so
            // CODE_30090 is returned.
            if (cacheModel.getExceptPayDetails().size() == 0) {
                return Code.CODE_30090.getRespBase("找不到对应的追送规则");
            }

            //取保留下来的追送规则
            exceptPay = cacheModel.getExceptPayDetails().get(cacheModel.getExceptPayDetails().size() - 1);

            cacheModel.setDiscountPayCode(countAllIn.getDiscountPayCode());

            // Adds a zero-amount discount payment row that carries the surviving rule's event and
            // policy ids and is flagged as auto-delete only.
            Payment p = new Payment();

            p.setPuid(String.valueOf(UniqueID.getUniqueID()));
            p.setPayCode(countAllIn.getDiscountPayCode());
            p.setPayType(countAllIn.getDiscountPayType());
            p.setPayName("支付折扣");
            p.setCouponEventId(exceptPay.getEventId());
            p.setCouponPolicyId(exceptPay.getPolicyId());
            p.setTerminalNo(cacheModel.getOrder().getTerminalNo());
            p.setTerminalSno(cacheModel.getOrder().getTerminalSno());
            p.setRate(0);
            p.setAmount(0);
            p.setMoney(0);
            p.setPayNo("");
            p.setIsAutoDelOnly(true);
            p.setFlag("1");

            cacheModel.getPayments().add(p);
        }

        //规则试算
        String calcMode = "";
        calcMode = countAllIn.getCalcMode();
        // Mode "99" runs workBeforePayDisc1. A result of -1 returns its error code and message;
        // otherwise the engine is called with mode "7".
        if ("99".equals(countAllIn.getCalcMode())) {
            cacheModel = workBeforePayDisc1(cacheModel, countAllIn, session);

            if (-1 == cacheModel.getCalcResult()) {
                return new RespBase<ResqVo>(CastUtil.castInt(cacheModel.getErrCode()), cacheModel.getErrMsg());
            } else {
                calcMode = "7";
            }
        }
        // Mode "-4" applies only while remainValue is above zero at 2 decimals. A result of 99
        // returns success at once, -1 returns FAIL, and any other result switches to mode "7";
        // with no remaining value the mode stays "-4".
        if (StringUtils.isNotBlank(countAllIn.getCalcMode()) && "-4".equals(countAllIn.getCalcMode())) {
            if (ManipulatePrecision.doubleCompare(cacheModel.getOrder().getRemainValue(), 0, 2) > 0) {
                cacheModel = workBeforePayDisc2(cacheModel, session);

                if (99 == cacheModel.getCalcResult()) {
                    return new RespBase<ResqVo>(Code.SUCCESS, resqVo, "");
                } else if (-1 == cacheModel.getCalcResult()) {
                    return new RespBase<ResqVo>(Code.FAIL, resqVo, "");
                } else {
                    calcMode = "7";
                }
            }
        }

        log.info("商品数量：" + cacheModel.getGoodsList().size());


        //需要计算营销的单据
        if (!SellType.NOPOP(cacheModel.getOrder().getOrderType()) && (1 == cacheModel.getPopMode() || 2 == cacheModel.getPopMode() || 4 == cacheModel.getPopMode())) {

            // Mode -1 skips the promotion engine and goes straight to limited-payment handling.
            if (!"-1".equals(countAllIn.getCalcMode())) {

                if (!"T1".equals(cacheModel.getOrder().getOrderType()) && !"T4".equals(cacheModel.getOrder().getOrderType())) {
                    // Outside gift info is kept for T1 and T4 orders and cleared for every other
                    // order type before recalculating.
                    cacheModel.getOrder().setOutSideGiftsInfo("");
                }


                // A no-price gift trial reaches the engine as mode "4".
                if ("-2".equals(calcMode)) {
                    calcMode = "4";//选赠品则传入4
                }

                //判断优惠的试算模式
                if ("0".equals(calcMode)) {
                    cacheModel = promotionOfMssService.calcOrderPop(session, calcMode, cacheModel, true, false, isRemoveAdjustDisc);
                } else {
                    cacheModel = promotionOfMssService.calcOrderPop(session, calcMode, cacheModel, true, false, isRemoveAdjustDisc);
                }

                //计算失败
                if (cacheModel.getCalcResult() == -1) {
                    // On failure a non-blank cached error code is parsed as an int and used as the
                    // response code. Without one, CODE_30050 carries the message.
                    String errCode = "100000";

                    if (StringUtils.isNotBlank(cacheModel.getErrCode())) {
                        errCode = cacheModel.getErrCode();

                        return new RespBase<ResqVo>(Integer.parseInt(errCode), cacheModel.getErrMsg());
                    } else {
                        return Code.CODE_30050.getRespBase(cacheModel.getErrMsg());
                    }
                }
            }

            //计算成功或使用限制支付时，处理限制支付和抹零
            if ("-1".equals(calcMode) || 0 == cacheModel.getCalcResult()) {

                // For modes -1 and 2, limited payments restricted by coupon type, card range or
                // card length are removed from both the code list and the detail list, and all
                // except-pay rules are cleared.
                if ("-1".equals(calcMode) || "2".equals(calcMode)) {
                    cacheModel.setDiscountPayCode("");

                    for (int i = 0; i < cacheModel.getLimitedPayDetails().size(); i++) {

                        ExceptPay pay = cacheModel.getLimitedPayDetails().get(i);

                        if (StringUtils.isNotBlank(pay.getCopType()) || StringUtils.isNotBlank(pay.getCrdBegin())
                                || StringUtils.isNotBlank(pay.getCrdEnd()) || pay.getCrdLength() > 0) {
                            cacheModel.getLimitedPayCodes().remove(pay.getPayCode());
                            cacheModel.getLimitedPayDetails().remove(i);
                            i--;
                        }
                    }

                    cacheModel.getExceptPayDetails().clear();
                }

                //折扣模式0时计算总折让
                if ("0".equals(orderDiscMode)) {
                    // The total discount is saved before the adjust-discount step. The engine
                    // reruns in mode "6" only when that total changed, since an equal total needs
                    // no recalculation.
                    double beforeCalcAdjust = cacheModel.getOrder().getTotalDiscountValue();
                    log.info("TotalDiscountValue before ={}", beforeCalcAdjust);

                    cacheModel = posLogicCompoment.calcAdjustDiscAfterOrder(cacheModel);

                    log.info("TotalDiscountValue afler ={}", cacheModel.getOrder().getTotalDiscountValue());
                    //如果差额是0，则不要去算了
                    if (beforeCalcAdjust != cacheModel.getOrder().getTotalDiscountValue()) {
                        cacheModel = promotionOfMssService.calcOrderPop(session, "6", cacheModel, false, false, false);

                        if (cacheModel.getCalcResult() == -1) {
                            String errCode = "100000";
                            if (StringUtils.isNotBlank(cacheModel.getErrCode())) {
                                errCode = cacheModel.getErrCode();
                            }
                            // A failed mode "6" recalculation is always reported as CODE_30050
                            // with the cached message.
                            return Code.CODE_30050.getRespBase(cacheModel.getErrMsg());
                        }
                    }
                }

                //营销反写
                if (!SellType.NOPOP(cacheModel.getOrder().getOrderType())) {
                    // Confirms the calculation for bill seqNo with type "0". A non-"0" return code
                    // gives CODE_30121, and a non-"0" calc result gives CODE_30122.
                    CalcafFirmIn calcafFirmIn = new CalcafFirmIn();
                    calcafFirmIn.setType("0");
                    calcafFirmIn.setCalcBillid(cacheModel.getOrder().getSeqNo());
                    ServiceResponse response = promotionOfMssService.calcaffirm(session, calcafFirmIn);
                    if (!response.getReturncode().equals("0")) {
                        return new RespBase<>(Code.CODE_30121, resqVo, "");
                    }
                    CalcafFirmOut calcafFirmOut = (CalcafFirmOut) response.getData();
                    if (!calcafFirmOut.getCalcResult().equals("0")) {
                        return new RespBase<>(Code.CODE_30122, resqVo, "");
                    }
                }

                //计算订单金额
                posLogicCompoment.calcOrderAmount(cacheModel);
                cacheModel.setCalcResult(0);

                //计算抹零
                if ("0".equals(roundingMode) && ManipulatePrecision.doubleCompare(cacheModel.getOrder().getRoundUpOverageValue(), 0, 2) > 0) {
                    // Rounding runs when the rounding mode is "0" and roundUpOverageValue exceeds
                    // zero at 2 decimals. It adds a rounding promotion detail through
                    // addOveragePopDetail, and a -1 result returns CODE_30050.
                    cacheModel = addOveragePopDetail(session, cacheModel, true);

                    //计算失败
                    if (cacheModel.getCalcResult() == -1) {
                        String errCode = "100000";
                        if (StringUtils.isNotBlank(cacheModel.getErrCode())) {
                            errCode = cacheModel.getErrCode();
                        }
                        return Code.CODE_30050.getRespBase(cacheModel.getErrMsg());
                    }

                    //非PDA模式下不允许再录入商品
                    if (2 != cacheModel.getPopMode()) {
                        // Once priced, the cart is locked for editing, except in popMode 2.
                        cacheModel.getOrder().setAllowEditGoods(false);
                    }
                } else {
                    //非PDA模式下不允许再录入商品
                    if (2 != cacheModel.getPopMode()) {
                        cacheModel.getOrder().setAllowEditGoods(false);
                    }

                    cacheModel.setCalcResult(0);
                    // "99999" marks a finished calculation without rounding, and the deposit step
                    // below accepts this mode for sale orders.
                    calcMode = "99999";
                }
            }

        } else {
            // Orders without promotion, or with a popMode other than 1, 2 or 4, only have their
            // amounts computed.
            posLogicCompoment.calcOrderAmount(cacheModel);
        }


        if (cacheModel.getCalcResult() == -1) {
            String errCode = "100000";
            if (StringUtils.isNotBlank(cacheModel.getErrCode())) {
                errCode = cacheModel.getErrCode();
            }
        }

        //校验需要追付金额
        if ("-1".equals(calcMode) || "-3".equals(calcMode)) {
            // Modes -1 and -3 must pass checkBalance. A failure returns CODE_30050 with the
            // model's message.
            if (!posLogicCompoment.checkBalance(cacheModel)) {
                return Code.CODE_30050.getRespBase(cacheModel.getErrMsg());
            }
        }

        posLogicCompoment.calcPayBalance(cacheModel);

        //计算尾款
        if (cacheModel.getOrder().isDepositSale() &&
                (SellType.ISSALE(cacheModel.getOrder().getOrderType()) &&
                        ("-1".equals(calcMode) || "-3".equals(calcMode) || "99999".equals(calcMode)) ||
                        SellType.ISBACK(cacheModel.getOrder().getOrderType()) &&
                                ("-1".equals(calcMode)))
                ) {
            // Deposit handling applies to sale orders in modes -1, -3 or 99999 and to return
            // orders only in mode -1.
            log.info("校验订金金额");
            //校验订金金额
            if (ManipulatePrecision.doubleCompare(cacheModel.getOrder().getDepositValue(), cacheModel.getOrder().getOughtPay(), 2) > 0) {
                // A deposit larger than the amount due after promotions is rejected with
                // CODE_30126.
                return Code.CODE_30126.getRespBase("订金金额" + cacheModel.getOrder().getDepositValue() + "大于优惠后应付金额" + cacheModel.getOrder().getOughtPay() + "，请重新输入订金");
            }

            // Amounts already paid may not exceed the deposit, so with deposit 300 an existPay of
            // 350 is rejected.
            if (ManipulatePrecision.doubleCompare(cacheModel.getOrder().getExistPay(), cacheModel.getOrder().getDepositValue(), 2) > 0) {
                return Code.CODE_30126.getRespBase("已支付金额" + cacheModel.getOrder().getExistPay() + "超出订金金额" + cacheModel.getOrder().getDepositValue() + "，请重新输入订金");
            }
            log.info("Syspara DJQE:" + modeDetailsVo.getSysparainfo().getDjqe());

            //订金全额时，订金等于应付金额
            if ("Y".equals(modeDetailsVo.getSysparainfo().getDjqe())) {
                // With DJQE "Y" the deposit is raised to the full amount due, which makes tempje 0
                // and the whole order a tail payment.
                cacheModel.getOrder().setDepositValue(cacheModel.getOrder().getOughtPay());
            }

            // Remaining amount due at 2 decimals. For example, oughtPay 1000 minus deposit 300
            // gives 700, so tail payment rows are generated; a result of 0 or less sets
            // tailMoneyPay instead.
            double tempje = ManipulatePrecision.doubleConvert(cacheModel.getOrder().getOughtPay() - cacheModel.getOrder().getDepositValue(), 2, 1);
            if (tempje <= 0) {
                //应付-定金<=0,就将整笔订单设置为尾款支付
                cacheModel.getOrder().setTailMoneyPay(true);
            } else {
                //生成尾款支付行
                log.info("生成尾款支付行");
                posLogicService.calcTailPayments(cacheModel);
            }
        }

        resqVo.setCacheModel(cacheModel);
        //计算成功

        if(null != resqVo.getCacheModel().getGoodsList() && 0 < resqVo.getCacheModel().getGoodsList().size() &&
                null != resqVo.getCacheModel().getOrder().getConsumersData() && !"".equals(resqVo.getCacheModel().getOrder().getConsumersData().getConsumersCard()) &&
                null != resqVo.getCacheModel().getOrder().getConsumersData().getConsumersCard()){
            // Only orders with a non-null, non-empty member card are considered. Each redemption
            // line with positive points and a pay code asks the points service for a payment row,
            // and the first failure is returned as is.
            for(Goods goods:resqVo.getCacheModel().getGoodsList()){
                if(goods.isR10isJFHG() && 0 < goods.getR10ExchangePoint() && StringUtils.isNotEmpty(goods.getR10PointPaycode())) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("payCode",goods.getR10PointPaycode());
                    jsonObject.put("point",goods.getR10ExchangePoint());
                    jsonObject.put("amount",goods.getR10ExchangeAmount());
                    jsonObject.put("rate",goods.getR10ExchangeRate());
                    jsonObject.put("guid",goods.getGuid());
                    jsonObject.put("flowNo", resqVo.getCacheModel().getFlowNo());
                    log.info("调用生成换购支付行接口："+jsonObject.toJSONString());
                    RespBase respBase = r10PayRemoteService.pointsQueryAndVirtuePay(session,resqVo,jsonObject);
                    if(0 != respBase.getRetflag()){
                        return respBase;
                    }
                    // resqVo is replaced after each call, so the next redemption line is processed
                    // against the payments the previous call added.
                    resqVo = (ResqVo) respBase.getData();
                    log.info("调用生成换购支付行接口返回支付行："+JSONObject.toJSONString(resqVo.getCacheModel().getPayments()));
                }
            }
        }
        return new RespBase<ResqVo>(Code.SUCCESS, resqVo, cacheModel.getFlowNo());

    }

    @Override
    public RespBase saleReturn(ServiceSession s, ResqVo vo) {
        RespBase respBase = null;
        // The terminal configuration is needed for pay-mode lookups. Without it the method returns
        // CODE_1088 and does nothing else.
        String obj = redisUtil.get(RedisKey.CACHEID + vo.getCacheModel().getOrder().getShopCode() + vo.getCacheModel().getOrder().getTerminalNo());
        PaymentMode payModel = null;

        JSONObject jsonObject = null;
        if (obj != null) {
            //款机配置
            jsonObject = JSONObject.parseObject(obj);
            //会员退货，查询返利信息
            if (null != vo.getCacheModel().getOrder().getConsumersData() && null != vo.getCacheModel().getOrder().getConsumersData().getConsumersCard()) {
                log.info("调用返利接口："+JSONObject.toJSONString(s));
                // A member return first fetches rebate data and rebuilds vo from the returned
                // model with the original JSON. A non-zero retflag is passed back unchanged.
                respBase = orderRemoteService.r10BackRebate(s, vo.getCacheModel());
                log.info("调用返利接口返回："+JSONObject.toJSONString(respBase));
                if (0 != respBase.getRetflag()) {
                    return respBase;
                }
                CacheModel cacheModel1 = (CacheModel) respBase.getData();
                vo = ResqVo.buildReqVo(cacheModel1, vo.getJsonObject());
            }
            // The parent return calculation must succeed before any points rows are added, and its
            // ResqVo becomes the working copy.
            respBase = super.saleReturn(s, vo);
            if (0 != respBase.getRetflag()) {
                return respBase;
            }
            vo = (ResqVo) respBase.getData();
            log.info("(vo.getJsonObject().toJSONString() :" + vo.getJsonObject().toJSONString());
            // The parent's output is parsed once so its resultMode can be copied onto each rebuilt
            // SaleReturnOut.
            SaleReturnOut out1 = JSONObject.parseObject(vo.getJsonObject().toJSONString(), SaleReturnOut.class);
            if (null != vo.getCacheModel().getReturnPayments() && vo.getCacheModel().getReturnPayments().size() > 0) {
                Payment payment = null;
                for (Goods goods : vo.getCacheModel().getGoodsList()) {
                    //商品备注格式：支付行号|积分|金额|汇率
                    String[] r10PointFalg = null;
                    int payRowno = 0;
                    double ponit = 0.00;    //原交易积分
                    double amont = 0.00;    //原交易金额
                    double pointRate = 0.00; //原交易汇率
                    // The goods remark holds row number|points|amount|rate. For example,
                    // "2|500|5|0.01" gives payRowno 2, ponit 500 and amont 5. With fewer than four
                    // fields or a bad number, r10PointFalg stays null and this goods gets no
                    // redemption reversal.
                    if(StringUtils.isNotEmpty(goods.getRemark())){
                        log.info("goods.getRemark()===>"+goods.getRemark());
                        r10PointFalg = goods.getRemark().split("\\|");
                        if (r10PointFalg.length >= 4) {
                            try {
                                payRowno = Integer.parseInt(r10PointFalg[0]);
                                ponit = Double.parseDouble(r10PointFalg[1]);
                                amont = Double.parseDouble(r10PointFalg[2]);
                                pointRate = Double.parseDouble(r10PointFalg[3]);
                            } catch (NumberFormatException e) {
                                r10PointFalg = null;
                            }
                        }
                    }
                    for (Payment payment1 : vo.getCacheModel().getReturnPayments()) {
                        //计算积分兑换冲正支付行的积分与金额
                        if (null != r10PointFalg && r10PointFalg.length >= 4 & payRowno == payment1.getRowno() && "R10POINTVIRTUE".equals(payment1.getPayMemo())) {
                            log.info("开始处理积分换购支付行");
                            // The pay mode from the terminal configuration supplies the name,
                            // type, precision, cut mode, change and overage flags of the new row.
                            payModel = PayModeUtils.getPayMode(payment1.getPayCode(), jsonObject);
                            payment = new Payment();
                            payment.setPuid(String.valueOf(UniqueID.getUniqueID()));
                            payment.setPayCode(payment1.getPayCode());//换购支付的ID
                            payment.setPayName(payModel.getName());
                            payment.setPayType(payModel.getPaytype());
                            payment.setPayNo(payment1.getPayNo());
                            payment.setRate(payment1.getRate());
                            // Points and money scale with the returned quantity. For example, 500
                            // points and 5.00 with qty 2 give cashCost 1000 and amount 10.00.
                            payment.setCashCost(ManipulatePrecision.mul(ponit,goods.getQty()));
                            payment.setAmount(ManipulatePrecision.mul(amont,goods.getQty()));  //原交易金额 * 退货数量
                            payment.setMoney(ManipulatePrecision.mul(amont,goods.getQty()));   //前端字段
                            payment.setTerminalNo(payment1.getTerminalNo());
                            payment.setPrecision(String.valueOf(payModel.getSswrjd()));
                            payment.setPrcutMode(payModel.getSswrfs());
                            payment.setIsAllowCharge(payModel.getIszl());
                            payment.setIsOverage(payModel.getIsyy());
                            payment.setFlag("1");
                            payment.setRefCode(String.valueOf(UniqueID.getUniqueID(vo.getCacheModel().getOrder().getTerminalSno())));
                            payment.setPayMemo(payment1.getPayMemo());
                            payment.setDescription("1");
                            // The new row is numbered after the current payments, and
                            // thisTimeUsedPoint is set to the negated amount of the original
                            // payment.
                            payment.setRowno(vo.getCacheModel().getPayments().size() + 1);
                            payment.setRownoId(String.valueOf(UniqueID.getUniqueID()));
                            vo.getCacheModel().getOrder().setThisTimeUsedPoint(-1 * payment1.getAmount());
                            log.info("生成积分换购支付行数据："+JSONObject.toJSONString(payment));
                            posLogicCompoment.calcPayAmout(vo.getCacheModel(), payment);
                        } else if ("R10POINT".equals(payment1.getPayMemo()) && goods == vo.getCacheModel().getGoodsList().get(0)) {
                            //积分消费支付行，生成新的支付行
                            log.info("开始处理积分消费支付行");
                            // A points-consumption payment is reversed only while the first goods
                            // is processed (a reference comparison), so it yields one row per
                            // return payment, copying its amount and money unchanged.
                            payModel = PayModeUtils.getPayMode(payment1.getPayCode(), jsonObject);
                            payment = new Payment();
                            payment.setPuid(String.valueOf(UniqueID.getUniqueID()));
                            payment.setPayCode(payment1.getPayCode());
                            payment.setPayName(payModel.getName());
                            payment.setPayType(payModel.getPaytype());
                            payment.setPayNo(payment1.getPayNo());
                            payment.setRate(payment1.getRate());
                            payment.setAmount(payment1.getAmount());   //积分
                            payment.setMoney(payment1.getMoney());     //前端字段
                            payment.setTerminalNo(payment1.getTerminalNo());
                            payment.setPrecision(String.valueOf(payModel.getSswrjd()));
                            payment.setPrcutMode(payModel.getSswrfs());
                            payment.setIsAllowCharge(payModel.getIszl());
                            payment.setIsOverage(payModel.getIsyy());
                            payment.setFlag("1");
                            payment.setRefCode(String.valueOf(UniqueID.getUniqueID(vo.getCacheModel().getOrder().getTerminalSno())));
                            payment.setPayMemo(payment1.getPayMemo());
                            payment.setDescription("1");
                            payment.setRowno(vo.getCacheModel().getPayments().size() + 1);
                            payment.setRownoId(String.valueOf(UniqueID.getUniqueID()));
                            vo.getCacheModel().getOrder().setThisTimeUsedPoint(-1 * payment1.getAmount());
                            log.info("生成积分消费支付行数据："+JSONObject.toJSONString(payment));
                            posLogicCompoment.calcPayAmout(vo.getCacheModel(), payment);
                        }
                    }
                    // The output is rebuilt after each goods so that vo always reflects the rows
                    // added so far, keeping the parent's resultMode.
                    SaleReturnOut out = new SaleReturnOut(vo.getCacheModel(), orderTransfer.toOrderForPos(vo.getCacheModel()));
                    log.info("getResultMode:" + out1.getResultMode());
                    out.setResultMode(out1.getResultMode());
                    vo = ResqVo.buildReqVo(vo.getCacheModel(), (JSONObject) JSON.toJSON(out));
                }
            }
        } else {
            return Code.CODE_1088.getRespBase();

        }
        // Success responses carry the message CALCULATERETURNCERTIFY.
        return new RespBase(Code.SUCCESS, vo, "CALCULATERETURNCERTIFY");
    }

    @Override
    public RespBase<ResqVo> calcSinglePopAfterVip(ServiceSession session, ResqVo resqVo, boolean needCalcDisc, boolean isMember) {
        // A failed base result is returned as is.
        RespBase respBase = super.calcSinglePopAfterVip(session, resqVo, needCalcDisc, isMember);
        if (0 != respBase.getRetflag()) {
            return respBase;
        }
        resqVo = (ResqVo)respBase.getData();
        // Offers are queried only when goods exist and the member card is non-null and non-empty.
        if(null != resqVo.getCacheModel().getGoodsList() && 0 < resqVo.getCacheModel().getGoodsList().size() &&
                null != resqVo.getCacheModel().getOrder().getConsumersData() && !"".equals(resqVo.getCacheModel().getOrder().getConsumersData().getConsumersCard()) &&
                null != resqVo.getCacheModel().getOrder().getConsumersData().getConsumersCard()){
            for(Goods goods:resqVo.getCacheModel().getGoodsList()){
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code",goods.getGoodsCode());
                jsonObject.put("shopid",resqVo.getCacheModel().getOrder().getShopCode());
                jsonObject.put("flowNo",resqVo.getCacheModel().getFlowNo());
                log.info("调用积分换购接口: "+jsonObject.toJSONString());
                // One request per goods with goods code, shop and flow number. Any failure stops
                // the loop and returns that response, leaving the goods already updated in place.
                RespBase respBase2 = r10PayRemoteService.pointsExchange(session,jsonObject);
                log.info("调用积分换购接口返回: "+JSONObject.toJSONString(respBase2));
                if(0 == respBase2.getRetflag()){
                    R10PointsExchange r10PointsExchange = (R10PointsExchange)respBase2.getData();
                    // An offer is applied only when it has positive points and the goods' net
                    // value (saleValue minus totalDiscountValue) covers price minus cash.
                    if(0 < r10PointsExchange.getPoint()) {
                        if((goods.getSaleValue()-goods.getTotalDiscountValue()) >= (r10PointsExchange.getPrice()-r10PointsExchange.getCash())){
                            goods.setOrgR10ExchangeAmount(ManipulatePrecision.sub(r10PointsExchange.getPrice(),r10PointsExchange.getCash()));  //积分换购后的现取金额
                            goods.setOrgR10ExchangeAmountViwe(r10PointsExchange.getCash());  //积分换购后的现取页面金额
                            goods.setOrgR10ExchangePoint(r10PointsExchange.getPoint());    //积分换购后的现取积分
                            goods.setR10ExchangeAmount(goods.getOrgR10ExchangeAmount());
                            goods.setR10ExchangePoint(goods.getOrgR10ExchangePoint());
                            goods.setR10ExchangeAmountViwe(goods.getOrgR10ExchangeAmountViwe());
                            // Rate is the exchanged amount per point. For example, price 30 and
                            // cash 10 give an amount of 20, and with 400 points the rate is 0.05;
                            // the original and current fields receive the same values.
                            goods.setR10ExchangeRate(ManipulatePrecision.div((r10PointsExchange.getPrice()-r10PointsExchange.getCash()),r10PointsExchange.getPoint()));  //积分换购后的汇率
                        }
                    }
                }else{
                    return respBase2;
                }
            }
        }
        // Success reports the flow number of the model in the returned resqVo.
        return new RespBase<ResqVo>(Code.SUCCESS,resqVo,resqVo.getCacheModel().getFlowNo());
    }
}
