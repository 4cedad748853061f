/*
 * Holds a gift-card cancellation request that points back to the original sale by its batch
 * number, transaction id, approval code and receipt number.
 */
package com.calnotor.business.model.mzk.request;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Lombok builds accessor names from the field names as written, and Notes holds the fixed text
 * until a setter replaces it.
 */
@Data
@ToString
@EqualsAndHashCode
public class GiftCardCancelPayIn {
    /**
     * 礼品卡号
     */
    private String CardNumber;

    /**
     * 备注
     */
    private String Notes = "Cancel Transaction";

    /**
     * 原交易批次号
     */
    private int OriginalBatchNumber;

    /**
     * 原交易号
     */
    private int OriginalTransactionId;

    /**
     * 原授权码
     */
    private int OriginalApprovalCode;

    /**
     * 原交易小票号
     */
    private String originalInvoiceNumber;

    /**
     * 本交易小票号
     */
    private String InvoiceNumber;

}
