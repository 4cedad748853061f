package com.calnotor.business.javaPos.commonkit;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.YPopStatusType;
import com.calnotor.business.javaPos.commonkit.beantransfer.GiftTransfer;
import com.calnotor.business.javaPos.commonkit.beantransfer.GoodsTransfer;
import com.calnotor.business.javaPos.commonkit.beantransfer.PaymentTransfer;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Gift;
import com.calnotor.business.javaPos.struct.GiftsGroup;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.PaymentMode;
import com.calnotor.business.javaPos.struct.promotionCentre.SellDetail;
import com.calnotor.business.javaPos.struct.promotionCentre.SellExceptPay;
import com.calnotor.business.javaPos.struct.promotionCentre.SellGift;
import com.calnotor.business.javaPos.struct.promotionCentre.SellPayment;
import com.calnotor.business.javaPos.struct.promotionCentre.response.CalcOut;
import com.calnotor.business.javaPos.struct.promotionCentre.response.CalcsingleOut;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.model.Syspara;
import com.calnotor.business.util.PayModeUtils;
import com.calnotor.business.util.RedisUtil;
import com.calnotor.business.util.UniqueID;
import java.util.ArrayList;
import java.util.List;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class PosLogicCompomentImpl implements PosLogicCompoment {
    private static final Logger log = LoggerFactory.getLogger(PosLogicCompomentImpl.class);

    @Autowired
    public RedisUtil redisUtil;
    @Autowired
    public GoodsTransfer goodsTransfer;
    @Autowired
    public GiftTransfer giftTransfer;
    @Autowired
    public PaymentTransfer paymentTransfer;

    @Override
    public CacheModel calcResponsePopSingleAll(CacheModel cacheModel, CalcsingleOut promotionOut, boolean needCalcDisc) {
        try {
            if (null == promotionOut) {
                return cacheModel;
            }
            // getBillDetail() is dereferenced here before the null check that follows, so a
            // response with a bill id but no bill detail throws and ends in the catch, returning
            // null.
            if (null == promotionOut.getCalcBillid() || null == promotionOut.getBillDetail().getSellDetails()) {
                return cacheModel;
            }
            List<SellDetail> listGoods = null;
            if (null != promotionOut.getBillDetail() && null != promotionOut.getBillDetail().getSellDetails()) {
                listGoods = (List<SellDetail>) promotionOut.getBillDetail().getSellDetails();
            }
            boolean isRefreshQty = false;
            for (int i = 0; i < cacheModel.getGoodsList().size(); i++) {
                // Each line is changed on a deep clone and written back with set(i, sg) only after
                // all recalculation, so the cart keeps the old line until the clone is complete.
                Goods sg = ((Goods) cacheModel.getGoodsList().get(i)).deepClone();
                sg.getNoDisAmountValue();
                int qtyRecalcFlag = sg.getQtyrecalc();
                double tempZzr = sg.getTempZzrDiscount();
                double tempZzk = sg.getTempZzkDiscount();
                // Lines in the promotion result are matched to cart lines by position only, so
                // listGoods must have at least as many entries as the cart; otherwise get(i)
                // throws and the catch makes this method return null.
                goodsTransfer.transferGoods(listGoods.get(i), sg, promotionOut.getCalcResult(), cacheModel.getOrder().getSysPara().getCalcPriceType(), true, false, false);//修改商品详情
                // && binds tighter than ||, so a blank order sequence number with qtyrecalc equal
                // to 1 sets error code 1111 again on every such line, even after isRefreshQty is
                // already true.
                if (!isRefreshQty && qtyRecalcFlag != sg.getQtyrecalc() ||
                        (sg.getQtyrecalc() == 1 && StringUtils.isBlank(cacheModel.getOrder().getSeqNo()))) {
                    isRefreshQty = true;
                    cacheModel.setErrCode("1111");
                }
                double rate = sg.getTempZkl();
                double zrAmount = sg.getTempZrDiscount();
                double discamount = sg.getDiscAmount();
                double fixDiscount = sg.getFixedDiscountValue();
                // The labels and values in this log line are swapped: "zrAmount" prints discamount
                // and "discamount" prints zrAmount.
                log.info("zrAmount:" + discamount + "discamount:" + zrAmount + "fixDiscount:" + fixDiscount);
                sg.setAdjustDiscountValue(getAdjustDiscount(sg));
                sg.setTotalDiscountValue(CountZZK.getNoPrcutZZK(sg));
                sg.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(sg.getTotalDiscountValue() - sg.getNoDisAmountValue()));
                // This divides by the quantity with no zero check; a zero quantity gives Infinity
                // or NaN in double arithmetic rather than an exception.
                sg.setRealSalePrice(ManipulatePrecision.doubleConvert(sg.getSalePrice() - sg.getNoDisAmountValue() / sg.getQty()));
                sg.setSaleAmount(sg.getSaleValue() - sg.getTotalDiscountValue());
                sg.setCalcMode(transSingleCalcMode(sg, cacheModel.getOrder().getCalcMarketingMode(), promotionOut.getCalcResult()));
                if (sg.getDisValue() > 0) {
                    sg = calcGoodsBarcodeDiscAfterSingle(sg, sg.getDisMode(), sg.getDisValue(), sg.getDiscType());
                }
                cacheModel.getGoodsList().set(i, sg);
                if (needCalcDisc) {
                    // rate, zrAmount and discamount were read before the barcode discount step, so
                    // the rebate is picked from the values transferGoods set. A rate below 100
                    // wins over any amount rebate, and discamount wins over zrAmount.
                    if (rate < 100) {
                        cacheModel = calcGoodsRebateByRate(cacheModel, sg.getFlowId(), cacheModel.getOrder().getTerminalOperatorAuthzCardNo(), rate);
                    } else if (zrAmount > 0) {
                        if (discamount > 0) {
                            cacheModel = calcGoodsRebateByAmount(cacheModel, sg.getFlowId(), cacheModel.getOrder().getTerminalOperatorAuthzCardNo(), discamount, 1);
                        } else {
                            cacheModel = calcGoodsRebateByAmount(cacheModel, sg.getFlowId(), cacheModel.getOrder().getTerminalOperatorAuthzCardNo(), zrAmount);
                        }
                    }
                }
                // When order discount sequence "2" is set, the temporary whole-order discounts
                // saved before the transfer are put back onto the line. Only positive values are
                // restored, so a zero saved value leaves whatever the recalculation produced.
                if ("2".equals(cacheModel.getOrder().getSysPara().getOrderDiscSeq())) {
                    if (tempZzk > 0) {
                        cacheModel.getGoodsList().get(i).setTempZzkDiscount(tempZzk);
                    }
                    if (tempZzr > 0) {
                        cacheModel.getGoodsList().get(i).setTempZzrDiscount(tempZzr);
                    }
                }
            }

            // The bill id from the promotion response becomes the order sequence number only after
            // every line is processed. The blank-seqNo test above therefore sees the value from
            // before this call.
            cacheModel.getOrder().setSeqNo(promotionOut.getCalcBillid());//原单号
            calcOrderAmount(cacheModel);
            return cacheModel;

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * 计算程序返回，处理商品、小票级促销等
     *
     * @param calcMode 计算模式
     * @return
     */
    @Override
    public CacheModel calcResponsePopOrder(CacheModel cacheModel, CalcOut promotionOut, String calcMode, boolean isCalcGifts, ServiceSession session) {
        try {
            double totalJf = 0.0;
            if (null == promotionOut) {
                cacheModel.setCalcResult(-1);
                return cacheModel;
            }
            // NeedCopType is cleared on every call, including calls that return early with result
            // -1 further down.
            cacheModel.getNeedCopType().clear();
            int iRet = Convert.toInt(promotionOut.getCalcResult());
            if (isCalcGifts) {
                //先剔除支付弹屏支付折扣
                if (null != cacheModel.getPayments() && cacheModel.getPayments().size() > 0) {
                    // Removing an item shifts the later ones down, so i is stepped back to avoid
                    // skipping the entry that moves into this slot.
                    for (int i = 0; i < cacheModel.getPayments().size(); i++) {
                        if (((Payment) cacheModel.getPayments().get(i)).getPayName().equals("支付折扣")) {//删除支付折扣的弹屏支付
                            cacheModel.getPayments().remove(i);
                            i--;
                        }
                    }
                }
                //支付弹屏
                if ("0".equals(calcMode) || "2".equals(calcMode) || "3".equals(calcMode)) {
                    if (null != promotionOut.getBillDetail() && null != promotionOut.getBillDetail().getSellPayments()) {
                        //添加支付方式
                        for (int i = 0; i < promotionOut.getBillDetail().getSellPayments().size(); i++) {
                            SellPayment p = (SellPayment) promotionOut.getBillDetail().getSellPayments().get(i);
                            if (null != p) {
                                boolean exist = false;
                                //判断弹屏的支付编号在支付列表是否存在，存在过滤掉掉
                                for (Payment pay : cacheModel.getPayments()) {
                                    // A returned payment whose row id is already in the payment
                                    // list is skipped. This makes a repeat calculation idempotent
                                    // for the same popup payments.
                                    if (p.getRowNoId().equals(pay.getRownoId())) {
                                        exist = true;
                                        break;
                                    }
                                }
                                //支付方式已经存在了不用在添加
                                if (!exist) {
                                    cacheModel.getPopPayments().add((SellPayment) p.clone());
                                    Payment pay = new Payment();
                                    pay = paymentTransfer.SellPaymentToPayment(p, pay);//这里赋值了信息
                                    // The terminal setup is read from Redis once for each new
                                    // payment. A missing key makes obj null, and obj.toString() on
                                    // the next line throws, so the later obj != null check never
                                    // helps.
                                    String obj = redisUtil.get("business:initialize:cacheid:" + cacheModel.getOrder().getShopCode() + cacheModel.getOrder().getTerminalNo());
                                    ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj.toString(), ModeDetailsVo.class);

                                    List<Syspara> sysparaOut = modeDetailsVo.getSyspara();
                                    String paraValue = "";
                                    String payCode = "0666";
                                    paraValue = ModeDetailsVo.getSysParaValue(sysparaOut, "KHTH");
                                    payCode = ModeDetailsVo.getSysParaValue(sysparaOut, "Q3");

                                    // Defaults apply when the parameters are blank: pay code 0666
                                    // for Q3 and "Y" for KHTH.
                                    if (StringUtils.isBlank(payCode)) {
                                        payCode = "0666";
                                    }
                                    String thMode = "Y";
                                    if (StringUtils.isNotBlank(paraValue)) {
                                        thMode = paraValue;
                                    }
                                    //业务处理，传过来的支付编码在支付方式信息中是否存在
                                    PaymentMode model = null;
                                    if (obj != null) {
                                        JSONObject jsonObject = JSONObject.parseObject(obj);
                                        model = PayModeUtils.getPayMode(p.getPaycode(), jsonObject);
                                    }
                                    log.info("model:{},thMode:{},payCode:{},ppaycode", model, thMode, payCode, p.getPaycode());
                                    if (null != model) {
                                        pay.setPayName(model.getName());
                                    } else {
                                        // A pay code that is not configured is only accepted as
                                        // the special FQKH type when KHTH is "Y" and the code
                                        // equals the Q3 code. Anything else aborts with 50003,
                                        // after earlier payments from this loop have already been
                                        // added.
                                        if ("Y".equals(thMode) && payCode.equals(p.getPaycode())) {
                                            pay.setPayMemo("YKH");
                                            pay.setPayType("FQKH");
                                        } else {
                                            cacheModel.setCalcResult(-1);
                                            cacheModel.setErrCode("50003");
                                            cacheModel.setErrMsg("积分换购支付方式配置错误");
                                            return cacheModel;
                                        }
                                    }
                                    if ("JFXF".equals(pay.getCouponType())) {
                                        pay.setPayMemo("YJFHG");
                                        pay.setIsCoupon("Y");
                                    }
                                    pay.setPuid(pay.getRownoId());
                                    pay.setIsDirectDel(false);
                                    pay.setIsAutoDelOnly(true);
                                    // Row numbers are 1-based and follow list order, so the new
                                    // payment takes the next number after the current size.
                                    pay.setRowno(cacheModel.getPayments().size() + 1);
                                    cacheModel.getPayments().add(pay);
                                }
                            }
                        }
                    }
                }
            }

            //赠品处理
            if (null == cacheModel.getGiftsGroup()) {
                cacheModel.setGiftsGroup(new ArrayList<>());
            }
            List<GiftsGroup> GiftsGroup = cacheModel.getGiftsGroup();
            boolean isNeedOutGiftsInfo = true;
            // Once an order has an outside-gift notice, no more outside gifts are appended. This
            // keeps recalculation from repeating the same text.
            if (StringUtils.isNotBlank(cacheModel.getOrder().getOutSideGiftsInfo())) {//订单已有场外赠品提示
                isNeedOutGiftsInfo = false;
            }
            if (null != promotionOut.getGifts() && promotionOut.getGifts().size() > 0) {
                // When the response has gifts, groups are rebuilt from scratch and the old ones
                // are dropped. When it has none, the existing groups are kept.
                GiftsGroup = new ArrayList<>();//重新new一个
                for (int i = 0; i < promotionOut.getGifts().size(); i++) {
                    Gift gift = null;
                    gift = giftTransfer.transferGift(promotionOut.getGifts().get(i));
                    if (null != gift) {
                        // Gifts flagged Y or M are outside gifts and never go into groups. Only Y
                        // adds text to the notice, and only when no notice existed at entry.
                        if (null != gift.getExtjjg() && (gift.getExtjjg().equals("Y") || gift.getExtjjg().equals("M"))) {
                            if (gift.getExtjjg().equals("Y") && isNeedOutGiftsInfo) {
                                //场外赠品
                                String outSideGiftsInfo = "";//场外赠品
                                if (null != cacheModel.getOrder().getOutSideGiftsInfo()) {
                                    outSideGiftsInfo = cacheModel.getOrder().getOutSideGiftsInfo();
                                }
                                //场外满赠
                                if (gift.getMode().equals("0")) {
                                    // The quantity shown is the smaller of the limit and the
                                    // maximum, for example limit 3 with maximum 2 shows 2.
                                    double qty = gift.getLimitQty() > gift.getMaxQty() ? gift.getMaxQty() : gift.getLimitQty();
                                    if (outSideGiftsInfo.length() == 0) {
                                        outSideGiftsInfo = "本笔有场外满赠," + gift.getName() + ",数量" + qty;
                                    } else {
                                        outSideGiftsInfo = outSideGiftsInfo + "|本笔有场外满赠," + gift.getName() + ",数量" + qty;
                                    }
                                }
                                //场外换购
                                else if (gift.getMode().equals("1")) {
                                    if (outSideGiftsInfo.length() == 0) {
                                        outSideGiftsInfo = "本笔有场外换购,规则:" + gift.getName();
                                    } else {
                                        outSideGiftsInfo = outSideGiftsInfo + "|本笔有场外换购,规则:" + gift.getName();
                                    }
                                }
                                cacheModel.getOrder().setOutSideGiftsInfo(outSideGiftsInfo);
                            }
                        } else {
                            if (GiftsGroup.size() != 0) {
                                boolean isOld = false;
                                for (int j = 0; j < GiftsGroup.size(); j++) {
                                    //赠品的群组与组别相同则归入同一组
                                    Gift gift1 = GiftsGroup.get(j).getGiftGroup().get(0);
                                    // Gifts are grouped by the concatenated group and groupSelect.
                                    // Group ids are 1-based and follow insertion order.
                                    if ((gift1.getGroup() + gift1.getGroupSelect()).equals(gift.getGroup() + gift.getGroupSelect())) {
                                        GiftsGroup.get(j).getGiftGroup().add(gift);
                                        isOld = true;
                                        break;
                                    }
                                }
                                if (!isOld) {
                                    GiftsGroup g = new GiftsGroup();
                                    g.setGiftGroup(new ArrayList<>());
                                    g.getGiftGroup().add(gift);
                                    g.setGroupId(GiftsGroup.size() + 1);
                                    GiftsGroup.add(g);
                                }

                            } else {
                                GiftsGroup g = new GiftsGroup();
                                g.setGiftGroup(new ArrayList<>());
                                g.getGiftGroup().add(gift);
                                g.setGroupId(1);
                                GiftsGroup.add(g);
                            }
                        }
                    }
                }
                cacheModel.setGiftsGroup(GiftsGroup);
            }

            //处理应付额例外
            boolean isNeedExceptPay = false;//应付额是否要处理百分比
            //处理支付例外
            if (null != promotionOut.getExceptPays() && !cacheModel.getOrder().isDepositSale()) {
                String obj = redisUtil.get("business:initialize:cacheid:" + cacheModel.getOrder().getShopCode() + cacheModel.getOrder().getTerminalNo());

                for (int i = 0; i < promotionOut.getExceptPays().size(); i++) {
                    SellExceptPay exceptPay = promotionOut.getExceptPays().get(i);
                    //如果支付方式属于禁止支付的支付方式
                    String excepttype = getResultType(exceptPay);
                    PaymentMode model = null;
                    if (YPopStatusType.order_pay_except.equals(excepttype)) {
                        String exceptPayCode = exceptPay.getPayCode();
                        if (obj != null) {
                            JSONObject jsonObject = JSONObject.parseObject(obj);
                            model = PayModeUtils.getPayMode(exceptPayCode, jsonObject);
                        }
                        if (null != model) {
                            cacheModel.getLimitedPayDetails().add(paymentTransfer.transferExceptPay(promotionOut.getExceptPays().get(i)));
                            //在集合中判断是否存在 不存在的话加入
                            boolean flag = true;
                            for (String paycode : cacheModel.getLimitedPayCodes()) {
                                if (paycode.equals(exceptPayCode)) {
                                    flag = false;
                                    break;
                                }
                            }
                            if (flag) {
                                // A limited pay code is only recorded when gifts are calculated,
                                // but its detail is added on every call. Repeated calls can
                                // therefore build up duplicate details.
                                if (isCalcGifts) {
                                    cacheModel.getLimitedPayCodes().add(exceptPay.getPayCode());
                                }

                            }
                        }
                    } else if (YPopStatusType.order_pay_zszk.equals(excepttype)) {
                        // The zszk flag is set even when the pay mode is not found. This still
                        // triggers the OughtPay scaling further down.
                        isNeedExceptPay = true;
                        //如果当前支付方式是支付例外指定的支付方式，则将例外的详情添加到例外支付详情中
                        String exceptPayCode = exceptPay.getPayCode();
                        if (obj != null) {
                            JSONObject jsonObject = JSONObject.parseObject(obj);
                            model = PayModeUtils.getPayMode(exceptPayCode, jsonObject);
                        }
                        if (null != model) {
                            cacheModel.getExceptPayDetails().add(paymentTransfer.transferExceptPay(promotionOut.getExceptPays().get(i)));
                        }
                    }
                }
            }


            //刷新商品行
            if (null != promotionOut.getBillDetail()) {
                cacheModel = refreshGoodsListAfterOrder(cacheModel, promotionOut.getBillDetail().getSellDetails(), promotionOut.getCalcResult(), calcMode, cacheModel.getOrder().getSysPara().getCalcPriceType(), true, false);
                if (-1 == cacheModel.getCalcResult()) {
                    return cacheModel;
                }
            }
            boolean isdelete = false;

            // Coupon and temporary-payment handling runs only for a successful gift calculation
            // that produced no gift groups and no exception details.
            if (!isCalcGifts || iRet != 0 || (null != cacheModel.getGiftsGroup() && cacheModel.getGiftsGroup().size() > 0)
                    || (null != cacheModel.getExceptPayDetails() && cacheModel.getExceptPayDetails().size() > 0)) {
            } else {
                //判断是否优惠券参加促销
                for (int i = 0; i < cacheModel.getGoodsList().size(); i++) {
                    Goods sg = cacheModel.getGoodsList().get(i);
                    if (null != sg.getYhmiscanuse() && sg.getYhmiscanuse().equals("N")) {
                        // Removing payment j does not step j back, so an adjacent matching payment
                        // can be skipped.
                        for (int j = 0; j < cacheModel.getPayments().size(); j++) {
                            Payment sp = (Payment) cacheModel.getPayments().get(j);
                            if (null != sp.getCouponType() && sp.getCouponType().equals(sg.getGoodsCode())) {
                                cacheModel.getPayments().remove(j);
                            }
                        }
                        cacheModel.getGoodsList().remove(i);
                        i--;
                        isdelete = true;
                    }
                }


                if (isdelete) {
                    //如果优惠券行不参加其他促销，则要重算，所以强制返回促销失败
                    iRet = -999;
                    cacheModel.setCalcResult(iRet);
                    cacheModel.setGoodsList(sortGoodsList(cacheModel.getGoodsList()));
                    calcOrderAmount(cacheModel);
                    return cacheModel;
                }

                //判断临时支付方式是否参加促销
                if (null != cacheModel.getTempSalePayments() && cacheModel.getTempSalePayments().size() > 0 && !calcMode.equals("5") && !"6".equals(calcMode) && !"7".equals(calcMode)) {
                    for (int i = 0; i < cacheModel.getTempSalePayments().size(); i++) {
                        Payment sp = (Payment) cacheModel.getTempSalePayments().get(i);
                        if (null == sp.getPayName() || (!sp.getPayName().startsWith("印花券") && !sp.getPayName().startsWith("支付折扣") && !isLimitedPayCode(sp.getPayCode(), cacheModel.getLimitedPayCodes()))) {
                            // popFlag 2 keeps its existing row id, while popFlag 0 takes the new
                            // puid as its row id as well. Other flags are not added.
                            if ("2".equalsIgnoreCase(sp.getPopFlag())) {
                                sp.setPuid(String.valueOf(UniqueID.getUniqueID()));
                                sp.setTerminalSno(cacheModel.getOrder().getTerminalSno());
                                sp.setTerminalNo(cacheModel.getOrder().getTerminalNo());
                                sp.setIsAutoDelOnly(true);
                                sp.setFlag("1");
                                sp.setRowno(cacheModel.getPayments().size() + 1);
                                cacheModel.getPayments().add(sp);
                            } else if ("0".equalsIgnoreCase(sp.getPopFlag())) {
                                sp.setPuid(String.valueOf(UniqueID.getUniqueID()));
                                sp.setRownoId(sp.getPuid());
                                sp.setTerminalSno(cacheModel.getOrder().getTerminalSno());
                                sp.setTerminalNo(cacheModel.getOrder().getTerminalNo());
                                sp.setIsAutoDelOnly(true);
                                sp.setFlag("1");
                                sp.setRowno(cacheModel.getPayments().size() + 1);
                                cacheModel.getPayments().add(sp);
                            }
                        }
                    }
                }
            }
            cacheModel.setCalcResult(iRet);
            calcOrderAmount(cacheModel);

            calcPayBalance(cacheModel);
            // FactPay acts as a multiplier on the amount due and the remaining balance, for
            // example 100 × 0.9 gives 90. It is applied only after calcPayBalance, so the balance
            // is computed first and then scaled.
            if (isNeedExceptPay && promotionOut.getBillDetail().getFactPay() > 0) {
                //更新应付余额
                cacheModel.getOrder().setOughtPay(ManipulatePrecision.mul(cacheModel.getOrder().getOughtPay(), promotionOut.getBillDetail().getFactPay()));
                cacheModel.getOrder().setRemainValue(ManipulatePrecision.mul(cacheModel.getOrder().getRemainValue(), promotionOut.getBillDetail().getFactPay()));
            }
            getNewRateAmtForOrder(cacheModel.getOrder());
            return cacheModel;
        } catch (
                Exception ex) {
            ex.printStackTrace();
            // Any exception marks the calculation failed but still returns the cart, which may
            // already be partly changed.
            cacheModel.setCalcResult(-1);
            return cacheModel;
        }
    }

}
