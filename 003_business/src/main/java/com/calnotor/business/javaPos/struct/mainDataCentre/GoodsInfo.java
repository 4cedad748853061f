package com.calnotor.business.javaPos.struct.mainDataCentre;

import java.util.List;
import lombok.Data;

import java.io.Serializable;

@Data
public class GoodsInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String goodsType;
    private String klm;
    private String orgCode;
    private String goodsCode;
    private String goodsName;
    private String barNo;
    private String partsUnit;
    private double partsNum;
    private String brandId;
    private String categoryCode;
    private double salePrice;
    private String venderId;
    private double recycleFee;
    private boolean controlFlag;
    private String artCode;
    private String isfresh;
    private String brandCode;
    private String guCode;
    private String brandName;
    private boolean mainBarcodeFlag;
    private double pcs;
    private double escaleFlag;
    private double minDiscount;
    private double minSalePrice;
    private String prcutMode;
    private String remark;
    private String imageUrl;
    private String enFname;
    private double primeCost;
    private double memberPrice;
    private double bulkPrice;
    private double wholeSalePrice;
    private double outputTax;
    private String skuId;
    private String season;
    private double ssgid;
    private List<CategoryProperty> categoryPropertys;
    private boolean prtDuplFlag;
    private int processFlag;
    private String venderCode;
    private String goodsStatus;
    private String gbmanamode;
    private String saleSpec;
    private int isExcessSale;
    private String colourCode;
    private String colourName;
    private String sizeCode;
    private String sizeName;
    private String parentGoodsCode;
    private String isdetachable;
    private String orgName;
    private String categoryName;
    private String artNo;
    private String machineCode;
    private int operateFlag;
    private String jdcouponAmount;
    private int priceMode;
    private double eWCCodeNum;
    private double eWCCodeAmount;
    private String goodsUid;
    private boolean coldTransFlag;
    private String enSname;
    private int license;
    private String goodsDesc;
    private String stallCode;
    private String discountFlag;
    private String noPricing;
    private double shareDiscount1;
    private double shareDiscount2;
    private String contractCode;
    private double goodsDisplayName;
    private String isFzzm;

    // centre-gen
}
