/*
 * Request that wraps only a simplified bill detail, the BillDetailSimple form instead of the full
 * BillDetail.
 */
package com.calnotor.business.javaPos.struct.promotionCentre.request;

import com.calnotor.business.javaPos.struct.promotionCentre.BillDetailSimple;
import lombok.Data;

import java.io.Serializable;

@Data
public class CalcSimpleTagIn implements Serializable {

    private static final long serialVersionUID = 1L;

    private BillDetailSimple billDetail;
}
