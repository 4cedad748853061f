/*
 * After the base SellPayment conversion, a non-empty couponDepaet value replaces the payment's
 * cusName. Otherwise the base result's cusName stays.
 */
package com.calnotor.business.javaPos.commonkit.beantransfer.localize;

import com.calnotor.business.javaPos.commonkit.beantransfer.PaymentTransferImpl;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.promotionCentre.SellPayment;

import org.apache.commons.lang.StringUtils;

public class PaymentTransferImpl_XJHJ extends PaymentTransferImpl {

    /**
     * 将SellPayment转化为Payment
     *
     * @param s
     * @param p
     * @return
     */
    @Override
    public Payment SellPaymentToPayment(SellPayment s, Payment p) {

        // The base conversion runs first, so only cusName is overridden on top of its result.
        Payment payment =  super.SellPaymentToPayment(s ,p);

        //为购物卡来源码(新数据标准)
        if (StringUtils.isNotEmpty(s.getCouponDepaet())) {
              payment.setCusName(s.getCouponDepaet());
        }
        return payment ;
    }

}
