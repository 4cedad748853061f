/*
 * mybatis-plus entity mapped to the category table, with each field bound to a column of the same
 * name. Lombok generates accessors, and every field uses a wrapper type, so unset values stay
 * null.
 */
package com.calnotor.business.model;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;

/**
 * 品类档(商品详情中取许可证标识)
 */
@TableName("category")
@Data
public class CategoryModel implements Serializable {
    private static final long serialVersionUID = 1L;

    @TableId("categoryId")
    private Long categoryId;
    @TableField("entId")
    private Long entId;
    @TableField("erpCode")
    private String erpCode;
    @TableField("categoryCode")
    private String categoryCode;
    @TableField("categoryName")
    private String categoryName;
    /**
     * Short, so the license flag may be null when the column is empty.
     */
    @TableField("license")
    private Short license;
    @TableField("shardingCode")
    private String shardingCode;
}
