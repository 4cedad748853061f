/*
 * Maps a payment code under an ERP code to a payment type. The three camelCase columns are named
 * explicitly, reporttype maps by its own name, and the chained setters return this.
 */
package com.calnotor.business.model;

import com.baomidou.mybatisplus.annotation.TableField;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 缴款统计差异对照（付款代码 -> 付款类型）
 */
@Data
@Accessors(chain = true)
public class Payindiffmode implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableField(value = "erpCode")
    private String erpCode;

    @TableField(value = "payCode")
    private String payCode;

    @TableField(value = "payType")
    private String payType;

    private String reporttype;
}
