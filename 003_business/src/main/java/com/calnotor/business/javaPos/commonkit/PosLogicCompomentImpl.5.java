package com.calnotor.business.javaPos.commonkit;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.OperUser;
import com.calnotor.business.model.Syspara;
import com.calnotor.business.util.DataExchageUtils;
import com.calnotor.business.util.RedisUtil;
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

    @Override
    public CacheModel calcOrderRebateByAmount(CacheModel cacheModel, String accreditNo, double discountAmount, int mode,
                                              boolean isCheck) {
        double totalDiscount = 0;
        double tempAllowDiscount = 0; // 折扣后临时允许折让金额
        double realTotalAllowDiscount = 0; // 累计允许折让合计
        double totalAllowDiscount = 0; // 允许折让合计
        double totalOldZzrDiscount = 0;
        double totalOldZzkDiscount = 0;
        double lastDiscount = 0;
        double totalOldDiscount = 0;
        double totalSaleValue = 0;
        List<Integer> matchRows = new ArrayList<>(); // 能打折的商品行号
        int lastRowNo = 0;
        String precisionMode = "0"; // 精度模式
        boolean isExceed = false;
        try {
            // An empty order is returned unchanged, with no error code.
            if (cacheModel.getGoodsList().size() <= 0) {
                return cacheModel;
            }
            // For a return against a specified receipt, both origin fields are set and whole-order
            // discounts are refused.
            if (null != cacheModel.getOrder().getOriginTerminalNo()
                    && null != cacheModel.getOrder().getOriginTerminalSno()) {
                cacheModel.setCalcResult(-1);
                cacheModel.setErrCode("20165");
                cacheModel.setErrMsg("指定小票退货不允许折扣");
                return cacheModel;
            }
            if (ManipulatePrecision.doubleCompare(discountAmount, 0, 2) < 0) {
                cacheModel.setCalcResult(-1);
                cacheModel.setErrCode("20169");
                cacheModel.setErrMsg("折让金额不允许小于0");
                return cacheModel;
            }
            // In mode 1 the entered value is the amount the customer should pay, so it is turned
            // into a discount. The order's existing tempZzr is added back so that an earlier
            // whole-order discount is replaced, not stacked. Example: sale 100, total discount 10
            // (of which tempZzr 5), entered 80 gives 100 - 10 + 5 - 80 = 15.
            if (mode == 1) {
                discountAmount = ManipulatePrecision
                        .doubleConvert(cacheModel.getOrder().getSaleValue()
                                - cacheModel.getOrder().getTotalDiscountValue() + cacheModel.getOrder().getTempZzr()
                                - Double.valueOf(discountAmount));
            } else {
                // 方向改变
                if (2 == cacheModel.getOrder().getSysPara().getAdjustMode()) {
                    // Under adjust mode 2 the entered value is the total discount the order should
                    // end with. Discounts other than the previous whole-order one are subtracted
                    // from it, and the result is floored at 0.
                    discountAmount = ManipulatePrecision.doubleConvert(Double.valueOf(discountAmount)
                            - cacheModel.getOrder().getTotalDiscountValue() + cacheModel.getOrder().getTempZzr());
                    if (discountAmount < 0) {
                        discountAmount = 0;
                    }
                }
            }
            // 使用下一个授权人的折让权限
            OperUser curGrant = cacheModel.getCurGrant();
            // 非校验模式下优先使用临时授权人
            if (!isCheck && cacheModel.getCurTempGrant() != null
                    && StringUtils.isNotEmpty(cacheModel.getCurTempGrant().getGh())) {
                curGrant = cacheModel.getCurTempGrant();
            }
            // This can only be reached after the mode 1 conversion, when the entered payable
            // amount is above the current payable amount. No error code is set.
            if (discountAmount < 0) {
                cacheModel.setCalcResult(-1);
                return cacheModel;
            }
            log.info("discountAmount1:【{}】", discountAmount);
            // 如果为0，则清除折让值
            if (ManipulatePrecision.doubleCompare(discountAmount, 0, 2) == 0) {
                for (int i = 0; i < cacheModel.getGoodsList().size(); i++) {
                    Goods sg = cacheModel.getGoodsList().get(i);
                    sg.setTempZzrDiscount(0);
                    sg.setIsZzr(false);
                    sg.setAdjustDiscountValue(getAdjustDiscount(sg));
                    sg.setTotalDiscountValue(CountZZK.getNoPrcutZZK(sg));
                    sg.setRealTotalDiscountValue(ManipulatePrecision
                            .doubleConvert(Double.valueOf(sg.getTotalDiscountValue()) - sg.getNoDisAmountValue()));
                    sg.setSaleAmount(sg.getSaleValue() - sg.getTotalDiscountValue());
                }
                cacheModel.getOrder().setTempZzr(0);
                calcOrderAmount(cacheModel);
                return cacheModel;
            }
            // 检查权限是否满足
            if (isCheck) {
                if (curGrant.getPrivzpzkl() <= 0) {
                    cacheModel.setCalcResult(-1);
                    cacheModel.setErrCode("20149");
                    cacheModel.setErrMsg("当前人员无打折权限");
                    return cacheModel;
                }
            }
            for (int i = 0; i < cacheModel.getGoodsList().size(); i++) {
                Goods sg = cacheModel.getGoodsList().get(i);
                String flag = sg.getFlag();
                // Flags "0" and "9" are never part of a whole-order discount.
                if (flag.equals("0") || "9".equals(flag)) {
                    continue;
                }

                // mindiscount最小折扣小于1才能打折
                if (sg.getMinDiscount() * 100 >= 100) {
                    continue;
                }
                precisionMode = DataExchageUtils.exchangePrecisionMode(sg.getPrcutMode());
                // 读取收银授权模式SQMS
                String obj = redisUtil
                        .get("business:initialize:cacheid:" + cacheModel.getOrder().getShopCode() + cacheModel.getOrder().getTerminalNo());
                // The cached terminal settings are read once for each eligible row. If the key is
                // missing, the exception is caught below and error 20175 is returned.
                ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj.toString(), ModeDetailsVo.class);
                List<Syspara> syspara = modeDetailsVo.getSyspara();
                String grantMode = ModeDetailsVo.getSysParaValue(syspara, "SQMS");
                tempAllowDiscount = ManipulatePrecision
                        .getDetailOverFlow((1 - sg.getMinDiscount()) * sg.getSaleValue(), precisionMode);
                // In check mode a row's room counts toward realTotalAllowDiscount before the grant
                // range is checked. Outside check mode it counts only after the range, promotion
                // and existing-discount filters pass.
                if (isCheck) {
                    realTotalAllowDiscount += tempAllowDiscount;
                    // 商品折让审核范围判断
                    if (!checkGoodsGrantRange(sg, curGrant.getGrantgzs(), grantMode)) {
                        continue;
                    }
                } else {
                    // 商品折让审核范围判断
                    if (!sg.getIsZzr() && !checkGoodsGrantRange(sg, curGrant.getGrantgzs(), grantMode)) {
                        continue;
                    }
                    // Under adjust mode 1, rows with a promotion discount are left out of the
                    // whole-order discount.
                    if (1 == cacheModel.getOrder().getSysPara().getAdjustMode()
                            && sg.getPopDiscountValue() > 0) {
                        continue;
                    }
                    // 检查当前商品是否还允许折扣
                    if (ManipulatePrecision.doubleCompare(sg.getTotalDiscountValue(), tempAllowDiscount, 2) >= 0) {
                        continue;
                    }
                    realTotalAllowDiscount += tempAllowDiscount;
                }
                // 判断是否可以打折扣
                if (checkVipzk(curGrant, sg)) {
                    sg.setIsZzr(true);
                    matchRows.add(i);
                    totalAllowDiscount += tempAllowDiscount;
                    totalOldZzrDiscount += sg.getTempZzrDiscount();
                    totalOldZzkDiscount += sg.getTempZzkDiscount();
                    totalOldDiscount += sg.getTotalDiscountValue();
                    totalSaleValue += sg.getSaleValue();
                    double maxAdjustDiscount = 0;
                    maxAdjustDiscount = ManipulatePrecision.getDetailOverFlow(
                            (1 - sg.getMinDiscount()) * sg.getSaleValue() - sg.getTotalDiscountValue()
                                    + sg.getTempZzrDiscount(),
                            precisionMode);
                    if (ManipulatePrecision.doubleCompare(maxAdjustDiscount, 0, 2) < 0) {
                        maxAdjustDiscount = 0;
                    }
                    totalDiscount += maxAdjustDiscount;
                    // Because the test is >=, a tie picks the later row. lastRowNo and
                    // lastDiscount mark the row with the most remaining room, which is the one
                    // best able to absorb the remainder.
                    if (maxAdjustDiscount >= lastDiscount) {
                        lastDiscount = maxAdjustDiscount;
                        lastRowNo = i;
                    }
                }
            }
            // 20170 means no row in the order has room. 20171 below means rows have room but none
            // is within the grantor's rights.
            if (realTotalAllowDiscount <= 0) {
                cacheModel.setCalcResult(-1);
                cacheModel.setErrCode("20170");
                cacheModel.setErrMsg("全单没有可折让金额");
                return cacheModel;
            }

            if (totalAllowDiscount <= 0) {
                cacheModel.setCalcResult(-1);
                cacheModel.setErrCode("20171");
                cacheModel.setErrMsg(curGrant.getCardno());
                return cacheModel;
            }

            double tempDiscountAmount = totalDiscount; // 可折让金额合计

            if (tempDiscountAmount < 0) {
                tempDiscountAmount = 0;
                cacheModel.setCalcResult(-1);
                cacheModel.setErrCode("20172");
                cacheModel.setErrMsg("本单可打折金额为0");
                return cacheModel;
            }

            log.info("discountAmount:【{}】,tempDiscountAmount:【{}】", discountAmount, tempDiscountAmount);

            // A discount larger than the combined remaining room of the matched rows is rejected,
            // and the room is returned as the message.
            if (discountAmount > tempDiscountAmount) {
                isExceed = true;
            }
            // 超过可折让金额合计不允许超打折
            if (isExceed) {
                cacheModel.setCalcResult(-1);
                cacheModel.setErrCode("20173");
                cacheModel.setErrMsg(String.valueOf(tempDiscountAmount));
                return cacheModel;
            }

            // 授权人的打折权限
            String orderPrecisionMode = DataExchageUtils.exchangePrecisionMode(cacheModel.getOrder().getPrecisionMode());
            // privzpzkl is a percentage of the order's payable amount, with the old whole-order
            // discount added back. Example: 20 on a payable amount of 95 allows 19.
            double maxDiscountAmount = ManipulatePrecision
                    .getDetailOverFlow((curGrant.getPrivzpzkl() / 100.0) * (cacheModel.getOrder().getSaleValue()
                            - cacheModel.getOrder().getTotalDiscountValue() + totalOldZzrDiscount), orderPrecisionMode);
            // 超出一定折让权限不允许折
            if (isCheck && ManipulatePrecision.doubleCompare(discountAmount, maxDiscountAmount, 2) > 0) {
                cacheModel.setCalcResult(-1);
                cacheModel.setErrCode("20174");
                cacheModel.setErrMsg(curGrant.getCardno());
                return cacheModel;
            }

            // 开始分摊（分摊给所有符合的商品）
            double allotAmount = discountAmount;
            for (int i : matchRows) {
                log.info("matchRows" + i);
                Goods sg = cacheModel.getGoodsList().get(i);
                precisionMode = DataExchageUtils.exchangePrecisionMode(sg.getPrcutMode());
                double maxzzr = ManipulatePrecision.getDetailOverFlow((1 - sg.getMinDiscount()) * sg.getSaleValue(),
                        precisionMode); // 可折让
                log.info("maxzzr" + maxzzr + "discountAmount" + discountAmount + ",totalDiscount" + totalDiscount);
                // 不是最后一个则直接处理先
                if (i != lastRowNo) {
                    // Each matched row gets a share of the discount in proportion to its remaining
                    // room. Example: discount 30, room 40 and 60 (totalDiscount 100) gives the
                    // first row 30 * 40 / 100 = 12, and the last row takes what is left.
                    sg.setTempZzrDiscount(ManipulatePrecision
                            .getDetailOverFlow(
                                    discountAmount * (maxzzr - sg.getTotalDiscountValue() + sg.getTempZzrDiscount())
                                            / totalDiscount,
                                    precisionMode));
                    if (sg.getTempZzrDiscount() < 0) {
                        sg.setTempZzrDiscount(0);
                    }
                    sg.setAdjustDiscountValue(getAdjustDiscount(sg));
                    // 总折扣超过最大可折让时扣回超出部分
                    if (ManipulatePrecision.doubleCompare(CountZZK.getNoPrcutZZK(sg), maxzzr, 2) > 0) {
                        sg.setTempZzrDiscount(ManipulatePrecision.getDetailOverFlow(
                                sg.getTempZzrDiscount() - CountZZK.getNoPrcutZZK(sg) + maxzzr, precisionMode));
                    }
                    if (sg.getTempZzrDiscount() < 0) {
                        sg.setTempZzrDiscount(0);
                    }
                    // Only the clamped amount actually applied is deducted, so anything trimmed
                    // here falls to the last row.
                    allotAmount = allotAmount - sg.getTempZzrDiscount();
                    sg.setAdjustDiscountValue(getAdjustDiscount(sg));
                    sg.setTotalDiscountValue(CountZZK.getNoPrcutZZK(sg));
                    sg.setRealTotalDiscountValue(ManipulatePrecision
                            .doubleConvert(Double.valueOf(sg.getTotalDiscountValue()) - sg.getNoDisAmountValue()));
                    sg.setSaleAmount(sg.getSaleValue() - sg.getTotalDiscountValue());
                    cacheModel.getGoodsList().set(i, sg);
                }
            }

            // 等于0的不打折
            log.info("allotAmount" + allotAmount);
            // allotAmount is whatever the proportional shares did not use. If it is 0 or less, the
            // last row keeps its current values.
            if (allotAmount > 0) { // 处理最后一个商品折让
                Goods sg = cacheModel.getGoodsList().get(lastRowNo);
                precisionMode = DataExchageUtils.exchangePrecisionMode(sg.getPrcutMode());
                sg.setTempZzrDiscount(ManipulatePrecision.getDetailOverFlow(allotAmount, precisionMode));
                // The remainder is capped so the last row is not pushed past the room measured for
                // it in the matching loop.
                if (sg.getTempZzrDiscount() > lastDiscount) {
                    sg.setTempZzrDiscount(sg.getAdjustDiscountValue() - CountZZK.getNoPrcutZZK(sg) - lastDiscount);
                    sg.setTempZzrDiscount(
                            ManipulatePrecision.getDetailOverFlow(sg.getTempZzrDiscount(), precisionMode));
                }

                if (sg.getTempZzrDiscount() < 0) {
                    sg.setTempZzrDiscount(0);
                }
                sg.setAdjustDiscountValue(getAdjustDiscount(sg));
                sg.setTotalDiscountValue(CountZZK.getNoPrcutZZK(sg));
                sg.setRealTotalDiscountValue(ManipulatePrecision
                        .doubleConvert(Double.valueOf(sg.getTotalDiscountValue()) - sg.getNoDisAmountValue()));
                sg.setSaleAmount(sg.getSaleValue() - sg.getTotalDiscountValue());
            }

            if (isCheck) {
                cacheModel.getOrder().setTotalDiscAuthzCardNo(accreditNo);
            }

            // Storing the applied amount lets the next call add it back in mode 1 or adjust mode
            // 2.
            cacheModel.getOrder().setTempZzr(discountAmount);

            calcOrderAmount(cacheModel);
            // addMarketzk runs only after a checked, authorised discount.
            if (isCheck) {
                cacheModel = this.addMarketzk(cacheModel);
            }
            return cacheModel;
        } catch (Exception e) {
            // Any exception leaves the rows as far as they were updated. Only the result code
            // tells the caller that it failed.
            log.info("整单折扣异常", e);
            cacheModel.setCalcResult(-1);
            cacheModel.setErrCode("20175");
            cacheModel.setErrMsg("计算整单折让金额异常");
            return cacheModel;
        }
    }

    @Override
    public CacheModel editGoodsQty(CacheModel cacheModel, int flow_id, String accreditNo, double qty) {

        // A quantity of zero or below is ignored with no error code.
        if (qty <= 0) {
            return cacheModel;
        }

        if (StringUtils.isNotBlank(cacheModel.getOrder().getOriginTerminalNo())
                && StringUtils.isNotBlank(cacheModel.getOrder().getOriginTerminalSno())) {
            cacheModel.setCalcResult(-1);
            cacheModel.setErrCode("20176");
            cacheModel.setErrMsg("指定小票退货不允许修改商品数量");
            return cacheModel;
        }

        // 取得待修改的商品
        Goods sg = cacheModel.getGoodsList().get(flow_id - 1);

        if (null == sg) {
            cacheModel.setCalcResult(-1);
            cacheModel.setErrCode("20148");
            cacheModel.setErrMsg("查不到商品信息");
            return cacheModel;
        }

        // 商品是否允许改了数量
        if (sg.getEscaleFlag().equals("Y") && !checkEscaleEditFlag(sg)) {
            cacheModel.setCalcResult(-1);
            cacheModel.setErrCode("20140");
            cacheModel.setErrMsg("电子秤商品不允许修改数量");
            return cacheModel;
        }

        // 金额码商品不允许改变数量
        if (sg.getBarcodeDiscount() > 0 && sg.getEscaleFlag().equals("Y")) {
            cacheModel.setCalcResult(-1);
            cacheModel.setErrCode("20141");
            cacheModel.setErrMsg("金额码商品不允许修改数量");
            return cacheModel;
        }

        // 赠品不允许改变数量
        if (sg.getFlag().equals("0")) {
            cacheModel.setCalcResult(-1);
            cacheModel.setErrCode("20142");
            cacheModel.setErrMsg("赠品不允许修改数量");
            return cacheModel;
        }

        // 管制商品不允许改变数量
        if (sg.getControlFlag()) {
            cacheModel.setCalcResult(-1);
            cacheModel.setErrCode("20143");
            cacheModel.setErrMsg("管制商品不允许修改数量");
            return cacheModel;
        }

        // This deep copy is taken before any change so the catch block can put the row back if an
        // exception occurs.
        Goods oldsg = sg.deepClone();

        double tempzr = sg.getTempZrDiscount();
        double tempzkl = sg.getTempZkl();
        double discamount = sg.getDiscAmount();
        log.info("tempzkl" + tempzkl + ",tempzr" + tempzr + ",discamount" + discamount);
        String precisionMode = DataExchageUtils.exchangePrecisionMode(sg.getPrcutMode());
        try {
            // 若是组合商品，需要整组修改数量
            if (null != sg.getSGoodsSno() && sg.getSGoodsSno().length() > 0) {
                List<Goods> goodslist = cacheModel.getGoodsList();
                int num = goodslist.size();

                int newnum = num;
                for (int i = 0; i < num; i++) {
                    Goods sGoods = goodslist.get(i);
                    if (null != sGoods.getSGoodsSno() && sGoods.getSGoodsSno().equals(oldsg.getSGoodsSno())) {
                        double newQty = qty;
                        sGoods.setQty(newQty);
                        sGoods.setSaleValue(
                                ManipulatePrecision.getDetailOverFlow(newQty * sGoods.getSalePrice(), precisionMode));

                        // Changing the quantity drops the line's manual, whole-order and promotion
                        // discounts, which are then recalculated from the new sale value.
                        sGoods.setTempZkDiscount(0);
                        sGoods.setTempZzkDiscount(0);
                        sGoods.setTempZzrDiscount(0);
                        sGoods.setPopDiscountValue(0);
                        if (sGoods.getPopDetailsInfo() != null)
                            sGoods.getPopDetailsInfo().clear();

                        sGoods.setAdjustDiscountValue(
                                ManipulatePrecision.getDetailOverFlow(getAdjustDiscount(sGoods), precisionMode));
                        sGoods.setTotalDiscountValue(CountZZK.getNoPrcutZZK(sGoods));
                        sGoods.setRealTotalDiscountValue(ManipulatePrecision
                                .doubleConvert(sGoods.getTotalDiscountValue() - sGoods.getNoDisAmountValue()));
                        sGoods.setSaleAmount(
                                ManipulatePrecision.getDetailOverFlow(sGoods.getSaleValue() - sGoods.getTotalDiscountValue(),
                                        precisionMode));
                        cacheModel.getOrder().setTerminalOperatorAuthzCardNo(accreditNo);
                        cacheModel.getGoodsList().add(sGoods);
                        newnum++;
                        calcOrderAmount(cacheModel);
                    }
                }
            } else {
                // oldQty is needed to scale the fixed discount per unit.
                double oldQty = sg.getQty();
                double newQty = qty;
                sg.setQty(newQty);
                sg.setSaleValue(newQty * sg.getSalePrice());
                sg.setTempZkDiscount(0);
                sg.setTempZrDiscount(0);
                sg.setTempZzkDiscount(0);
                sg.setTempZzrDiscount(0);
                sg.setPopDiscountValue(0);
                sg.setDiscAmount(0);
                if (null != sg.getPopDetailsInfo())
                    sg.getPopDetailsInfo().clear();

                // The fixed discount is kept per unit. Example: 6 on 3 units becomes 6 / 3 * 5 =
                // 10 on 5 units.
                sg.setFixedDiscountValue(ManipulatePrecision.getDetailOverFlow(
                        ManipulatePrecision.mul(ManipulatePrecision.div(sg.getFixedDiscountValue(), oldQty), newQty),
                        precisionMode));

                if (sg.getBarcodeDiscount() > 0) {
                    // disMode 1 is a fixed amount off per unit, capped at the whole line when it
                    // reaches the unit price.
                    if (sg.getDisMode() == 1) {
                        if (ManipulatePrecision.doubleCompare(sg.getDisValue(), sg.getSalePrice(), 2) >= 0) {
                            sg.setBarcodeDiscount(sg.getSaleAmount());
                        } else {
                            sg.setBarcodeDiscount(ManipulatePrecision
                                    .getDetailOverFlow(sg.getDisValue() * sg.getQty(), precisionMode));
                        }
                    } else if (sg.getDisMode() == 2) {
                        if (ManipulatePrecision.doubleCompare(sg.getDisValue(), 100, 2) < 0) {
                            sg.setBarcodeDiscount(
                                    ManipulatePrecision.getDetailOverFlow(sg.getSaleValue() * sg.getDisValue(), precisionMode));
                        }
                    } else if (sg.getDisMode() == 3) {
                        if (ManipulatePrecision.doubleCompare(sg.getSaleValue(), 0, 2) == 0) {
                            sg.setSaleValue(ManipulatePrecision.getDetailOverFlow(sg.getDisValue() * sg.getQty(), sg.getPrcutMode()));
                            sg.setBarcodeDiscount(0);
                        } else if (ManipulatePrecision.doubleCompare(sg.getSalePrice(), sg.getDisValue(), 2) > 0) {
                            // Under pop modes 1 and 2 the price difference is taken once, not
                            // multiplied by the quantity.
                            if (2 == cacheModel.getPopMode() || 1 == cacheModel.getPopMode()) {
                                sg.setBarcodeDiscount(ManipulatePrecision
                                        .getDetailOverFlow((sg.getSalePrice() - sg.getDisValue()), precisionMode));
                            } else {
                                sg.setBarcodeDiscount(ManipulatePrecision
                                        .getDetailOverFlow((sg.getSalePrice() - sg.getDisValue()) * sg.getQty(), precisionMode));
                            }

                        }
                    }
                }
                // converDiscount runs before the totals are rebuilt because the totals are derived
                // from the discounts it sets.
                sg = this.converDiscount(sg, cacheModel);
                sg.setAdjustDiscountValue(
                        ManipulatePrecision.getDetailOverFlow(getAdjustDiscount(sg), precisionMode));
                sg.setTotalDiscountValue(CountZZK.getNoPrcutZZK(sg));
                sg.setRealTotalDiscountValue(
                        ManipulatePrecision.doubleConvert(sg.getTotalDiscountValue() - sg.getNoDisAmountValue()));
                sg.setSaleAmount(ManipulatePrecision.getDetailOverFlow(sg.getSaleValue() - sg.getTotalDiscountValue(),
                        sg.getPrcutMode()));
                cacheModel.getOrder().setTerminalOperatorAuthzCardNo(accreditNo);
                // 计算折后总金额
                calcOrderAmount(cacheModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // 还原原始值
            cacheModel.getGoodsList().set(flow_id - 1, oldsg);
        }
        return cacheModel;
    }

}
