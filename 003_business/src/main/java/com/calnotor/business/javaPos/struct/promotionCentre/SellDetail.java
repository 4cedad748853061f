/*
 * Promotion sale line holding item codes and names, category, brand, counter, contract and
 * supplier, price, quantity, factor and amounts, with nested lists of gains, uses, coupon gains
 * and coupon uses, reversals and promotion details.
 */
package com.calnotor.business.javaPos.struct.promotionCentre;

import java.util.List;
import lombok.Data;

import java.io.Serializable;

@Data
public class SellDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    private String barcode;
    private String brand;
    /**
     * cGains and cUses hold SellGain and SellUse rows kept apart from couponGains and couponUses;
     * all six lists on this class start null.
     */
    private List<SellGain> cGains;
    private List<SellUse> cUses;
    private String category;
    private String contract;
    private String counter;
    private List<SellCouponGain> couponGains;
    private List<SellCouponUse> couponUses;
    private double factor;
    private String flag;
    private String gz;
    private String isdzc;
    private String itemCode;
    private String itemName;
    private String klm;
    private double listAmount;
    private String manaUnit;
    private String market;
    private String nojf;
    private String originalBillNo;
    /**
     * Primitive int, so an unset value reads 0 and cannot be told apart from an explicit 0.
     */
    private int originalRowNo;
    private String popTag;
    private double price;
    /**
     * qty, price and factor are doubles, so fractional quantities are carried unchanged.
     */
    private double qty;
    private int qtyrecalc;
    private double qtyrecalcAmount;
    private String qtyrecalcEvtid;
    private List<SellReverse> reverse;
    private int rowNo;
    private double saleAmount;
    private List<SellPopDetail> sellPopDetails;
    private String supplier;
    private double totalDiscount;
    private String unitcode;
    private String yhMiscanUse;
}
