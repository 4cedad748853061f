/*
 * Carries the paying merchant and the card-origin code through payment conversions. From a
 * SellPayment, a non-empty srcbuid becomes merchantsId and a non-empty belongsto becomes cusName.
 * When a SaleOrderPayModel is built, merchantsId is copied into merchantId, so a merchant read in
 * earlier reaches the saved pay model.
 */
package com.calnotor.business.javaPos.commonkit.beantransfer.localize;

import com.calnotor.business.javaPos.commonkit.beantransfer.PaymentTransferImpl;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderPayModel;
import com.calnotor.business.javaPos.struct.promotionCentre.SellPayment;

import org.apache.commons.lang.StringUtils;

/**
 * 支付就商家代码
 * <p>
 * 为购物卡来源码(新数据标准)赋值
 */
public class PaymentTransferImpl_XHD extends PaymentTransferImpl {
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

        //支付商家
        if (StringUtils.isNotEmpty(s.getSrcbuid())) {
            payment.setMerchantsId(s.getSrcbuid());
        }

        //为购物卡来源码(新数据标准)
        if (StringUtils.isNotEmpty(s.getBelongsto())) {
            payment.setCusName(s.getBelongsto());
        }

        return payment;
    }

    /**
     * 赋值 新支付标准的 商户id
     * **/
    @Override
    public SaleOrderPayModel transferSaleOrderPayModel(Payment payment) {
       SaleOrderPayModel saleOrderPayModel = super.transferSaleOrderPayModel(payment) ;
       // Copied unconditionally, so a null merchantsId replaces any merchantId set by the base
       // conversion.
       saleOrderPayModel.setMerchantId(payment.getMerchantsId());
       return saleOrderPayModel;
    }
}
