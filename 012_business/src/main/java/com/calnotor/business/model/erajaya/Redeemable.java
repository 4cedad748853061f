/*
 * Describes whether a coupon code can be redeemed for a mobile number, with redemption counts,
 * coupon value and series details, and Lombok generates accessors, toString and equality.
 */
package com.calnotor.business.model.erajaya;

import com.alibaba.fastjson.JSONObject;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.io.Serializable;

@Getter
@Setter
@ToString
@EqualsAndHashCode
public class Redeemable implements Serializable {

    private static final long serialVersionUID = 1L;
    
    private String mobile;
    
    private String code;
    
    private String is_redeemable;
    
    private String redemptions_left;
    
    private String no_of_redemptions_by_user;
    
    private String coupon_value;
    
    private CouponInfo series_info;
    
    /**
     * Kept as raw fastjson objects, so whatever keys these parts carry pass through without a
     * fixed shape.
     */
    private JSONObject customer;
    
    private JSONObject item_status;
}
