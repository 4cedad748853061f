/*
 * Serializable holder for one VIP manual discount entry: ids, a guid, the discount type and a
 * double rate. Lombok @Data generates the accessors, equals, hashCode and toString.
 */
package com.calnotor.business.model.gzyy;

import lombok.Data;

import java.io.Serializable;

/**
 * @Desc VIP会员可手工改的折扣比例
 */
@Data
public class VIPManualDiscountVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String entId;

    private String erpCode;

    private String guid;
    /**
     * 类型：第一折扣，第二折扣
     */
    private String manualType;
    /**
     * 折扣
     */
    private double vipManualDiscount;



}
