/*
 * Serializable Lombok bean for one line with a goods code, a barcode and a double count.
 */
package com.calnotor.business.javaPos.struct.wslf.response;

import lombok.Data;

import java.io.Serializable;

/**
 * 团购单商品行
 */
@Data
public class GroupBuyDetail implements Serializable {
    private static final long serialVersionUID = 1L;

    private String goodsCode;
    private String barNo;
    private double count;
}
