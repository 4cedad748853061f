/*
 * mybatis-plus entity mapped to the categoryproperty table, with each field bound to a column of
 * the same name. There is no @TableId field and no field named id, so mybatis-plus has no primary
 * key here and rows are reached through conditions.
 */
package com.calnotor.business.model;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;

/**
 * 品类属性档
 */
@TableName("categoryproperty")
@Data
public class CategoryPropertyModel implements Serializable {
    private static final long serialVersionUID = 1L;

    @TableField("entId")
    private Long entId;
    @TableField("erpCode")
    private String erpCode;
    @TableField("categoryId")
    private Long categoryId;
    @TableField("categoryCode")
    private String categoryCode;
    @TableField("propertyCode")
    private String propertyCode;
    @TableField("propertyName")
    private String propertyName;
    /**
     * Integer, so a null status stays distinct from 0.
     */
    @TableField("status")
    private Integer status;
    @TableField("shardingCode")
    private String shardingCode;
}
