/*
 * Maps one row of the posworklog table to a MyBatis-Plus entity. Lombok @Data generates getters,
 * setters, equals, hashCode and toString from the fields below. Each column name is given
 * explicitly.
 */
package com.calnotor.business.model;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@TableName("posworklog")
@Data
public class PosWorkLogModel implements Serializable {
    /**
     * ph_key is the key MyBatis-Plus uses for by-id selects, updates and deletes on this table.
     */
    @TableId("ph_key")
    private Long ph_key;
    @TableField("seqno")
    private Long seqno;
    @TableField("syjh")
    private String syjh;
    @TableField("cardno")
    private String cardno;
    @TableField("rqsj")
    private Date rqsj;
    @TableField("rowno")
    private String rowno;
    @TableField("syyh")
    private String syyh;
    @TableField("logtype")
    private String logtype;
    @TableField("logdesc")
    private String logdesc;
    @TableField("mkt")
    private String mkt;
    /**
     * The explicit name stops MyBatis-Plus from mapping erpCode to erp_code when
     * underscore-to-camel-case mapping is on.
     */
    @TableField("erpCode")
    private String erpCode;
    @TableField("billno")
    private String billno;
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
