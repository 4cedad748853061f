/*
 * Request for a promotion calculation of a whole bill: the bill detail plus the calculation bill
 * id and the calculation mode.
 */
package com.calnotor.business.javaPos.struct.promotionCentre.request;

import com.calnotor.business.javaPos.struct.promotionCentre.BillDetail;
import lombok.Data;

import java.io.Serializable;

@Data
public class CalcIn implements Serializable {

    private static final long serialVersionUID = 1L;

    private BillDetail billDetail;
    private String calcBillid;
    private String calcMode;
}
