/*
 * Groups stock entries under one product, identified by barcode, goods id and name, with
 * Lombok-generated accessors and toString.
 */
package com.calnotor.business.javaPos.struct.warehouseCentre;

import lombok.Data;
import lombok.ToString;

import java.io.Serializable;
import java.util.List;

/**
 * -- 日志表及库存表归集 --
 */
@Data
@ToString
public class ShopOrgStock implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * 条码
     */
    private String barNo;
    /**
     * 商品id
     */
    private String goodsCode;
    /**
     * 商品名称
     */
    private String goodsName;

    /**
     * Raw List, so element types are unchecked and readers must cast each entry.
     */
    private List goodsStocks;
}
