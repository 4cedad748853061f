/*
 * Declares one coupon check whose database answer comes back as text.
 */
package com.calnotor.business.dao;

import com.calnotor.business.model.mzk.request.MzCouponInDto;

public interface MzCouponSaleDaoGzyy {

    public String checklq (MzCouponInDto mzCouponInDto);
}
