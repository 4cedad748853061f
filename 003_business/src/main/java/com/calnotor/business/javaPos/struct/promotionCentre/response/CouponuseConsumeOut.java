/*
 * Answer to a coupon consume request, carrying only the resulting payment lines.
 */
package com.calnotor.business.javaPos.struct.promotionCentre.response;

import com.calnotor.business.javaPos.struct.promotionCentre.SellPayment;
import java.util.List;
import lombok.Data;

import java.io.Serializable;

@Data
public class CouponuseConsumeOut implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<SellPayment> sellPayments;
}
