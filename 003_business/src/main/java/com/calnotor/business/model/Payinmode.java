/*
 * Holds one pay-in mode row as a MyBatis-Plus entity. Lombok generates accessors, equals, hashCode
 * and toString, and its setters return the object so calls can be chained.
 */
package com.calnotor.business.model;

import com.baomidou.mybatisplus.annotation.TableField;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

@Data
@Accessors(chain = true)
public class Payinmode implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long phKey;
    /**
     * Names the column explicitly so it stays templateId instead of the underscore form
     * MyBatis-Plus derives by default; entId and both dates do the same.
     */
    @TableField("templateId")
    private Long templateId;
    private String code;
    private String name;
    private String paycode;
    private BigDecimal base;
    private Long dispseqno;
    private String statu;
    private Long phTimestamp;
    private Long tmdd;
    @TableField("entId")
    private Long entId;
    @TableField("updateDate")
    private Date updateDate;
    @TableField("createDate")
    private Date createDate;
    private String creator;
    // not a table column
    @TableField(exist = false)
    private Integer count;


}
