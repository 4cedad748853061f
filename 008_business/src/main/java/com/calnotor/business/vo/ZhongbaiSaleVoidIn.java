/*
 * Holds the request fields for voiding a sale and selects which earlier payments to reverse.
 * creatVoidPayment compares each candidate's batch number with a reference number and copies each
 * match under new row numbers. Candidates that do not match are dropped, and transfer returns
 * null.
 */
package com.calnotor.business.vo;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.AbstractInModel;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.PosField;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import org.springframework.util.StringUtils;

@Data
public class ZhongbaiSaleVoidIn extends AbstractInModel {

    private static final long serialVersionUID = 1L;

    private String voidType;

    private String idSheetNo;

    private String orderNo;

    private String refundNo;

    @PosField(allowNull = true)
    private String puid;

    @PosField(allowNull = true)
    private String payNo;

    @PosField(allowNull = true)
    private double money;

    @Override
    public AbstractInModel transfer(JSONObject jsonParams) {
        return null;
    }

    public static List<Payment> creatVoidPayment(ZhongbaiSaleVoidIn in, List<Payment> voidPayList, CacheModel order) {
        // match payments by order number, falling back to the refund number
        String orgOrderNo = "";
        // isEmpty treats both null and "" as absent, so either case falls back to the refund
        // number.
        if (!StringUtils.isEmpty(in.getOrderNo())) {
            orgOrderNo = in.getOrderNo();
        } else {
            orgOrderNo = in.getRefundNo();
        }
        List<Payment> newPayments = new ArrayList<>();
        // Row numbers continue after the order's existing payments, e.g. four payments and two
        // matches give rows 5 and 6.
        int rowNo = order.getPayments().size();
        for (int i = 0; i < voidPayList.size(); i++) {
            if (orgOrderNo.equals(voidPayList.get(i).getBatchNo())) {
                rowNo += 1;
                // Cloning leaves the candidate list's payments with their own row numbers and
                // settings.
                Payment pay = (Payment) voidPayList.get(i).clone();
                pay.setRowno(rowNo);
                pay.setPrcutMode("0");
                pay.setPrecision("0.01");
                newPayments.add(pay);
            }
        }
        return newPayments;
    }
}
