/*
 * Maps one print-configuration record to a table through MyBatis-Plus. Each @TableField names the
 * column for its camel-case field. Lombok @Data generates the accessors, equals, hashCode and
 * toString, and @Accessors(chain = true) makes the setters return this so calls can be chained.
 * The long and double fields read 0 rather than null when unset.
 */
package com.calnotor.business.model;

import com.baomidou.mybatisplus.annotation.TableField;
import lombok.Data;
import lombok.ToString;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

@Data
@Accessors(chain = true)
@ToString
public class Posprintconfig implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableField(value = "templateId")
    private long templateId;

    @TableField(value = "erpCode")
    private String erpCode;

    private String mkt;
    @TableField(value = "billId")
    private long billId;

    @TableField(value = "billType")
    private String billType;

    @TableField(value = "billDesc")
    private String billDesc;

    @TableField(value = "effectiveDate")
    private Date effectiveDate;

    @TableField(value = "expirationDate")
    private Date expirationDate;

    @TableField(value = "billCash")
    private double billCash;

    private int duration;

    private String type;

    private String creator;

    @TableField(value = "createDate")
    private Date createDate;

    private String modifier;

    @TableField(value = "updateDate")
    private Date updateDate;

    private String approver;

    @TableField(value = "approveTime")
    private Date approveTime;

    @TableField(value = "entId")
    private long entId;

    @TableField(value = "approveFlag")
    private String approveFlag;


    /**
     * Marked exist = false, so MyBatis-Plus maps no column to it and it stays null until code
     * fills it with the detail rows separately.
     */
    @TableField(exist = false)
    private List<Posprintdetail> posprintdetails;
}
