/*
 * Maps one row of the checkdetail table for MyBatis-Plus, keyed by id: a numbered goods line tied
 * to its head record through checkHeadId, with shop, goods, category, brand, price, quantity,
 * amount and check time. Most columns are named explicitly with @TableField to keep their
 * camelCase spelling, while category, brand and qty rely on the field name.
 */
package com.calnotor.business.model;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.calnotor.business.annotation.AllowNull;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.Date;

@Data
@Accessors(chain = true)
@TableName("checkdetail")
public class CheckDetailModel implements Serializable {
    /**
     * Changing this value makes previously serialized instances fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1;

    /**
     * 主键id
     */
    @TableId
    private String id;

    /**
     * 盘点信息主键id
     */
    @AllowNull(value = "盘点信息主键id")
    @TableField("checkHeadId")
    private String checkHeadId;

    /**
     * 行号
     */
    @AllowNull(value = "行号")
    @TableField("rowNo")
    private Integer rowNo;

    /**
     * 门店号
     */
    @AllowNull(value = "门店号")
    @TableField("shopCode")
    private String shopCode;

    /**
     * 门店名称
     */
    @AllowNull(value = "门店名称")
    @TableField("shopName")
    private String shopName;

    /**
     * 商品编码
     */
    @AllowNull(value = "商品编码")
    @TableField("goodsCode")
    private String goodsCode;

    /**
     * 商品条码
     */
    @AllowNull(value = "商品条码")
    @TableField("barNo")
    private String barNo;

    /**
     * 商品名称
     */
    @AllowNull(value = "商品名称")
    @TableField("goodsName")
    private String goodsName;

    /**
     * 品类编码
     */
    @AllowNull(value = "品类编码")
    private String category;

    /**
     * 品类名称
     */
    @TableField("categoryName")
    private String categoryName;

    /**
     * 品牌编码
     */
    @AllowNull(value = "品牌编码")
    private String brand;

    /**
     * 品牌名称
     */
    @TableField("brandName")
    private String brandName;

    /**
     * 零售价
     */
    @AllowNull(value = "零售价")
    @TableField("salePrice")
    private Double salePrice;

    /**
     * 盘点数量
     */
    @AllowNull(value = "盘点数量")
    private Double qty;

    /**
     * 商品售价
     */
    @AllowNull(value = "商品售价")
    @TableField("saleAmout")
    private Double saleAmout;

    /**
     * 盘点时间
     */
    @AllowNull(value = "盘点时间")
    @TableField("checkDate")
    private Date checkDate;

    /**
     * 扫描码
     */
    @AllowNull(value = "扫描码")
    @TableField("goodsNo")
    private String goodsNo;

    private String memo1;

    private String memo2;

}
