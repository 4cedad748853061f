/*
 * Holds one goods line of the promotion request. Amounts and quantities are doubles, and the
 * promotions executed on the line are held as a list of BeanSellDetailExecuted.
 */
package com.calnotor.business.javaPos.roc;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * ROC 促销计算的小票商品行（与 POS 商品互相转换）
 */
@Data
public class BeanSellDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    private int row_no;
    private String goods_id;
    private String barcode;
    private String category;
    private String brand;
    private double price;
    private double qty;
    private double sqty;
    private double total_price;
    private double total_discount;
    private double amount;
    private int is_gif;
    private int row_no_original;
    private List<BeanSellDetailExecuted> onSaleExecuted;
}
