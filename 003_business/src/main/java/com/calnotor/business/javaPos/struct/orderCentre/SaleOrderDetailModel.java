/*
 * A MyBatis-Plus entity for one row of the sale order detail table: one sold item line, holding
 * its product codes, prices, quantities, discounts, return figures, delivery data and flags.
 * Columns named in @TableField annotations keep their camelCase names. Fields with no annotation
 * are mapped from the field name under the global naming rule. Fields marked exist = false, from
 * wlCode through barcodeDiscount, are carried only in memory and are left out of generated SQL.
 * Amounts use BigDecimal and quantities use Double, while the extendFt2 to extendFt10 extension
 * columns are plain strings, so any amount stored there must be parsed by the caller.
 */
package com.calnotor.business.javaPos.struct.orderCentre;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

@Data
@Accessors(chain = true)
@TableName("saleorderdetail")
public class SaleOrderDetailModel implements Serializable {

    /**
     * The fixed serialVersionUID lets serialized instances still deserialize after fields are
     * added or removed. Changing this value makes streams written with the old value fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1;
    
    /**
     * 销售表pk
     */
    @TableId(value = "odId")
    private Long odId;
    
    /**
     * 企业号
     */
    @TableField(value = "entId")
    private Long entId;
    
    /**
     * 分片编码
     */
    @TableField(value = "shardingCode")
    private String shardingCode;
    
    /**
     * 门店
     */
    @TableField(value = "shopCode")
    private String shopCode;
    
    /**
     * 销售表FK
     */
    private Long oid;
    
    /**
     * 营业员
     */
    @TableField(value = "assistantId")
    private String assistantId;
    
    /**
     * 合同编码
     */
    @TableField(value = "contractCode")
    private String contractCode;
    
    /**
     * 门店区域编码
     */
    @TableField(value = "cabinetGroup")
    private String cabinetGroup;
    
    /**
     * 销售工作模式
     */
    @TableField(value = "workMode")
    private String workMode;
    
    /**
     * 销售单品名称
     */
    @TableField(value = "skuName")
    private String skuName;
    
    /**
     * 英文名称
     */
    @TableField(value = "engName")
    private String engName;
    
    /**
     * 英文全称
     */
    private String enFname;
    
    /**
     * 英文简称
     */
    private String enSname;
    
    /**
     * 行号
     */
    @TableField(value = "rowNo")
    private Integer rowNo;
    
    /**
     * 原始行号
     */
    @TableField(value = "oldRowNo")
    private Integer oldRowNo;
    
    /**
     * spu编码
     */
    @TableField(value = "spuCode")
    private String spuCode;
    
    /**
     * 货号
     */
    @TableField(value = "itemCode")
    private String itemCode;
    
    /**
     * 条码
     */
    @TableField(value = "barCode")
    private String barCode;
    
    /**
     * 标准编码
     */
    @TableField(value = "goodsUid")
    private String goodsUid;
    
    /**
     * 品牌编码
     */
    @TableField(value = "brandCode")
    private String brandCode;
    
    /**
     * 品类编码
     */
    @TableField(value = "catCode")
    private String catCode;
    
    /**
     * 商品状态0：正常 1：补货 2：暂停
     */
    @TableField(value = "goodsStatus")
    private Integer goodsStatus;
    
    /**
     * 款号
     */
    @TableField(value = "styleCode")
    private String styleCode;
    
    /**
     * rsp编码
     */
    @TableField(value = "smGoodsCode")
    private String smGoodsCode;
    
    /**
     * 流水
     */
    @TableField(value = "smGoodsSno")
    private String smGoodsSno;
    
    /**
     * 特殊商品类型
     */
    @TableField(value = "smGoodProperty")
    private String smGoodProperty;
    
    /**
     * 档口编码
     */
    @TableField(value = "stallCode")
    private String stallCode;
    
    /**
     * 拼音简写
     */
    private String klm;
    
    /**
     * 商品表PK
     */
    @TableField(value = "goodsId")
    private Long goodsId;
    
    /**
     * 销售单品类 1--普通商品 2--制作商品 3--组合商品 4--套餐模板
     */
    @TableField(value = "goodsFlag")
    private String goodsFlag;
    
    /**
     * 商品分类
     */
    @TableField(value = "goodType")
    private String goodType;
    
    /**
     * 条码分类
     */
    @TableField(value = "typeId")
    private String typeId;
    
    /**
     * 是否促销
     */
    @TableField(value = "popTag")
    private String popTag;
    
    /**
     * 商品属性
     */
    @TableField(value = "goodsProperty")
    private String goodsProperty;
    
    /**
     * 售价
     */
    @TableField(value = "listPrice")
    private BigDecimal listPrice;
    
    /**
     * 销售价
     */
    @TableField(value = "salePrice")
    private BigDecimal salePrice;
    
    /**
     * 数量
     */
    private Integer copies;
    
    /**
     * 换算率
     */
    private Double factor;
    
    /**
     * 数量（件*规格）
     */
    private Double qty;
    
    /**
     * 商品单位
     */
    @TableField(value = "unitCode")
    private String unitCode;
    
    /**
     * 规格（内部规格）
     */
    @TableField(value = "saleSpec")
    private String saleSpec;
    
    /**
     * 销售金额
     */
    @TableField(value = "saleValue")
    private BigDecimal saleValue;
    
    /**
     * 积分折让
     */
    @TableField(value = "couponValue")
    private BigDecimal couponValue;
    
    /**
     * 扣率折让
     */
    @TableField(value = "popDiscountValue")
    private BigDecimal popDiscountValue;
    
    /**
     * 改价折让
     */
    @TableField(value = "adjustDiscountValue")
    private BigDecimal adjustDiscountValue;
    
    /**
     * 会员折让
     */
    @TableField(value = "customDiscountValue")
    private BigDecimal customDiscountValue;
    
    /**
     * 支付折让
     */
    @TableField(value = "payDiscountValue")
    private BigDecimal payDiscountValue;
    
    /**
     * 套餐促销
     */
    @TableField(value = "mealDiscountValue")
    private BigDecimal mealDiscountValue;
    
    /**
     * 饭卡差额
     */
    @TableField(value = "studentCardDiscountValue")
    private BigDecimal studentCardDiscountValue;
    
    /**
     * 总折让
     */
    @TableField(value = "totalDiscountValue")
    private BigDecimal totalDiscountValue;
    
    /**
     * 商品金额
     */
    @TableField(value = "saleAmount")
    private BigDecimal saleAmount;
    
    /**
     * 退货比例
     */
    @TableField(value = "returnRty")
    private Double returnRty;
    
    /**
     * 退货数量
     */
    @TableField(value = "returnQty")
    private Double returnQty;
    
    /**
     * 退货单价
     */
    @TableField(value = "returnPrice")
    private BigDecimal returnPrice;
    
    /**
     * 退货金额
     */
    @TableField(value = "returnValue")
    private BigDecimal returnValue;
    
    /**
     * 发票金额
     */
    @TableField(value = "invoiceMoney")
    private BigDecimal invoiceMoney;
    
    /**
     * 供应商名称
     */
    @TableField(value = "verderName")
    private String verderName;
    
    /**
     * 供应商编码
     */
    @TableField(value = "venderCode")
    private String venderCode;
    
    /**
     * 重量
     */
    private Double weight;
    
    /**
     * 物流运费
     */
    @TableField(value = "logisticsFreight")
    private BigDecimal logisticsFreight;
    
    /**
     * 缺货数量
     */
    @TableField(value = "stockoutCopies")
    private Double stockoutCopies;
    
    /**
     * 允许退货的数量
     */
    @TableField(value = "allowReturnCopies")
    private Double allowReturnCopies;
    
    /**
     * 称重 true、false
     */
    @TableField(value = "weighGood")
    private Boolean weighGood;
    
    /**
     * 冷冻 true、false
     */
    @TableField(value = "coldGood")
    private Boolean coldGood;
    
    /**
     * 鱼鲜0：1是
     */
    @TableField(value = "fishGoods")
    private Integer fishGoods;
    
    /**
     * 是否贵宾商品0：1是
     */
    @TableField(value = "treasureFlag")
    private Integer treasureFlag;
    
    /**
     * 管控商品
     */
    @TableField(value = "controlGood")
    private Boolean controlGood;
    
    /**
     * 加工标示0：1是
     */
    @TableField(value = "processFlag")
    private Integer processFlag;
    
    /**
     * 1：堂吃 2：打包
     */
    @TableField(value = "eatWay")
    private Integer eatWay;
    
    /**
     * 备注
     */
    private String remark;
    
    /**
     * 原始商品编码
     */
    @TableField(value = "originalProductCode")
    private String originalProductCode;
    
    /**
     * 销售单品送货日期
     */
    @TableField(value = "deliveryDate")
    private Date deliveryDate;
    
    /**
     * 送货时间
     */
    @TableField(value = "deliveryTime")
    private String deliveryTime;
    
    /**
     * 备注，用作订货单位的箱规及其他商品说明
     */
    @TableField(value = "goodsDesc")
    private String goodsDesc;
    
    /**
     * 1：无证商品0：正常商品
     */
    private Integer license;
    
    /**
     * 卷烟，包子铺，调整码
     */
    @TableField(value = "prcutMode")
    private String prcutMode;
    
    /**
     * 是否已经打印只要是行打印标志
     */
    @TableField(value = "prtDuplFlag")
    private Boolean prtDuplFlag;
    
    /**
     * 本地语言
     */
    private String lang;
    
    /**
     * 创建人
     */
    private String creator;
    
    /**
     * 单据创建时间/单品创建时间
     */
    @TableField(value = "createDate")
    private Date createDate;
    
    /**
     * 收货时间
     */
    @TableField(value = "receiveDate")
    private Date receiveDate;
    
    /**
     * 最后修改日期
     */
    @TableField(value = "lastDate")
    private Date lastDate;
    
    /**
     * 物流编号
     */
    @TableField(exist = false)
    private String wlCode;
    
    /**
     * 物流批次
     */
    @TableField(exist = false)
    private String wlBatch;
    
    /**
     * 物流生产日期
     */
    @TableField(exist = false)
    private String wlScDate;
    
    /**
     * 礼金
     */
    @TableField(exist = false)
    private BigDecimal bonusPointAmount;
    
    /**
     * 原始联单号
     */
    @TableField(exist = false)
    private String originSheetNo;
    
    /**
     * 扫描码
     */
    @TableField(exist = false)
    private String scanCode;
    
    /**
     * 电子联单流水号
     */
    @TableField(exist = false)
    private String eBillFlowNo;
    
    /**
     * 手工调价单号
     */
    @TableField(exist = false)
    private String handmadeNumber;
    
    /**
     * 手工调价标志
     */
    @TableField(exist = false)
    private Boolean handmadeFalg;
    
    /**
     * 调价比率
     */
    @TableField(exist = false)
    private Double handmadeRate;
    
    /**
     * 条码折扣
     */
    @TableField(exist = false)
    private BigDecimal barcodeDiscount;
    
    /**
     * 厂商实际供货量
     */
    @TableField(value = "extendFt9")
    private String extendFt9;
    
    /**
     * 厂商供货量偏差原因
     */
    @TableField(value = "extendFt10")
    private String extendFt10;
    
    /**
     * 抵扣金额
     */
    @TableField(value = "extendFt2")
    private String extendFt2;
    
    /**
     * 商品型号
     */
    @TableField(value = "extendFt3")
    private String extendFt3;
    
    /**
     * 线下开单标记
     */
    @TableField(value = "extendFt4")
    private String extendFt4;
    
    /**
     * 券码
     */
    @TableField(value = "extendFt5")
    private String extendFt5;
    
    /**
     * 原因
     */
    @TableField(value = "extendFt6")
    private String extendFt6;
    
    /**
     * erp号码
     */
    @TableField(value = "extendFt7")
    private String extendFt7;
    
    /**
     * erp原始单号
     */
    @TableField(value = "extendFt8")
    private String extendFt8;
    
}
