/*
 * Request model extending AbstractInModel that carries a pay code together with a coupon list and
 * a single coupon.
 */
package com.calnotor.business.model.klxy;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.AbstractInModel;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.List;

@Getter
@Setter
@ToString
@EqualsAndHashCode
public class MbCouponIn extends AbstractInModel {

    private static final long serialVersionUID = 1L;

    private String payCode;

    /**
     * Both a list and a single coupon are held here, and nothing in this class ties one to the
     * other.
     */
    private List<MbCoupon> couponList;

    private MbCoupon coupon;

	public AbstractInModel transfer(JSONObject jsonParams) {
		return null;
	}
    
    
}
