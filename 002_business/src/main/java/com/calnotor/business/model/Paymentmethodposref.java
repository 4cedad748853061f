/*
 * Links a payment method, by its id and codes, to the code and name a POS recognizes, scoped by
 * company, ERP code and language, as a MyBatis-Plus entity with Lombok accessors.
 */
package com.calnotor.business.model;

import com.baomidou.mybatisplus.annotation.TableField;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.Date;

/**
 * With chain = true, setters return this, so a whole row can be filled in one chained expression.
 */
@Data
@Accessors(chain = true)
public class Paymentmethodposref implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long pmprid;

    /**
     * 公司
     */
    @TableField("entId")
    private Long entId;

    /**
     * ERP编码
     */
    @TableField("erpCode")
    private String erpCode;

    /**
     * 支付方式
     */
    private Long pmid;

    /**
     * 支付方式编号
     */
    @TableField("payCode")
    private String payCode;

    /**
     * POS可识别编码
     */
    @TableField("posAbleCode")
    private String posAbleCode;

    /**
     * POS可以识别名称
     */
    @TableField("posAbleName")
    private String posAbleName;

    /**
     * 支付方式编码
     */
    @TableField("pmCode")
    private String pmCode;

    /**
     * 描述
     */
    @TableField("paymentModeDescribe")
    private String paymentModeDescribe;

    /**
     * 语言
     */
    private String lang;

    /**
     * 创建人
     */
    private String creator;

    /**
     * 创建时间
     */
    @TableField("createDate")
    private Date createDate;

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
