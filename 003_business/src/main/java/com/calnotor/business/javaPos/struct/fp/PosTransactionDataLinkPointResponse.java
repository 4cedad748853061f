/*
 * Point result whose current point, point, status, extra point and dollar amount are all strings,
 * so callers must parse numbers, plus PosTransactionDataLinkPointAwardBreakdown entries.
 */
package com.calnotor.business.javaPos.struct.fp;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class PosTransactionDataLinkPointResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    private String currentPoint;
    private String point;
    private String status;
    private String extraPoint;
    private String dollarAmount;
    private List<PosTransactionDataLinkPointAwardBreakdown> awardedBreakDowns;
}
