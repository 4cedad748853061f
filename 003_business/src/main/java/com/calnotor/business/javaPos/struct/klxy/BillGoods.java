/*
 * Goods line holding code, name and an integer count, so fractional quantities cannot be
 * expressed. The deal amount travels as a string in price or in goodsAmount.
 */
package com.calnotor.business.javaPos.struct.klxy;

import java.io.Serializable;

import lombok.Data;

/**
 * 墨博云舟交易/退货试算商品行
 */
@Data
public class BillGoods implements Serializable {
    private static final long serialVersionUID = 1L;
    private String goodsCode;   // 商品编码
    private String goodsName;   // 商品名称
    private int goodsCount;     // 数量
    private String price;       // 成交金额(交易上传)
    private String goodsAmount; // 成交金额(退货试算)
}
