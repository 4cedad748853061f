/*
 * Maps one row of a cashier-register record of change amount, prepayment and payment-restriction
 * counts to a MyBatis-Plus entity keyed by recordId. Lombok's @Data generates the getters,
 * setters, equals, hashCode and toString. @Accessors(chain = true) makes each setter return the
 * instance, so values can be set in one chained call. Camel-case fields name their columns
 * explicitly through @TableField, while single-word fields such as mkt, syjh and lang map under
 * their own names.
 */
package com.calnotor.business.model;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * <p>
 * 收银机找零及支付限制记录表
 * </p>
 *
 */
@Data
@Accessors(chain = true)
public class Cashiermoneyrecord implements Serializable {

    /**
     * Fixes the serialization version, so instances serialized earlier still deserialize after
     * compatible field changes; altering the value makes those stored forms fail to load.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 编号
     */
    @TableId("recordId")
    private Long recordId;

    /**
     * 企业编号
     */
    @TableField("entId")
    private Long entId;

    /**
     * 门店编号
     */
    @TableField("erpCode")
    private String erpCode;

    /**
     * 渠道编号
     */
    private String mkt;

    /**
     * 收银机号
     */
    @TableField("cashierNo")
    private String cashierNo;

    /**
     * 收银机识别号: 配置表的配置号
     */
    private String syjh;

    /**
     * 收银机找零额
     */
    @TableField("syjCashCurNum")
    private BigDecimal syjCashCurNum;

    /**
     * 预付款关联类型
     */
    @TableField("preMoney")
    private BigDecimal preMoney;

    /**
     * 限制关联款项
     */
    @TableField("preMoneyCount")
    private Long preMoneyCount;

    /**
     * 限制支付方式
     */
    @TableField("syjPayCount")
    private Long syjPayCount;

    /**
     * 语言
     */
    private String lang;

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
