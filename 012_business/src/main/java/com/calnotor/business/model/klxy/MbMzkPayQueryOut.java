/*
 * Serializable result holder for a payment query, with all accessors generated by Lombok @Data.
 */
package com.calnotor.business.model.klxy;

import java.io.Serializable;

import lombok.Data;

@Data
public class MbMzkPayQueryOut  implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * As a primitive int, an unset status reads 0, not null.
     */
    private int payStatus;
    private String tradeAmount;
    private String creditCardNo;
    private String tradeNo;
    private String outTradeNo;
    private String remark;
    private String tradeType;
}
