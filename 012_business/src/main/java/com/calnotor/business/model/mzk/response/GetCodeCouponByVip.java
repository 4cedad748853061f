/*
 * Returns a member's code coupons as a typed usable list plus a payableList whose element type is
 * left unspecified, with Lombok accessors.
 */
package com.calnotor.business.model.mzk.response;

import com.calnotor.business.model.SkpCodeCoupon;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class GetCodeCouponByVip implements Serializable {

    private List<SkpCodeCoupon> codeCouponList;  //可使用
    private List payableList;                       //可付款

}
