/*
 * Flat record identifying a goods line by bar, goods and item codes, with several name fields, a
 * quantity and a sale amount.
 */
package com.calnotor.business.javaPos.struct;

import java.io.Serializable;
import lombok.Data;

/**
 * 删除/修改的单品信息(补传、返回POS用)
 */
@Data
public class DelGoodsInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String barNo;
    private String goodsCode;
    private String goodsNo;
    private String goodsName;
    private String goodsDisplayName;
    private String enFname;
    private String enSname;
    private double qty;
    private double saleAmount;
}
