/*
 * Sale state after a payment is removed: the flow number, amounts due, paid, remaining and
 * overage, the total discount, and the payment lines.
 */
package com.calnotor.business.javaPos.struct.response;

import java.io.Serializable;

import java.util.List;
import com.calnotor.business.javaPos.struct.Payment;
import lombok.Data;

@Data
public class DeletePaymentOut implements Serializable {

    private static final long serialVersionUID = 1L;

    private double existPay;
    private String flowNo;
    private double oughtPay;
    private double overageValue;
    private double remainValue;
    private List<Payment> salePayments;
    private double totalDiscountValue;
}
