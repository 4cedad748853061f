/*
 * Serializable Lombok data holder whose only payload is an untyped list of coupon goods entries.
 */
package com.calnotor.business.model.mzk.response;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class SkpGetCouponUseOut implements Serializable
{

    private static final long serialVersionUID = 1L;
    
    /**
     * 优惠券商品信息
     */
    private List couponArticleShareLis;
}
