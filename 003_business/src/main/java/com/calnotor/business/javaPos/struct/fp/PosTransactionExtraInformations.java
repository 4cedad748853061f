/*
 * Holds extra per-transaction counts through Lombok-generated accessors; every count is a string
 * except hcsCount, which is a double.
 */
package com.calnotor.business.javaPos.struct.fp;

import lombok.Data;

import java.io.Serializable;

@Data
public class PosTransactionExtraInformations implements Serializable {
    private static final long serialVersionUID = 1L;
    private String luckyDrawsChances;
    private double hcsCount;
    private String returnVoucherCount;
    private String bonusStampCount;
}
