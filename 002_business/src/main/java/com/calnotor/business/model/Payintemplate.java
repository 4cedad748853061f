/*
 * Holds one template record (name, status, company, market, ERP code, memo and audit fields) as a
 * MyBatis-Plus entity with Lombok-generated accessors.
 */
package com.calnotor.business.model;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.Date;

/**
 * Lombok generates getters, setters, equals, hashCode and toString; with chain = true each setter
 * returns this, so calls like setMkt(...).setMemo(...) can be chained.
 */
@Data
@Accessors(chain = true)
public class Payintemplate implements Serializable {
    /**
     * Changing this value stops previously serialized instances from deserializing.
     */
    private static final long serialVersionUID = 1L;

    @TableId("ph_key")
    private Long phKey;

    /**
     * 模板名称
     */
    @TableField("templateName")
    private String templateName;

    /**
     * 状态
     */
    private String statu;

    private Long tmdd;

    /**
     * 公司
     */
    @TableField("entId")
    private Long entId;

    /**
     * 市场
     */
    private String mkt;

    /**
     * ERP编码
     */
    @TableField("erpCode")
    private String erpCode;

    /**
     * 备注
     */
    private String memo;

    /**
     * 创建时间
     */
    @TableField("createDate")
    private Date createDate;

    /**
     * 创建人
     */
    private String creator;

    /**
     * 修改人
     */
    private String modifier;

    /**
     * 修改时间
     */
    @TableField("updateDate")
    private Date updateDate;
}
