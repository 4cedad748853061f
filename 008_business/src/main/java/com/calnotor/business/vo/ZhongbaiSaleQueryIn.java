/*
 * Holds the request fields for a sale query and turns the results into Payment records.
 * creatPrePayment builds one payment from the request's pay code, type and money. creatPayment
 * expands each fund in a response into its own Payment. Each is cloned from a template that holds
 * the batch and terminal fields, so those shared values are set once. transfer returns null, so no
 * model is built from JSON here.
 */
package com.calnotor.business.vo;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.SellType;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.struct.AbstractInModel;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.PosField;
import com.calnotor.business.javaPos.struct.allVpay.response.ZhongbaiData;
import com.calnotor.business.javaPos.struct.allVpay.response.ZhongbaiFund;
import com.calnotor.business.util.UUIDUtils;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ZhongbaiSaleQueryIn extends AbstractInModel {

    private static final long serialVersionUID = 1L;

    private String idSheetNo;

    private String orderNo;

    @PosField(allowNull = true)
    private String refundNo;

    @PosField(allowNull = true)
    private double money;

    @PosField(allowNull = true)
    private double rate;

    @PosField(allowNull = true)
    private String precision;

    @PosField(allowNull = true)
    private String payType;

    @PosField(allowNull = true)
    private String payCode;

    @PosField(allowNull = true)
    private String cutMode;

    @Override
    public AbstractInModel transfer(JSONObject jsonParams) {
        return null;
    }

    public static Payment creatPrePayment(ZhongbaiSaleQueryIn in, CacheModel order) {
        Payment payment = new Payment();
        payment.setPuid(UUIDUtils.buildPuid());
        payment.setPayCode(in.getPayCode());
        payment.setPayType(in.getPayType());

        // Money and amount both take the requested value unchanged, with no precision or cutting
        // applied.
        payment.setMoney(in.getMoney());
        payment.setAmount(in.getMoney());

        return payment;
    }


    public static List<Payment> creatPayment(ZhongbaiData data, CacheModel order) {
        Payment payment = new Payment();
        payment.setPuid(UUIDUtils.buildPuid());
        // Return orders are matched by the refund number and sales by the order number, so the
        // batch number depends on the order type.
        if (SellType.ISBACK(order.getOrder().getOrderType())) {
            payment.setBatchNo(data.getRefundNo());
        } else {
            payment.setBatchNo(data.getOrderNo());
        }

        payment.setTerminalNo(order.getOrder().getTerminalNo());
        payment.setTerminalSno(order.getOrder().getTerminalSno());
        List<Payment> payments = new ArrayList<>();
        List<ZhongbaiFund> funds = data.getFunds();
        // An empty fund list yields an empty result and no payments are numbered.
        for (int i = 0; i < funds.size(); i++) {
            // The clone carries the template's batch and terminal fields, and the fresh puid below
            // keeps each copy from sharing the template's id.
            Payment pay = (Payment) payment.clone();
            pay.setPuid(UUIDUtils.buildPuid());
            // Row numbers are 1-based and follow the order's existing payments, e.g. 3, 4, 5 for
            // three funds on an order already holding two.
            pay.setRowno(order.getPayments().size() + 1 + i);
            // The pay number is always the response's order number, even on returns where the
            // batch number is the refund number.
            pay.setPayNo(data.getOrderNo());
            pay.setRefCode(funds.get(i).getPayno());
            // fund amounts are given in cents
            pay.setAmount(ManipulatePrecision.div(funds.get(i).getJe(), 100.0));
            // Money mirrors the converted amount, e.g. a fund of 1250 cents gives 12.5 for both.
            pay.setMoney(pay.getAmount());
            pay.setPayCode(funds.get(i).getCode());
            pay.setPayName(funds.get(i).getName());
            pay.setFlag("1");
            payments.add(pay);
        }

        return payments;
    }
}
