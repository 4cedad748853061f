package com.calnotor.business.javaPos.struct.promotionCentre.request;

import com.calnotor.business.javaPos.struct.promotionCentre.SellPayment;
import java.util.List;
import lombok.Data;

import java.io.Serializable;

@Data
public class CouponuseGetOnlineIn implements Serializable {

    private static final long serialVersionUID = 1L;

    private String calcBillid;
    private String channelId;
    private String consumersId;
    private String couponGroup;
    private String distinct;
    private String payCode;
    private List<SellPayment> sellPayments;
    private String status;

    // centre-gen
}
