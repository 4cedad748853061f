/*
 * Serializable set of boolean flags, one per stub kind such as main receipt or lucky draw, each
 * false until set.
 */
package com.calnotor.business.javaPos.struct.fp;

import lombok.Data;

import java.io.Serializable;

@Data
public class PhysicalStubsMuteData implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * 主小票
     */
    private boolean mainReceipt;
    private boolean luckyDraw;
    private boolean bonusStamp;
    private boolean hpbQR;
    private boolean returnVoucher;
}
