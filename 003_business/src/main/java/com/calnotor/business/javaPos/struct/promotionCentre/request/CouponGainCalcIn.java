/*
 * Request for the coupon-gain calculation of a bill, holding the bill detail, calculation bill id
 * and calculation mode.
 */
package com.calnotor.business.javaPos.struct.promotionCentre.request;

import com.calnotor.business.javaPos.commonkit.beantransfer.CalcTransfer;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.promotionCentre.BillDetail;
import com.calnotor.business.util.SpringContext;
import lombok.Data;

import java.io.Serializable;

@Data
public class CouponGainCalcIn implements Serializable {

    private static final long serialVersionUID = 1L;

    private BillDetail billDetail;
    private String calcBillid;
    private String calcMode;

    /**
     * Fills this request from the cached order, as CalcTransfer.couponGainCalcInFromCacheModel builds it.
     */
    public CouponGainCalcIn fromCacheModel(CacheModel cacheModel) {
        // Looks up CalcTransfer in the Spring context on every call, so the context must already
        // be started; the request that bean builds is then copied field by field into this
        // instance, which is returned so calls can be chained.
        CouponGainCalcIn in = SpringContext.getApplicationContext().getBean(CalcTransfer.class).couponGainCalcInFromCacheModel(cacheModel);
        this.billDetail = in.getBillDetail();
        this.calcBillid = in.getCalcBillid();
        this.calcMode = in.getCalcMode();
        return this;
    }
}
