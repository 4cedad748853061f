/*
 * Goods master record holding one item's codes, names, prices, flags and category properties.
 * fixGoodsInfoStr normalizes the record in place by trimming every instance String field through
 * reflection. The trimming affects only the values present when it runs, so later setter calls can
 * bring back padded text.
 */
package com.calnotor.business.javaPos.struct.mainDataCentre;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import lombok.Data;

import java.io.Serializable;

@Data
public class GoodsInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String expTime;
    private boolean allowRefund;
    private boolean allowSale;
    private String artCode;
    private String artNo;
    private String barNo;
    private String brandCode;
    private String brandId;
    private String brandName;
    private double bulkPrice;
    private String categoryCode;
    private String categoryName;
    /**
     * No list is created by default, so this stays null until it is set.
     */
    private List<CategoryProperty> categoryPropertys;
    /**
     * The boxed flags coldTransFlag, controlFlag, mainBarcodeFlag and prtDuplFlag default to
     * false, while multiUnitFlag and isdetachable stay null until they are set.
     */
    private Boolean coldTransFlag = false;
    private String colourCode;
    private String colourName;
    private String contractCode;
    private Boolean controlFlag = false;
    private int deliveryFlag;
    private String discountFlag;
    private double eWCCodeAmount;
    private double eWCCodeNum;
    private String enFname;
    private String enSname;
    private int escaleFlag;
    private String gbdzcmlx;
    private String gbmanamode;
    private String gbmemo;
    private boolean gift;
    private String goodsCode;
    private String goodsDesc;
    private String goodsDisplayName;
    private String goodsName;
    private String goodsStatus;
    private String goodsType;
    private String goodsUid;
    private String guCode;
    private String imageUrl;
    private int isExcessSale;
    private String isFzzm;
    private Boolean isdetachable;
    private String isfresh;
    private String jdcouponAmount;
    private String klm;
    private int license;
    private String machineCode;
    private Boolean mainBarcodeFlag = false;
    private double memberPrice;
    private double minDiscount;
    private double minSalePrice;
    private Boolean multiUnitFlag;
    private String noPricing;
    private int operateFlag;
    private String orgCode;
    private String orgName;
    private double outputTax;
    private String parentGoodsCode;
    private double partsNum;
    private String partsUnit;
    private double pcs;
    private String prcutMode;
    private int priceMode;
    private double primeCost;
    private int processFlag;
    private Boolean prtDuplFlag = false;
    private double recycleFee;
    private String remark;
    private double salePrice;
    private String saleSpec;
    private String season;
    private double shareDiscount1;
    private double shareDiscount2;
    private String sizeCode;
    private String sizeName;
    private String skuId;
    private long ssgid;
    private String stallCode;
    private String venderCode;
    private String venderId;
    private double wholeSalePrice;

    /**
     * Trims the blanks around every text field (codes read from fixed-width columns come padded);
     * null stays null.
     */
    public void fixGoodsInfoStr() {
        // getDeclaredFields covers only the fields declared in GoodsInfo itself, so String fields
        // added in a subclass are not trimmed.
        for (Field field : GoodsInfo.class.getDeclaredFields()) {
            // Only instance String fields get past this check; serialVersionUID and every numeric,
            // boolean, boxed or list field are skipped.
            if (field.getType() != String.class || Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                // Private fields can be read and written without setAccessible because the
                // reflective access comes from GoodsInfo itself. Example: " 001 " is stored back
                // as "001".
                String value = (String) field.get(this);
                if (null != value) {
                    field.set(this, value.trim());
                }
            } catch (IllegalAccessException e) {
                // Rethrown unchecked so the method needs no throws clause, which keeps callers
                // free of checked handling.
                throw new IllegalStateException(e);
            }
        }
    }
}
