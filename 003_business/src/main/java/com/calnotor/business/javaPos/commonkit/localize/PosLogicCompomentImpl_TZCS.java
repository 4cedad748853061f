/*
 * Store-specific overrides of the POS logic for building a change payment, setting a manual item
 * price, and applying a percentage or fixed-amount discount to one sale line. createChangePayment
 * builds a new change Payment from the cached pay mode and order, and rounds the change value with
 * the pay mode's precision. The other three methods follow one pattern: they find the item at
 * position flow_id - 1 of the CacheModel goods list and run a series of checks, each of which sets
 * calcResult to -1 with an error code and message and returns early. They read the SQMS grant mode
 * from a JSON parameter set in Redis, snapshot the item, recompute its discount fields and write
 * it back, and on an exception put the snapshot back. Order totals are then rebuilt through
 * calcOrderAmount, and the discount methods also re-run any active order-level rate or amount
 * discount.
 */
package com.calnotor.business.javaPos.commonkit.localize;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.SellType;
import com.calnotor.business.bean.YPopStatusType;
import com.calnotor.business.javaPos.commonkit.CountZZK;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.commonkit.PosLogicCompomentImpl;
import com.calnotor.business.javaPos.global.PosReturnCode;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.OperUser;
import com.calnotor.business.javaPos.struct.PayMode;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.PopDetail;
import com.calnotor.business.model.Syspara;
import com.calnotor.business.util.DataExchageUtils;
import com.calnotor.business.util.UniqueID;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Inherited helpers such as calcOrderAmount, getAdjustDiscount, checkGoodsGrantRange, checkVipzk,
 * addMarketzk, calcOrderRebateByRate and calcOrderRebateByAmount are not overridden here, so calls
 * to them reach the parent class.
 */
public class PosLogicCompomentImpl_TZCS extends PosLogicCompomentImpl {
    private static final Logger log = LoggerFactory.getLogger(PosLogicCompomentImpl_TZCS.class);


    /**
      @Describe: 设置找零付款方式
      @param   changeval 找零金额
      @param   payment 当前付款方式对象，找零行号取其行号加一
      @param   cacheModel 模型对象
      @return  找零付款方式对象
     */
    @Override
    public Payment createChangePayment(double changeval, Payment payment, CacheModel cacheModel) {

        // 找零支付方式
        PayMode payMode = cacheModel.getPayMode();
        // The change line is a fresh Payment. The incoming payment only supplies the row number,
        // so its own fields are not modified.
        Payment p = new Payment();

        // 设置找零标志
        p.setFlag("2");

        // 设置找零支付方式唯一ID
        p.setPuid(String.valueOf(UniqueID.getUniqueID()));

        // 设置找零支付方式支付号
        p.setRownoId(p.getPuid());

        // 设置找零支付方式支付号
        p.setRowno(payment.getRowno() + 1);
        // rownoId is first copied from puid and then set to empty here, so the returned change
        // payment carries an empty rownoId next to a generated puid.
        p.setRownoId("");
        // 设置找零支付方式支付编码和支付名称
        p.setPayCode(payMode.getPayCode());

        // 付款名称为英文或数字时使用英文找零名称
        boolean isUseEn = payMode.getPayName().matches("[a-zA-Z0-9]+");

        // The pattern needs one or more ASCII letters or digits with nothing else. A name like
        // "CASH1" gives the English name "Change". A name with spaces, other characters or no
        // characters at all falls to the else branch, which appends a space and 找零 to the pay
        // name.
        if (isUseEn == true) {
            p.setPayName("Change");
        } else {
            p.setPayName(payMode.getPayName() + " " + "找零");
        }

        // 设置实际比例 若设置比例为0时 按照1.00设置
        if (0.00 == payMode.getRate())
            p.setRate(1);
        else
            p.setRate(payMode.getRate());
        // Only rate gets the fallback to 1 when the pay mode rate is exactly 0.00. chargeRate
        // always keeps the raw pay mode rate, so a pay mode with rate 0 gives rate 1 and
        // chargeRate 0.
        p.setChargeRate(payMode.getRate());

        // 设置收银机号
        p.setTerminalNo(cacheModel.getOrder().getTerminalNo());
        // 设置收银机流水号
        p.setTerminalSno(cacheModel.getOrder().getTerminalSno());

        // The pay type, rounding type and rounding precision come from the pay mode, and the two
        // amount lines below depend on the rounding type and precision.
        p.setPayType(payMode.getPayType());
        p.setPrcutMode(payMode.getRoundType());
        p.setPrecision(payMode.getRoundPrecision());

        // 设置找零金额
        String prcutMode = DataExchageUtils.exchangePrecisionMode(p.getPrcutMode());
        // exchangePrecisionMode converts the pay mode's rounding type into the mode string that
        // getMoneyByPrecision takes. Amount and money get the same rounded change value.
        p.setAmount(ManipulatePrecision.getMoneyByPrecision(changeval, prcutMode, p.getPrecision()));
        p.setMoney(ManipulatePrecision.getMoneyByPrecision(changeval, prcutMode, p.getPrecision()));

        // 找零不计溢余
        p.setOverage(0.00);
        // Both the plain overage and the round-up overage are zeroed on the change line.
        p.setRoundUpOverageValue(0.00);

        return p;
    }



    /**
     * Sets a manual unit price on line flow_id, where flow_id is the 1-based line number. A
     * negative price returns the model with no error set. On success every temporary, order-share
     * and promotion discount on the line is cleared, the sale value is rebuilt from the new price,
     * acceptNo is stored as the authorising card number, and order totals are recalculated.
     */
    @Override
    public CacheModel editGoodsPrice(CacheModel cacheModel, int flow_id, String acceptNo, double price) {
        Goods sg = cacheModel.getGoodsList().get(flow_id - 1);

        // A null entry at that position is reported as 20148 before any other check runs.
        if (null == sg) {
            cacheModel.setCalcResult(-1);
            cacheModel.setErrCode("20148");
            cacheModel.setErrMsg("查不到商品信息");
            return cacheModel;

        }
        log.info("isR10isJFHG>>>>>>>" + sg.isR10isJFHG());
        // On a sale, the operator needs privgj equal to "Y" unless the item's isR10isJFHG flag is
        // set, and fails with 20160 otherwise. On a return, any non-blank original ticket serial
        // is refused with 20150.
        if (!SellType.ISBACK(cacheModel.getOrder().getOrderType())) {
            //判断当前人员是否有改价权限
            if (!sg.isR10isJFHG() && !(null != cacheModel.getCurGrant().getPrivgj()
                    && "Y".equals(cacheModel.getCurGrant().getPrivgj()))) {
                cacheModel.setCalcResult(-1);
                cacheModel.setErrCode("20160");
                cacheModel.setErrMsg("当前人员无改价权限");
                return cacheModel;
            }
        } else if (StringUtils.isNotBlank(cacheModel.getOrder().getOriginTerminalSno())) {
            cacheModel.setCalcResult(-1);
            cacheModel.setErrCode("20150");
            cacheModel.setErrMsg("指定小票退货不允许改价");
            return cacheModel;
        }
        // A negative price ends the call here without touching calcResult or the error fields, so
        // the caller sees whatever result they held before.
        if (price < 0.0) {
            return cacheModel;
        }

        // This check has no order-type test, so it applies to sales too. It fires when both
        // original terminal number and serial are non-null, even when they are blank, which the
        // earlier blank check does not catch.
        if (null != cacheModel.getOrder().getOriginTerminalNo()
                && null != cacheModel.getOrder().getOriginTerminalSno()) {
            cacheModel.setCalcResult(-1);
            cacheModel.setErrCode("20161");
            cacheModel.setErrMsg("指定小票退货不允许修改商品价格");
            return cacheModel;
        }
        // Items with electronic-scale flag "Y", gift items with flag "0" and items with a
        // non-empty package serial are each refused with their own code.
        if (sg.getEscaleFlag().equals("Y")) {
            cacheModel.setCalcResult(-1);
            cacheModel.setErrCode("20151");
            cacheModel.setErrMsg("电子秤商品不允许修改价格");
            return cacheModel;
        }
        if (sg.getFlag().equals("0")) {
            cacheModel.setCalcResult(-1);
            cacheModel.setErrCode("20152");
            cacheModel.setErrMsg("赠品不允许修改价格");
            return cacheModel;
        }

        if (null != sg.getSGoodsSno() && sg.getSGoodsSno().length() > 0) {
            cacheModel.setCalcResult(-1);
            cacheModel.setErrCode("20153");
            cacheModel.setErrMsg("套餐商品不允许修改价格");
            return cacheModel;
        }

        // The key joins the prefix, shop code and terminal number with no separator, so shop "01"
        // and terminal "002" read the entry ending in "01002". The stored JSON is parsed into
        // ModeDetailsVo so the SQMS grant mode can be looked up.
        String obj = redisUtil.get("business:initialize:cacheid:" + cacheModel.getOrder().getShopCode()+cacheModel.getOrder().getTerminalNo());
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj.toString(), ModeDetailsVo.class);
        List<Syspara> syspara = modeDetailsVo.getSyspara();

        String grantMode = ModeDetailsVo.getSysParaValue(syspara, "SQMS");// 授权模式
        // The grant-range check is skipped for items with isR10isJFHG set and for return orders.
        if (!sg.isR10isJFHG() && !SellType.ISBACK(cacheModel.getOrder().getOrderType())
                && !checkGoodsGrantRange(sg, cacheModel.getCurGrant().getGrantgzs(), grantMode)) {
            cacheModel.setErrCode("20162");
            cacheModel.setCalcResult(-1);
            cacheModel.setErrMsg("当前授权范围不允许修改商品价格");
            return cacheModel;
        }

        // The item is fetched again and cloned so that the catch block can restore the line
        // exactly as it was before any field changes.
        sg = cacheModel.getGoodsList().get(flow_id - 1);
        Goods oldsg = (Goods) sg.clone();
        String precisionMode = DataExchageUtils.exchangePrecisionMode(sg.getPrcutMode());
        try {

            // The entered price is first passed through getDetailOverFlow with the item's own
            // prcutMode. The converted precisionMode is used only for the sale value below.
            double newPrice = ManipulatePrecision.getDetailOverFlow(price, sg.getPrcutMode());
            // Goods types P, Z and 15, and a null goods type, may take a zero or negative price.
            // Every other type needs a rounded price above 0 or fails with 20156.
            if ((null != sg.getGoodsType()) && !sg.getGoodsType().equals("P") && !sg.getGoodsType().equals("Z") && !sg.getGoodsType().equals("15")) {
                if (newPrice <= 0) {
                    cacheModel.setCalcResult(-1);
                    cacheModel.setErrCode("20156");
                    cacheModel.setErrMsg("该商品价格必须大于0");
                    return cacheModel;
                }
            }


            // A price under the item's minimum sale price fails with 20157, and the message holds
            // that minimum as text.
            if (newPrice < sg.getMinSalePrice()) {
                cacheModel.setCalcResult(-1);
                cacheModel.setErrCode("20157");
                cacheModel.setErrMsg(ManipulatePrecision.doubleToString(sg.getMinSalePrice()));
                return cacheModel;
            }

            // For non-JFHG items on a sale, or on a return with an original serial, the price must
            // lie within the list price times the grant's adjustLow and adjustUpper. For example,
            // list 10.00 with 0.8 and 1.2 allows 8.00 to 12.00. A miss fails with 20163 and the
            // message "low~upper".
            if (!sg.isR10isJFHG() && (!SellType.ISBACK(cacheModel.getOrder().getOrderType()) || !StringUtils.isBlank(cacheModel.getOrder().getOriginTerminalSno()))) {
                // 新价格须在授权的改价上下限范围内
                if ((newPrice < (sg.getListPrice() * cacheModel.getCurGrant().getAdjustLow()))
                        || (newPrice > (sg.getListPrice() * cacheModel.getCurGrant().getAdjustUpper()))) {
                    cacheModel.setCalcResult(-1);
                    cacheModel.setErrCode("20163");
                    cacheModel.setErrMsg(
                            ManipulatePrecision.doubleToString(cacheModel.getCurGrant().getAdjustLow()) + "~"
                                    + ManipulatePrecision.doubleToString(cacheModel.getCurGrant().getAdjustUpper()));
                    return cacheModel;
                }
            }

            sg.setSalePrice(ManipulatePrecision.getDetailOverFlow(newPrice, sg.getPrcutMode()));

            // A non-scale line gets sale value equal to quantity times the new price, rounded, so
            // 3 at 2.50 gives 7.50. A scale line keeps its barcode amount as the sale value and
            // derives quantity from it, so 12.00 at a price of 8.00 gives quantity 1.5.
            if (!"Y".equals(sg.getEscaleFlag())) {
                sg.setSaleValue(ManipulatePrecision.getDetailOverFlow(sg.getQty() * sg.getSalePrice(), precisionMode));
            } else {
                sg.setQty(ManipulatePrecision.doubleConvert((sg.getEWCCodeAmount() / sg.getSalePrice()), 4, 1));
                sg.setQtyrecalc(0);
                sg.setSaleValue(sg.getEWCCodeAmount());

                sg.setPopDiscountValue(0);
            }

            // The discount rate goes back to 100 and every per-line discount is zeroed before
            // getAdjustDiscount runs, so the adjust discount is computed from the cleared fields
            // and the new price stands without any earlier discount.
            sg.setTempZkl(100.00);
            sg.setDiscAmount(0.00);
            sg.setTempZkDiscount(0.00);
            sg.setTempZrDiscount(0.00);
            sg.setTempZzkDiscount(0.00);
            sg.setTempZzrDiscount(0.00);
            sg.setFixedDiscountValue(0.00);
            sg.setAdjustDiscountValue(this.getAdjustDiscount(sg));
            sg.setPopDiscountValue(0.00);
            sg.getPopDetailsInfo().clear();

            // Total discount is recomputed by CountZZK.getZZK on the cleared line. The real total
            // excludes noDisAmountValue, and sale amount is sale value minus the total discount.
            sg.setTotalDiscountValue(CountZZK.getZZK(sg));
            sg.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(sg.getTotalDiscountValue() - sg.getNoDisAmountValue()));
            sg.setSaleAmount(sg.getSaleValue() - sg.getTotalDiscountValue());

            // The line is written back before calcOrderAmount, so the order totals include the new
            // price.
            cacheModel.getGoodsList().set(flow_id - 1, sg);
            cacheModel.getOrder().setTerminalOperatorAuthzCardNo(acceptNo);
            // 重新计算订单金额
            this.calcOrderAmount(cacheModel);

            return cacheModel;
        } catch (Exception e) {
            e.printStackTrace();
            // The line is restored from the clone, but calcResult and the error fields are not set
            // here, so the call returns the model with its earlier result values.
            cacheModel.getGoodsList().set(flow_id - 1, oldsg);
        }

        return cacheModel;
    }


    /**
     * 单品打折
     *
     * @param cacheModel
     * @param flow_id
     * @param acceptNo
     * @param discountRate
     * @param isCheck
     * @return
     */
    @Override
    public CacheModel calcGoodsRebateByRate(CacheModel cacheModel, int flow_id, String acceptNo,
                                            double discountRate, boolean isCheck) {
        // discountRate is the percentage taken off the line, so 20 means 20% off. A rate of 0.00
        // at two decimals clears the line's rate discount, and a negative rate is refused. With
        // isCheck true the operator's grant range and permission are enforced and acceptNo is
        // recorded. A previous amount discount is reapplied afterwards.
        log.info("单品折扣discountRate={}",discountRate);

        // Any order with both original terminal number and original serial non-null cannot take a
        // line discount.
        if (null != cacheModel.getOrder().getOriginTerminalNo()
                && null != cacheModel.getOrder().getOriginTerminalSno()) {
            cacheModel.setCalcResult(-1);
            cacheModel.setErrCode("20165");
            cacheModel.setErrMsg("指定小票退货不允许折扣");
            return cacheModel;
        }

        if (ManipulatePrecision.doubleCompare(discountRate, 0.00, 2) < 0) {
            cacheModel.setCalcResult(-1);
            cacheModel.setErrCode("20186");
            cacheModel.setErrMsg("折扣率超过100%，请重新输入");
            return cacheModel;
        }

        Goods sg = cacheModel.getGoodsList().get(flow_id - 1);
        String flag = sg.getFlag();
        // minDiscount is the smallest fraction of the sale value that must remain. A value of 1.00
        // or more leaves no room, so the line is refused together with gift lines and package
        // lines. For example, 0.7 allows at most 30% off.
        if (flag.equals("0") || (sg.getMinDiscount() * 100) >= 100 || StringUtils.isNotBlank(sg.getSGoodsSno())) {
            cacheModel.setErrMsg("该商品不允许打折");
            cacheModel.setErrCode("20181");
            cacheModel.setCalcResult(-1);
            return cacheModel;
        }
        // In adjustMode 1, a line that already carries a promotion discount cannot also take a
        // manual rate.
        if ((1 == cacheModel.getOrder().getSysPara().getAdjustMode()) && (sg.getPopDiscountValue() > 0)) {
            cacheModel.setErrMsg("该商品不允许打折");
            cacheModel.setErrCode("20181");
            cacheModel.setCalcResult(-1);
            return cacheModel;
        }

        OperUser curGrant = cacheModel.getCurGrant();

        // When isCheck is false and a temporary grant with a non-empty gh exists, that temporary
        // grant replaces the current grant for the later checks.
        if (!isCheck && null != cacheModel.getCurTempGrant() && StringUtils.isNotEmpty(cacheModel.getCurTempGrant().getGh())) {
            curGrant = cacheModel.getCurTempGrant();
        }
        String obj = redisUtil.get("business:initialize:cacheid:" + cacheModel.getOrder().getShopCode()+cacheModel.getOrder().getTerminalNo());
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj.toString(), ModeDetailsVo.class);
        List<Syspara> syspara = modeDetailsVo.getSyspara();
        String grantMode = ModeDetailsVo.getSysParaValue(syspara, "SQMS");// 授权模式
        // The grant-range check runs only when isCheck is true. The checkVipzk check below runs in
        // both cases.
        if (isCheck && !checkGoodsGrantRange(sg, curGrant.getGrantgzs(), grantMode)) {
            cacheModel.setErrCode("20179");
            cacheModel.setCalcResult(-1);
            cacheModel.setErrMsg("当前授权范围无法对该商品进行打折");
            return cacheModel;
        }
        // 检查当前授权能否对黄码商品打折
        if (!checkVipzk(curGrant, sg)) {
            cacheModel.setErrCode("20180");
            cacheModel.setCalcResult(-1);
            cacheModel.setErrMsg("当前授权无法对黄码商品进行打折");
            return cacheModel;
        }

        sg = cacheModel.getGoodsList().get(flow_id - 1);
        // The deep clone is the rollback copy for every later error path. tempZr keeps the current
        // amount discount so that it can be reapplied after the rate is set.
        Goods oldsg = sg.deepClone();

        double tempZr = oldsg.getTempZrDiscount();

        // 解除单品打折
        if (ManipulatePrecision.doubleCompare(discountRate, 0.00, 2) <= 0) {
            // 解除临时折扣
            sg.setTempZkDiscount(0);
            // Clearing removes only the rate discount. The adjust discount, totals and a display
            // rate of 100 are rebuilt, the order amount is recalculated, and any non-zero
            // order-level rate or amount discount is re-run with 0.00.
            sg.setAdjustDiscountValue(this.getAdjustDiscount(sg));
            sg.setTotalDiscountValue(CountZZK.getNoPrcutZZK(sg));
            sg.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(sg.getTotalDiscountValue() - sg.getNoDisAmountValue()));
            sg.setSaleAmount(sg.getSaleValue() - sg.getTotalDiscountValue());
            sg.setTempZkl(100);
            cacheModel.getGoodsList().set(flow_id - 1, sg);
            // 重新计算订单金额
            this.calcOrderAmount(cacheModel);

            // 重新计算临时订单折扣
            if (cacheModel.getOrder().getTempZzk() != 0) {
                cacheModel = this.calcOrderRebateByRate(cacheModel, acceptNo, 0.00);
            }
            if (cacheModel.getOrder().getTempZzr() != 0) {
                cacheModel = this.calcOrderRebateByAmount(cacheModel, acceptNo, 0.00);
            }
            return cacheModel;
        } else {
            // 判断当前人员是否有打折权限
            if (isCheck && curGrant.getPrivdpzkl() <= 0) {
                // A privdpzkl of 0 or less means the grant may not discount at all. This check
                // runs only with isCheck, and only for a non-zero rate.
                cacheModel.setCalcResult(-1);
                cacheModel.setErrCode("20149");
                cacheModel.setErrMsg("当前人员无打折权限");
                return cacheModel;
            }
        }
        String precisionMode = DataExchageUtils.exchangePrecisionMode(sg.getPrcutMode());
        try {

            // All temporary discounts are zeroed before the available headroom is measured. This
            // includes the line's amount discount and its share of order-level discounts, which
            // are restored by the calls near the end.
            sg.setTempZrDiscount(0.0);
            sg.setTempZkDiscount(0.0);

            sg.setTempZzkDiscount(0);
            sg.setTempZzrDiscount(0);

            sg.setAdjustDiscountValue(this.getAdjustDiscount(sg));

            // The headroom is (1 - minDiscount) times the sale value less the existing discount.
            // For example, with sale value 100, getNoPrcutZZK returning 10 and minDiscount 0.8,
            // the headroom is 0.2 × 90 = 18.
            double maxDiscount = ManipulatePrecision
                    .getDetailOverFlow((1 - sg.getMinDiscount()) * (sg.getSaleValue() - CountZZK.getNoPrcutZZK(sg)),
                            precisionMode);

            // 设置可打折额度 =（销售金额 - 现有折扣）* 可打折率
            sg.setTempZkDiscount(maxDiscount);
            sg.setAdjustDiscountValue(this.getAdjustDiscount(sg));

            // 如果现有折扣额大于按最低折扣可打的折扣额，则扣减可打折额度
            if (CountZZK.getNoPrcutZZK(sg) > ManipulatePrecision
                    .getDetailOverFlow(sg.getSaleValue() * (1 - sg.getMinDiscount()), precisionMode)) {
                sg.setTempZkDiscount(sg.getTempZkDiscount() - CountZZK.getNoPrcutZZK(sg) + ManipulatePrecision
                        .getDetailOverFlow(sg.getSaleValue() * (1 - sg.getMinDiscount()), precisionMode));
                sg.setTempZkDiscount(ManipulatePrecision.getDetailOverFlow(sg.getTempZkDiscount(), precisionMode));
            }

            // 可打折金额不小于0
            if (sg.getTempZkDiscount() < 0)
                sg.setTempZkDiscount(0);

            sg.setAdjustDiscountValue(this.getAdjustDiscount(sg));
            // 计算最大折扣率
            double MaxDiscountRate = sg.getTempZkDiscount()
                    / (sg.getSaleValue() - CountZZK.getNoPrcutZZK(sg) + sg.getTempZkDiscount());
            // 实际剩余折扣率
            MaxDiscountRate = ManipulatePrecision.doubleConvert((1.0 - MaxDiscountRate) * 100, 2, 1);
            // MaxDiscountRate becomes the lowest percentage still payable: 100 times (1 - headroom
            // divided by the denominator). With a headroom of 18 and a denominator of 108, 18/108
            // ≈ 0.1667, so the value becomes 83.33.
            boolean isExceed = false;
            // In adjustMode 2 the limit comes only from minDiscount. With minDiscount 0.8 and a
            // rate of 25, 75 payable is below 80, so the request exceeds the limit and 80 becomes
            // the reported limit. In other modes the request is compared with MaxDiscountRate.
            if (2 == cacheModel.getOrder().getSysPara().getAdjustMode()) {
                if (ManipulatePrecision.doubleCompare(sg.getMinDiscount() * 100, 100.0 - discountRate,
                        2) > 0) {
                    // 取实际可打的折扣额后根据实际剩余可打折率进行打折
                    isExceed = true;
                    MaxDiscountRate = ManipulatePrecision
                            .doubleConvert(sg.getMinDiscount() * (double) 100);
                }
            } else {
                if (ManipulatePrecision.doubleCompare(MaxDiscountRate, 100.0 - discountRate, 2) > 0)
                    // 取实际可打的折扣率
                    isExceed = true;
            }
            log.info("isExceed=====>"+isExceed);
            // An over-limit rate fails with 20177, the allowed payable percentage as the message,
            // and the line restored from the snapshot.
            if (isExceed) {
                cacheModel.setCalcResult(-1);
                cacheModel.setErrCode("20177");
                cacheModel.setErrMsg(String.valueOf(MaxDiscountRate));
                cacheModel.getGoodsList().set(flow_id - 1, oldsg);
                return cacheModel;
            }
            log.info("isCheck=====>"+isCheck);
            // privdpzkl is compared directly with the percentage off here. For example, a grant of
            // 15 refuses a rate of 20 with 20178, and the message carries the grant's card number.
            if (isCheck) {
                // 判断当前人员是否有改该折扣权限
                if (ManipulatePrecision.doubleCompare(curGrant.getPrivdpzkl(), discountRate, 2) < 0) {
                    cacheModel.setErrCode("20178");
                    cacheModel.setCalcResult(-1);
                    cacheModel.setErrMsg(String.valueOf(curGrant.getCardno()));
                    cacheModel.getGoodsList().set(flow_id - 1, oldsg);
                    return cacheModel;
                }
            }

            // 执行打折操作，把可用折扣恢复
            sg.setTempZkDiscount(0);
            // With the headroom set back to 0, the real discount is computed. In adjustMode 2 it
            // is rate × sale value minus the existing discount, so 20% of 100 with 5 existing
            // gives 15. In other modes it is the rate of what remains, so 20% of (100 - 5) gives
            // 19.
            sg.setAdjustDiscountValue(this.getAdjustDiscount(sg));
            if (2 == cacheModel.getOrder().getSysPara().getAdjustMode()) {
                // 按销售金额计算折扣额
                sg.setTempZkDiscount(ManipulatePrecision.getDetailOverFlow(
                        discountRate / ((double) 100) * sg.getSaleValue() - CountZZK.getNoPrcutZZK(sg),
                        precisionMode));
            } else {
                sg.setTempZkDiscount(ManipulatePrecision.getDetailOverFlow(discountRate / (double) 100
                        * (sg.getSaleValue() - CountZZK.getNoPrcutZZK(sg)), precisionMode));
            }

            sg.setAdjustDiscountValue(this.getAdjustDiscount(sg));
            log.info("discountRate=【{}】,getNoPrcutZZK=【{}】.salevalue=【{}】,MaxDiscountRate = 【{}】",
                    discountRate, CountZZK.getNoPrcutZZK(sg), sg.getSaleValue(), MaxDiscountRate);

            // maxtempDisc caps the line's total manual discount. In adjustMode 2 it is sale value
            // × (1 - minDiscount). In other modes it is the sale value times (100 -
            // MaxDiscountRate) / 100.
            double maxtempDisc = 0;
            if (2 == cacheModel.getOrder().getSysPara().getAdjustMode()) {
                maxtempDisc = ManipulatePrecision
                        .getDetailOverFlow(sg.getSaleValue() * (1 - sg.getMinDiscount()), precisionMode);
            } else {
                maxtempDisc = ManipulatePrecision.getDetailOverFlow(
                        sg.getSaleValue() * (100 - MaxDiscountRate) / (double) 100, precisionMode);
            }
            log.info("maxtempDisc>>>>>" + maxtempDisc);
            log.info("MemberPrice>>>>>" + sg.getMemberPrice());

            // 判断会员价的金额、
            double barcodeDiscount = ManipulatePrecision.getDetailOverFlow((sg.getListPrice() - sg.getMemberPrice()) * sg.getQty(), precisionMode);
            log.info("BarcodeDiscount>>>>>" + barcodeDiscount);
            // 会员价折扣大于手工折扣时不允许打折，否则清除会员折扣
            if (null != cacheModel.getOrder().getConsumersData() && StringUtils.isNotEmpty(cacheModel.getOrder().getConsumersData().getConsumersCard())) {
                // This block runs only for orders with a consumer card. The member discount is
                // (list price - member price) × quantity, so 10, 9 and 3 give 3. If that exceeds
                // maxtempDisc the request fails with 20189. Otherwise the member discount and its
                // barcode promotion entries are dropped so that the manual rate replaces them.
                if ((sg.getMemberPrice() > 0) && barcodeDiscount > 0 && barcodeDiscount > maxtempDisc) {
                    cacheModel.setCalcResult(-1);
                    cacheModel.setErrCode("20189");
                    cacheModel.setErrMsg("当前会员折扣低于手工折扣");
                    cacheModel.getGoodsList().set(flow_id - 1, oldsg);
                    return cacheModel;
                } else {
                    log.info("清除会员折扣");
                    sg.setBarcodeDiscount(0);
                    sg.setDisMode(0);
                    sg.setDiscType("");
                    sg.setDisValue(0);
                    if (null != sg.getPopDetailsInfo() && sg.getPopDetailsInfo().size() > 0) {
                        // After a removal the index steps back, so the entry that shifts into
                        // position i is also checked.
                        for (int i = 0; i < sg.getPopDetailsInfo().size(); i++) {
                            PopDetail pop = sg.getPopDetailsInfo().get(i);
                            if (YPopStatusType.pop_policy_group_barcode_discB.equals(pop.getPopPolicyGroup())) {
                                sg.getPopDetailsInfo().remove(i);
                                i--;
                            }
                        }
                    }

                    // Totals are rebuilt after the member discount is removed, so the cap check
                    // below sees the reduced total.
                    sg.setAdjustDiscountValue(this.getAdjustDiscount(sg));
                    sg.setTotalDiscountValue(CountZZK.getZZK(sg));
                    sg.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(sg.getTotalDiscountValue() - sg.getNoDisAmountValue()));
                    sg.setSaleAmount(sg.getSaleValue() - sg.getTotalDiscountValue());
                }
            }

            // If the total discount now passes maxtempDisc, the temporary discount is cut by the
            // excess and rounded. If that makes it negative, it is set to 0.
            if (CountZZK.getNoPrcutZZK(sg) > maxtempDisc) {
                sg.setTempZkDiscount(ManipulatePrecision.getDetailOverFlow(
                        sg.getTempZkDiscount() - CountZZK.getNoPrcutZZK(sg) + maxtempDisc, precisionMode));
            }

            if (sg.getTempZkDiscount() < 0)
                sg.setTempZkDiscount(0);

            sg.setAdjustDiscountValue(this.getAdjustDiscount(sg));
            sg.setTotalDiscountValue(CountZZK.getNoPrcutZZK(sg));
            sg.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(sg.getTotalDiscountValue() - sg.getNoDisAmountValue()));
            sg.setSaleAmount(sg.getSaleValue() - sg.getTotalDiscountValue());
            // The display rate is updated only when some rate discount survived the capping.
            if (sg.getTempZkDiscount() > 0)
                sg.setTempZkl(ManipulatePrecision.doubleConvert(discountRate, 2, 1));

            if (isCheck)
                cacheModel.getOrder().setTerminalOperatorAuthzCardNo(acceptNo);
            cacheModel.getGoodsList().set(flow_id - 1, sg);
            // When the line had an amount discount before the call, it is reapplied through the
            // four-argument calcGoodsRebateByAmount call. Otherwise, unless orderDiscSeq is "2",
            // non-zero order-level rate and amount discounts are re-run.
            if (tempZr > 0) // 恢复金额折扣
            {
                cacheModel = this.calcGoodsRebateByAmount(cacheModel, flow_id, acceptNo, tempZr);

            } else {
                if (!"2".equals(cacheModel.getOrder().getSysPara().getOrderDiscSeq())) {
                    // 重新计算临时订单折扣
                    if (cacheModel.getOrder().getTempZzk() != 0) {
                        cacheModel = this.calcOrderRebateByRate(cacheModel, acceptNo, 0.00);
                    }
                    if (cacheModel.getOrder().getTempZzr() != 0) {
                        cacheModel = this.calcOrderRebateByAmount(cacheModel, acceptNo, 0.00);
                    }
                }
            }
            // The success markers are set before calcOrderAmount, and the special-price check
            // below can still turn the result into a failure.
            cacheModel.setCalcResult(0);
            cacheModel.setErrMsg("");

            this.calcOrderAmount(cacheModel);

            // When a checked request leaves no rate discount on the line after capping, the line
            // is treated as special-price and restored with 20185. Otherwise addMarketzk runs for
            // the line.
            if (isCheck) {
                // 特价商品不允许折扣
                if (sg.getTempZkDiscount() == 0) {
                    cacheModel.setCalcResult(-1);
                    cacheModel.setErrCode("20185");
                    cacheModel.setErrMsg("特价商品不允许打折");
                    cacheModel.getGoodsList().set(flow_id - 1, oldsg);
                    return cacheModel;
                }


                cacheModel = this.addMarketzk(cacheModel, flow_id);
            }

            return cacheModel;
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception puts the snapshot back, and calcResult keeps whatever value it had
            // when the exception was thrown.
            cacheModel.getGoodsList().set(flow_id - 1, oldsg);
        }
        return cacheModel;
    }

    /**
     * 单品金额折扣 获取单品折扣信息及折扣记录。
     */
    @Override
    public CacheModel calcGoodsRebateByAmount(CacheModel cacheModel, int flow_id, String acceptNo,
                                              double discountAmount, int mode, boolean isZero, boolean isCheck) {

        // Applies a fixed-amount discount to line flow_id and stores it in tempZrDiscount. mode 1
        // treats the input as the line amount the customer should pay. isZero true clamps an
        // oversized amount to the available headroom instead of failing, and isCheck true enforces
        // the grant range and the operator's discount limit and records acceptNo.
        if (null != cacheModel.getOrder().getOriginTerminalNo()
                && null != cacheModel.getOrder().getOriginTerminalSno()) {
            cacheModel.setCalcResult(-1);
            cacheModel.setErrCode("20165");
            cacheModel.setErrMsg("指定小票退货不允许折扣");
            return cacheModel;
        }

        // A negative amount returns here with the model unchanged and no error set.
        if (discountAmount < 0) {
            return cacheModel;
        }
        if (ManipulatePrecision.doubleCompare(discountAmount, 0.00, 2) < 0) {
            cacheModel.setCalcResult(-1);
            cacheModel.setErrCode("20169");
            cacheModel.setErrMsg("折让金额不允许小于0");
            return cacheModel;
        }
        Goods sg = cacheModel.getGoodsList().get(flow_id - 1);
        String flag = sg.getFlag();

        double disAmount = 0.00;
        // In mode 1 the input is a target amount, and the discount is the current line amount plus
        // its temporary amount and order-share discounts minus that target. For example, a sale
        // amount of 80 with tempZr 5 and a target of 70 gives a discount of 15, and discAmount
        // keeps 70.
        if (mode == 1) // 设置为实际让价
        {
            disAmount = discountAmount;
            discountAmount = ManipulatePrecision.doubleConvert((sg.getSaleAmount() + sg.getTempZrDiscount()
                    + sg.getTempZzrDiscount() + sg.getTempZzkDiscount()) - discountAmount);
        }

        // The same eligibility rules as the rate discount apply: no gift, package or fully
        // restricted line, and no promotion-discounted line in adjustMode 1.
        if (flag.equals("0") || (sg.getMinDiscount() * 100) >= 100 || StringUtils.isNotBlank(sg.getSGoodsSno())) {
            cacheModel.setErrMsg("该商品不允许打折");
            cacheModel.setErrCode("20181");
            cacheModel.setCalcResult(-1);
            return cacheModel;
        }
        if ((1 == cacheModel.getOrder().getSysPara().getAdjustMode()) && (sg.getPopDiscountValue() > 0)) {
            cacheModel.setErrMsg("该商品不允许打折");
            cacheModel.setErrCode("20181");
            cacheModel.setCalcResult(-1);
            return cacheModel;
        }

        OperUser curGrant = cacheModel.getCurGrant();

        // When isCheck is false and a temporary grant with a non-empty gh exists, the temporary
        // grant is used for the checks below.
        if (!isCheck && null != cacheModel.getCurTempGrant() && StringUtils.isNotEmpty(cacheModel.getCurTempGrant().getGh())) {
            curGrant = cacheModel.getCurTempGrant();
        }
        String obj = redisUtil.get("business:initialize:cacheid:" + cacheModel.getOrder().getShopCode()+cacheModel.getOrder().getTerminalNo());
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj.toString(), ModeDetailsVo.class);
        List<Syspara> syspara = modeDetailsVo.getSyspara();
        String grantMode = ModeDetailsVo.getSysParaValue(syspara, "SQMS");// 授权模式
        // On a range failure the error code is written twice, and 20182 is the value left on the
        // model.
        if (isCheck && !checkGoodsGrantRange(sg, curGrant.getGrantgzs(), grantMode)) {
            cacheModel.setErrCode(PosReturnCode.NO_PERMISSION);
            cacheModel.setCalcResult(-1);
            cacheModel.setErrCode("20182");
            cacheModel.setErrMsg("当前授权无法对该商品进行打折");
            return cacheModel;
        }
        // 检查当前授权能否对黄码商品打折
        if (!checkVipzk(curGrant, sg)) {
            cacheModel.setErrCode("20180");
            cacheModel.setCalcResult(-1);
            cacheModel.setErrMsg("当前授权无法对黄码商品进行打折");
            return cacheModel;
        }

        sg = cacheModel.getGoodsList().get(flow_id - 1);
        Goods oldsg = sg.deepClone();

        // 解除单品让价
        if (ManipulatePrecision.doubleCompare(discountAmount, 0.00, 2) == 0) {
            // 解除临时折扣
            sg.setDiscAmount(0);
            // An amount of 0.00 clears the amount discount and discAmount. The totals and order
            // amount are then rebuilt, and any non-zero order-level rate or amount discount is
            // re-run.
            sg.setTempZrDiscount(0);
            sg.setTempZkl(100);

            sg.setAdjustDiscountValue(this.getAdjustDiscount(sg));
            sg.setTotalDiscountValue(CountZZK.getNoPrcutZZK(sg));
            sg.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(sg.getTotalDiscountValue() - sg.getNoDisAmountValue()));
            sg.setSaleAmount(sg.getSaleValue() - sg.getTotalDiscountValue());

            cacheModel.getGoodsList().set(flow_id - 1, sg);

            // 重新计算订单金额
            this.calcOrderAmount(cacheModel);

            // 重新计算临时订单折扣
            if (cacheModel.getOrder().getTempZzk() != 0) {
                cacheModel = this.calcOrderRebateByRate(cacheModel, acceptNo, 0.00);
            }
            if (cacheModel.getOrder().getTempZzr() != 0) {
                cacheModel = this.calcOrderRebateByAmount(cacheModel, acceptNo, 0.00);
            }

            return cacheModel;
        } else {
            // 判断当前人员是否有打折权限
            if (isCheck && curGrant.getPrivdpzkl() <= 0) {
                // Without any discount permission, a non-zero amount is refused with 20149, and
                // only when isCheck is true.
                cacheModel.setCalcResult(-1);
                cacheModel.setErrCode("20149");
                cacheModel.setErrMsg("当前人员无打折权限");
                return cacheModel;
            }
        }
        String precisionMode = DataExchageUtils.exchangePrecisionMode(sg.getPrcutMode());
        try {
            // 最大可打折率
            double MaxDiscountRate = (1 - sg.getMinDiscount());
            // 最大可让价额度
            double MaxDiscountAmount = ManipulatePrecision
                    .getDetailOverFlow(MaxDiscountRate * sg.getSaleValue(), precisionMode);

            // 可让价额度 = 最大可让价额度 - 现有折扣 + 已有的临时让价及整单折扣
            double tempZrAmount = MaxDiscountAmount - CountZZK.getNoPrcutZZK(sg) + sg.getTempZrDiscount()
                    + sg.getTempZzkDiscount() + sg.getTempZzrDiscount();
            // The headroom is the maximum allowed discount minus the existing discount, with the
            // line's current temporary amount and order-share discounts added back because they
            // are about to be replaced. For example, with max 20, getNoPrcutZZK returning 12 and
            // tempZr 5, the headroom is 13, rounded and floored at 0.
            tempZrAmount = ManipulatePrecision.getDetailOverFlow(tempZrAmount, precisionMode);

            if (tempZrAmount < 0)
                tempZrAmount = 0;

            boolean isExceed = false; // 是否超值
            // In adjustMode 2, when the input is not a mode 1 target, the amount is tested against
            // the full maximum, not the headroom. With isZero true it is clamped to the headroom
            // without an error. Otherwise it is an error that reports the maximum. Other cases
            // test against the headroom.
            if (1 != mode && 2 == cacheModel.getOrder().getSysPara().getAdjustMode()) {
                // 可继续打折的额度
                if (discountAmount > MaxDiscountAmount) {
                    if (!isZero) {
                        isExceed = true;
                        tempZrAmount = MaxDiscountAmount;
                    }
                    discountAmount = tempZrAmount;

                }
            } else {
                if (discountAmount > tempZrAmount) {
                    if (!isZero)
                        isExceed = true;
                    discountAmount = tempZrAmount;
                }
            }
            // An over-limit amount fails with 20183, the allowed amount as the message, and the
            // line restored.
            if (isExceed) {
                cacheModel.setErrCode("20183");
                cacheModel.setErrMsg(String.valueOf(tempZrAmount));
                cacheModel.setCalcResult(-1);
                cacheModel.getGoodsList().set(flow_id - 1, oldsg);
                return cacheModel;
            }

            // The grant's privdpzkl is a percentage here and becomes a fraction, so 10 gives 0.10.
            // That fraction can lower the maximum rate, so a sale value of 100 allows at most 10.
            // The headroom is recomputed, and an amount above it fails with 20184.
            if (isCheck) {
                // 判断当前人员是否有改该折扣权限
                double GrantDiscountRate = ManipulatePrecision.doubleConvert(curGrant.getPrivdpzkl() / (double) 100,
                        2, 1);
                if (MaxDiscountRate > GrantDiscountRate) {
                    // 取实际可打的折扣率
                    MaxDiscountRate = GrantDiscountRate;
                }

                MaxDiscountAmount = ManipulatePrecision
                        .getDetailOverFlow(MaxDiscountRate * sg.getSaleValue(), precisionMode);
                tempZrAmount = MaxDiscountAmount - CountZZK.getNoPrcutZZK(sg) + sg.getTempZrDiscount()
                        + sg.getTempZzkDiscount() + sg.getTempZzrDiscount();
                tempZrAmount = ManipulatePrecision.getDetailOverFlow(tempZrAmount, precisionMode);
                if (discountAmount > tempZrAmount) {
                    discountAmount = tempZrAmount;
                    cacheModel.setErrCode("20184");
                    cacheModel.setErrMsg(String.valueOf(curGrant.getPrivdpzkl()));
                    cacheModel.setCalcResult(-1);
                    cacheModel.getGoodsList().set(flow_id - 1, oldsg);
                    return cacheModel;
                }
            }

            // The accepted amount is rounded with the line's precision mode before it is compared
            // with the member discount and stored.
            discountAmount = ManipulatePrecision
                    .getDetailOverFlow(discountAmount, precisionMode);

            log.info("discountAmount>>>>>" + discountAmount);
            log.info("MemberPrice>>>>>" + sg.getMemberPrice());

            // 判断会员价的额度等
            double barcodeDiscount = ManipulatePrecision.getDetailOverFlow((sg.getListPrice() - sg.getMemberPrice()) * sg.getQty(), precisionMode);
            log.info("BarcodeDiscount>>>>>" + barcodeDiscount);
            // 判断是否为会员则判断会员价的额度是否大于手动改价的额度
            if (null != cacheModel.getOrder().getConsumersData() && StringUtils.isNotEmpty(cacheModel.getOrder().getConsumersData().getConsumersCard())) {
                // For an order with a consumer card, a member discount larger than the requested
                // amount blocks the request with 20189. Otherwise the member price discount and
                // its barcode promotion entries are removed before the amount is applied.
                if ((sg.getMemberPrice() > 0) && barcodeDiscount > 0 && barcodeDiscount > discountAmount) {
                    cacheModel.setCalcResult(-1);
                    cacheModel.setErrCode("20189");
                    cacheModel.setErrMsg("当前会员折扣低于手工折扣");
                    cacheModel.getGoodsList().set(flow_id - 1, oldsg);
                    return cacheModel;
                } else {
                    // 符合条件清除会员折扣
                    log.info("清除会员折扣");
                    sg.setBarcodeDiscount(0);
                    sg.setDisMode(0);
                    sg.setDiscType("");
                    sg.setDisValue(0);
                    if (null != sg.getPopDetailsInfo() && sg.getPopDetailsInfo().size() > 0) {
                        for (int i = 0; i < sg.getPopDetailsInfo().size(); i++) {
                            PopDetail pop = sg.getPopDetailsInfo().get(i);
                            if (YPopStatusType.pop_policy_group_barcode_discB.equals(pop.getPopPolicyGroup())) {
                                sg.getPopDetailsInfo().remove(i);
                                i--;
                            }
                        }
                    }

                    sg.setAdjustDiscountValue(this.getAdjustDiscount(sg));
                    sg.setTotalDiscountValue(CountZZK.getZZK(sg));
                    sg.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(sg.getTotalDiscountValue() - sg.getNoDisAmountValue()));
                    sg.setSaleAmount(sg.getSaleValue() - sg.getTotalDiscountValue());
                }
            }

            // discAmount receives the mode 1 target, and stays 0 for a plain amount discount.
            sg.setTempZrDiscount(discountAmount);
            sg.setAdjustDiscountValue(this.getAdjustDiscount(sg));
            sg.setDiscAmount(disAmount);

            // If the total discount passes MaxDiscountAmount, which may have been lowered by the
            // grant, the amount discount is cut by the excess, rounded, and floored at 0.
            if (CountZZK.getNoPrcutZZK(sg) > MaxDiscountAmount) {
                sg.setTempZrDiscount(
                        sg.getTempZrDiscount() - CountZZK.getNoPrcutZZK(sg) + MaxDiscountAmount);
                sg.setTempZrDiscount(ManipulatePrecision.getDetailOverFlow(sg.getTempZrDiscount(), precisionMode));
            }
            if (sg.getTempZrDiscount() < 0)
                sg.setTempZrDiscount(0);

            sg.setAdjustDiscountValue(this.getAdjustDiscount(sg));
            sg.setTotalDiscountValue(CountZZK.getNoPrcutZZK(sg));
            sg.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(sg.getTotalDiscountValue() - sg.getNoDisAmountValue()));
            sg.setSaleAmount(sg.getSaleValue() - sg.getTotalDiscountValue());

            if (isCheck)
                cacheModel.getOrder().setTerminalOperatorAuthzCardNo(acceptNo);

            cacheModel.getGoodsList().set(flow_id - 1, sg);
            // Unless orderDiscSeq is "2", order-level discounts are re-run here only when they are
            // greater than 0.
            if (!"2".equals(cacheModel.getOrder().getSysPara().getOrderDiscSeq())) {

                // 重新计算临时订单折扣
                if (cacheModel.getOrder().getTempZzk() > 0) {
                    cacheModel = this.calcOrderRebateByRate(cacheModel, acceptNo, 0.00);
                }

                if (cacheModel.getOrder().getTempZzr() > 0) {
                    cacheModel = this.calcOrderRebateByAmount(cacheModel, acceptNo, 0.00);
                }
            }
            cacheModel.setCalcResult(0);
            cacheModel.setErrMsg("");

            // 重新计算订单金额
            this.calcOrderAmount(cacheModel);

            // A checked request whose amount discount was capped down to 0 is refused as
            // special-price with 20185 and restored. Otherwise addMarketzk runs for the line.
            if (isCheck) {
                // 特价商品不允许折扣
                if (sg.getTempZrDiscount() == 0) {
                    cacheModel.setCalcResult(-1);
                    cacheModel.setErrCode("20185");
                    cacheModel.setErrMsg("特价商品不允许打折");
                    cacheModel.getGoodsList().set(flow_id - 1, oldsg);
                    return cacheModel;
                }
                cacheModel = this.addMarketzk(cacheModel, flow_id);
            }

            return cacheModel;
        } catch (Exception e) {
            e.printStackTrace();
            // On any exception the snapshot taken before the changes is put back into the goods
            // list.
            cacheModel.getGoodsList().set(flow_id - 1, oldsg);
        }
        return cacheModel;
    }


}
