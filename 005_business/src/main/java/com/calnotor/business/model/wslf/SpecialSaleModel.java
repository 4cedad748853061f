/*
 * Entity bound by MyBatis-Plus to the specialsale table, with Lombok generating accessors,
 * equality and toString; the listed fields are read and written as columns.
 */
package com.calnotor.business.model.wslf;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;
import lombok.ToString;

import java.io.Serializable;
import java.util.Date;

@Data
@ToString
@TableName("specialsale")
public class SpecialSaleModel implements Serializable {

    /**
     * Explicit column names keep the camelCase as written; without them, MyBatis-Plus default
     * underscore mapping would look for erp_code and similar names.
     */
    @TableField("erpCode")
    private String erpCode;

    @TableField("entId")
    private Long entId;

    /**
     * Unannotated fields map by default naming; single lowercase words such as psiseq and status
     * keep the same column name.
     */
    private Long psiseq;

    @TableField("goodsCode")
    private String goodsCode;

    @TableField("barNo")
    private String barNo;

    @TableField("shopCode")
    private String shopCode;

    @TableField("venderCode")
    private String venderCode;

    @TableField("orgCode")
    private String orgCode;

    @TableField("beginDate")
    private Date beginDate;

    @TableField("endDate")
    private Date endDate;

    private String psiweekly;

    private Integer status;

    @TableField("seqNum")
    private Long seqNum;

    @TableField("dealType")
    private String dealType;

    private String lang;

    private String creator;

    private String modifier;

    @TableField("shardingCode")
    private String shardingCode;



    @TableField("createDate")
    private Date createDate;

    @TableField("updateDate")
    private Date updateDate;

    @TableField("erpCreateDate")
    private Date erpCreateDate;

    private Double price;
}
