/*
 * Builds a payment response from an Order plus that order's payment lines.
 */
package com.calnotor.business.javaPos.struct.response;

import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.Payment;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;
import java.util.List;

/**
 * 付款结果：订单付款后的应付、已付、剩余、溢余及付款行
 */
@Data
@NoArgsConstructor
public class PaymentOut implements Serializable {

    private static final long serialVersionUID = 1L;

    private String flowNo;
    private double oughtPay;
    private double existPay;
    private double remainValue;
    private double overageValue;
    private List<Payment> salePayments;

    /**
     * The flow number and the four amounts are copied from the order at construction, so later
     * changes to the Order do not show here. The payments list is kept by reference. A null order
     * throws NullPointerException.
     */
    public PaymentOut(Order order, List<Payment> payments) {
        this.flowNo = order.getFlowNo();
        this.oughtPay = order.getOughtPay();
        this.existPay = order.getExistPay();
        this.remainValue = order.getRemainValue();
        this.overageValue = order.getOverageValue();
        this.salePayments = payments;
    }
}
