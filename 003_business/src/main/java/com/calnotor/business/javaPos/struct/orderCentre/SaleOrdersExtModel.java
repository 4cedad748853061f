/*
 * Holds one row of the saleordersext table, the extension record of a sale order: POS flags,
 * invoice data and the receiver's address and contact details, mapped by MyBatis-Plus. Fields with
 * an explicit @TableField name map to the column of exactly that name. Fields marked exist = false
 * are left out of the SQL that MyBatis-Plus builds, so they only carry values in memory between
 * callers. Lombok generates the accessors, chained setters, equals, hashCode and toString over
 * every field.
 */
package com.calnotor.business.javaPos.struct.orderCentre;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * With chain = true each setter returns this, so new
 * SaleOrdersExtModel().setOid(1L).setShopCode("S1") builds an instance in one expression. equals
 * and hashCode cover the exist = false fields too, so two objects read from the same row compare
 * unequal once one of them has, say, deliveryMode filled in.
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode
@Accessors(chain = true)
@TableName("saleordersext")
public class SaleOrdersExtModel implements Serializable {
    /**
     * The fixed id of 1L stays the same when fields are added or removed, so Java serialization
     * keeps reading older streams and leaves unmatched fields at their defaults.
     */
    private static final long serialVersionUID = 1L;

    private Long oeid;
    private Long oid;
    /**
     * The explicit camelCase column name keeps the mapping independent of any
     * camelCase-to-underscore conversion.
     */
    @TableField("entId")
    private Long entId;
    @TableField("shardingCode")
    private String shardingCode;
    @TableField("shopCode")
    private String shopCode;

    /**
     * OFC细分市场编码
     */
    @TableField("ofcMarketCode")
    private String ofcMarketCode;
    /**
     * OFC细分市场名称
     */
    @TableField("ofcMarket")
    private String ofcMarket;
    /**
     * 单据是否需要post机
     */
    @TableField("needPos")
    private Integer needPos;
    /**
     * post机收款是否需要刷卡
     */
    @TableField("posNeedCardPay")
    private Integer posNeedCardPay;
    /**
     * 流失标记
     */
    @TableField("orderLossState")
    private Integer orderLossState;
    /**
     * 是否开增票：0.不开；1.开增票
     */
    @TableField("invoiceNeed")
    private Integer invoiceNeed;
    /**
     * 发票抬头
     */
    @TableField("invoiceTitle")
    private String invoiceTitle;
    /**
     * Lombok's getter returns this same Date reference, so a caller that mutates it changes the
     * model's state.
     */
    @TableField("invoiceDate")
    private Date invoiceDate;
    /**
     * 发票金额
     */
    @TableField("invoiceMoney")
    private BigDecimal invoiceMoney;
    /**
     * 发票内容
     */
    @TableField("invoiceContent")
    private String invoiceContent;
    /**
     * 收货人姓名
     */
    @TableField("receiverName")
    private String receiverName;
    /**
     * 国家代码
     */
    @TableField("receiverCountryCode")
    private String receiverCountryCode;
    /**
     * 国家名称
     */
    @TableField("receiverCountry")
    private String receiverCountry;
    /**
     * 收货人省份代码
     */
    @TableField("receiverProvinceCode")
    private String receiverProvinceCode;
    /**
     * 收货人省份名称
     */
    @TableField("receiverProvince")
    private String receiverProvince;
    /**
     * 收货人市代码
     */
    @TableField("receiverCityCode")
    private String receiverCityCode;
    /**
     * 收货人市名称
     */
    @TableField("receiverCity")
    private String receiverCity;
    /**
     * 收货人区县代码
     */
    @TableField("receiverDistrictCode")
    private String receiverDistrictCode;
    /**
     * 收货人区县名称
     */
    @TableField("receiverDistrict")
    private String receiverDistrict;
    /**
     * 收货人街道代码
     */
    @TableField("receiverStreetCode")
    private String receiverStreetCode;
    /**
     * 收货人街道名称
     */
    @TableField("receiverStreet")
    private String receiverStreet;
    /**
     * 收货人地址
     */
    @TableField("receiverAddress")
    private String receiverAddress;
    /**
     * 收货人手机号
     */
    @TableField("receiverMobile")
    private String receiverMobile;
    /**
     * 收货人备用手机号
     */
    @TableField("receiverStandbyMobile")
    private String receiverStandbyMobile;
    /**
     * 收货人电话
     */
    @TableField("receiverPhone")
    private String receiverPhone;
    /**
     * 收货人是否需要回访；1表示需要回访，0表示不需要回访
     */
    @TableField("receiverNeedCall")
    private Integer receiverNeedCall;
    private String lang;
    /**
     * 是否打印em码，1是打印，0是不打印
     */
    @TableField("deliveryKeyword")
    private Integer deliveryKeyword;

    /**
     * From here on, fields are filled only by code that sets them directly, for example results
     * joined from other tables; insert, update and select through the mapper never touch them.
     */
    @TableField(exist = false)
    private String groupBuyNumber;
    @TableField(exist = false)
    private String groupBuyerName;
    @TableField(exist = false)
    private String groupBuyerCode;
    @TableField(exist = false)
    private String groupBuyManager;
    @TableField(exist = false)
    private String groupBuyManagerName;
    @TableField(exist = false)
    private Date createDate;
    @TableField(exist = false)
    private Integer givePointFlag;
    @TableField(exist = false)
    private Integer returnCouponFlag;
    @TableField(exist = false)
    private Integer returnPointFlag;
    @TableField(exist = false)
    private Date saleExtractTime;
    @TableField(exist = false)
    private String scanGoodOperator;
    @TableField(exist = false)
    private Date scanSubmitTime;
    /**
     * Unlike its neighbours, remark has no exist = false, so it is persisted and must exist as a
     * column.
     */
    private String remark;

    /**
     * 送货时间
     */
    @TableField(exist = false)
    private Date deliveryTime;
    /**
     * 送货方式
     */
    @TableField(exist = false)
    private String deliveryMode;
    /**
     * 送货路线
     */
    @TableField(exist = false)
    private String deliveryRoute;
    /**
     * 送货时段
     */
    @TableField(exist = false)
    private String deliveryPeriod;
    /**
     * 是否有电梯
     */
    @TableField(exist = false)
    private String hasElevator;
    /**
     * 楼层
     */
    @TableField(exist = false)
    private String floor;
    /**
     * 安装方式
     */
    @TableField(exist = false)
    private String installMethod;
}
