/*
 * Adapts the shared POS logic in two places: it turns the promotion response flag into a
 * calcResult after single-item pricing, and it checks and reprices a line whose quantity the
 * cashier changes. editGoodsQty changes the CacheModel in place. It stops on the first failing
 * rule with an error code. Otherwise it updates either every line sharing the edited line's
 * SGoodsSno or just that line, then calls the inherited calcOrderAmount to refresh the order
 * totals. Rounding goes through ManipulatePrecision using a mode converted from the line's
 * prcutMode, and discount totals come from CountZZK and inherited helpers.
 */
package com.calnotor.business.javaPos.commonkit.localize;

import com.calnotor.business.javaPos.commonkit.CountZZK;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.commonkit.PosLogicCompomentImpl;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.PopDetail;
import com.calnotor.business.javaPos.struct.promotionCentre.response.CalcsingleOut;
import com.calnotor.business.util.DataExchageUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PosLogicCompomentImpl_XJMM extends PosLogicCompomentImpl {

    private static final Logger log = LoggerFactory.getLogger(PosLogicCompomentImpl_XJMM.class);

    /**
     * Runs the parent single-item pricing first, then overwrites calcResult on the returned model:
     * -999 when the response flag is "1" and 0 otherwise, so any value the parent set is replaced.
     * Both log calls print the response flag beside the results of the input and returned models.
     */
    @Override
    public CacheModel calcResponsePopSingle(CacheModel cacheModel1, CalcsingleOut promotionOut, int flowid) {
        CacheModel cacheModel2 = super.calcResponsePopSingle(cacheModel1, promotionOut, flowid);
        log.info("PosLogicCompomentImpl_XJMM  promotionOut.getCalcResult="
                + promotionOut.getCalcResult()
                + " cacheModel2.CalcResult=" + cacheModel2.getCalcResult()
                + " cacheModel1.CalcResult=" + cacheModel1.getCalcResult());
        if (null != cacheModel2 && promotionOut != null) {
            if ("1".equals(promotionOut.getCalcResult())) {// 最佳方案的时候，单品算价结果不可用
                cacheModel2.setCalcResult(-999);
            } else {
                cacheModel2.setCalcResult(0);
            }

        }
        log.info("PosLogicCompomentImpl_XJMM  promotionOut.getCalcResult="
                + promotionOut.getCalcResult()
                + " cacheModel2.CalcResult=" + cacheModel2.getCalcResult()
                + " cacheModel1.CalcResult=" + cacheModel1.getCalcResult());
        return cacheModel2;
    }

    /**
     * Changes the quantity of the line at 1-based position flow_id and reprices it. Rule failures
     * set calcResult to -1 plus errCode and errMsg instead of throwing, and each normal path
     * returns the same cacheModel.
     */
    @Override
    public CacheModel editGoodsQty(CacheModel cacheModel, int flow_id, String accreditNo, double qty) {
        if (qty <= 0) {
            // calcResult is left untouched here, so the caller sees whatever value the model
            // already held.
            return cacheModel; // 数量为负数或0值直接返回
        }

        // 指定小票退货时，不允许改数量
        if (StringUtils.isNotBlank(cacheModel.getOrder().getOriginTerminalNo()) && StringUtils.isNotBlank(cacheModel.getOrder().getOriginTerminalSno())) {
            // Both the origin terminal number and the origin serial must be non-blank to reach
            // this point; a return with only one of them set may still change quantity.
            cacheModel.setCalcResult(-1);
            cacheModel.setErrCode("20176");
            cacheModel.setErrMsg("指定小票退货不允许修改商品数量");
            return cacheModel;
        }

        // flow_id 1 maps to index 0. An out-of-range flow_id throws here, before the try below, so
        // it does not become error 20090.
        Goods sg = cacheModel.getGoodsList().get(flow_id - 1);
        if (null == sg) {
            cacheModel.setCalcResult(-1);
            cacheModel.setErrCode("20148");
            cacheModel.setErrMsg("查不到商品信息");
            return cacheModel;
        }
        // Scale items are rejected unless the inherited checkEscaleEditFlag allows them; the
        // checks run in this order and the first failure decides the error code.
        if ("Y".equals(sg.getEscaleFlag()) && !checkEscaleEditFlag(sg)) {
            cacheModel.setCalcResult(-1);
            cacheModel.setErrCode("20140");
            cacheModel.setErrMsg("电子秤商品不允许修改数量");
            return cacheModel;
        }

        // Because of the check above, only scale items that checkEscaleEditFlag allows get this
        // far, and those carrying a barcode discount are still refused.
        if (sg.getBarcodeDiscount() > 0 && "Y".equals(sg.getEscaleFlag())) {
            cacheModel.setCalcResult(-1);
            cacheModel.setErrCode("20141");
            cacheModel.setErrMsg("金额码商品不允许修改数量");
            return cacheModel;
        }

        if ("0".equals(sg.getFlag())) {
            cacheModel.setCalcResult(-1);
            cacheModel.setErrCode("20142");
            cacheModel.setErrMsg("赠品不允许修改数量");
            return cacheModel;
        }

        if (sg.getControlFlag()) {
            cacheModel.setCalcResult(-1);
            cacheModel.setErrCode("20143");
            cacheModel.setErrMsg("管制商品不允许修改数量");
            return cacheModel;
        }

        // A snapshot taken before any field changes; the catch block puts it back, and the bundle
        // loop uses its SGoodsSno as the match key.
        Goods oldsg = sg.deepClone();
        // These three values are only logged.
        double tempzr = sg.getTempZrDiscount();
        double tempzkl = sg.getTempZkl();
        double discamount = sg.getDiscAmount();
        log.info("tempzkl" + tempzkl + ",tempzr" + tempzr + ",discamount"
                + discamount);
        // The converted mode is what most rounding calls below receive.
        String precisionMode = DataExchageUtils.exchangePrecisionMode(sg
                .getPrcutMode());
        try {
            // A non-empty SGoodsSno marks a bundle: every line with the same value, the edited one
            // included, gets the new quantity.
            if (null != sg.getSGoodsSno()
                    && sg.getSGoodsSno().length() > 0) {
                List<Goods> goodslist = cacheModel.getGoodsList();
                int num = goodslist.size();
                int newnum = num;
                //处理捆绑商品
                for (int i = 0; i < num; i++) {
                    Goods sGoods = goodslist.get(i);
                    if (null != sGoods.getSGoodsSno()
                            && sGoods.getSGoodsSno().equals(oldsg.getSGoodsSno())) {
                        double newQty = qty;
                        sGoods.setQty(newQty);
                        // With qty 2 and salePrice 4.5, saleValue becomes 9.00 before rounding by
                        // the mode.
                        sGoods.setSaleValue(ManipulatePrecision.getDetailOverFlow(newQty * sGoods.getSalePrice(), precisionMode));
                        // Manual and promotion discounts are cleared so they are recomputed for
                        // the new quantity.
                        sGoods.setTempZkDiscount(0d);
                        sGoods.setTempZzkDiscount(0d);
                        sGoods.setTempZzrDiscount(0d);
                        sGoods.setPopDiscountValue(0d);
                        //判断用户输入的数量是否可供本品促销活动享受成功的
                        if (sGoods.getPopDetailsInfo() != null) {
                            // In the bundle branch the promotion list rebuilt is that of each
                            // bundled line sGoods being looped over.
                            if (sGoods.getStampAccntExt() != null && sGoods.getStampAccntExt().startsWith("XJMM:popseqno:")) {
                                List<PopDetail> tmpPopDetailsInfo = new ArrayList<>();
                                for (PopDetail p : sGoods.getPopDetailsInfo()) {
                                    tmpPopDetailsInfo.add(p);
                                }
                                sGoods.getPopDetailsInfo().clear();
                                // The text after the prefix, minus its final character, is the
                                // chosen promotion's sequence number; a prefix followed by "57"
                                // and one more character gives "57".
                                String selectedPopDetail_popseqno = sGoods.getStampAccntExt().substring("XJMM:popseqno:".length(), sGoods.getStampAccntExt().length() - 1);
                                // 取出修改数量后商品的成功本品促销活动
                                for (PopDetail p : tmpPopDetailsInfo) {
                                    // Only the first detail whose sequence number matches is kept;
                                    // if none matches, the list ends up empty.
                                    if (String.valueOf(p.getPopSeqNo()).equals(selectedPopDetail_popseqno)) {
                                        sGoods.getPopDetailsInfo().add(p);
                                        break;
                                    }
                                }
                            } else {
                                sGoods.getPopDetailsInfo().clear();
                            }
                        }
                        sGoods.setAdjustDiscountValue(ManipulatePrecision.getDetailOverFlow(getAdjustDiscount(sGoods), precisionMode));
                        // The total discount is built after the adjust discount is set, and the
                        // real total then subtracts the line's no-discount amount.
                        sGoods.setTotalDiscountValue(CountZZK.getNoPrcutZZK(sGoods));
                        sGoods.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(sGoods.getTotalDiscountValue() - sGoods.getNoDisAmountValue()));
                        // The bundled line's sale amount is built from its own saleValue.
                        sGoods.setSaleAmount(ManipulatePrecision.getDetailOverFlow(sGoods.getSaleValue() - sGoods.getTotalDiscountValue(), precisionMode));
                        // The authorising card number is written to the order for every matching
                        // line.
                        cacheModel.getOrder().setTerminalOperatorAuthzCardNo(accreditNo);
                        cacheModel.getGoodsList().set(i, sGoods);
                        newnum++;
                        // Order totals are recomputed after each bundled line, so the last call
                        // reflects the whole bundle.
                        calcOrderAmount(cacheModel);
                    }
                }
            } else {
                // 将FixedDiscountValue按比例进行调整
                double oldQty = sg.getQty();
                double newQty = qty;
                // oldQty is read before this overwrite because the fixed-discount scaling below
                // needs it.
                sg.setQty(newQty);
                sg.setSaleValue(newQty * sg.getSalePrice());
                sg.setTempZkDiscount(0d);
                sg.setTempZrDiscount(0d);
                sg.setTempZzkDiscount(0d);
                sg.setTempZzrDiscount(0d);
                sg.setPopDiscountValue(0d);
                // discAmount is reset only in this single-line branch.
                sg.setDiscAmount(0d);

                if (null != sg.getPopDetailsInfo()) {
                    // Same promotion selection as in the bundle branch, applied to the edited
                    // line.
                    if (sg.getStampAccntExt() != null && sg.getStampAccntExt().startsWith("XJMM:popseqno:")) {
                        List<PopDetail> tmpPopDetailsInfo = new ArrayList<>();
                        for (PopDetail p : sg.getPopDetailsInfo()) {
                            tmpPopDetailsInfo.add(p);
                        }
                        sg.getPopDetailsInfo().clear();
                        String selectedPopDetail_popseqno = sg.getStampAccntExt().substring("XJMM:popseqno:".length(), sg.getStampAccntExt().length() - 1);
                        // 取出修改数量后商品的成功本品促销活动
                        for (PopDetail p : tmpPopDetailsInfo) {
                            if (String.valueOf(p.getPopSeqNo()).equals(selectedPopDetail_popseqno)) {
                                sg.getPopDetailsInfo().add(p);
                                break;
                            }
                        }
                    } else {
                        sg.getPopDetailsInfo().clear();
                    }
                }

                // Scales the fixed discount with the quantity: 6.00 for 3 units becomes 6.00 / 3 *
                // 5 = 10.00 at 5 units.
                sg.setFixedDiscountValue(ManipulatePrecision.getDetailOverFlow(
                        ManipulatePrecision.mul(ManipulatePrecision.div(sg.getFixedDiscountValue(), oldQty), newQty),
                        precisionMode));

                if (sg.getBarcodeDiscount() > 0) {
                    if (sg.getDisMode() == 1) {
                        // Mode 1 is a per-unit amount off; once it reaches the unit price the
                        // discount is capped at the line's sale value for the new quantity.
                        if (ManipulatePrecision.doubleCompare(sg.getDisValue(), sg.getSalePrice(), 2) >= 0) {  //券码减免金额大于品项金额
                            // With price 5, disValue 6 and qty 3 the discount is the full
                            // saleValue of 15; with disValue 2 it becomes 2 * 3 = 6.00.
                            sg.setBarcodeDiscount(sg.getSaleValue());
                        } else {
                            sg.setBarcodeDiscount(
                                    ManipulatePrecision.getDetailOverFlow(sg.getDisValue() * sg.getQty(), precisionMode));
                        }
                    } else if (sg.getDisMode() == 2) {
                        // The discount is saleValue times disValue, and only when disValue is
                        // under 100; otherwise the existing barcode discount stays as it is.
                        if (ManipulatePrecision.doubleCompare(sg.getDisValue(), 100, 2) < 0)
                            sg.setBarcodeDiscount(
                                    ManipulatePrecision.getDetailOverFlow(sg.getSaleValue() * sg.getDisValue(), precisionMode));
                    } else if (sg.getDisMode() == 3) {
                        // saleValue was just set to qty times salePrice, so this case arises when
                        // that product compares equal to zero; the line is then valued at disValue
                        // per unit with no barcode discount.
                        if (ManipulatePrecision.doubleCompare(sg.getSaleValue(), 0, 2) == 0) {
                            //重新计算saleValue
                            sg.setSaleValue(ManipulatePrecision.getDetailOverFlow(sg.getDisValue() * sg.getQty(), sg.getPrcutMode()));
                            sg.setBarcodeDiscount(0.0);
                        } else if (ManipulatePrecision.doubleCompare(sg.getSalePrice(), sg.getDisValue(), 2) > 0) {
                            //取最佳方案时，没参与本品促销券码按原价算
                            if (cacheModel.getPopMode() == 2 || cacheModel.getPopMode() == 1)
                                sg.setBarcodeDiscount(
                                        ManipulatePrecision.getDetailOverFlow(sg.getSalePrice() - sg.getDisValue(), precisionMode));
                            else {
                                // With price 10, disValue 7 and qty 3 the discount is 3.00 under
                                // pop modes 1 and 2 and 9.00 here.
                                sg.setBarcodeDiscount(
                                        ManipulatePrecision.getDetailOverFlow((sg.getSalePrice() - sg.getDisValue()) * sg.getQty(), precisionMode));
                            }
                        }
                    }
                }
                // Later steps use whatever object converDiscount returns.
                sg                 = converDiscount(sg, cacheModel);
                sg.setAdjustDiscountValue(ManipulatePrecision.getDetailOverFlow(getAdjustDiscount(sg), precisionMode));
                sg.setTotalDiscountValue(CountZZK.getNoPrcutZZK(sg));
                sg.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(sg.getTotalDiscountValue() - sg.getNoDisAmountValue()));
                // Sale amount is saleValue less the total discount just computed.
                sg.setSaleAmount(ManipulatePrecision.getDetailOverFlow(sg.getSaleValue() - sg.getTotalDiscountValue(), sg.getPrcutMode()));
                cacheModel.getOrder().setTerminalOperatorAuthzCardNo(accreditNo);
                // Order totals are refreshed once, after the single line is repriced.
                calcOrderAmount(cacheModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception puts back the deep clone taken before editing, but only at this one
            // position; bundled lines already changed or appended in the loop stay as they are.
            // The failure is reported through calcResult.
            cacheModel.getGoodsList().set(flow_id - 1, oldsg);
            cacheModel.setCalcResult(-1);
            cacheModel.setErrCode("20090");
            cacheModel.setErrMsg("修改商品数量异常");
            return cacheModel;
        }

        // On success this method does not set calcResult itself, so calcOrderAmount or earlier
        // steps decide its value.
        return cacheModel;
    }

}
