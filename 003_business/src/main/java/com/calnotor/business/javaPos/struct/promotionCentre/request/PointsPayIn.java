package com.calnotor.business.javaPos.struct.promotionCentre.request;

import com.calnotor.business.javaPos.struct.promotionCentre.BillDetail;
import lombok.Data;

import java.io.Serializable;

@Data
public class PointsPayIn implements Serializable {

    private static final long serialVersionUID = 1L;

    private String accntNo;
    private String calcBillid;
    private String payCode;
    private String payje;
    private String couponGroup;
    private BillDetail billDetail;

    // centre-gen
}
