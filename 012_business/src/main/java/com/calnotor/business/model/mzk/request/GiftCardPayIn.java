/*
 * Holds a gift-card payment request with a barcode, a receipt number, a whole-number amount, a PIN
 * and a magnetic-stripe number.
 */
package com.calnotor.business.model.mzk.request;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * pin and card_number start as empty strings rather than null.
 */
@Data
@ToString
@EqualsAndHashCode
public class GiftCardPayIn {
    /**
     * 礼品卡号
     */
    private String barcode;
    /**
     * 小票号
     */
    private String invoice_number;
    /**
     * 金额
     */
    private int grand_total;
    /**
     * 密码
     */
    private String pin = "";
    /**
     * 磁条卡
     */
    private String card_number = "";
}
