/*
 * Maps one row of the ordersprintloginfo table, a print log for an order, for MyBatis-Plus. Lombok
 * generates the accessors, and its chained setters return this. opgId is the primary key. oid is
 * the only other field without @TableField, so it maps by default naming, while the rest use
 * explicit camelCase column names. printCnt holds the number of prints and printTime when printing
 * happened.
 */
package com.calnotor.business.javaPos.struct.orderCentre;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.Date;

/**
 * 订单打印日志表
 * <p>
 *  ordersprintloginfo OrdersPrintLogInfoModel
 */
@Data
@Accessors(chain = true)
@TableName(value = "ordersprintloginfo")
public class OrdersPrintLogInfoModel implements Serializable {
    /**
     * Fixed version for Java serialization; changing it makes instances serialized under the old
     * value fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * 订单打印日志ID
     */
    @TableId(value = "opgId")
    private Long opgId;
    /**
     * 订单ID
     */
    private Long oid;
    /**
     * 单据号
     */
    @TableField(value = "sheetNo")
    private String sheetNo;
    /**
     * 门店编码（服务台编号） 
     */
    @TableField(value = "marketCode")
    private String marketCode;
    /**
     * 打印POS机号
     */
    @TableField(value = "terminalNo")
    private String terminalNo;
    /**
     * 打印 POS机操作人员代号
     */
    @TableField(value = "terminalOperator")
    private String terminalOperator;
    /**
     * 打印次数
     */
    @TableField(value = "printCnt")
    private Integer printCnt;
    /**
     * 打印时间
     */
    @TableField(value = "printTime")
    private Date printTime;
}
