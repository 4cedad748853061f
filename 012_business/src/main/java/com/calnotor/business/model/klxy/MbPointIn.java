/*
 * Serializable input holder for a point trade request; Lombok @Data supplies accessors and
 * value-based methods.
 */
package com.calnotor.business.model.klxy;

import java.io.Serializable;

import lombok.Data;

/**
 * The generated equals and hashCode cover all eight instance fields, so inputs with identical
 * values compare equal.
 */
@Data
public class MbPointIn implements Serializable {

    private static final long serialVersionUID = 1L;

    private String cardNo;

    private String tradeType;

    private String source;

    private String remark;

    private String tradeAmount;

    private String clientTradeSn;

    private String originClientTradeSn;

    private String mallId;
}
