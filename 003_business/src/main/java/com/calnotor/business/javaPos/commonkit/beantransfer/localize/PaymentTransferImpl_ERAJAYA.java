/*
 * After the base conversion of a stored pay line, overwrites the payment's bankName with the
 * line's cusName, even when cusName is null.
 */
package com.calnotor.business.javaPos.commonkit.beantransfer.localize;

import com.calnotor.business.javaPos.commonkit.beantransfer.PaymentTransferImpl;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersPayModel;

public class PaymentTransferImpl_ERAJAYA extends PaymentTransferImpl {
    @Override
    public Payment SaleOrderPayToPayment(OrdersPayModel saleOrderPay, Payment p) {
        p = super.SaleOrderPayToPayment(saleOrderPay, p);
        p.setBankName(saleOrderPay.getCusName());
        return p;
    }
}
