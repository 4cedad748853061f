/*
 * Computes point-of-sale order totals and the remaining payment balance, working in place on the
 * Order and payment list held by a CacheModel. calcOrderAmount sums the per-goods amounts into the
 * Order. calcBalance reruns it and then derives the amount paid, the overage and the remaining
 * value. calcPayBalance adds a pass that books a leftover too small for the order's precision as
 * overage on a payment. calcPayAmout applies one new payment through a change, overage or plain
 * path, and CalcDeletePay renumbers rows before recomputing. Payment rows with flag "1" count as
 * tendered money, and rows with flag "2" are change rows.
 */
package com.calnotor.business.util;

import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.PayMode;
import com.calnotor.business.javaPos.struct.Payment;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PosLogicCompoment {
	private static final Logger LOGGER = LoggerFactory.getLogger(PosLogicCompoment.class);

    /**
     * 计算订单金额
     * 1.订单计算详情金额
     * 2.封装订单计算后的金额
     */
    public static void calcOrderAmount(CacheModel cacheModel) {
        // 变量声明
        Goods saleGoods = null;
        // sign stays 1, so every per-goods amount below is added with its own sign.
        int sign = 1;
        Order saleOrder = cacheModel.getOrder();
        List<Goods> goodslist = cacheModel.getGoodsList();
        // 初始化所需要的数据结构

        saleOrder.setOughtPay(0);
        saleOrder.setRoundUpOverageValue(0);
        saleOrder.setSaleValue(0);
        saleOrder.setRealSaleValue(0);
        saleOrder.setTotalDiscountValue(0);
        saleOrder.setRealTotalDiscountValue(0);
        saleOrder.setMemberDiscAmount(0);
        saleOrder.setCouponDiscAmount(0);
        saleOrder.setPreferentialDiscAmount(0);
        saleOrder.setTemporaryDiscAmount(0);
        saleOrder.setMealDiscAmount(0);
        saleOrder.setNoDiscountValue(0d);
        saleOrder.setQty(0);

        double oughtPay = 0;
        double saleValue = 0;
        double TotalDiscountValue = 0;
        double noDiscountValue = 0;
        double memberDiscAmount = 0;
        double preferentialDiscAmount = 0; // 促销折扣
        double temporaryDiscAmount = 0;
        double mealDiscountAmout = 0; // 套餐优惠
        double couponDiscountAmount = 0; // 券折扣
        int totalNum = 0;
        // 算所有商品里面的总金额，优惠金额
        for (int i = 0; i < goodslist.size(); i++) {
            saleGoods = goodslist.get(i);
            // calcGoodsAmountAfterPromotion sets the discount fields on the same Goods object and
            // returns it, so each list entry is refreshed before its values are summed.
            saleGoods = calcGoodsAmountAfterPromotion(saleGoods);
            // The quantity is truncated to an int, and a goods row whose escale flag is "Y" counts
            // as one unit whatever its qty, so a weighed item of 2.35 adds 1 to totalNum; the flag
            // must be non-null or equals throws.
            int Qty = (int) saleGoods.getQty();
            if(saleGoods.getEscaleFlag().equals("Y")){
                Qty = 1;
            }
            totalNum = totalNum + Qty;
            // Each running sum goes back through doubleConvert with (2, 1) after every addition,
            // rather than only once at the end.
            saleValue = ManipulatePrecision.doubleConvert(saleValue + (saleGoods.getSaleValue() * sign), 2, 1);
            TotalDiscountValue = ManipulatePrecision.doubleConvert(TotalDiscountValue + (saleGoods.getTotalDiscountValue() * sign), 2, 1);
            memberDiscAmount = ManipulatePrecision.doubleConvert(memberDiscAmount + (saleGoods.getCustomDiscountValue() * sign), 2, 1);
            preferentialDiscAmount = ManipulatePrecision.doubleConvert(preferentialDiscAmount + (saleGoods.getPopDiscountValue() * sign), 2, 1);//促销折扣
            temporaryDiscAmount = ManipulatePrecision.doubleConvert(temporaryDiscAmount + (saleGoods.getAdjustDiscountValue() * sign), 2, 1);
            mealDiscountAmout = ManipulatePrecision.doubleConvert(mealDiscountAmout + (saleGoods.getMealDiscountValue() * sign), 2, 1);
            couponDiscountAmount = ManipulatePrecision.doubleConvert(couponDiscountAmount + (saleGoods.getCouponValue() * sign), 2, 1);
            noDiscountValue = ManipulatePrecision.doubleConvert(noDiscountValue + (saleGoods.getNoDisAmountValue() * sign), 2, 1);
        }

        // 应付金额 = 金额 - 总优惠金额
        oughtPay = saleValue - TotalDiscountValue;
        // The raw amount owed is adjusted by the order's precision mode, and the gap becomes the
        // round-up overage; for example, if saleValue is 10.00 and the discounts are 0.37,
        // oughtPay is 9.63, and a mode that yields 9.60 leaves 0.03.
        double realOughtPay = ManipulatePrecision.getDetailOverFlow(oughtPay, saleOrder.getPrecisionMode());
		LOGGER.info("oughtPay:"+oughtPay+"  realOughtPay:"+realOughtPay);
        // 设置订单应付金额
        saleOrder.setOughtPay(realOughtPay);
        // 设置单据四舍五入金额
        saleOrder.setRoundUpOverageValue(ManipulatePrecision.doubleConvert(saleValue - TotalDiscountValue - realOughtPay));
        //设置订单金额
        saleOrder.setSaleValue(saleValue);
        //设置订单总优惠金额
        saleOrder.setTotalDiscountValue(TotalDiscountValue);
        //设置订单会员折扣金额
        saleOrder.setMemberDiscAmount(memberDiscAmount);
        //设置订单促销折扣
        saleOrder.setPreferentialDiscAmount(preferentialDiscAmount);
        saleOrder.setTemporaryDiscAmount(temporaryDiscAmount);
        //设置订单套餐优惠金额
        saleOrder.setMealDiscAmount(mealDiscountAmout);
        //优惠劵折扣
        saleOrder.setCouponDiscAmount(couponDiscountAmount);

        saleOrder.setNoDiscountValue(noDiscountValue);
        //设置订单真实优惠金额
        saleOrder.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(TotalDiscountValue - noDiscountValue));
        //设置订单真实消费金额
        saleOrder.setRealSaleValue(ManipulatePrecision.doubleConvert(saleValue - noDiscountValue));
        //设置订单总数量
        saleOrder.setQty(totalNum);

        //根据金额计算支付状态
        double existPay = 0;
        // All payment rows are counted here, change rows (flag "2") negatively, so tendering 100
        // with a change row of 20 gives existPay 80.
        if (null != cacheModel.getPayments() && cacheModel.getPayments().size() > 0) {
            for (Payment p : cacheModel.getPayments()) {
                // 找零行(flag "2")从已付金额中扣除
                double m = "2".equals(p.getFlag()) ? -p.getMoney() : p.getMoney();
                existPay = ManipulatePrecision.doubleConvert(existPay + m, 2, 1);
            }
        }
        // When more has already been paid than is owed (compared at 2 places), the payments raise
        // the amount owed and nothing remains; otherwise the whole amount owed is set as
        // remaining, and calcBalance subtracts the payments afterwards.
        if (ManipulatePrecision.doubleCompare(existPay, saleOrder.getOughtPay(), 2) > 0) {
            // 已付超过应付时，以已付金额作为应付金额
            saleOrder.setOughtPay(existPay);
            saleOrder.setRoundUpOverageValue(0);
            saleOrder.setRemainValue(0);
        } else {
            saleOrder.setRemainValue(saleOrder.getOughtPay());
            saleOrder.setRoundUpOverageValue(ManipulatePrecision.sub(oughtPay,realOughtPay));
        }
        return;
    }

    /**
     * Reruns calcOrderAmount, then counts only flag "1" rows, so change rows do not reduce the
     * balance here; payments must be non-null, unlike the guarded loop above.
     */
    public static CacheModel calcBalance(CacheModel cacheModel) {
        calcOrderAmount(cacheModel);
        Order saleOrder = cacheModel.getOrder();
        List<Payment> payments = cacheModel.getPayments();

        double payAmount = 0;
        double overage = 0d;
        for (Payment payment : payments) {
            if ("1".equals(payment.getFlag())) {
                payAmount += payment.getMoney();
				overage += payment.getOverage();
            }
        }

        double salezlexception = overage;// 支付溢余
        //计算剩余应付金额
        double balance = saleOrder.getOughtPay() - payAmount - saleOrder.getRoundUpOverageValue() + overage;
        if (balance < 0d) {
            balance = 0d;
        }
        //设置订单实际已付金额
        saleOrder.setExistPay(
                ManipulatePrecision.doubleConvert(payAmount, 2, 1));

        saleOrder.setOverageValue(salezlexception);
        saleOrder.setRemainValue(ManipulatePrecision.doubleConvert(balance, 2, 1));
        // Change is reset here and set again only by calcPayAmout after a payment is applied.
        saleOrder.setChangeValue(0.00);

        cacheModel.setOrder(saleOrder);
        return cacheModel;
    }

    /**
     * Sets calcResult to 0 on success, or to -1 with errMsg when the payment is rejected; in both
     * cases the order is first recalculated and payment.amount is re-rounded with the payment's
     * own cut mode and precision.
     */
    public static CacheModel calcPayAmout(CacheModel cacheModel, Payment payment) {
        cacheModel.setCalcResult(0);
        // 计算订单金额
        cacheModel = calcBalance(cacheModel);
        //重新计算支付的金额

        double amount = ManipulatePrecision.getMoneyByPrecision(payment.getAmount(), payment.getPrcutMode(), payment.getPrecision());
        payment.setAmount(amount);

        // 找零金额,在重新计算金额后重新计算，去除之前的找零
        double balance = cacheModel.getOrder().getRemainValue(); // 需要再次计算处理余额金额
        // Rejects a positive payment when nothing remains to be paid.
        if (balance == 0
                && ManipulatePrecision.getMoneyByPrecision(payment.getAmount() - balance, cacheModel.getPayMode().getRoundType(), cacheModel.getPayMode().getRoundPrecision()) > 0) {
            cacheModel.setCalcResult(-1);
            cacheModel.setErrMsg("订单支付已经足够，不需要再支付");
            return cacheModel;
        }
        double changeValue = 0;
        // The money credited is the tendered amount times the payment's rate, passed to mul with
        // 2.
        double money = ManipulatePrecision.mul(payment.getAmount(), payment.getRate(), 2);

        // 已经支付的金额和溢余
        double existPay = cacheModel.getOrder().getExistPay();
        double overage = cacheModel.getOrder().getOverageValue(); //溢余
        
        LOGGER.info("money【{}】,balance【{}】,oughtPay【{}】,existPay【{}】",money,balance,cacheModel.getOrder().getOughtPay(),existPay);
        // 金额
        if (money - balance > 0) {
            // 判断支付的金额是不是大于订单应付金额，大于则返回找零，否则按溢余处理
            String prcutMode = DataExchageUtils.exchangePrecisionMode(cacheModel.getPayMode().getRoundType());

            // 在这里判断如果不足1角就一定不找零
            if (ManipulatePrecision.doubleCompare(ManipulatePrecision.getMoneyByPrecision(money - balance, prcutMode, cacheModel.getPayMode().getRoundPrecision()), 0.1, 2) >= 0
                    && "Y".equalsIgnoreCase(payment.getIsAllowCharge())) {//如果不小于0.1,且支持找零，进入找零流程。
                changeValue = money - balance;
				Payment changePayment = createChangePayment(changeValue, payment, cacheModel);

				// A change amount above the system's maximum rejects the payment before either row
				// is added to the list.
				if (changePayment.getMoney() > cacheModel.getOrder().getSysPara().getMaxChangeValue()) {
					cacheModel.setCalcResult(-1);
					cacheModel.setErrMsg("找零金额["+changePayment.getMoney()+"]超过最大找零金额["+cacheModel.getOrder().getSysPara().getMaxChangeValue()+"]");
					return cacheModel;
				}
				//找零金额不为0时，添加找零金额
                if (changePayment.getMoney() > 0 ) {
                    cacheModel.getPayments().add(changePayment);
                    changeValue = changePayment.getMoney();
                }
				payment.setMoney(ManipulatePrecision.doubleConvert(money, 2, 1));
				// The part of the excess not returned as change is split by getDetailOverFlow with
				// mode "9" into overage and a round-up remainder; for example, money 10, balance
				// 4.57 and change 5.40 leave 0.03 to split.
				double pOvrerage = ManipulatePrecision.sub(payment.getMoney(), balance + changeValue); //当前金额
                payment.setOverage(ManipulatePrecision.getDetailOverFlow(pOvrerage, "9"));
                payment.setRoundUpOverageValue(ManipulatePrecision.sub(pOvrerage, payment.getOverage()));//相差的金额
                existPay += payment.getMoney();//实际支付金额增加
                overage += payment.getOverage();//支付溢余增加
                // The change row is added before the payment it belongs to, although its rowno is
                // the payment's rowno plus 1.
                cacheModel.getPayments().add(payment);
                balance = 0;
            } else {//否则没有找零，直接按照配款金额添加。
                // 支持溢余逻辑
                if ("Y".equalsIgnoreCase(payment.getIsOverage())) {
                    payment.setMoney(ManipulatePrecision.doubleConvert(money, 2, 1));
                    double pOvrerage = ManipulatePrecision.sub(payment.getMoney(), cacheModel.getOrder().getOughtPay() - existPay);
                    payment.setOverage(ManipulatePrecision.getDetailOverFlow(pOvrerage, "9"));//设置临时溢余
                    payment.setRoundUpOverageValue(ManipulatePrecision.sub(pOvrerage, payment.getOverage()));//设置四舍五入溢余
                    balance = 0;
                    changeValue = 0;
                    cacheModel.getPayments().add(payment);
                    existPay += payment.getMoney();
                    overage += payment.getOverage();
                } else {
                    // 既不能找零也不支持溢余
                    cacheModel.setCalcResult(-1);
                    cacheModel.setErrMsg("订单支付行不支持找零或者溢余");
                    return cacheModel;
                }
            }
            //添加到payment列表后把订单相关信息处理一下，设置进正单信息
            cacheModel.getOrder().setChangeValue(changeValue);
            cacheModel.getOrder().setRemainValue(balance);
            cacheModel.getOrder().setExistPay(existPay);
            overage = overage + ManipulatePrecision.sub(cacheModel.getOrder().getExistPay(), existPay);
            cacheModel.getOrder().setOverageValue(ManipulatePrecision.doubleConvert(overage, 2, 1));

            // Checks that paid minus change equals the amount owed plus overage at 2 places; any
            // gap is stored as payOverageValue, and the overage is recomputed with the order's
            // round-up value.
            if (ManipulatePrecision.doubleCompare(cacheModel.getOrder().getExistPay() - cacheModel.getOrder().getChangeValue(), cacheModel.getOrder().getOughtPay() + cacheModel.getOrder().getOverageValue(), 2) != 0) {
                cacheModel.getOrder().setPayOverageValue(cacheModel.getOrder().getExistPay() - cacheModel.getOrder().getChangeValue() - cacheModel.getOrder().getOughtPay() - cacheModel.getOrder().getOverageValue());
                cacheModel.getOrder().setOverageValue(cacheModel.getOrder().getExistPay() - cacheModel.getOrder().getChangeValue() - cacheModel.getOrder().getOughtPay() + cacheModel.getOrder().getRoundUpOverageValue());
            }else{
                cacheModel.getOrder().setPayOverageValue(0d);
            }
            return cacheModel;
        }

        // Reached only when money does not exceed the balance; this branch moves the difference
        // between the payment and the balance onto a payment that allows overage.
        if (calcOrderOughtPay(balance - money, "0") < 0) {
			double remainValue = 0;
			changeValue = 0;
			payment.setMoney(ManipulatePrecision.doubleConvert(money, 2, 1));
			double poverage = ManipulatePrecision.sub(payment.getMoney(), balance);
            //找到最后一个允许溢余的配款，将金额设置到该配款。
			existPay += payment.getMoney();
			if (!"Y".equalsIgnoreCase(payment.getIsOverage())) {
				payment.setOverage(0d);
				payment.setRoundUpOverageValue(0d);
				boolean isOverageEnd = false;

				// Searches backwards through the rows already in the list for the latest payment
				// that allows overage; the new payment is not in the list yet, so it is not
				// considered, and this test is case-sensitive, unlike equalsIgnoreCase elsewhere.
				int i = cacheModel.getPayments().size() - 1;
				for (; i >= 0; i--) {
					Payment pay = cacheModel.getPayments().get(i);
					if ("Y".equals(pay.getIsOverage())) {
						pay.setOverage(ManipulatePrecision.getDetailOverFlow(poverage, "9"));
						pay.setRoundUpOverageValue(ManipulatePrecision.sub(poverage, pay.getOverage()));
						overage += pay.getOverage();
						isOverageEnd = true;
						cacheModel.getPayments().set(i, pay);
						break;
					}
				}

				if (!isOverageEnd) {
					// 没有可溢余的配款
					cacheModel.setCalcResult(-1);
					cacheModel.setErrMsg("订单支付行不支持溢余");
					return cacheModel;
				}

			} else {
				payment.setOverage(ManipulatePrecision.getDetailOverFlow(poverage, "9"));
				payment.setRoundUpOverageValue(ManipulatePrecision.sub(poverage, payment.getOverage()));
				overage += payment.getOverage();
			}
			//添加配款
			cacheModel.getPayments().add(payment);
			// The total paid is adjusted by the order's precision mode, and the next line adds the
			// difference to the overage.
			cacheModel.getOrder().setExistPay(calcOrderOughtPay(existPay, cacheModel.getOrder().getPrecisionMode()));
			overage = overage + ManipulatePrecision.sub(cacheModel.getOrder().getExistPay(), existPay);
			cacheModel.getOrder().setOverageValue(ManipulatePrecision.doubleConvert(overage, 2, 1));
            cacheModel.getOrder().setChangeValue(changeValue);
            cacheModel.getOrder().setRemainValue(remainValue);
            if (ManipulatePrecision.doubleCompare(cacheModel.getOrder().getExistPay() - cacheModel.getOrder().getChangeValue(), cacheModel.getOrder().getOughtPay() + cacheModel.getOrder().getOverageValue(), 2) != 0) {
                cacheModel.getOrder().setPayOverageValue(cacheModel.getOrder().getExistPay() - cacheModel.getOrder().getChangeValue() - cacheModel.getOrder().getOughtPay() - cacheModel.getOrder().getOverageValue());
                cacheModel.getOrder().setOverageValue(cacheModel.getOrder().getExistPay() - cacheModel.getOrder().getChangeValue() - cacheModel.getOrder().getOughtPay() + cacheModel.getOrder().getRoundUpOverageValue());
            }else{
                cacheModel.getOrder().setPayOverageValue(0d);
            }
        } else {
			changeValue = 0;
            payment.setMoney(ManipulatePrecision.doubleConvert(money, 2, 1));
            payment.setOverage(0d);
            payment.setRoundUpOverageValue(0d);
            cacheModel.getPayments().add(payment);
            cacheModel = calcPayBalance(cacheModel);
        	LOGGER.info("remainValue【{}】",cacheModel.getOrder().getRemainValue());
            // If a payment that allows overage leaves a positive remainder that rounds to 0 at the
            // payment's precision, that remainder is booked as negative overage on the last row;
            // because calcBalance adds overage to the balance, a remainder of 0.004 gives overage
            // -0.004 and a balance of 0.
            if("Y".equals(payment.getIsOverage())
                    && ManipulatePrecision.doubleCompare(cacheModel.getOrder().getRemainValue(),0,2) >0
                    && ManipulatePrecision.doubleCompare(ManipulatePrecision.getMoneyByPrecision(cacheModel.getOrder().getRemainValue(), payment.getPrcutMode(), payment.getPrecision()),0,2) ==0){
            	LOGGER.info("setOverage");

                cacheModel.getPayments().get(cacheModel.getPayments().size()-1).setOverage(-cacheModel.getOrder().getRemainValue()); //取反
                cacheModel = calcPayBalance(cacheModel);
            }
        }
        return cacheModel;
    }

    /**
     * 打完折后的计算出商品的真实信息
     *
     * @param saleGoodsDef
     */
    public static Goods calcGoodsAmountAfterPromotion(Goods saleGoodsDef) {
        // The goods' cut mode is passed here unconverted, while getZZK converts it through
        // DataExchageUtils first.
        String precisionMode = saleGoodsDef.getPrcutMode();
        //设置优惠金额
        saleGoodsDef.setTotalDiscountValue(getZZK(saleGoodsDef));
        saleGoodsDef.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(saleGoodsDef.getTotalDiscountValue() - saleGoodsDef.getNoDisAmountValue()));
        // The sale amount is the sale value minus the total discount, adjusted by the goods'
        // precision mode.
        saleGoodsDef.setSaleAmount(ManipulatePrecision.getDetailOverFlow(saleGoodsDef.getSaleValue()
                - saleGoodsDef.getTotalDiscountValue(), precisionMode));
        return saleGoodsDef;
    }

    /**
     * Adds the coupon, promotion, adjustment, member, pay and meal discounts and applies the
     * converted precision mode; the pay discount reaches the order only through this total, since
     * calcOrderAmount has no separate sum for it.
     */
    public static double getZZK(Goods saleGoodsDef) {
        String precisionMode = DataExchageUtils.exchangePrecisionMode(saleGoodsDef.getPrcutMode());
        double totalDiscountAmount = ManipulatePrecision.getDetailOverFlow(saleGoodsDef.getCouponValue()
                        + saleGoodsDef.getPopDiscountValue()
                        + saleGoodsDef.getAdjustDiscountValue()
                        + saleGoodsDef.getCustomDiscountValue()
                        + saleGoodsDef.getPayDiscountValue()
                        + saleGoodsDef.getMealDiscountValue()
                ,
                precisionMode);
        return totalDiscountAmount;
    }

    /**
     * 计算支付剩余金额
     *
     * @param cacheModel
     * @return
     */
    public static CacheModel calcPayBalance(CacheModel cacheModel) {
        // calcBalance rewrites existPay and remainValue, so both are read here and written back at
        // the end.
        calcBalance(cacheModel);
        Order saleOrder = cacheModel.getOrder();
        double existPay = saleOrder.getExistPay();
        double balance = calcOrderOughtPay(saleOrder.getRemainValue(), cacheModel.getOrder().getPrecisionMode());//取整精度处理金额

        // A remainder that rounds to zero at the order's precision but is not exactly zero, such
        // as 0.004, is booked as overage on the latest payment that allows overage, and the
        // balance is then recomputed.
        if (ManipulatePrecision.doubleCompare(balance, 0, 2) == 0 && balance != saleOrder.getRemainValue()) {//当按照精度处理后的金额等于0但是计算出的剩余金额不等于0.意味可能低于1分钱的金额，按照溢余处理
            double overageValue = ManipulatePrecision.getDetailOverFlow((balance - saleOrder.getRemainValue()) + saleOrder.getRoundUpOverageValue(), "9");
            //重新计算配款
            boolean isMatchOverage = false;
            int i = cacheModel.getPayments().size() - 1;
            for (; i >= 0; i--) {
                Payment pay = cacheModel.getPayments().get(i);
                if ("Y".equals(pay.getIsOverage())) {
                    pay.setOverage(overageValue);
                    isMatchOverage = true;
                    break;
                }
            }
            // With no payment that allows overage, this returns -1 before existPay and remainValue
            // are written back.
            if (!isMatchOverage) {
                cacheModel.setCalcResult(-1);
                cacheModel.setErrMsg("订单支付行不支持找零或者溢余.");
                return cacheModel;
            }
            calcBalance(cacheModel);//重新算balance
        }

        // Writes back the value read before the recalculation and the precision-adjusted
        // remainder, overriding what calcBalance just stored.
        saleOrder.setExistPay(existPay);
        saleOrder.setRemainValue(balance);
        return cacheModel;
    }


    /**
     * 根据精度模式调整应付金额
     */
    public static double calcOrderOughtPay(double OughtPay, String precisionMode) {
        // Adjusts the amount with getDetailOverFlow using the given precision mode and returns the
        // result.
        double saleyfje = ManipulatePrecision.getDetailOverFlow(OughtPay, precisionMode);
        return saleyfje;
    }

    /**
     * 创建找零信息付款信息
     *
     * @param changeValue
     * @param payment
     * @param cacheModel
     * @return
     */
    private static Payment createChangePayment(double changeValue, Payment payment, CacheModel cacheModel) {
        // Builds a flag "2" change row whose pay code, name, rate, type and rounding come from the
        // cache's PayMode, not from the tendered payment; only its rowno comes from that payment.
        PayMode payMode = cacheModel.getPayMode();
        Payment p = new Payment();
        p.setFlag("2");
        p.setPuid(UUIDUtils.buildPuid());
        p.setRownoId(p.getPuid());
        p.setRowno(payment.getRowno() + 1);
        p.setRownoId("");
        p.setPayCode(payMode.getPayCode());
        p.setPayName(payMode.getPayName() + " 找零");
        p.setRate(payMode.getRate());
        p.setChargeRate(payMode.getRate());
        p.setTerminalNo(cacheModel.getOrder().getTerminalNo());
        p.setTerminalSno(cacheModel.getOrder().getTerminalSno());
        p.setPayType(payMode.getPayType());
        p.setPrcutMode(payMode.getRoundType());
        p.setPrecision(payMode.getRoundPrecision());
        //按精度计算找零金额
        String prcutMode = DataExchageUtils.exchangePrecisionMode(p.getPrcutMode());
        // Amount and money both hold the change rounded with the pay mode's converted round type
        // and precision, so they are always equal.
        p.setAmount(ManipulatePrecision.getMoneyByPrecision(changeValue, prcutMode, p.getPrecision()));
        p.setMoney(ManipulatePrecision.getMoneyByPrecision(changeValue, prcutMode, p.getPrecision()));
        p.setOverage(0d);
        p.setRoundUpOverageValue(0d);
        return p;
    }

    /**
     * Returns true only when paycode equals an entry of the list; a null or empty list gives
     * false.
     */
    public static boolean isNoYpopPay(List<String> limitedPayCodes, String paycode) {
        if (null == limitedPayCodes || (limitedPayCodes != null && limitedPayCodes.size() == 0)) {
            return false;
        }
        for (String str : limitedPayCodes) {
            if (str.equals(paycode)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 重新计算配款
     */
    public static CacheModel CalcDeletePay(CacheModel cacheModel) {
        // Numbers the non-change rows 1, 2, 3 in list order and keeps the index of the last change
        // row found; each flag must be non-null.
        List<Payment> payments = cacheModel.getPayments();
        Payment p = null;
        int zlRowNo = 0;
        int j = 1;
        for (int i = 0; i < payments.size(); i++) {
            if (payments.get(i).getFlag().equals("2")) {
                p = payments.get(i);
                zlRowNo = i;
            } else {
                payments.get(i).setRowno(j);
                j++;
            }
        }
        // With no change row, the balance is simply recomputed.
        if (p == null) {
            calcPayBalance(cacheModel);
            return cacheModel;
        }
        // Takes the change row out of the list before the balance is recomputed, so the
        // recalculation runs on the remaining rows.
        payments.remove(zlRowNo);
        p.setFlag("1");
        p.setRowno(payments.size() + 1);
        cacheModel.setPayments(payments);
        cacheModel = PosLogicCompoment.calcPayBalance(cacheModel);
        calcPayBalance(cacheModel);
        return cacheModel;
    }
}
