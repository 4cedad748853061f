/*
 * Serializable product line for a coupon, with Lombok-generated accessors; unset count, fee and
 * text fields stay null.
 */
package com.calnotor.business.model.request;

import lombok.Data;

import java.io.Serializable;

@Data
public class MohoCouponProduct implements Serializable {
    private Double buyCount;
    private String productCode;
    private Integer productFee;
    private String productName;
    private String rowId;
    private String storeCode;
    private String storeName;
}
