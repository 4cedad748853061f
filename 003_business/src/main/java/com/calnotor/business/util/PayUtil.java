/*
 * Renumbers payment rows 1..n in list order, and leaves a null list alone.
 */
package com.calnotor.business.util;

import com.calnotor.business.javaPos.struct.Payment;

import java.util.List;

/**
 * 支付行工具
 */
public class PayUtil {

    /**
     * 删除支付行后按列表顺序重排行号(rowno 从 1 开始)
     */
    public static void sortPayments(List<Payment> payments) {
        if (payments == null) {
            return;
        }
        for (int i = 0; i < payments.size(); i++) {
            // Example: three remaining rows get rowno 1, 2 and 3, whatever their old numbers.
            payments.get(i).setRowno(i + 1);
        }
    }
}
