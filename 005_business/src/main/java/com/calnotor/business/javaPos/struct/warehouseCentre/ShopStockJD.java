/*
 * Serializable Lombok bean with three string codes and two double stock quantities, accessed
 * through Lombok names derived from the uppercase fields.
 */
package com.calnotor.business.javaPos.struct.warehouseCentre;

import lombok.Data;

import java.io.Serializable;

/**
 * 京东商品库存(配送部门/销售部门可用库存)
 */
@Data
public class ShopStockJD implements Serializable {
    private static final long serialVersionUID = 1L;

    private String SPCODE;
    private String BMDM;
    private String SPJX;
    private double PSZXKC;
    private double XSBMKC;
}
