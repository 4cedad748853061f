/*
 * Pairs an input barcode with a code, an integer return code, two double values, an expiry-time
 * string and one more string.
 */
package com.calnotor.business.javaPos.struct;

import java.io.Serializable;
import lombok.Data;

@Data
public class DzcGoodsDetail implements Serializable {
    private static final long serialVersionUID = 1L;
    private String code;
    private int retCode;
    private String inputBarcode;
    private double dzcmsl;
    private double dzcmjg;
    private String expTime;
    private String oriDzcmsl;
}
