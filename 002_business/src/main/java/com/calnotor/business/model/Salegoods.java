/*
 * Holds one row of sale-goods data as a plain object that MyBatis-Plus maps to and from a table,
 * with Lombok generating the accessors. Annotated fields keep their mixed-case column names, and
 * unannotated fields map by field name. Three fields are marked as absent from the table, so they
 * carry values only in memory.
 */
package com.calnotor.business.model;

import com.baomidou.mybatisplus.annotation.TableField;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

@Accessors(chain = true)
@Data
public class Salegoods implements Serializable {
    /**
     * Declaring the serial version fixes it, so Java does not compute one from the class shape,
     * and serialized copies stay readable while fields are unchanged.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Unannotated all-lowercase fields such as this one are unchanged by MyBatis-Plus
     * camel-to-underscore conversion, so their column names equal the field names.
     */
    private Long ssgid;
    /**
     * The explicit value keeps the column name entId exactly as written. Without it,
     * MyBatis-Plus's default camel-to-underscore mapping would look for ent_id. The same holds for
     * each annotated field below.
     */
    @TableField(value = "entId")
    private Long entId;
    @TableField(value = "erpCode")
    private String erpCode;
    @TableField(value = "shopId")
    private Long shopId;
    @TableField(value = "shopCode")
    private String shopCode;
    @TableField(value = "saleOrgId")
    private Long saleOrgId;
    @TableField(value = "orgCode")
    private String orgCode;
    private Long siid;
    @TableField(value = "stallCode")
    private String stallCode;
    @TableField(value = "goodsType")
    private Integer goodsType;
    @TableField(value = "directFromErp")
    private Integer directFromErp;
    @TableField(value = "singleItemFlag")
    private Integer singleItemFlag;
    private Long sgid;
    @TableField(value = "goodsCode")
    private String goodsCode;
    /**
     * exist = false leaves skuId out of generated inserts, updates and selects. It stays null on
     * rows read through those queries unless set by hand.
     */
    @TableField(value = "skuId", exist = false)
    private String skuId;
    @TableField(value = "goodsUid")
    private String goodsUid;
    private Long psgid;
    @TableField(value = "parentGoodsCode")
    private String parentGoodsCode;
    @TableField(value = "goodsName")
    private String goodsName;
    @TableField(value = "goodsDisplayName")
    private String goodsDisplayName;
    @TableField(value = "enSname")
    private String enSname;
    @TableField(value = "barNo")
    private String barNo;
    @TableField(value = "mainBarcodeFlag")
    private Integer mainBarcodeFlag;
    /**
     * Prices are BigDecimal so decimal amounts keep exact digits. Compare them with compareTo,
     * since equals also checks scale, so 2.0 and 2.00 are not equal.
     */
    @TableField(value = "salePrice")
    private BigDecimal salePrice;
    @TableField(value = "refPrice")
    private BigDecimal refPrice;
    @TableField(value = "memberPrice")
    private BigDecimal memberPrice;
    /**
     * minDiscount and the tax rates below are Float, holding binary approximations rather than the
     * exact decimal digits the BigDecimal prices keep.
     */
    @TableField(value = "minDiscount")
    private Float minDiscount;
    @TableField(value = "minSalePrice")
    private BigDecimal minSalePrice;
    @TableField(value = "bulkPrice")
    private BigDecimal bulkPrice;
    private Integer pcs;
    @TableField(value = "primeCost")
    private BigDecimal primeCost;
    @TableField(value = "goodsFromCode")
    private String goodsFromCode;
    @TableField(value = "artNo")
    private String artNo;
    @TableField(value = "saleUnit")
    private String saleUnit;
    @TableField(value = "partsNum")
    private Double partsNum;
    private Double rweight;
    @TableField(value = "categoryId")
    private Long categoryId;
    @TableField(value = "categoryCode")
    private String categoryCode;
    @TableField(value = "brandId")
    private Long brandId;
    @TableField(value = "brandCode")
    private String brandCode;
    @TableField(value = "saleSpec")
    private String saleSpec;
    @TableField(value = "outputTax")
    private Float outputTax;
    @TableField(value = "consumpTax")
    private Float consumpTax;
    @TableField(value = "goodsGrade")
    private String goodsGrade;
    @TableField(value = "isPercious")
    private Integer isPercious;
    @TableField(value = "coldTransFlag")
    private Integer coldTransFlag;
    @TableField(value = "escaleFlag")
    private Integer escaleFlag;
    @TableField(value = "timesFlag")
    private Integer timesFlag;
    private String season;
    @TableField(value = "isBatch")
    private Integer isBatch;
    @TableField(value = "multiUnitFlag")
    private Integer multiUnitFlag;
    @TableField(value = "goodsStatus")
    private Integer goodsStatus;
    private Long vid;
    @TableField(value = "venderCode")
    private String venderCode;
    @TableField(value = "stepDiff")
    private Float stepDiff;
    @TableField(value = "controlFlag")
    private Integer controlFlag;
    @TableField(value = "recycleFee")
    private BigDecimal recycleFee;
    private String lang;
    /**
     * The Date fields are mutable and the generated getter returns the stored object itself, so
     * changing a returned Date changes this row.
     */
    @TableField(value = "createDate")
    private Date createDate;
    @TableField(value = "updateDate")
    private Date updateDate;
    @TableField(value = "prtDuplFlag")
    private Integer prtDuplFlag;
    @TableField(value = "enFname")
    private String enFname;
    @TableField(value = "partsUnit")
    private String partsUnit;
    @TableField(value = "prcutMode")
    private String prcutMode;
    @TableField(value = "processFlag")
    private Integer processFlag;
    @TableField(value = "deliveryFlag")
    private Integer deliveryFlag;
    private String gbdzcmlx;
    private String gbmemo;
    private Double volume;
    @TableField(value = "deliveryNum")
    private Integer deliveryNum;
    @TableField(value = "deliveryUnit")
    private String deliveryUnit;
    @TableField(value = "seqNum")
    private Long seqNum;
    @TableField(value = "erpCreateDate")
    private Date erpCreateDate;
    @TableField(value = "erpUpdateDate")
    private Date erpUpdateDate;
    @TableField(value = "erpTransDate")
    private Date erpTransDate;
    @TableField(value = "maxSalePrice")
    private BigDecimal maxSalePrice;
    @TableField(value = "isFzzm")
    private Integer isFzzm;
    private String gbskey;
    private String gbanalcode;
    private String gbmanamode;
    private String gbcostid;
    private Integer isfresh;
    private Integer isdetachable;
    private Integer isreturn;
    private String typeid;
    @TableField(value = "changeUnitQty")
    private BigDecimal changeUnitQty;
    @TableField(value = "goodsItemCode")
    private String goodsItemCode;
    @TableField(value = "goodsSpec")
    private String goodsSpec;

    /**
     * Like skuId, shardingCode and serviceType are excluded from table mapping and hold values
     * only on the object itself.
     */
    @TableField(value = "shardingCode", exist = false)
    private String shardingCode;
    @TableField(value = "serviceType", exist = false)
    private Integer serviceType;
}
