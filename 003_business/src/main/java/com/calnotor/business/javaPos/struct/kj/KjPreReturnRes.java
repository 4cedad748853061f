/*
 * Lombok data holder for a pre-return reply, carrying CID, a status code, several point figures
 * and PreReturnCode.
 */
package com.calnotor.business.javaPos.struct.kj;

import lombok.Data;

import java.io.Serializable;

@Data
public class KjPreReturnRes implements Serializable {
    private String CID;
    private Integer Status;
    private Integer AvailablePoints;
    private Integer PointGap;
    private Integer RefundPoint;
    private Integer MinRefundPoint;
    private String PreReturnCode;

}
