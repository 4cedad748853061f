/*
 * Output of the remaining-coupon query made during a return: VipId and vipCode identify the
 * member, and leftSaleMoneyList holds the ReturnCoupon entries.
 */
package com.calnotor.business.model.mzk.response;

import com.calnotor.business.model.ReturnCoupon;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * 退货时剩余电子券查询出参
 */
@Data
public class ReturnCouponQueryOut implements Serializable {

    private static final long serialVersionUID = 1L;

    private int VipId;
    private String vipCode;
    private List<ReturnCoupon> leftSaleMoneyList;

}
