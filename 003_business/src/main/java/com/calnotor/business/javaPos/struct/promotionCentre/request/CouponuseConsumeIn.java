/*
 * Request to consume the coupon payments of a bill, named by bill number and calculation bill id,
 * with the payment lines to consume, the channel, a save-order flag and a type.
 */
package com.calnotor.business.javaPos.struct.promotionCentre.request;

import com.calnotor.business.javaPos.struct.promotionCentre.SellPayment;
import java.util.List;
import lombok.Data;

import java.io.Serializable;

@Data
public class CouponuseConsumeIn implements Serializable {

    private static final long serialVersionUID = 1L;

    private String billno;
    private String calcBillId;
    private String channel;
    private String saveorder;
    private List<SellPayment> sellPayments;
    private String type;
}
