/*
 * Maps one row of the syjmainlog table for MyBatis-Plus. Lombok @Data generates the getters,
 * setters, equals, hashCode and toString, and @Accessors(chain = true) makes each setter return
 * this so that calls can be chained. Fields without @TableField use the MyBatis-Plus default
 * column naming. orderShift is marked exist = false, so it is carried on the object but never read
 * from or written to the table.
 */
package com.calnotor.business.model;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * @Description 收银机主文件
 */
@Data
@Accessors(chain = true)
@TableName(value = "syjmainlog")
public class SyjMainLogModel implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Primary key column, used by MyBatis-Plus for by-id selects, updates and deletes.
     */
    @TableId(value = "ph_key")
    private Long ph_key;

    private String mkt;

    /**
     * The column name is given here so this camelCase property is not turned into an underscored
     * column name by the MyBatis-Plus default mapping.
     */
    @TableField(value = "erpCode")
    private String erpCode;

    private String syjh;

    private String syjcursyyh;

    private Date syjopentime;

    private Date syjcleartime;

    private String syjcurstatus;

    private Date syjcurtime;

    private Long syjcurinvbs;

    private BigDecimal syjcurinvje;

    private BigDecimal syjcurcashje;

    private BigDecimal syjcurpreje;

    private BigDecimal syjpaycashje;

    private Long syjcurnum;

    private String status;

    private Long insertprecashcount;

    private Long syjpaycount;

    /**
     * 最大数据更新时间
     */
    @TableField(value = "updateDate")
    private Date updateDate;

    /**
     * 账号时间点，用于记录最大数据时间
     */
    @TableField(value = "accountDate")
    private Date accountDate;

    /**
     * 批次号
     */
    @TableField(value = "batchNo")
    private Long batchNo;

    /**
     * 联营收银，同步用户资料收银机资料等状态标志
     */
    private String synstatus;

    /**
     * 联营收银，同步用户资料收银机资料系统日期
     */
    @TableField(value = "synDate")
    private Date synDate;

    /**
     * 上传冲账,且状态为F的主页面phkey;上传前空值
     */
    private String cancelph_key;

    /**
     * 记录班次
     */
    @TableField(exist = false)
    private String orderShift;

}
