package com.calnotor.business.javaPos.commonkit;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.SellType;
import com.calnotor.business.exception.CalnotorException;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.PayMode;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.util.DataExchageUtils;
import com.calnotor.business.util.RedisUtil;
import com.calnotor.business.util.UniqueID;
import java.util.ArrayList;
import java.util.List;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>
 * 处理收银流程相关的逻辑
 *
 */
public class PosLogicCompomentImpl implements PosLogicCompoment {
    private static final Logger log = LoggerFactory.getLogger(PosLogicCompomentImpl.class);

    @Autowired
    public RedisUtil redisUtil;

    /**
     * 计算支付金额,放回计算后的缓存
     *
     * @param cacheModel 要计算的缓存
     * @param payment 支付信息
     * @return 计算后的缓存
     */
    @Override
    public CacheModel calcPayAmout( CacheModel cacheModel, Payment payment)  {

        double existPay,changeValue,money,overage,remainValue,balance,pOvrerage;//remain 剩余支付金额， change 应找金额 ,money 当前要支付的总金额,overage 溢余金额
        boolean isContinue=true; //是否继续执行

        cacheModel.setCalcResult(0);//计算结果的设置为默认的成功

        //计算订单实际应收
        cacheModel = calcBalance(cacheModel);
        boolean isTh = SellType.ISBACK(cacheModel.getOrder().getOrderType());

        //一定要用支付货币的精度
         double amount =  ManipulatePrecision.getMoneyByPrecision(
                payment.getAmount(),
                payment.getPrcutMode(),
                payment.getPrecision(),
                isTh
        ) ;
        // The tender amount is rounded to the payment currency's precision before any comparison,
        // and the rounded value is written back onto the payment.
        payment.setAmount(amount);

        //获取应收金额
        balance = cacheModel.getOrder().getRemainValue();

        // When nothing remains due, any positive rounded tender is rejected with an exception, so
        // no payment is added.
        if(cacheModel.getOrder().getRemainValue() == 0 &&
                ManipulatePrecision.getMoneyByPrecision(payment.getAmount() - balance,payment.getPrcutMode(),payment.getPrecision(),isTh) > 0 ){
            cacheModel.setCalcResult(-1);
            cacheModel.setErrMsg("订单支付已经足够，不需要再支付");
            log.info("订单支付已经足够，不需要再支付");
            throw new CalnotorException(Code.CODE_50145.getRespBase());
        }


        //汇率转换
        money = ManipulatePrecision.mul(payment.getAmount(),payment.getRate(),2);
        //初始化
        changeValue=0;
        existPay = cacheModel.getOrder().getExistPay();
        overage = cacheModel.getOrder().getOverageValue();
        log.info("计算付款金额 ：money【{}】,balance【{}】,oughtPay【{}】,existPay【{}】",money,balance,cacheModel.getOrder().getOughtPay(),existPay);

        //最小找零金额,默认0.1,可由系统参数ZLMIN覆盖
        double zlmin = 0.1;
        // Terminal settings are read from the cache under a key built from shop code plus terminal
        // number. This assumes the entry exists; the parsed object is used without a null check.
        String obj = redisUtil.get("business:initialize:cacheid:"+ cacheModel.getOrder().getShopCode()+ cacheModel.getOrder().getTerminalNo());
        ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
        String zxzl = modeDetailsVo.getSysparaValue("ZLMIN");

        // Only a positive ZLMIN overrides the 0.1 default. A value of zero, a negative value or a
        // blank value keeps 0.1.
        if (StringUtils.isNotBlank(zxzl) && Double.parseDouble(zxzl) > 0) {
            zlmin = Double.parseDouble(zxzl);
        }

        if((money - balance) > 0) {//有溢余，同时要考虑找零问题
            String prcutMode = DataExchageUtils.exchangePrecisionMode(cacheModel.getPayMode().getRoundType());
            // Change is only given when the rounded excess reaches the ZLMIN threshold and the
            // tender allows change. The rounding direction is inverted for returns (!isTh), unlike
            // the other precision calls here, which pass isTh.
            if(ManipulatePrecision.doubleCompare(ManipulatePrecision.getMoneyByPrecision(money-balance,prcutMode,cacheModel.getPayMode().getRoundPrecision(),!isTh),zlmin,2)>=0 &&
                    "Y".equalsIgnoreCase(payment.getIsAllowCharge()) ){
                //找零小于ZLMIN时不允许找零
                log.info("进入找零");
                changeValue = money - balance;

                if("E".equals(payment.getPrcutMode()) || "G".equals(payment.getPrcutMode()) || "I".equals(payment.getPrcutMode()) || "L".equals(payment.getPrcutMode())){
                    //根据精度模式不同构建不同的找零金额
                    if(!isTh){
                        if("E".equals(payment.getPrcutMode()) ){
                            changeValue = ManipulatePrecision.getDetailOverFlow(money - balance,"F");
                        }else if("G".equals(payment.getPrcutMode())){
                            changeValue = ManipulatePrecision.getDetailOverFlow(money - balance,"H");
                        }else if("I".equals(payment.getPrcutMode())){
                            changeValue = ManipulatePrecision.getDetailOverFlow(money - balance,"J");
                        }else if("L".equals(payment.getPrcutMode())){
                            //先按精度处理应收，再计算找零
                            changeValue = (money - ManipulatePrecision.getDetailOverFlow(balance,payment.getPrcutMode())) ;
                        }
                    }else{
                        changeValue = ManipulatePrecision.getDetailOverFlow(money - balance,payment.getPrcutMode() ) ;
                    }
                }
                log.info("changeValue:"+changeValue);
                //生成找零
                Payment changePayment = createChangePayment(changeValue,payment,cacheModel) ;

                //增加最大找零金额的限制
                if(0 != cacheModel.getOrder().getSysPara().getMaxChangeValue()) {
                    if(changePayment.getMoney() > cacheModel.getOrder().getSysPara().getMaxChangeValue()) {
                        cacheModel.setCalcResult(-1);
                        cacheModel.setErrMsg("找零金额[" + changePayment.getMoney() +
                                "]超过最大找零金额[" + cacheModel.getOrder().getSysPara().getMaxChangeValue() + "]");
                        return cacheModel;
                    }
                }

                payment.setMoney(ManipulatePrecision.doubleConvert(money,2,1)) ;

                //溢余处理: 当前支付金额 - (应收金额 + 找零金额)
                pOvrerage = ManipulatePrecision.sub(payment.getMoney(),(balance+changeValue));
                payment.setOverage(ManipulatePrecision.getDetailOverFlow(pOvrerage,"0"));
                payment.setRoundUpOverageValue(ManipulatePrecision.sub(pOvrerage,payment.getOverage()));

                existPay = ManipulatePrecision.add(existPay,payment.getMoney()) ;
                overage = ManipulatePrecision.add(overage,payment.getOverage());
                //增加本次支付
                cacheModel.getPayments().add(payment);

                //如果有找零 则在刚才支付的数据之后增加一笔支付记录
                //金额为找零金额
                if(changePayment.getMoney() >0 ){
                    cacheModel.getPayments().add(changePayment);
                    // From here on, the order's change value is the rounded amount actually paid
                    // out, not the raw excess.
                    changeValue = changePayment.getMoney();
                }

                cacheModel.getOrder().setOverageValue(overage);
                remainValue = 0;
            }else{
                //判断是否允许溢余
                if (!"Y".equalsIgnoreCase(payment.getIsOverage())) {
                    cacheModel.setCalcResult(-1);
                    cacheModel.setErrMsg("订单支付行不支持找零或者溢余");
                    log.info("订单支付行不支持找零或者溢余");
                    throw new CalnotorException(Code.CODE_50146.getRespBase());
                }
                payment.setMoney(ManipulatePrecision.doubleConvert(money,2,1)) ;

                //溢余处理
                pOvrerage = ManipulatePrecision.sub(payment.getMoney(),balance);
                payment.setOverage(ManipulatePrecision.getDetailOverFlow(pOvrerage,"0"));
                payment.setRoundUpOverageValue(ManipulatePrecision.sub(pOvrerage, payment.getOverage()));

                changeValue = 0;
                remainValue = 0;
                //增加本次支付
                cacheModel.getPayments().add(payment);

                existPay = ManipulatePrecision.add(existPay,payment.getMoney());
                overage = ManipulatePrecision.add(overage,payment.getOverage());
            }
            cacheModel.getOrder().setChangeValue(changeValue);
            // 设置支付总计
            cacheModel.getOrder().setRemainValue(remainValue);
            cacheModel.getOrder().setExistPay(calcOrderOughtPay(existPay,payment.getPrecision()));
            // Rounding existPay to the order precision can move it away from the raw sum. That
            // rounding difference is folded into overage, so existPay minus change still equals
            // oughtPay plus overage.
            overage = overage + ManipulatePrecision.sub(cacheModel.getOrder().getExistPay(),existPay);
            cacheModel.getOrder().setOverageValue(ManipulatePrecision.doubleConvert(overage,2,1));

            // This is a balance check: existPay − change must equal oughtPay + overage to 2
            // decimals. Any residue is recorded as payOverageValue, and overage is then recomputed
            // so the identity holds.
            if (ManipulatePrecision.doubleCompare(cacheModel.getOrder().getExistPay() - cacheModel.getOrder().getChangeValue(),
                    cacheModel.getOrder().getOughtPay() + cacheModel.getOrder().getOverageValue(),2) != 0) {
                cacheModel.getOrder().setPayOverageValue((cacheModel.getOrder().getExistPay() - cacheModel.getOrder().getChangeValue())
                        - cacheModel.getOrder().getOughtPay() - cacheModel.getOrder().getOverageValue());
                //溢余数据处理
                cacheModel.getOrder().setOverageValue((cacheModel.getOrder().getExistPay() - cacheModel.getOrder().getChangeValue())
                        - cacheModel.getOrder().getOughtPay());
            } else {
                cacheModel.getOrder().setPayOverageValue(0.0);
            }

            isContinue=false;

        }else if (ManipulatePrecision.doubleConvert(balance - money)< Double.parseDouble( payment.getPrecision()) &&
                !(("E".equals(payment.getPrcutMode()) || "G".equals(payment.getPrcutMode()))  && isTh) ) {//差额小于精度,视为刚好付完
            remainValue = 0;
            changeValue = 0;
            payment.setMoney(ManipulatePrecision.doubleConvert(money,2,1));

            //溢余处理
            pOvrerage = ManipulatePrecision.sub(payment.getMoney(),balance);
            existPay = ManipulatePrecision.add(existPay,payment.getMoney());

            boolean isOverageEnd = false; //是否有溢余支付
            // If this tender does not allow overage, the rounding gap is booked on the most recent
            // earlier payment that does. When no such payment exists, isOverageEnd stays false and
            // the payment is handled by the normal path below.
            if (!"Y".equalsIgnoreCase(payment.getIsOverage())) {
                payment.setOverage(0.0);
                payment.setRoundUpOverageValue(0.0);
                //从后往前查找允许溢余的支付
                for (int i = cacheModel.getPayments().size() - 1; i >= 0; i--) {
                    Payment pay = cacheModel.getPayments().get(i);
                    if ("Y".equals(pay.getIsOverage())) {
                        pay.setOverage(ManipulatePrecision.getDetailOverFlow(pOvrerage,"0"));
                        pay.setRoundUpOverageValue(ManipulatePrecision.sub(pOvrerage,pay.getOverage()));
                        overage = (double)overage + (double)pay.getOverage();
                        isOverageEnd = true;
                        cacheModel.getPayments().set(i, pay);
                        break;
                    }
                }
            } else {
                payment.setOverage(ManipulatePrecision.getDetailOverFlow(pOvrerage,"0"));
                payment.setRoundUpOverageValue(ManipulatePrecision.sub(pOvrerage,payment.getOverage()));

                overage = (double)overage + (double)payment.getOverage();
                isOverageEnd = true;
            }

            if (isOverageEnd) {
                //增加本次支付
                cacheModel.getPayments().add(payment);
                cacheModel.getOrder().setExistPay(existPay);
                cacheModel.getOrder().setOverageValue(ManipulatePrecision.doubleConvert(overage,2,1));
                cacheModel.getOrder().setChangeValue(changeValue);
                cacheModel.getOrder().setRemainValue(remainValue);

                if (ManipulatePrecision.doubleCompare(cacheModel.getOrder().getExistPay() - cacheModel.getOrder().getChangeValue(),
                        cacheModel.getOrder().getOughtPay() + cacheModel.getOrder().getOverageValue(),2) != 0) {
                    cacheModel.getOrder().setPayOverageValue((cacheModel.getOrder().getExistPay() - cacheModel.getOrder().getChangeValue())
                            - cacheModel.getOrder().getOughtPay() - cacheModel.getOrder().getOverageValue());
                    //溢余数据处理
                    cacheModel.getOrder().setOverageValue((cacheModel.getOrder().getExistPay() - cacheModel.getOrder().getChangeValue())
                            - cacheModel.getOrder().getOughtPay());
                } else {
                    cacheModel.getOrder().setPayOverageValue(0.0);
                }

                isContinue=false;
            }

        }
        // 未付足或未能处理溢余时,按普通支付计算
        if (isContinue) {
            // 初始化
            changeValue = 0;
            //支付流水金额 等于 当前支付的实际金额
            payment.setMoney(ManipulatePrecision.doubleConvert(money,2,1));
            // On the normal path, the payment is recorded at its full value with no overage. The
            // remaining balance is then recomputed from all payments.
            payment.setOverage((double) 0);
            payment.setRoundUpOverageValue(0.0);
            //增加本次支付
            cacheModel.getPayments().add(payment);
            // 计算支付金额
            cacheModel = calcPayBalance(cacheModel);
            log.info("remainValue【{}】" ,cacheModel.getOrder().getRemainValue());

            //允许溢余时处理不满足精度的尾差
            if ("Y".equals(payment.getIsOverage()) && ManipulatePrecision.doubleCompare(cacheModel.getOrder().getRemainValue(), 0, 2) > 0 &&
                    ManipulatePrecision.doubleCompare(ManipulatePrecision.getMoneyByPrecision(cacheModel.getOrder().getRemainValue(),payment.getPrcutMode(),payment.getPrecision(),isTh),0,2) == 0) {
                //需要将小数点后面不满足精度的数值增加至到溢余中
                log.info("setOverage");
                cacheModel.getPayments().get(cacheModel.getPayments().size() - 1).setOverage( - cacheModel.getOrder().getRemainValue());
                cacheModel = calcPayBalance(cacheModel);
            }
        }

        //计算后支付信息的重置
        getNewRateAmtForOrder(cacheModel.getOrder());
        return cacheModel;
    }



    /**
     * 根据输入的找零金额生成找零支付流水(flag为2)
     *
     * @param changeValue
     * @param payment
     * @param cacheModel
     * @return
     */
    @Override
    public Payment createChangePayment(double changeValue, Payment payment, CacheModel cacheModel){
        PayMode payMode = cacheModel.getPayMode();
        Payment p = new Payment();

        // Flag "2" marks a generated change row; calcDeletePay uses this flag to find and remove
        // it.
        p.setFlag("2");
        p.setPuid(String.valueOf(UniqueID.getUniqueID()));
        p.setRownoId(p.getPuid());
        // The change row follows the tender row it belongs to. Its row id is cleared after being
        // set from puid.
        p.setRowno(payment.getRowno() + 1);
        p.setRownoId("");//找零
        p.setPayCode(payMode.getPayCode());
        if(payMode.getPayName().matches("[a-zA-Z0-9]+")){
            p.setPayName(payMode.getPayName() + " Change") ;
        }else{
            p.setPayName(payMode.getPayName() + " 找零");
        }

        // A rate of 0 is treated as "not set" and defaults to 1. chargeRate still copies the raw
        // rate, so it can remain 0.
        if(0.0 == payMode.getRate()) {
            //汇率未设置时默认为1
            p.setRate(1.0);
        }else {
            p.setRate(payMode.getRate());
        }
        p.setChargeRate(payMode.getRate());
        p.setTerminalNo(cacheModel.getOrder().getTerminalNo());
        p.setTerminalSno(cacheModel.getOrder().getTerminalSno());
        p.setPayType(payMode.getPayType());
        //精度取支付方式的设置
        p.setPrcutMode(payMode.getRoundType());
        p.setPrecision(payMode.getRoundPrecision());
        String prcutMode = DataExchageUtils.exchangePrecisionMode(p.getPrcutMode());

        // Change is rounded with the payment mode's own rounding type and precision, not with the
        // tender's.
        p.setAmount(ManipulatePrecision.getMoneyByPrecision(changeValue,prcutMode,p.getPrecision()));
        p.setMoney(ManipulatePrecision.getMoneyByPrecision(changeValue,prcutMode,p.getPrecision()));
        p.setOverage((double) 0);
        p.setRoundUpOverageValue(0.0);

        return p;
    }


    /**
     *
     * 计算删除支付: 去掉找零行,重排行号后重新计算支付
     * @param saleCacheModel
     * @return
     */
    @Override
    public CacheModel calcDeletePay(CacheModel saleCacheModel){
        Payment p = null;
        int zlRowNo = 0;
        List<Payment> payments = saleCacheModel.getPayments();
        int j = 1;

        // Only the last flag "2" row is kept for removal. All other rows are renumbered from 1 in
        // order, and the change row is skipped.
        for(int i = 0; i<payments.size(); i++) {
            //flag为2说明这是生成的找零流水
            if(payments.get(i).getFlag().equals("2")) {
                p = payments.get(i);
                zlRowNo = i;
            } else {
                //其余支付的行号按顺序重排
                payments.get(i).setRowno(j);
                j++;
            }
        }

        if(p == null) { //没有找零行
            //设置支付信息
            calcPayBalance(saleCacheModel);
            return saleCacheModel;
        }
        payments.remove(zlRowNo); //删除找零行

        // The removed change row is relabelled here, but it is not put back into the payment list.
        p.setFlag("1");
        p.setRowno(payments.size()+1);
        saleCacheModel.setPayments(payments);
        //重新计算支付
        saleCacheModel = calcPayBalance(saleCacheModel);

        calcPayBalance(saleCacheModel);

        return saleCacheModel;
    }


    /**
     *
     * 判断支付编码是否包含在给定的编码串中
     * @param noYpopPayCodes 支付编码串
     * @param paycode
     * @return
     */
    @Override
    public boolean isNoYpopPay(String noYpopPayCodes, String paycode) {
        if(StringUtils.isBlank(noYpopPayCodes))
            return false;
        // This is a plain substring test, so a code that is part of a longer code in the string
        // also matches.
        if(noYpopPayCodes.contains(paycode)){
            return true;
        }else{
            return false;
        }

    }

    /**
     * 判断是否包含支付
     * @param limitedPayCodes 有限制的支付
     * @param paycode
     * @return
     */
    @Override
    public boolean isNoYpopPay(List<String> limitedPayCodes, String paycode){
        if(null == limitedPayCodes || limitedPayCodes.size() == 0  ){
            return false;
        }else{
            for(String str : limitedPayCodes){
                if(str.equals(paycode))
                    return true;
            }
        }
        return false;
    }

    /**
     * 根据支付返回代金券支付
     * @param payments
     * @return
     */
    @Override
    public List<Payment> getCouponPayments( List<Payment> payments ){
        // A null or empty input returns null rather than an empty list. Callers must check for
        // null.
        if(null == payments || payments.size() == 0)
            return null;
        List<Payment> list = new ArrayList<>();
        for(Payment payment : payments){
            if("Y".equalsIgnoreCase(payment.getIsCoupon())){
                list.add(payment);
            }
        }
        return list;
    }


    /**
     * Checks that the order totals agree with each other and with the goods lines. On the first
     * mismatch, it sets errMsg and returns false.
     */
    @Override
    public boolean checkBalance( CacheModel cacheModel ) {

        Order saleOrder = cacheModel.getOrder();

        List<Goods> goodsList = cacheModel.getGoodsList();

        // 交易金额为0时, 按应收加合计折扣补算
        if (saleOrder.getSaleValue() == 0)
            saleOrder.setSaleValue(ManipulatePrecision.doubleConvert(saleOrder.getOughtPay() + saleOrder.getTotalDiscountValue(), 2, 1));

        // 判断 应收 = 交易金额 - 合计折扣
        if (ManipulatePrecision.doubleCompare(saleOrder.getOughtPay(), calcOrderOughtPay(saleOrder.getSaleValue() - saleOrder.getTotalDiscountValue(),saleOrder.getPrecisionMode()), 2) != 0) {
            cacheModel.setErrMsg("交易主单数据相互不平!\n\n应收金额 = " + ManipulatePrecision.doubleToString(saleOrder.getOughtPay()) + "\n合计金额 - 合计折扣 = " + calcOrderOughtPay(saleOrder.getSaleValue() - saleOrder.getTotalDiscountValue(),saleOrder.getPrecisionMode()));
            return false;
        }

        double total;
        // 判断交易主单的打折金额和交易的折扣明细是否相等
        total = saleOrder.getPreferentialDiscAmount() + saleOrder.getMemberDiscAmount() + saleOrder.getTemporaryDiscAmount() + saleOrder.getCouponDiscAmount();

        if (ManipulatePrecision.doubleCompare(saleOrder.getTotalDiscountValue(), total, 2) != 0) {
            // The discount message lists only three of the four discount parts, leaving out the
            // coupon discount.
            cacheModel.setErrMsg("交易主单数据相互不平!\n\n合计折扣 = " + ManipulatePrecision.doubleToString(saleOrder.getTotalDiscountValue()) + "\n折扣明细  = " + ManipulatePrecision.doubleToString(saleOrder.getPreferentialDiscAmount() + saleOrder.getMemberDiscAmount() + saleOrder.getTemporaryDiscAmount()));
            return false;
        }

        // 判断交易主单的合计金额和交易的单品金额明细是否相等
        total = 0.0;

        Goods sale;
        for (int i = 0; i < goodsList.size(); i++) {
            sale = goodsList.get(i);

            // Lines with flag "0" are skipped entirely, both for the quantity check and for the
            // total.
            if ("0".equals(sale.getFlag()))
                continue;

            // The quantity must be positive. The message reports the row as a 1-based index.
            if (sale.getQty() == 0 || sale.getQty() < 0) {
                cacheModel.setErrMsg("第" + (i + 1) + "行商品 [" + sale.getGoodsCode() + "] 数量不合法\n请修改此行商品数量或者删除此商品后重新录入");
                return false;
            }

            total = total + ManipulatePrecision.doubleConvert(sale.getSaleAmount(), 2, 1);
        }

        // The line sum is rounded to the order precision mode before it is compared with oughtPay.
        total = calcOrderOughtPay(total,saleOrder.getPrecisionMode());

        //判断和交易主单的应收金额是否相等
        if (ManipulatePrecision.doubleCompare(saleOrder.getOughtPay(), total, 2) != 0) {
            cacheModel.setErrMsg("交易主单和商品明细不平!\n\n主单应收金额  = " + ManipulatePrecision.doubleToString(saleOrder.getOughtPay()) + "\n商品合计金额  = " + ManipulatePrecision.doubleToString(total));
            return false;
        }

        return true;
    }


}
