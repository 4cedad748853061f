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

public class PosLogicCompomentImpl implements PosLogicCompoment{

    @Autowired
    public RedisUtil redisUtil;

    private static final Logger log = LoggerFactory.getLogger(PosLogicCompomentImpl.class);

    /**
     * 整单折扣
     */
    @Override
    public CacheModel calcOrderRebateByRate(CacheModel cacheModel, String accreditNo, double discountRate,
                                            boolean isCheck) {
        log.info("整单折扣discountRate={}",discountRate);
        if (null != cacheModel.getCurGrant()) {

        }
        // 判断当前是否有商品，如果没有商品不允许打折
        if (cacheModel.getGoodsList().size() <= 0)
            return cacheModel;

        // 判断输入折扣率是否合法
        if (discountRate < 0.0) {
            cacheModel.setCalcResult(-1);
            cacheModel.setErrCode("20164");
            cacheModel.setErrMsg("折扣率不允许为负值");
            return cacheModel;
        }

        // 判断是否指定小票退货
        if (null != cacheModel.getOrder().getOriginTerminalNo() && null != cacheModel.getOrder().getOriginTerminalSno()) {
            cacheModel.setCalcResult(-1);
            cacheModel.setErrCode("20165");
            cacheModel.setErrMsg("指定小票退货不允许折扣");
            return cacheModel;
        }
        // 判断授权卡
        OperUser curGrant = cacheModel.getCurGrant();
        // Without the permission check, a temporary grant that has a non-empty gh replaces the
        // current grant for range and member checks.
        if (!isCheck && null != cacheModel.getCurTempGrant() && StringUtils.isNotEmpty(cacheModel.getCurTempGrant().getGh()))
            curGrant = cacheModel.getCurTempGrant();

        // A rate of zero or below, compared to two decimals, means cancel: every row's manual
        // discount is cleared and the totals are recalculated.
        if (ManipulatePrecision.doubleCompare(discountRate, 0.0, 2) <= 0) {
            log.info("取消手工折扣!!!!!!!!!!");
            // 取消手工折扣
            for (int i = 0; i < cacheModel.getGoodsList().size(); i++) {
                Goods sg = cacheModel.getGoodsList().get(i);
                sg.setTempZzkDiscount(0.0);
                sg.setAdjustDiscountValue(getAdjustDiscount(sg));
                sg.setTotalDiscountValue(CountZZK.getNoPrcutZZK(sg));
                sg.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(sg.getTotalDiscountValue() - sg.getNoDisAmountValue()));
                sg.setSaleAmount(sg.getSaleValue() - sg.getTotalDiscountValue());
            }
            cacheModel.getOrder().setTempZzk(0.0);
            calcOrderAmount(cacheModel);
            return cacheModel;
        }
        // 判断当前人员折扣权限
        if (isCheck && curGrant.getPrivzpzkl() <= 0.0) {
            cacheModel.setCalcResult(-1);
            cacheModel.setErrCode("20149");
            cacheModel.setErrMsg("当前人员无打折权限");
            return cacheModel;
        }

        //对于之前打过会员折的商品，可以从该处扣掉
        //先清空所有的会员折
        for (int i = 0; i < cacheModel.getGoodsList().size(); i++) {
            Goods sg = cacheModel.getGoodsList().get(i);
            if (sg.getTempZzrDiscount() > 0) {
                sg.setTempZzrDiscount(0.0);
                sg.setAdjustDiscountValue(getAdjustDiscount(sg));
                sg.setTotalDiscountValue(CountZZK.getNoPrcutZZK(sg));
                sg.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(sg.getTotalDiscountValue() - sg.getNoDisAmountValue()));
            }
        }
        // 统计金额及最大折扣
        boolean haveRebate = false; // 是否有商品可以打折
        boolean realHaveRebate = false;
        double maxDiscount = 0.0; // 本单最大折扣
        double tempDiscount = 0.0; // 当前总折扣
        double lastDiscount = 0.0; // 最后一个商品可打折最大值
        double totalSaleAmount = 0.0; // 第一次销售总金额
        double tempZzkAmount = 0.0; // 手工折扣总金额
        double tempAdjustDiscount = 0.0; // 记录营销折
        double totalSaleValue = 0.0; // 当前总销售金额
        int lastRowNo = -1;
        String precisionMode = "0";
        List<Integer> matchRows = new ArrayList<Integer>();

        // The cache key is the shop code followed by the terminal number; the SQMS value from it
        // decides how checkGoodsGrantRange reads the grant range.
        String obj = redisUtil.get("business:initialize:cacheid:" + cacheModel.getOrder().getShopCode() + cacheModel.getOrder().getTerminalNo());
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj,ModeDetailsVo.class);
        List<Syspara> syspara = modeDetailsVo.getSyspara();
        String grantMode = ModeDetailsVo.getSysParaValue(syspara,"SQMS");

        for (int i = 0; i < cacheModel.getGoodsList().size(); i++) {
            Goods sg = cacheModel.getGoodsList().get(i);
            String flag = sg.getFlag();
            precisionMode = DataExchageUtils.exchangePrecisionMode(sg.getPrcutMode());
            // 过滤不能执行折扣特殊商品
            if (flag.equals("0") || "9".equals(flag))
                continue;
            // 过滤不允许折扣或带子商品序号的商品
            if (sg.getMinDiscount() * 100.0 >= 100.0 || StringUtils.isNotBlank(sg.getSGoodsSno()))
                continue;
            // Without the permission check, rows already marked isZzk pass without a range check;
            // a row that fails here only sets realHaveRebate, which changes the error code to
            // 20149.
            if (!isCheck && sg.getIsZzk() || checkGoodsGrantRange(sg, curGrant.getGrantgzs(), grantMode)) {
                // 判断会员
                if (!checkVipzk(curGrant, sg)) {
                    realHaveRebate = true;
                    continue;
                }
                // 过滤不可执行折扣的商品
                if (1 == cacheModel.getOrder().getSysPara().getAdjustMode()) {
                    if (sg.getPopDiscountValue() > 0)
                        continue;
                }
                // 最大折扣额
                double sMaxDiscount = ManipulatePrecision.getDetailOverFlow((1.0 - sg.getMinDiscount())
                        * sg.getSaleValue(), precisionMode);
                // 已没有可折扣剩余额
                if (ManipulatePrecision.doubleCompare(sg.getTotalDiscountValue()- sg.getTempZzkDiscount(), sMaxDiscount, 2) >= 0)
                    continue;
                haveRebate = true;
                sg.setIsZzk(true);
                matchRows.add(i);
                precisionMode = DataExchageUtils.exchangePrecisionMode(sg.getPrcutMode());
                maxDiscount += sMaxDiscount;
                tempDiscount += sg.getTotalDiscountValue();
                tempAdjustDiscount += sg.getAdjustDiscountValue();
                tempZzkAmount += sg.getTempZzkDiscount();
                totalSaleAmount = totalSaleAmount +  sg.getSaleValue() - sg.getTotalDiscountValue();
                totalSaleValue += sg.getSaleValue();
                // Records the row with the most remaining room; a later row with equal room
                // replaces it. This row takes the rounding remainder.
                if (sMaxDiscount - sg.getTotalDiscountValue() + sg.getTempZzkDiscount() >= lastDiscount) {
                    lastDiscount = sMaxDiscount - sg.getTotalDiscountValue() + sg.getTempZzkDiscount();
                    lastRowNo = i;
                }
            } else {
                realHaveRebate = true;
            }
        }
        // 20149 means some rows were refused for this grant; 20166 means no row qualified at all.
        if (!haveRebate) {
            if (realHaveRebate) {
                cacheModel.setCalcResult(-1);
                cacheModel.setErrCode("20149");
                cacheModel.setErrMsg("当前人员无打折权限");
                return cacheModel;
            } else {
                cacheModel.setCalcResult(-1);
                cacheModel.setErrCode("20166");
                cacheModel.setErrMsg("当前人员无可打折商品");
                return cacheModel;
            }
        }
        // 计算本单可达到的最大折扣率
        double maxDiscountRate = 0.0;

            // With adjust mode 2 the rate is measured against gross sale value; otherwise it is
            // measured against the amount still payable, with the old manual discount added back
            // because it is about to be cleared.
            if (2 == cacheModel.getOrder().getSysPara().getAdjustMode()) {
                maxDiscountRate = maxDiscount / totalSaleValue;
            } else {
                // 当前拥有最大折扣率
                maxDiscountRate = (maxDiscount - tempDiscount + tempZzkAmount)/ (totalSaleAmount + tempZzkAmount);
            }

        // Keeps the rate at zero or above when existing discounts already go beyond the maximum.
        if (maxDiscountRate < 0.0)
            maxDiscountRate = 0.0;
        // Converts the reachable discount fraction into the lowest allowed payable percentage,
        // e.g. a reachable fraction of 0.2 gives 80.00; the request fails with 20167 when 100
        // minus discountRate would go below it.
        maxDiscountRate = ManipulatePrecision.doubleConvert((1.0 - maxDiscountRate) * 100.0, 2, 1);
        // The error message carries the minimum allowed percentage as text, so callers can show
        // the limit to the operator.
        if (ManipulatePrecision.doubleCompare(maxDiscountRate, 100.0 - discountRate, 2) > 0) {
            cacheModel.setCalcResult(-1);
            cacheModel.setErrCode("20167");
            cacheModel.setErrMsg(String.valueOf(maxDiscountRate));
            return cacheModel;
        }

        // The grant's own limit is checked only after the order limit, so 20167 comes before 20168
        // when both fail.
        if (isCheck && ManipulatePrecision.doubleCompare(curGrant.getPrivzpzkl(), discountRate, 2) < 0) {
            cacheModel.setCalcResult(-1);
            cacheModel.setErrCode("20168");
            cacheModel.setErrMsg(String.valueOf(curGrant.getCardno()));
            return cacheModel;
        }
        // 整单折扣时，所有折扣进行清理，保证商品上分摊折扣不会导致折扣大于最大折扣
        for (int i = 0; i < cacheModel.getGoodsList().size(); i++) {
            Goods sg = cacheModel.getGoodsList().get(i);
            sg.setTempZzkDiscount(0.0);
            sg.setTempZzrDiscount(0.0);
            sg.setAdjustDiscountValue(getAdjustDiscount(sg));
            sg.setTotalDiscountValue(CountZZK.getNoPrcutZZK(sg));
            sg.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(sg.getTotalDiscountValue() - sg.getNoDisAmountValue()));
        }
        // 计算全单的金额
        calcOrderAmount(cacheModel);

        precisionMode = DataExchageUtils.exchangePrecisionMode(cacheModel.getOrder().getPrecisionMode());
        // With zdms 1, each matched row gets the rate on its own amount and no remainder
        // correction is made; otherwise one total is shared across the rows.
        if (1 == cacheModel.getOrder().getSysPara().getZdms()) {
            for (int i : matchRows) {
                Goods sg = cacheModel.getGoodsList().get(i);
                precisionMode = DataExchageUtils.exchangePrecisionMode(sg.getPrcutMode());
                double maxzzk = ManipulatePrecision.getDetailOverFlow(
                        (1.0 - sg.getMinDiscount())
                                * sg.getSaleValue(), precisionMode);


                log.info("maxDiscount折扣" + maxDiscount + ",tempDiscount折扣" + tempDiscount + ",tempZzkAmount折扣" + tempZzkAmount + ",maxzzk折扣" + maxzzk + ",totaldiscount折扣" + sg.getTotalDiscountValue());
                //实收模式下，分摊折扣的计算方式不一样
                if (2 == cacheModel.getOrder().getSysPara().getAdjustMode()) {
                    // With adjust mode 2 the target is a share of gross sale value, minus discount
                    // already applied, with tempZk and tempZr added back.
                    sg.setTempZzkDiscount(ManipulatePrecision.getDetailOverFlow(sg.getSaleValue() * discountRate / 100.0 - sg.getTotalDiscountValue() +
                            sg.getTempZkDiscount()+ sg.getTempZrDiscount(), precisionMode));
                }
                else {
                    sg.setTempZzkDiscount(ManipulatePrecision.getDetailOverFlow((sg.getSaleValue()- sg.getTotalDiscountValue()) * discountRate / 100.0, precisionMode));
                }

                // A negative result means the row is already at or above the target; it is set to
                // zero, never used as a surcharge.
                if (sg.getTempZzkDiscount() < 0)
                    sg.setTempZzkDiscount(0.0);
                sg.setAdjustDiscountValue(getAdjustDiscount(sg));
                sg.setTotalDiscountValue(CountZZK.getNoPrcutZZK(sg));
                // The total is recomputed before this check so the cap sees the new share; the
                // share is then cut back so the row total never goes above maxzzk.
                if (ManipulatePrecision.doubleCompare(sg.getTotalDiscountValue(), maxzzk, 2) > 0) {
                    sg.setTempZzkDiscount(ManipulatePrecision.getDetailOverFlow(sg.getTempZzkDiscount() - sg.getTotalDiscountValue() + maxzzk, precisionMode));

                }
                if (sg.getTempZzkDiscount() < 0)
                    sg.setTempZzkDiscount(0.0);
                sg.setAdjustDiscountValue(getAdjustDiscount(sg));
                sg.setTotalDiscountValue(CountZZK.getNoPrcutZZK(sg));
                sg.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(sg.getTotalDiscountValue() - sg.getNoDisAmountValue()));
                sg.setSaleAmount(sg.getSaleValue() - sg.getTotalDiscountValue());
            }
        } else {
            // The total discount to share, rounded using the order's precision mode, not a row's.
            double finalDiscountAmount = 0.0;
            //实收模式下，分摊折扣的计算方式不一样
            if (2 == cacheModel.getOrder().getSysPara().getAdjustMode())
                finalDiscountAmount = ManipulatePrecision.getDetailOverFlow(discountRate / 100.0
                        * totalSaleValue - tempDiscount + tempZzkAmount, precisionMode);

            else
                finalDiscountAmount = ManipulatePrecision.getDetailOverFlow(discountRate / 100.0
                        * (totalSaleAmount + tempZzkAmount), precisionMode);
            log.info("最终折扣" + finalDiscountAmount);
            // 已分摊折扣
            double allotAmount = 0.0;
            // 分摊整单折扣额
            for (int i : matchRows) {
                Goods sg = cacheModel.getGoodsList().get(i);
                if (i == lastRowNo)
                    continue;
                precisionMode = DataExchageUtils.exchangePrecisionMode(sg.getPrcutMode());
                double maxzzk = ManipulatePrecision.getDetailOverFlow(
                        (1.0 - sg.getMinDiscount())
                                * sg.getSaleValue(), precisionMode);

                log.info("maxDiscount折扣" + maxDiscount + ",tempDiscount折扣" + tempDiscount + ",tempZzkAmount折扣" + tempZzkAmount + ",maxzzk折扣" + maxzzk + ",totaldiscount折扣" + sg.getTotalDiscountValue());
                // Each row's share is finalDiscountAmount scaled by that row's remaining headroom
                // over the total headroom, e.g. 10 to share over headroom 30 and 60 gives 3.33 and
                // 6.67 before rounding.
                sg.setTempZzkDiscount(ManipulatePrecision.getDetailOverFlow(finalDiscountAmount
                        / (maxDiscount - tempDiscount + tempZzkAmount) * (maxzzk - sg.getTotalDiscountValue() + sg.getTempZzkDiscount() ), precisionMode));
                if (sg.getTempZzkDiscount() < 0)
                    sg.setTempZzkDiscount(0.0);
                sg.setAdjustDiscountValue(getAdjustDiscount(sg));
                sg.setTotalDiscountValue(CountZZK.getNoPrcutZZK(sg));
                if (ManipulatePrecision.doubleCompare(sg.getTotalDiscountValue(), maxzzk, 2) > 0) {
                    sg.setTempZzkDiscount(ManipulatePrecision.getDetailOverFlow(sg.getTempZzkDiscount() - sg.getTotalDiscountValue() + maxzzk, precisionMode));

                }
                if (sg.getTempZzkDiscount() < 0)
                    sg.setTempZzkDiscount(0.0);
                sg.setAdjustDiscountValue(getAdjustDiscount(sg));
                sg.setTotalDiscountValue(CountZZK.getNoPrcutZZK(sg));
                sg.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(sg.getTotalDiscountValue() - sg.getNoDisAmountValue()));
                sg.setSaleAmount(sg.getSaleValue() - sg.getTotalDiscountValue());
                allotAmount += sg.getTempZzkDiscount();
            }
            // 在找出一个商品，用于对折扣额进行尾差校正
            if (lastRowNo >= 0) {
                Goods sg = cacheModel.getGoodsList().get(lastRowNo);
                precisionMode = DataExchageUtils.exchangePrecisionMode(sg.getPrcutMode());
                sg.setTempZzkDiscount(ManipulatePrecision
                        .getDetailOverFlow(finalDiscountAmount - allotAmount, precisionMode));
                double ftzk = ManipulatePrecision.doubleConvert(finalDiscountAmount - allotAmount);

                log.info("分摊折扣" + ftzk + ",lastRowNo" + lastRowNo);
                sg.setAdjustDiscountValue(getAdjustDiscount(sg));
                double maxzzk=ManipulatePrecision.getDetailOverFlow(
                        (1.0 - sg.getMinDiscount())
                                * sg.getSaleValue(), precisionMode);
                // This compares against the total from before the remainder was assigned, because
                // the total is recomputed only after the cap, unlike the sharing loop.
                if (ManipulatePrecision.doubleCompare(sg.getTotalDiscountValue(), maxzzk, 2) > 0) {
                    sg.setTempZzkDiscount(ManipulatePrecision.getDetailOverFlow(sg.getTempZzkDiscount() - sg.getTotalDiscountValue() + maxzzk, precisionMode));

                }
                if (sg.getTempZzkDiscount() < 0)
                    sg.setTempZzkDiscount(0.0);
                sg.setAdjustDiscountValue(getAdjustDiscount(sg));
                sg.setTotalDiscountValue(CountZZK.getNoPrcutZZK(sg));
                sg.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(sg.getTotalDiscountValue() - sg.getNoDisAmountValue()));
                sg.setSaleAmount(sg.getSaleValue() - sg.getTotalDiscountValue());
            }
        }
        // The authorising card is recorded only when permissions were checked.
        if (isCheck)
            cacheModel.getOrder().setTotalDiscAuthzCardNo(accreditNo);
        cacheModel.getOrder().setTempZzk(ManipulatePrecision.doubleConvert(discountRate));
        cacheModel.getOrder().setTempZzr(0.0);
        calcOrderAmount(cacheModel);
        // addMarketzk runs only on the checked path, after the order totals are recalculated.
        if (isCheck)
            cacheModel = addMarketzk(cacheModel);
        return cacheModel;
    }

    /**
     * 整单减额
     */
    @Override
    public CacheModel calcOrderRebateByAmount(CacheModel cacheModel, String accreditNo, double discountAmount) {
        // Amount mode 0 with no permission-skip flag; Mode1 below passes 1 for the
        // summed-reduction mode.
        return calcOrderRebateByAmount(cacheModel, accreditNo, discountAmount, 0, false);
    }

    /**
     * 整单减额,合计减额模式
     */
    @Override
    public CacheModel calcOrderRebateByAmountMode1(CacheModel cacheModel, String accreditNo, double discountAmount) {
        return calcOrderRebateByAmount(cacheModel, accreditNo, discountAmount, 1, false);
    }
}
