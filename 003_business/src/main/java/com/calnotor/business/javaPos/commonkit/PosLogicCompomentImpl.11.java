package com.calnotor.business.javaPos.commonkit;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.javaPos.commonkit.beantransfer.GoodsTransfer;
import com.calnotor.business.javaPos.commonkit.beantransfer.PaymentTransfer;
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
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.model.Syspara;
import com.calnotor.business.util.PayModeUtils;
import com.calnotor.business.util.RedisUtil;
import java.util.ArrayList;
import java.util.List;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class PosLogicCompomentImpl implements PosLogicCompoment {

    @Autowired
    public RedisUtil redisUtil;

    @Autowired
    public GoodsTransfer goodsTransfer;

    @Autowired
    public PaymentTransfer paymentTransfer;

    /**
     * @description: 根据中台退货扣回计算结果刷新商品、扣回券及扣回支付
     * @param cacheModel : 交易数据
     * @param promotionOut : 中台计算结果
     * @param noYpopCodes : 未使用
     * @param session : 会话
     * @return : com.calnotor.business.javaPos.struct.CacheModel
     **/
    @Override
    public CacheModel calcOrderAfterCheckReturnMode0(CacheModel cacheModel, CalSaleReturnOut promotionOut, String noYpopCodes, ServiceSession session) {
        // A missing platform result fails with -1 before any cache data is touched.
        if (null == promotionOut) {
            cacheModel.setCalcResult(-1);
            cacheModel.setErrMsg("退货扣回无数据");
            return cacheModel;
        }
        if (null == promotionOut.getBillDetail() || null == promotionOut.getBillDetail().getSellDetails()) {
            cacheModel.setCalcResult(-1);
            cacheModel.setErrMsg("退货扣回无订单数据");
            return cacheModel;
        } else {
            // Consumer data is overwritten only when the platform returns a consumer id. Otherwise
            // the existing member data stays.
            if(StringUtils.isNotBlank(promotionOut.getBillDetail().getConsumersId())){
                if (null == cacheModel.getOrder().getConsumersData()){
                    cacheModel.getOrder().setConsumersData(new ConsumersData());
                }
                cacheModel.getOrder().getConsumersData().setConsumersCard(promotionOut.getBillDetail().getConsumersCardNo());
                cacheModel.getOrder().getConsumersData().setConsumersId(promotionOut.getBillDetail().getConsumersId());
                cacheModel.getOrder().getConsumersData().setConsumersType(promotionOut.getBillDetail().getConsumersType());
            }
            // The order list is cleared and the remaining refund is reset before recalculation, so
            // values from an earlier pass cannot carry over.
            cacheModel.clearOrderlist();
            cacheModel.setRemainRefundAmount(0.0D);
            int inNum = cacheModel.getGoodsList().size(); //商品数量
            int outNum = promotionOut.getBillDetail().getSellDetails().size();//中台返回商品数量

            // The setup cache key is the shop code followed directly by the terminal number. The
            // parsed setup supplies the WKFS parameter and the pay modes.
            String cacheJson = redisUtil.get("business:initialize:cacheid:" + cacheModel.getOrder().getShopCode() + cacheModel.getOrder().getTerminalNo());
            ModeDetailsVo modeDetailsVo = JSONObject.parseObject(cacheJson.toString(), ModeDetailsVo.class);

            //  订单类型为2时无需处理商品、支付、已扣回联动券
            if (!"2".equals(cacheModel.getOrder().getOrderType())) {
                // Details are paired by position, so the platform's first inNum sell details must
                // be in the same order as the goods list and there must be at least inNum of them.
                for (int i = 0; i < inNum; i++) {
                    SellDetail g = promotionOut.getBillDetail().getSellDetails().get(i);
                    Goods sg = cacheModel.getGoodsList().get(i);
                    sg = goodsTransfer.transferGoods(g, sg, "0", cacheModel.getOrder().getSysPara().getCalcPriceType(), true, true, true);
                    sg.setAdjustDiscountValue(getAdjustDiscount(sg));
                    sg.setTotalDiscountValue(CountZZK.getNoPrcutZZK(sg));
                    sg.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert((sg.getTotalDiscountValue() - sg.getNoDisAmountValue())));
                    // Real sale price spreads the non-discount amount over the quantity. For
                    // example, price 10, non-discount 6 and qty 3 give 8. A qty of 0 yields an
                    // infinite or NaN double.
                    sg.setRealSalePrice(ManipulatePrecision.doubleConvert((sg.getSalePrice() - ((sg.getNoDisAmountValue() / sg.getQty())))));
                    cacheModel.getGoodsList().set(i, sg);
                }
                calcOrderAmount(cacheModel);

                //  如果中台返回商品数量比中端商品数量多，多出的作为退货赠品
                if (outNum > inNum) {
                    for (int i = inNum; i < outNum; i++) {
                        SellDetail g = promotionOut.getBillDetail().getSellDetails().get(i);
                        Goods sg = goodsTransfer.BillDetailToRefundGiftGoods(g, cacheModel.getOrder().getPrecisionMode());
                        sg.setTotalDiscountValue(CountZZK.getZZK(sg));
                        sg.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert((sg.getTotalDiscountValue() - sg.getNoDisAmountValue())));
                        sg.setSaleAmount(sg.getSaleValue() - sg.getTotalDiscountValue());
                        cacheModel.getRefundGiftList().add(sg);
                    }
                }

                //定金销售且非尾款支付时只保留WKFS支付方式，否则清空支付
                if (cacheModel.getPayments().size() > 0) {
                    // In a deposit sale that is not a tail payment, only payments with the WKFS
                    // code survive. If WKFS is blank, all payments are kept.
                    if (cacheModel.getOrder().isDepositSale() && !cacheModel.getOrder().isTailMoneyPay()) {
                        String wkPayCode = "";
                        List<Syspara> sysparaOut = modeDetailsVo.getSyspara();
                        String paraValue = "";
                        paraValue = ModeDetailsVo.getSysParaValue(sysparaOut, "WKFS");
                        if (StringUtils.isNotBlank(paraValue)) {
                            wkPayCode = paraValue.trim();
                            for (int i = 0; i < cacheModel.getPayments().size(); i++) {
                                Payment p = (Payment) cacheModel.getPayments().get(i);
                                if (!p.getPayCode().equals(wkPayCode)) {
                                    // Removing shifts later payments down one slot, so the index
                                    // steps back to avoid skipping the next payment.
                                    cacheModel.getPayments().remove(i);
                                    i = i - 1;
                                }
                            }
                        }
                    } else {
                        // In every other case the existing payments are dropped, because
                        // deductions are rebuilt from the platform result.
                        cacheModel.getPayments().clear();
                    }
                }

                //  清空临时支付、中台支付及已扣回券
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

            //  退货待回支付
            double remainRefundAmount = 0.0D;
            // The amount still to be refunded is deduct + refund + compensate, rounded to 2
            // places. For example, 10.5 + 3 + 0.25 gives 13.75.
            remainRefundAmount = ManipulatePrecision.doubleConvert(promotionOut.getBillDetail().getDeduct()
                    + promotionOut.getBillDetail().getRefund()
                    + promotionOut.getBillDetail().getCompensate(), 2, 1);
            cacheModel.setRemainRefundAmount(remainRefundAmount);
            RemovePayIn removePayIn = new RemovePayIn();
            List<String> rowNoIdList = new ArrayList<>();
            //扣回联动券
            if ("2".equals(cacheModel.getOrder().getOrderType()) && promotionOut.getBillDetail().getCouponReverse().size() > 0){
                cacheModel.setCalcResult(-1);
                cacheModel.setErrMsg("存在扣回不允许红冲");
                return cacheModel;
            }
            for (int i = 0; i < promotionOut.getBillDetail().getCouponReverse().size(); i++) {
                // Cloning keeps the edits below off the platform's response objects.
                SellCouponReverse couponReverse = (SellCouponReverse) promotionOut.getBillDetail().getCouponReverse().get(i).clone();
                //由红冲改成退货
                couponReverse.setIsReverse(false);
                //扣回的券可用额默认为券的原始额度
                couponReverse.setRemainAmount(couponReverse.getAmount());
                //同组同类型的券合并为一条记录，累加张数和金额
                couponReverse.setQty(1);
                boolean isAdd = true;
                for (SellCouponReverse couponReverseTemp : cacheModel.getDeductedCoupons()) {
                    // Coupons merge on equal type and group. Two 20-yuan coupons of one group
                    // become one record with qty 2 and remainAmount 40, with money summed as well.
                    // The first coupon's clone is kept as the record.
                    if (couponReverseTemp.getCouponType().equals(couponReverse.getCouponType()) && couponReverseTemp.getCouponGroup().equals(couponReverse.getCouponGroup())) {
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

            // 存在扣回支付、退货赠品或扣回券时生成扣回支付
            if (null != promotionOut.getBillDetail().getSellPayments() && promotionOut.getBillDetail().getSellPayments().size() > 0
                || null != cacheModel.getRefundGiftList() && cacheModel.getRefundGiftList().size() > 0
                || null != cacheModel.getDeductedCoupons() && cacheModel.getDeductedCoupons().size() > 0 ) {

                PaymentMode model = null;
                double khAmount = 0.0D;
                for (int i = 0; i < promotionOut.getBillDetail().getSellPayments().size(); i++) {
                    SellPayment sellPayment = (SellPayment) promotionOut.getBillDetail().getSellPayments().get(i);
                    // Only flags 1, 2 and 4 count as deducted payments. Payments with any other
                    // flag are ignored here.
                    if ("1".equals(sellPayment.getFlag())||"2".equals(sellPayment.getFlag())||"4".equals(sellPayment.getFlag())) {
                        //累加扣回待回金额
                        khAmount = ManipulatePrecision.sub(ManipulatePrecision.add(khAmount, sellPayment.getMoney()), sellPayment.getOverage());
                        SellPayment pays = (SellPayment) sellPayment.clone();
                        //保存中台返回的扣回支付
                        cacheModel.getPopPayments().add(pays);
                        Payment porg = paymentTransfer.transferPayment(pays);
                        // The display name is cut at the first "(", so "Card(01)" becomes "Card".
                        if (porg.getPayName().contains("(")) {
                            porg.setPayName(porg.getPayName().substring(0, porg.getPayName().indexOf("(")));
                        }
                        if (StringUtils.isNotBlank(porg.getCouponType())) {
                            if (cacheJson != null) {
                                JSONObject jsonObject = JSONObject.parseObject(cacheJson.toString());
                                // For coupon-type payments, the pay type and name come from the
                                // cached pay-mode setup when a matching mode is found.
                                model = PayModeUtils.getPayMode(porg.getPayCode(), jsonObject);
                            }
                            if (null != model) {
                                porg.setPayType(model.getPaytype());
                                porg.setPayName(model.getName());
                            }
                        }
                        //判断扣回金额是否超出可退金额，超出给出提示；
                        if (ManipulatePrecision.doubleCompare(khAmount,cacheModel.getOrder().getRemainValue(), 2) > 0) {
                            cacheModel.setCalcResult(-1);
                            cacheModel.setErrMsg("扣回超出退货金额不允许退货");
                            return cacheModel;
                        }
                        //判断卡号是否需要赋值，需要则赋值；
                        if ((StringUtils.isBlank(porg.getPayNo()) || "0".equals(porg.getPayNo())) && StringUtils.isNotBlank(porg.getConsumersId()) && !"DK".equals(pays.getPayType())) {
                             porg.setPayNo(porg.getConsumersId());
                        }
                        if(porg.getPayCode().equals("0706")){
                            cacheModel.getTempSalePayments().add(porg);
                        }
                        //生成扣回支付记录
                        Payment p = (Payment) porg.clone();
                        if (null == p.getPayNo()) {
                            p.setPayNo("");
                        }
                        // Flag 1, source NY and auto-delete-only mark this row as a generated
                        // deduction payment rather than one the cashier entered.
                        p.setFlag("1");
                        p.setPaymentSource("NY");
                        // Row numbers continue from the current payment count, so each added
                        // payment gets the next number.
                        p.setRowno(cacheModel.getPayments().size() + 1);
                        p.setIsAutoDelOnly(true);
                        p.setIsDirectDel(false);
                        p.setPayType(porg.getPayType());
                        if ("JFXF".equals(porg.getCouponType())) {
                            if ("DK".equals(pays.getPayType())) {
                                p.setPayMemo("YJFHG");
                            }else{
                                p.setPayMemo("YJFXF");
                            }
                        }
                        //0706支付不加入支付列表，只记录其行号
                        if(p.getPayCode().equals("0706")){
                            removePayIn.setCalcBillid(promotionOut.getCalcBilid());
                            removePayIn.setChannelId(cacheModel.getOrder().getChannel());
                            rowNoIdList.add(p.getRownoId());
                        } else{
                            cacheModel.getPayments().add(p);
                        }
                    }
                }
                //重新计算订单金额
                calcOrderAmount(cacheModel);
            } else {
                // With no deducted payments, refund gifts or deducted coupons there is nothing to
                // deduct, and the result is 0.
                cacheModel.setCalcResult(0);
                return cacheModel;
            }
            return cacheModel;
        }
    }

    /**
     * @description: 重新计算订单金额
     * @param cacheModel : 交易数据
     * @param autoBackPayCode : 待回规则
     * @param thMode : 退货方式
     * @return : com.calnotor.business.javaPos.struct.CacheModel
     **/
    @Override
    public CacheModel calcOrderAfterCheckReturnMode2(CacheModel cacheModel, String autoBackPayCode, String thMode) {
        // Mode 2 only recalculates totals. The pay-back rule and refund mode arguments are not
        // read.
        calcOrderAmount(cacheModel);
        return cacheModel;
    }
}
