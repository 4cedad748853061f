/*
 * Serializable Lombok bean of string codes and names; salePrice is BigDecimal, so a same-name copy
 * only fills it from a BigDecimal source.
 */
package com.calnotor.business.javaPos.struct.response;

import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 电子秤商品列表出参，属性由销售商品档按同名同类型复制
 */
@Data
public class GetGoodsListOut implements Serializable {
    private static final long serialVersionUID = 1L;

    private String goodsCode;
    private String barNo;
    private String goodsName;
    private String goodsDisplayName;
    private BigDecimal salePrice;
    private String saleUnit;
    private String orgCode;
    private String categoryCode;
}
