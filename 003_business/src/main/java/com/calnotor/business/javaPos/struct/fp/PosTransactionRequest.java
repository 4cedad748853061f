/*
 * Top-level transaction payload with cashier, amount, timing, QR and client identifiers, plus
 * nested lists of discounts, taxes, items and partial payments, and single link-point, stall and
 * extra-information objects. Monetary amounts are strings, while posType and qrIat are ints.
 */
package com.calnotor.business.javaPos.struct.fp;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class PosTransactionRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 收银员名
     */
    private String cashierName;

    /**
     * 收银员代码
     */
    private String cashierId;

    /**
     * 折扣
     */
    private List<PosTransactionDiscount> discounts;

    /**
     * 小计
     */
    private String subtotalAmount;

    /**
     * 总节省的金额
     */
    private String totalSavingAmount;

    /**
     * 收银模式
     */
    private int posType;

    /**
     * 断网操作模式
     */
    private String linkOperationMode;

    /**
     * 交易时间戳
     */
    private long transactionDate;

    /**
     * qr二维码签发时间
     */
    private int qrIat;
    /**
     * qr二维码的uid
     */
    private String qrUid;

    /**
     * 客户端的posId
     */
    private String clientPosId;

    /**
     * 交易id
     */
    private String posTransactionId;

    /**
     * 客户端的门店id
     */
    private String clientStoreId;

    List<PosTransactionTaxes> taxes;
    List<PosTransactionItem> items;
    List<PosTransactionPartialPayment> partialPayments;
    PosTransactionDataLinkPointParentRequest linkPoint;
    PosTransactionStall stall;
    PosTransactionExtraInformations posExtraInformations;
}
