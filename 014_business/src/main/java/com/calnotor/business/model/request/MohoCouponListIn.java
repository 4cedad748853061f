/*
 * Order details sent to find the MOHO coupons a member can use: member, order identity,
 * organisation, total and product lines.
 */
package com.calnotor.business.model.request;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * MOHO会员订单可用券查询入参，金额单位为分
 */
@Data
public class MohoCouponListIn implements Serializable {
    private static final long serialVersionUID = 1L;
    private String memberId;
    private String orderDate;
    private String orderId;
    private String orgCode;
    /**
     * A whole number of fen, so 12.34 yuan is sent as 1234.
     */
    private int totalFee;
    private List<MohoCouponProduct> products;
}
