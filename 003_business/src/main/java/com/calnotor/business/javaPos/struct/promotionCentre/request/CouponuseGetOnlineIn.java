/*
 * Query for the coupons a consumer can use online on a calculated bill, carrying account, unit,
 * channel, coupon group, pay code, status and the bill's payment lines.
 */
package com.calnotor.business.javaPos.struct.promotionCentre.request;

import com.calnotor.business.javaPos.commonkit.beantransfer.CalcTransfer;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.promotionCentre.SellPayment;
import com.calnotor.business.javaPos.struct.request.CouponQueryIn;
import com.calnotor.business.util.SpringContext;
import java.util.List;
import lombok.Data;

import java.io.Serializable;

@Data
public class CouponuseGetOnlineIn implements Serializable {

    private static final long serialVersionUID = 1L;

    private String accntNo;
    private String mana_unit;
    private String calcBillid;
    private String channelId;
    private String consumersId;
    private String couponGroup;
    private String distinct;
    private String payCode;
    private List<SellPayment> sellPayments;
    private String status;

    /**
     * Builds the online coupon query of the cached order, as CalcTransfer.transferCouponGetIn does.
     */
    public static CouponuseGetOnlineIn transferCouponGetIn(CacheModel cacheModel, CouponQueryIn couponQueryIn) {
        // Static, so no instance is needed; the CalcTransfer bean is fetched from the Spring
        // context on every call and builds the query from the cached order and the till's coupon
        // query, so it works only once the context is up.
        return SpringContext.getApplicationContext().getBean(CalcTransfer.class).transferCouponGetIn(cacheModel, couponQueryIn);
    }
}
