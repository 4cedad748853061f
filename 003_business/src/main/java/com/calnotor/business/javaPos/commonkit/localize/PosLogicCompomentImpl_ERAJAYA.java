/*
 * Overrides the payment-balance check to find a rounding overage and book it on a payment line. It
 * recalculates the balance and works out the amount still owed under the order's precision mode.
 * When that amount compares as zero but the raw remainder differs, it sets the difference as
 * overage on a payment line that allows overage, then recalculates. existPay is saved at the start
 * and written back before the normal return.
 */
package com.calnotor.business.javaPos.commonkit.localize;

import com.calnotor.business.bean.SellType;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.commonkit.PosLogicCompomentImpl;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.Payment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PosLogicCompomentImpl_ERAJAYA extends PosLogicCompomentImpl {


    private static final Logger log = LoggerFactory.getLogger(PosLogicCompomentImpl_ERAJAYA.class);

    // 检查当前付款流程中的有效支付金额，支付完成后是否存在溢余金额
    @Override
    public CacheModel calcPayBalance(CacheModel order) {
        calcBalance(order);
        Order saleOrder = order.getOrder();        //当前的有效订单

        // 保存已付金额,计算完成后还原
        double existPay = saleOrder.getExistPay();

        //按精度模式计算应支付金额
        double balance = calcOrderOughtPay(saleOrder.getRemainValue(), order.getOrder().getPrecisionMode());
        // Return orders in precision mode E or G use mode "4" instead of their own mode.
        if (("E".equals(saleOrder.getPrecisionMode()) || "G".equals(saleOrder.getPrecisionMode())) && SellType.ISBACK(saleOrder.getOrderType())) {
            balance = calcOrderOughtPay(saleOrder.getRemainValue(), "4");
        }
        // With any payment line present, balance equals the remainder, so the overage branch below
        // is skipped.
        if (null != order.getPayments() && order.getPayments().size() > 0) {
            balance = saleOrder.getRemainValue();
        }

        // Example: a balance of 0 against a remainder of 0.004 passes both tests, and the overage
        // comes from balance minus remainder.
        if (ManipulatePrecision.doubleCompare(balance, 0, 2) == 0 && balance != saleOrder.getRemainValue()) {
            double overageValue = ManipulatePrecision.getDetailOverFlow(balance - saleOrder.getRemainValue(), "9");
            // 找到允许产生溢余的付款方式，并设置溢余
            boolean isMatchOverage = false;
            // Scans from the last payment backwards, so only the latest line marked "Y" gets the
            // overage.
            for (int i = order.getPayments().size() - 1; i >= 0; i--) {
                Payment pay = order.getPayments().get(i);
                if ("Y".equals(pay.getIsOverage())) {
                    pay.setOverage(overageValue);
                    isMatchOverage = true;
                    break;
                }
            }
            // 没有允许溢余的付款方式
            if (!isMatchOverage) {
                // Failure is reported through calcResult -1 and errMsg. This return happens before
                // existPay is restored.
                order.setCalcResult(-1);
                order.setErrMsg("订单支付行不支持找零或者溢余.");
                return order;
            }

            // 再进行一次试算
            calcBalance(order);    //再次计算
        }


        // Puts back the value saved at the start, so on this path existPay ends as the caller had
        // it.
        saleOrder.setExistPay(existPay);        //!关键还原
        return order;
    }

}
