/*
 * Request that pays part of a bill with a coupon or scanned code: the bill detail, payer account
 * and consumer, coupon group and type, pay code, amount, status and a row id.
 */
package com.calnotor.business.javaPos.struct.promotionCentre.request;

import com.calnotor.business.javaPos.commonkit.beantransfer.CalcTransfer;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.promotionCentre.BillDetail;
import com.calnotor.business.javaPos.struct.request.AddQrCodeTicketIn;
import com.calnotor.business.util.SpringContext;
import lombok.Data;

import java.io.Serializable;

@Data
public class CouponPayIn implements Serializable {

    private static final long serialVersionUID = 1L;

    private long rownoid;
    private String accntNo;
    private BillDetail billDetail;
    private String calcBillid;
    private String channelId;
    private String consumersId;
    private String consumersType;
    private String couponGroup;
    private String couponType;
    private String payCode;
    private double payje;
    private String status;

    /**
     * Builds the coupon payment request of a scanned code, as CalcTransfer.transferAddQrCodeIn does.
     */
    public CouponPayIn transferAddQrCodeIn(CacheModel cacheModel, AddQrCodeTicketIn addQrCodeIn) {
        // Leaves this instance untouched: it returns a new request built by the CalcTransfer bean,
        // fetched from the Spring context on each call, from the cached order and the scanned-code
        // request, so the caller must use the returned object.
        return SpringContext.getApplicationContext().getBean(CalcTransfer.class).transferAddQrCodeIn(cacheModel, addQrCodeIn);
    }
}
