/*
 * Declares the check that validates a coupon request and returns a result string.
 */
package com.calnotor.business.dao;

import com.calnotor.business.model.mzk.request.MzCouponInDto;

public interface MzCouponSaleDao {

    public String  checklq(MzCouponInDto mzCouponInDto);
}
