/*
 * Restores a sale to be returned from a promotion-centre return-calculation result, copying member
 * data, goods lines, gift lines, reversed benefits and payment rows into the cached order. The one
 * overridden method checks the response and clears the current order. Unless the order type is
 * "2", it rebuilds goods by position, clears the old payment lists and recomputes amounts. It then
 * merges reversed coupons by type and group, and appends filtered, converted payment rows as
 * restored lines, checking a running deduction total against the order's remaining value.
 */
package com.calnotor.business.javaPos.commonkit.localize;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.SellType;
import com.calnotor.business.javaPos.commonkit.CountZZK;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.commonkit.PosLogicCompomentImpl;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.ConsumersData;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.PaymentMode;
import com.calnotor.business.javaPos.struct.promotionCentre.SellCouponReverse;
import com.calnotor.business.javaPos.struct.promotionCentre.SellDetail;
import com.calnotor.business.javaPos.struct.promotionCentre.SellPayment;
import com.calnotor.business.javaPos.struct.promotionCentre.request.RemovePayIn;
import com.calnotor.business.javaPos.struct.promotionCentre.response.CalSaleReturnOut;
import com.calnotor.business.model.Syspara;
import com.calnotor.business.util.PayModeUtils;
import com.calnotor.business.microBase.ServiceSession;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Overrides only calcOrderAfterCheckReturnMode0; redisUtil, goodsTransfer and paymentTransfer used
 * below are inherited from PosLogicCompomentImpl.
 */
public class PosLogicCompomentImpl_FDCHK extends PosLogicCompomentImpl {

    private static final Logger log = LoggerFactory.getLogger(PosLogicCompomentImpl_FDCHK.class);

    /**
     * Mutates and returns the same cacheModel; noYpopCodes and session are not read. calcResult is
     * set only on early exits: -1 with an error message, or 0 when nothing remains to restore.
     */
    @Override
    public CacheModel calcOrderAfterCheckReturnMode0(CacheModel cacheModel, CalSaleReturnOut promotionOut, String noYpopCodes, ServiceSession session) {

        // A null response or missing sell details returns before any cached state is touched.
        if (null == promotionOut) {
            cacheModel.setCalcResult(-1);
            cacheModel.setErrMsg("退货扣回无数据");
            return cacheModel;
        }
        if (null == promotionOut.getBillDetail() || null == promotionOut.getBillDetail().getSellDetails()) {
            cacheModel.setCalcResult(-1);
            cacheModel.setErrMsg("退货扣回无订单数据");
            return cacheModel;
        }
        // An existing ConsumersData object is reused, so only card, id and type are overwritten
        // and its other fields keep their values.
        if (StringUtils.isNotBlank(promotionOut.getBillDetail().getConsumersId())) {//还原会员
            if (null == cacheModel.getOrder().getConsumersData()) {
                cacheModel.getOrder().setConsumersData(new ConsumersData());
            }
            cacheModel.getOrder().getConsumersData().setConsumersCard(promotionOut.getBillDetail().getConsumersCardNo());
            cacheModel.getOrder().getConsumersData().setConsumersId(promotionOut.getBillDetail().getConsumersId());
            cacheModel.getOrder().getConsumersData().setConsumersType(promotionOut.getBillDetail().getConsumersType());
        }

        // Clearing runs for every order type, including "2" orders that may still fail on reversed
        // coupons below.
        cacheModel.clearOrderlist();//清除当前订单

        //设置剩余可退
        cacheModel.setRemainRefundAmount(0.0);
        // 本次还原
        int inNum = cacheModel.getGoodsList().size();
        // Sell details beyond the cached goods count are treated as gift lines further down.
        int outNum = promotionOut.getBillDetail().getSellDetails().size();

        //还原商品
        Goods sg = null;
        // The key joins shop code and terminal number with no separator; the raw string is also
        // reused for the pay-mode lookup in the payment loop.
        String obj = redisUtil.get("business:initialize:cacheid:" + cacheModel.getOrder().getShopCode() + cacheModel.getOrder().getTerminalNo());
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
        if (!"2".equals(cacheModel.getOrder().getOrderType())) {//红冲单不还原商品和支付
            // Goods are paired with sell details purely by index, so the first inNum sell details
            // must line up with the cached goods list.
            for (int i = 0; i < inNum; i++) {
                SellDetail g = promotionOut.getBillDetail().getSellDetails().get(i);
                sg = cacheModel.getGoodsList().get(i);
                sg = goodsTransfer.transferGoods(g, sg, "0", cacheModel.getOrder().getSysPara().getCalcPriceType(), true, true, true);
                sg.setAdjustDiscountValue(getAdjustDiscount(sg));
                sg.setTotalDiscountValue(CountZZK.getNoPrcutZZK(sg));// 计算折让金额
                sg.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(sg.getTotalDiscountValue() - sg.getNoDisAmountValue()));
                // The undiscountable amount is spread per unit: sale price 100, noDisAmount 20 and
                // qty 4 give a real sale price of 95.
                sg.setRealSalePrice(ManipulatePrecision.doubleConvert(sg.getSalePrice() - sg.getNoDisAmountValue() / sg.getQty()));
                cacheModel.getGoodsList().set(i, sg);
            }

            // 计算数量金额
            calcOrderAmount(cacheModel);

            // 赠品还原
            if (outNum > inNum) {//有赠品
                for (int i = inNum; i < outNum; i++) {
                    SellDetail g = promotionOut.getBillDetail().getSellDetails().get(i);
                    // Gift lines are built fresh from the sell detail rather than from any cached
                    // goods.
                    Goods sgg = goodsTransfer.BillDetailToRefundGiftGoods(g, cacheModel.getOrder().getPrecisionMode());
                    sgg.setTotalDiscountValue(CountZZK.getZZK(sgg));
                    sgg.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(sgg.getTotalDiscountValue() - sgg.getNoDisAmountValue()));
                    // 成交金额 = 售价金额 - 折让
                    sgg.setSaleAmount(sgg.getSaleValue() - sgg.getTotalDiscountValue());
                    cacheModel.getRefundGiftList().add(sgg);
                }
            }

            // 清理原有支付记录
            if (cacheModel.getPayments().size() > 0) {
                // For a deposit sale not paid as tail money, only payments whose code equals the
                // WKFS parameter are kept; every other case drops all payments.
                if (cacheModel.getOrder().isDepositSale() && !cacheModel.getOrder().isTailMoneyPay()) { // 定金销售且非尾款支付时只保留尾款支付方式
                    String wkPayCode = "";
                    String paraValue = "";
                    if (null != modeDetailsVo) {
                        List<Syspara> sysparaOut=modeDetailsVo.getSyspara();
                        paraValue = ModeDetailsVo.getSysParaValue(sysparaOut, "WKFS");
                    }
                    // If mode details are missing or WKFS is blank, no payment is removed in this
                    // branch.
                    if (StringUtils.isNotBlank(paraValue)) {
                        wkPayCode = paraValue.trim();
                        for (int i = 0; i < cacheModel.getPayments().size(); i++) {
                            Payment p = cacheModel.getPayments().get(i);
                            if (!p.getPayCode().equals(wkPayCode)) {
                                // Stepping i back keeps the index on the element that shifted into
                                // the removed slot.
                                cacheModel.getPayments().remove(i);
                                i--;
                            }
                        }
                    }

                } else {
                    cacheModel.getPayments().clear();
                }
            }
            if (cacheModel.getTempSalePayments().size() > 0) {
                cacheModel.getTempSalePayments().clear();
            }
            if (cacheModel.getPopPayments().size() > 0) {
                cacheModel.getPopPayments().clear();
            }
            if (cacheModel.getDeductedCoupons().size() > 0) {
                cacheModel.getDeductedCoupons().clear();
            }
        }
        // 可退剩余金额为应退+抵消+少补
        double remainRefundAmount = 0.0;
        // The remaining refundable amount sums deduct, refund and compensate, for example 10 +
        // 50.5 + 0 = 60.5.
        remainRefundAmount = ManipulatePrecision.doubleConvert(promotionOut.getBillDetail().getDeduct() + promotionOut.getBillDetail().getRefund() + promotionOut.getBillDetail().getCompensate(), 2, 1);
        cacheModel.setRemainRefundAmount(remainRefundAmount);
        //支付还原
        RemovePayIn removePayIn = new RemovePayIn();
        List<String> rowNoIdList = new ArrayList<>();

        //判断还原销售中是否存在红冲权益
        if ("2".equals(cacheModel.getOrder().getOrderType())) {
            // For type "2" orders this returns after the order was cleared, leaving goods and
            // payments unrestored.
            if (promotionOut.getBillDetail().getCouponReverse().size() > 0) {
                cacheModel.setCalcResult(-1);
                cacheModel.setErrMsg("存在扣回不允许红冲");
                return cacheModel;
            }
        }
        //冲销的权益以新的形式缓存到老订单上
        for (int i = 0; i < promotionOut.getBillDetail().getCouponReverse().size(); i++) {
            //克隆
            SellCouponReverse couponReverse = (SellCouponReverse) promotionOut.getBillDetail().getCouponReverse().get(i).clone();
            // Each reversed entry starts as one unreversed unit whose remaining amount is its full
            // amount.
            couponReverse.setIsReverse(false);
            //初始值为带回多少余额
            couponReverse.setRemainAmount(couponReverse.getAmount());
            couponReverse.setQty(1);

            boolean isAdd = true;
            //之前缓存过的权益同类型的累加
            for (SellCouponReverse couponReverseTemp : cacheModel.getDeductedCoupons()) {
                // Entries with the same type and group collapse into one. For example, amounts 20
                // and 30 become qty 2 and remaining 50, while money is summed from getMoney
                // instead.
                if (couponReverseTemp.getCouponType().equals(couponReverse.getCouponType()) && couponReverseTemp.getCouponGroup().equals(couponReverse.getCouponGroup())) {
                    //相同权益累加
                    couponReverseTemp.setQty(couponReverseTemp.getQty() + 1);
                    couponReverseTemp.setMoney(ManipulatePrecision.add(couponReverseTemp.getMoney(), couponReverse.getMoney()));
                    couponReverseTemp.setRemainAmount(ManipulatePrecision.add(couponReverseTemp.getRemainAmount(), couponReverse.getAmount()));
                    isAdd = false;
                }
            }
            if (isAdd) {
                cacheModel.getDeductedCoupons().add(couponReverse);
            }
        }
        // Restoration continues if there are payment rows, refund gifts or deducted coupons;
        // otherwise calcResult 0 is returned without recomputing amounts.
        if ((null != promotionOut.getBillDetail().getSellPayments() && promotionOut.getBillDetail().getSellPayments().size() > 0
                || (null != cacheModel.getRefundGiftList() && cacheModel.getRefundGiftList().size() > 0)
                || (null != cacheModel.getDeductedCoupons() && cacheModel.getDeductedCoupons().size() > 0))) {

            PaymentMode model = null;

            // A running total of money minus overage across accepted rows. With rows 30/0 and 50/5
            // it reaches 30 and then 75, so a remaining value of 70 fails on the second row after
            // the first row was already added.
            double khAmount = 0.0;// 卡类收款金额
            for (int i = 0; null != promotionOut.getBillDetail().getSellPayments() && i < promotionOut.getBillDetail().getSellPayments().size(); i++) {
                SellPayment sellPayment = promotionOut.getBillDetail().getSellPayments().get(i);

                // 只处理标志为 1、2、4 的支付行
                if (!"1".equals(sellPayment.getFlag()) && !"2".equals(sellPayment.getFlag()) && !"4".equals(sellPayment.getFlag())) {
                    continue;
                }

                //退货单中券组为 02 的券支付行不需要还原
                if (SellType.ISBACK(cacheModel.getOrder().getOrderType()) && "2".equals(sellPayment.getFlag()) && "02".equals(sellPayment.getCouponGroup())) {
                    log.info("不需要券支付行");
                    continue;
                }

                // 计算卡类收款金额
                khAmount = ManipulatePrecision.sub(ManipulatePrecision.add(khAmount, sellPayment.getMoney()), sellPayment.getOverage());

                // The clone is kept in popPayments, and the converted Payment is built from that
                // clone.
                SellPayment pays = (SellPayment) sellPayment.clone();
                cacheModel.getPopPayments().add(pays);
                Payment porg = paymentTransfer.transferPayment(pays);

                // Text from the first "(" onward is cut, so "ABC(01)" becomes "ABC".
                if (porg.getPayName().contains("(")) {
                    porg.setPayName(porg.getPayName().substring(0, porg.getPayName().indexOf("(")));
                }
                if (StringUtils.isNotBlank(porg.getCouponType())) {
                    // obj is fixed for the whole loop, so model is either looked up again for each
                    // row or stays null; a value from an earlier row never carries over.
                    if (obj != null) {
                        JSONObject jsonObject = JSONObject.parseObject(obj);
                        model = PayModeUtils.getPayMode(porg.getPayCode(), jsonObject);
                    }
                    if (null != model) {
                        porg.setPayType(model.getPaytype());
                        porg.setPayName(model.getName());
                    }
                }

                //扣回金额超出订单剩余金额时不允许退货
                if (ManipulatePrecision.doubleCompare(khAmount, cacheModel.getOrder().getRemainValue(), 2) > 0) {
                    cacheModel.setCalcResult(-1);
                    cacheModel.setErrMsg("扣回超出退货金额不允许退货");
                    return cacheModel;
                }

                // A blank or "0" pay number takes the consumer id, except when the response row's
                // pay type is "DK".
                if ((StringUtils.isBlank(porg.getPayNo()) || "0".equals(porg.getPayNo())) && StringUtils.isNotBlank(porg.getConsumersId())
                        && !"DK".equals(pays.getPayType())) { // 支付卡号
                    porg.setPayNo(porg.getConsumersId());
                }

                // porg itself is stored here, and the settings below are applied only to the clone
                // p.
                if ("0706".equals(porg.getPayCode())) {
                    // 0706 支付另存到临时支付列表
                    cacheModel.getTempSalePayments().add(porg);
                }

                Payment p = (Payment) porg.clone();
                if (null == p.getPayNo()) {
                    p.setPayNo("");
                }
                p.setFlag("1");
                p.setPaymentSource("NY"); // 标志为扣回还原行
                // Row numbers follow the current payment count, so two payments kept from a
                // deposit sale make the next row number 3.
                p.setRowno(cacheModel.getPayments().size() + 1); // 设置行号
                p.setIsAutoDelOnly(true);
                p.setIsDirectDel(false);// 标志销售支付行不能直接删除
                p.setPayType(porg.getPayType());
                // For JFXF rows the memo depends on whether the response row's pay type is "DK".
                if ("JFXF".equals(porg.getCouponType())) { // 积分抵现
                    if ("DK".equals(pays.getPayType())) { // 积分抵现还原
                        p.setPayMemo("YJFHG"); // 已积分还货
                    } else {
                        p.setPayMemo("YJFXF"); // 已积分消费
                    }
                }

                //还原0706，添加到removePayIn中去
                if ("0706".equals(p.getPayCode())) {
                    removePayIn.setCalcBillid(promotionOut.getCalcBilid()); // 关联原计算单
                    removePayIn.setChannelId(cacheModel.getOrder().getChannel());
                    rowNoIdList.add(p.getRownoId());
                } else {
                    cacheModel.getPayments().add(p);
                }
            }
            // Amounts are recomputed so order totals reflect the restored payment rows.
            calcOrderAmount(cacheModel);
        } else {
            // Nothing to restore is reported as result 0, distinct from the -1 error exits.
            cacheModel.setCalcResult(0);
            return cacheModel;
        }
        return cacheModel;
    }

}
