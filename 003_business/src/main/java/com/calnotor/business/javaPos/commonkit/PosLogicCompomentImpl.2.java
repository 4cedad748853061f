package com.calnotor.business.javaPos.commonkit;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.OperUser;
import com.calnotor.business.model.Syspara;
import com.calnotor.business.util.DataExchageUtils;
import com.calnotor.business.util.RedisUtil;
import java.util.List;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Discount engine for POS line items. Each rebate method works on the CacheModel in place and
 * reports failure through calcResult -1 plus errCode/errMsg rather than by throwing.
 */
public class PosLogicCompomentImpl implements PosLogicCompoment {


    @Autowired
    public RedisUtil redisUtil;

    /**
     * 按金额的单品打折 <br>
     * 单品折扣金额为负数时不做处理<br>
     */
    @Override
    public CacheModel calcGoodsRebateByAmount(CacheModel cacheModel, int flow_id, String accreditNo, double discountAmount,
            int mode, boolean isZero, boolean isCheck) {
        // An item from a return against a specified original receipt can never be discounted. The
        // check needs both the original terminal number and the receipt number to be non-null.
        if (null != cacheModel.getOrder().getOriginTerminalNo() && null != cacheModel.getOrder().getOriginTerminalSno()) {
            cacheModel.setCalcResult(-1);
            cacheModel.setErrCode("20165");
            cacheModel.setErrMsg("指定小票退货不允许折扣");
            return cacheModel;
        }
        // A negative amount returns the model unchanged and sets no error. Because of this, the
        // error 20169 branch below can only be reached by an amount that is non-negative but
        // compares below zero at two decimals.
        if (discountAmount < 0) {
            return cacheModel;
        }
        if (ManipulatePrecision.doubleCompare(discountAmount, 0, 2) < 0) {
            cacheModel.setCalcResult(-1);
            cacheModel.setErrCode("20169");
            cacheModel.setErrMsg("折让金额不允许小于0");
            return cacheModel;
        }
        // flow_id is 1-based, so line 1 is index 0. An out-of-range value throws before any state
        // is changed.
        Goods sg = cacheModel.getGoodsList().get(flow_id - 1);
        String flag = sg.getFlag();
        double disAmount = 0;
        // In mode 1 the argument is the target price, not the discount. Example: saleAmount 80
        // plus existing temp discounts of 20 gives 100. A target of 90 then becomes a discount of
        // 10. The raw value is kept in disAmount for discAmount.
        if (mode == 1) {
            disAmount = discountAmount;
            discountAmount = ManipulatePrecision.doubleConvert(sg.getSaleAmount() + sg.getTempZrDiscount()
                    + sg.getTempZzrDiscount() + sg.getTempZzkDiscount() - discountAmount);
        }
        // 检查商品不允许打折的设置
        if (flag.equals("0") || (sg.getMinDiscount() * 100 >= 100) || StringUtils.isNotBlank(sg.getSGoodsSno())
                || (1 == cacheModel.getOrder().getSysPara().getAdjustMode() && sg.getPopDiscountValue() > 0)) {
            cacheModel.setErrMsg("该商品不允许打折");
            cacheModel.setErrCode("20181");
            cacheModel.setCalcResult(-1);
            return cacheModel;
        } else {// 可以打折的商品
            // 判断交易授权人员授权范围是否有权限
            OperUser curGrant = cacheModel.getCurGrant();
            // When no check is requested, a temporary grant with a non-empty gh overrides the
            // current grant.
            if (!isCheck && null != cacheModel.getCurTempGrant() && StringUtils.isNotEmpty(cacheModel.getCurTempGrant().getGh())) {
                curGrant = cacheModel.getCurTempGrant();
            }

            // 取出系统参数中的授权模式(SQMS)
            String obj = redisUtil.get("business:initialize:cacheid:" + cacheModel.getOrder().getShopCode()
                    + cacheModel.getOrder().getTerminalNo());
            // The redis key is the shop code followed by the terminal number. A missing key throws
            // a NullPointerException here, before the try block.
            ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj.toString(), ModeDetailsVo.class);
            List<Syspara> syspara = modeDetailsVo.getSyspara();
            String grantMode = ModeDetailsVo.getSysParaValue(syspara, "SQMS");

            // The 1000 error code is overwritten by 20182 on the next step, so only 20182 is
            // returned.
            if (isCheck && !checkGoodsGrantRange(sg, curGrant.getGrantgzs(), grantMode)) {
                cacheModel.setErrCode("1000");
                cacheModel.setCalcResult(-1);
                cacheModel.setErrCode("20182");
                cacheModel.setErrMsg("当前授权无法对该商品进行打折");
                return cacheModel;
            }

            // 判断VIP授权范围
            // 先检查执行打折的工号是否具有VIP打折权限
            if (!checkVipzk(curGrant, sg)) {
                cacheModel.setErrCode("20180");
                cacheModel.setCalcResult(-1);
                cacheModel.setErrMsg("当前授权无法对黄码商品进行打折");
                return cacheModel;
            }
            // 重新取一次商品
            sg = cacheModel.getGoodsList().get(flow_id - 1);
            // 先备份到旧对象上以便回滚数据
            Goods oldsg = (Goods) sg.clone();
            // 当折扣金额为0时候特殊处理
            if (ManipulatePrecision.doubleCompare(discountAmount, 0, 2) == 0) {
                // A zero discount clears the line's manual rebate, resets the rate to 100 and
                // recomputes the totals. Any order-level rebate is then reapplied, so it is spread
                // over the new line amounts.
                sg.setDiscAmount(0);
                sg.setTempZrDiscount(0);
                sg.setTempZkl(100);
                sg.setAdjustDiscountValue(this.getAdjustDiscount(sg));
                sg.setTotalDiscountValue(CountZZK.getNoPrcutZZK(sg));
                sg.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(
                        sg.getTotalDiscountValue() - sg.getNoDisAmountValue()));
                sg.setSaleAmount(sg.getSaleValue() - sg.getTotalDiscountValue());
                cacheModel.getGoodsList().set(flow_id - 1, sg);
                // 计算商品的最终合计金额
                this.calcOrderAmount(cacheModel);
                // 计算交易主折
                if (cacheModel.getOrder().getTempZzk() != 0) {
                    cacheModel = this.calcOrderRebateByRate(cacheModel, accreditNo, 0);
                }
                // 计算交易主让
                if (cacheModel.getOrder().getTempZzr() != 0) {
                    cacheModel = this.calcOrderRebateByAmount(cacheModel, accreditNo, 0);
                }
                return cacheModel;
            } else {

                if (isCheck && curGrant.getPrivdpzkl() <= 0) {
                    cacheModel.setCalcResult(-1);
                    cacheModel.setErrCode("20149");
                    cacheModel.setErrMsg("当前人员无打折权限");
                    return cacheModel;
                }

                // 取得舍入模式
                String precisionMode = DataExchageUtils.exchangePrecisionMode(sg.getPrcutMode());
                try {
                    // （打折）折扣率=1-最小折扣
                    double MaxDiscountRate = 1 - sg.getMinDiscount();
                    // 最多能打折金额
                    double MaxDiscountAmount = ManipulatePrecision.getDetailOverFlow(MaxDiscountRate * sg.getSaleValue(), precisionMode);
                    // 最多能打折额度
                    double tempZrAmount = MaxDiscountAmount - CountZZK.getNoPrcutZZK(sg) + sg.getTempZrDiscount()
                            + sg.getTempZzkDiscount() + sg.getTempZzrDiscount();
                    tempZrAmount = ManipulatePrecision.getDetailOverFlow(tempZrAmount, precisionMode);
                    // 如果折扣后的额度小于0，则置为0
                    if (tempZrAmount < 0) {
                        tempZrAmount = 0;
                    }
                    boolean isExceed = false;
                    // With adjust mode 2 and a mode other than 1, the cap is the full maximum
                    // discount, not the remaining headroom. When isZero is set, an excess amount
                    // is silently clamped instead of being rejected.
                    if (1 != mode && 2 == cacheModel.getOrder().getSysPara().getAdjustMode()) {
                        if (discountAmount > MaxDiscountAmount) {
                            if (!isZero) {
                                isExceed = true;
                                tempZrAmount = MaxDiscountAmount;
                            }
                            discountAmount = tempZrAmount;
                        }
                    } else {
                        // 最多允许折让多少
                        if (discountAmount > tempZrAmount) {// 如果超出
                            if (!isZero) {
                                isExceed = true;
                            }
                            discountAmount = tempZrAmount;
                        }
                    }
                    if (isExceed) {
                        cacheModel.setErrCode("20183");
                        // For error 20183 the message carries the allowed maximum amount, so the
                        // caller can show it.
                        cacheModel.setErrMsg(String.valueOf(tempZrAmount));
                        cacheModel.setCalcResult(-1);
                        cacheModel.getGoodsList().set(flow_id - 1, oldsg);
                        return cacheModel;
                    }

                    // 控制不能超过操作员的折让限制
                    if (isCheck) {
                        // 取授权折扣率
                        double GrantDiscountRate = ManipulatePrecision.doubleConvert(curGrant.getPrivdpzkl() / 100.0, 2, 1);
                        if (MaxDiscountRate > GrantDiscountRate) {
                            MaxDiscountRate = GrantDiscountRate;
                        }
                        MaxDiscountAmount = ManipulatePrecision.getDetailOverFlow(MaxDiscountRate * sg.getSaleValue(), precisionMode);
                        tempZrAmount = MaxDiscountAmount - CountZZK.getNoPrcutZZK(sg) + sg.getTempZrDiscount()
                                + sg.getTempZzkDiscount() + sg.getTempZzrDiscount();
                        tempZrAmount = ManipulatePrecision.getDetailOverFlow(tempZrAmount, precisionMode);
                        if (discountAmount > tempZrAmount) {// 如果超出
                            discountAmount = tempZrAmount;
                            cacheModel.setErrCode("20184");
                            cacheModel.setErrMsg(String.valueOf(curGrant.getPrivdpzkl()));
                            cacheModel.setCalcResult(-1);
                            cacheModel.getGoodsList().set(flow_id - 1, oldsg);
                            return cacheModel;
                        }
                    }

                    // 取整
                    discountAmount = ManipulatePrecision.getDetailOverFlow(discountAmount, precisionMode);

                    sg.setTempZrDiscount(discountAmount);
                    sg.setAdjustDiscountValue(this.getAdjustDiscount(sg));

                    sg.setDiscAmount(disAmount);

                    // If the discounts combined exceed the item maximum, the manual rebate is
                    // reduced by the excess. It is never reduced below 0.
                    if (CountZZK.getNoPrcutZZK(sg) > MaxDiscountAmount) {
                        sg.setTempZrDiscount(sg.getTempZrDiscount() - CountZZK.getNoPrcutZZK(sg) + MaxDiscountAmount);
                        sg.setTempZrDiscount(ManipulatePrecision.getDetailOverFlow(sg.getTempZrDiscount(), precisionMode));
                    }
                    if (sg.getTempZrDiscount() < 0) {
                        sg.setTempZrDiscount(0);
                    }
                    sg.setAdjustDiscountValue(this.getAdjustDiscount(sg));
                    sg.setTotalDiscountValue(CountZZK.getNoPrcutZZK(sg));
                    sg.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(sg.getTotalDiscountValue() - sg.getNoDisAmountValue()));
                    // saleAmount is kept equal to saleValue minus totalDiscountValue.
                    sg.setSaleAmount(sg.getSaleValue() - sg.getTotalDiscountValue());

                    if (isCheck) {
                        // 记录当前打折授权人
                        cacheModel.getOrder().setTerminalOperatorAuthzCardNo(accreditNo);
                    }

                    // 重新装回cacheModel
                    cacheModel.getGoodsList().set(flow_id - 1, sg);

                    // 订单折扣顺序不为2时重算整单折扣
                    if (!"2".equals(cacheModel.getOrder().getSysPara().getOrderDiscSeq())) {
                        if (cacheModel.getOrder().getTempZzk() > 0) {
                            cacheModel = this.calcOrderRebateByRate(cacheModel, accreditNo, 0);
                        }
                        if (cacheModel.getOrder().getTempZzr() > 0)
                            cacheModel = this.calcOrderRebateByAmount(cacheModel, accreditNo, 0);
                    }
                    cacheModel.setCalcResult(0);
                    cacheModel.setErrMsg("");
                    // 计算商品的最终合计金额
                    this.calcOrderAmount(cacheModel);

                    // 折让后金额为0时提示特价商品不允许打折并回滚
                    if (isCheck && sg.getTempZrDiscount() == 0) {
                        cacheModel.setCalcResult(-1);
                        cacheModel.setErrCode("20185");
                        cacheModel.setErrMsg("特价商品不允许打折");
                        cacheModel.getGoodsList().set(flow_id - 1, oldsg);
                        return cacheModel;
                    }

                    if (isCheck) {
                        cacheModel = this.addMarketzk(cacheModel, flow_id);
                    }
                } catch (Exception e) {
                    // On an exception the item is restored, but calcResult and errCode keep
                    // whatever values were set before the failure.
                    e.printStackTrace();
                    cacheModel.getGoodsList().set(flow_id - 1, oldsg);
                }
            }
        }
        return cacheModel;
    }


    @Override
    public CacheModel calcGoodsRebateByRate(CacheModel cacheModel, int flow_id, String accreditNo, double discountRate) {
        // Defaults the final flag to false.
        return calcGoodsRebateByRate(cacheModel, flow_id, accreditNo, discountRate, false);
    }


}
