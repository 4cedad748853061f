/*
 * When a promotion-centre SellPayment is converted, copies its belongsto code into the payment's
 * cusName after the base conversion has filled the rest.
 */
package com.calnotor.business.javaPos.commonkit.beantransfer.localize;

import com.calnotor.business.javaPos.commonkit.beantransfer.PaymentTransferImpl;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.promotionCentre.SellPayment;

import org.apache.commons.lang.StringUtils;

/**
 * 为购物卡来源码(新数据标准)赋值
 */
public class PaymentTransferImpl_SJGW extends PaymentTransferImpl {

    /**
     * 将SellPayment转化为Payment
     *
     * @param s
     * @param p
     * @return
     */
    @Override
    public Payment SellPaymentToPayment(SellPayment s, Payment p) {

        Payment payment = super.SellPaymentToPayment(s, p);
        // A null or empty belongsto leaves whatever cusName the base conversion produced.
        if (StringUtils.isNotEmpty(s.getBelongsto())) {
            payment.setCusName(s.getBelongsto());
        }
        return payment;
    }
}
