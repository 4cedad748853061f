/*
 * Holds one order line sent for member processing: goods, counter, original price, quantity and
 * amount, plus payment entries tied to that line.
 */
package com.calnotor.business.javaPos.struct.kj;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * 会员订单详情传输类
 */
@Data
public class KjOrderDetail implements Serializable {

    private String LineId;
    private String OriginalLineId;
    private String GoodsCode;
    private String CounterCode;
    private boolean IsOnSaleCode;
    private double OriginalPrice;
    private double Quantity;
    private double Amout;

    /**
     * Carries the payments attributed to this specific line.
     */
    private List<KjDetailPayment> DetailPaymentList;


}
