/*
 * Maps one row of posworkacount for MyBatis-Plus, with ph_key as the table id. Every other field
 * is bound by @TableField to a column of the same name, and Lombok generates the accessors.
 */
package com.calnotor.business.model;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * 门店操作员日统计表
 */
@TableName("posworkacount")
@Data
public class PosWorkAcountModel implements Serializable {
    /**
     * No serialVersionUID is declared, so Java derives one from the class shape; adding or
     * removing fields changes it.
     */
    @TableId("ph_key")
    private Long ph_key;
    @TableField("syjh")
    private String syjh;
    @TableField("rqsj")
    private Date rqsj;
    @TableField("syyh")
    private String syyh;
    @TableField("authorizeGh")
    private String authorizeGh;
    @TableField("logtype")
    private String logtype;
    @TableField("logdesc")
    private String logdesc;
    @TableField("mkt")
    private String mkt;
    @TableField("erpCode")
    private String erpCode;
    @TableField("entId")
    private Long entId;
    @TableField("updateDate")
    private Date updateDate;
    @TableField("batchNo")
    private Long batchNo;
    @TableField("synstatus")
    private String synstatus;
    @TableField("synDate")
    private Date synDate;
}
