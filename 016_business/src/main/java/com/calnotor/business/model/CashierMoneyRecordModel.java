/*
 * Maps one row of cashiermoneyrecord for MyBatis-Plus, with ph_key as the table id. Each other
 * field is bound by @TableField to a column of the same name, and Lombok generates the accessors.
 */
package com.calnotor.business.model;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * 资金日帐汇总表
 */
@TableName("cashiermoneyrecord")
@Data
public class CashierMoneyRecordModel implements Serializable {
    private static final long serialVersionUID = 1L;

    @TableId("ph_key")
    private Long ph_key;
    @TableField("erpCode")
    private String erpCode;
    @TableField("mkt")
    private String mkt;
    @TableField("syjh")
    private String syjh;
    @TableField("syyh")
    private String syyh;
    @TableField("accountDate")
    private Date accountDate;
    /**
     * BigDecimal keeps the money amount exact, with no floating-point rounding.
     */
    @TableField("money")
    private BigDecimal money;
    @TableField("updateDate")
    private Date updateDate;
}
