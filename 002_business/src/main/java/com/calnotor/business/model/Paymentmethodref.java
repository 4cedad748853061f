/*
 * Holds one payment-method mapping row that ties a payment method to ERP, payment-mode, platform,
 * merchant and bak codes. Lombok generates getters, setters that return this object for chaining,
 * and equals, hashCode and toString over all fields.
 */
package com.calnotor.business.model;

import com.baomidou.mybatisplus.annotation.TableField;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.Date;

@Getter
@Setter
@Accessors(chain = true)
@ToString
@EqualsAndHashCode
public class Paymentmethodref implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long pmrid;

    /**
     * Names the column explicitly in camel case, because MyBatis-Plus by default maps a field such
     * as entId to an underscored column such as ent_id.
     */
    @TableField("entId")
    private Long entId;

    @TableField("erpCode")
    private String erpCode;

    private Long pmid;

    @TableField("payCode")
    private String payCode;

    @TableField("payName")
    private String payName;

    @TableField("paymentModeId")
    private String paymentModeId;

    @TableField("paymentModeName")
    private String paymentModeName;

    private String remark;

    @TableField("paymentModeDescribe")
    private String paymentModeDescribe;

    /**
     * Boxed Integer, so an unset status stays null instead of defaulting to 0.
     */
    private Integer status;

    private String lang;

    private String creator;

    @TableField("createDate")
    private Date createDate;

    private String modifier;

    @TableField("updateDate")
    private Date updateDate;

    @TableField("paymentSMode")
    private String paymentSMode;

    @TableField("paymentSName")
    private String paymentSName;

    @TableField("platformId")
    private Long platformId;

    @TableField("platformCode")
    private String platformCode;

    @TableField("merchantsId")
    private Long merchantsId;

    @TableField("merchantsCode")
    private String merchantsCode;

    @TableField("bakId")
    private Long bakId;

    @TableField("bakCode")
    private String bakCode;


}
