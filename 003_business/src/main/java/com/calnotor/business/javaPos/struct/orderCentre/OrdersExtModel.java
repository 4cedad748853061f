/*
 * Holds one row of the ordersext table, which extends an order (linked by oid) with extra data:
 * POS, invoice, points and coupon flags, the receiver's full address and phones, group-buy details
 * and a creation time. MyBatis-Plus reads and writes the row through this class, and Lombok
 * generates its accessors. Most columns carry an explicit @TableField name that repeats the
 * camel-case field name, so the column name is fixed as written rather than derived by the
 * mapper's naming rules; oeid, oid and lang are all lower case and rely on the default mapping.
 * The fields marked exist = false (delivery time, mode, route, period, elevator, floor, install
 * method) belong to no column: MyBatis-Plus leaves them out of every insert, update and select, so
 * they are only in-memory values a caller must fill by itself. Yes/no style flags such as needPos
 * are boxed Integer, so an unset flag is null, not 0.
 */
package com.calnotor.business.javaPos.struct.orderCentre;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

@Data
@Accessors(chain = true)
@TableName("ordersext")
public class OrdersExtModel implements Serializable {
    /**
     * The fixed version id keeps serialized instances readable after a recompile, as long as the
     * field changes stay compatible with Java serialization.
     */
    private static final long serialVersionUID = 1L;

    /**
     * id
     */
    private Long oeid;

    /**
     * 订单id
     */
    private Long oid;

    /**
     * 分片标识
     */
    @TableField("shardingCode")
    private String shardingCode;

    /**
     * 所属企业id
     */
    @TableField("entId")
    private Long entId;

    /**
     * 扫货代理人
     */
    @TableField("scanGoodOperator")
    private String scanGoodOperator;

    /**
     * 扫货提单时间
     */
    @TableField("scanSubmitTime")
    private Date scanSubmitTime;

    /**
     * 扫货提货时间
     */
    @TableField("saleExtractTime")
    private Date saleExtractTime;

    /**
     * 订货市场编码
     */
    @TableField("ofcMarketCode")
    private String ofcMarketCode;

    /**
     * 订货市场
     */
    @TableField("ofcMarket")
    private String ofcMarket;

    /**
     * 是否需要开POS单
     */
    @TableField("needPos")
    private Integer needPos;

    /**
     * POS回写时是否需要刷卡付款
     */
    @TableField("posNeedCardPay")
    private Integer posNeedCardPay;

    /**
     * 订单异常处理状态
     */
    @TableField("orderLossState")
    private Integer orderLossState;

    /**
     * 是否需要开发票
     */
    @TableField("invoiceNeed")
    private Integer invoiceNeed;

    /**
     * 发票抬头
     */
    @TableField("invoiceTitle")
    private String invoiceTitle;

    /**
     * 开票时间
     */
    @TableField("invoiceDate")
    private Date invoiceDate;

    /**
     * 开票金额
     */
    @TableField("invoiceMoney")
    private BigDecimal invoiceMoney;

    /**
     * 发票内容
     */
    @TableField("invoiceContent")
    private String invoiceContent;

    /**
     * 是否送积分
     */
    @TableField("givePointFlag")
    private Integer givePointFlag;

    /**
     * 是否退还积分
     */
    @TableField("returnPointFlag")
    private Integer returnPointFlag;

    /**
     * 是否退还优惠券
     */
    @TableField("returnCouponFlag")
    private Integer returnCouponFlag;

    /**
     * 销售关键字
     */
    @TableField("deliveryKeyword")
    private Integer deliveryKeyword;

    /**
     * 收件人-姓名
     */
    @TableField("receiverName")
    private String receiverName;

    /**
     * 收件人-国家编码
     */
    @TableField("receiverCountryCode")
    private String receiverCountryCode;

    /**
     * 收件人-国家
     */
    @TableField("receiverCountry")
    private String receiverCountry;

    /**
     * 收件人-省份编码
     */
    @TableField("receiverProvinceCode")
    private String receiverProvinceCode;

    /**
     * 收件人-省份
     */
    @TableField("receiverProvince")
    private String receiverProvince;

    /**
     * 收件人-城市编码
     */
    @TableField("receiverCityCode")
    private String receiverCityCode;

    /**
     * 收件人-城市
     */
    @TableField("receiverCity")
    private String receiverCity;

    /**
     * 收件人-区县编码
     */
    @TableField("receiverDistrictCode")
    private String receiverDistrictCode;

    /**
     * 收件人-区县
     */
    @TableField("receiverDistrict")
    private String receiverDistrict;

    /**
     * 收件人-街道编码
     */
    @TableField("receiverStreetCode")
    private String receiverStreetCode;

    /**
     * 收件人-街道
     */
    @TableField("receiverStreet")
    private String receiverStreet;

    /**
     * 收件人-详细地址
     */
    @TableField("receiverAddress")
    private String receiverAddress;

    /**
     * 收件人-电话
     */
    @TableField("receiverMobile")
    private String receiverMobile;

    /**
     * 收件人-备用电话
     */
    @TableField("receiverStandbyMobile")
    private String receiverStandbyMobile;

    /**
     * 收件人-固定电话
     */
    @TableField("receiverPhone")
    private String receiverPhone;

    /**
     * 是否需要配送前电话联系
     */
    @TableField("receiverNeedCall")
    private Integer receiverNeedCall;

    /**
     * 语言
     */
    private String lang;

    /**
     * 团购编号
     */
    @TableField("groupBuyNumber")
    private String groupBuyNumber;

    /**
     * 团购客户名称
     */
    @TableField("groupBuyerName")
    private String groupBuyerName;

    /**
     * 团购客户代码
     */
    @TableField("groupBuyerCode")
    private String groupBuyerCode;

    /**
     * 团购-客户经理
     */
    @TableField("groupBuyManager")
    private String groupBuyManager;

    /**
     * 团购-客户经理名称
     */
    @TableField("groupBuyManagerName")
    private String groupBuyManagerName;

    /**
     * 创建时间
     */
    @TableField("createDate")
    private Date createDate;

    /**
     * 预计配送时间
     */
    @TableField(exist = false)
    private Date deliveryTime;

    /**
     * 配送方式
     */
    @TableField(exist = false)
    private String deliveryMode;

    /**
     * 配送路线
     */
    @TableField(exist = false)
    private String deliveryRoute;

    /**
     * 配送时段
     */
    @TableField(exist = false)
    private String deliveryPeriod;

    /**
     * 有无电梯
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

    /**
     * 司机代号
     */
    @TableField("expressNo")
    private String expressNo;
}
