package com.calnotor.business.javaPos.struct.promotionCentre.request;

import com.calnotor.business.javaPos.struct.promotionCentre.SellPayment;
import java.util.List;
import lombok.Data;

import java.io.Serializable;

@Data
public class CouponuseGetOnlineIn implements Serializable {

    private static final long serialVersionUID = 1L;

    private String status;
    private List<SellPayment> sellPayments;
    private String calcBillid;
    private String couponGroup;

    // centre-gen
}
