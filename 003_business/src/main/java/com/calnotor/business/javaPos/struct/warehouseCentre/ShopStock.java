/*
 * Carries one product's stock quantities and prices for a shop, organisation and date as plain
 * Lombok-generated properties.
 */
package com.calnotor.business.javaPos.struct.warehouseCentre;

import lombok.Data;
import lombok.ToString;

import java.io.Serializable;

/**
 * (ShopStock)实体类
 */
@Data
@ToString
public class ShopStock implements Serializable {

    private static final long serialVersionUID = 1L;
    private String brandCode;
    private String categoryCode;
    private int entId;
    private String erpCode;
    private double erpLockStock;//门店中心传过来的锁定库存
    private double excStockPrice;
    private String goodsCode;
    private double lockStock;
    private double saleStock;
    private String shopCode;
    private String ssid;
    private String stockPrice;
    /**
     * Quantities are doubles, so fractional stock is allowed and sums may carry floating-point
     * rounding.
     */
    private double totalStock;
    private double unsaleStock;
    private double usedStock;
    /**
     * Starts false until setIsUsed changes it.
     */
    private boolean isUsed = false;
    private String md;//日期
    private String orgCode;//组织编码

    /**
     * Written by hand so the accessor is named getIsUsed rather than the is-prefixed boolean form.
     */
    public boolean getIsUsed() {
        return isUsed;
    }

    public void setIsUsed(boolean used) {
        isUsed = used;
    }

}
