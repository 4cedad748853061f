/*
 * Payment line of a pay-in slip, keyed by payInDetailId in the payindetail table. It has no
 * @TableField, so every column name comes from default mapping.
 */
package com.calnotor.business.model;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import lombok.Data;

/**
 * 缴款单明细(payindetail)：payInCode 为付款方式编码，ppayInCode 为所属缴款单头的缴款单号，payInHeadId 为头的 payInId
 */
@TableName("payindetail")
@Data
public class PayindetailModel implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId("payInDetailId")
    private Long payInDetailId;

    private Long payInHeadId;

    private String ppayInCode;

    private String payInCode;

    private Integer rowNo;

    /**
     * Money fields use BigDecimal, while number and exchangeRate are Double and carry binary
     * rounding.
     */
    private BigDecimal amountTotal;

    private Double number;

    private BigDecimal localCurrency;

    private Double exchangeRate;

    private String erpCode;

    private String mkt;

    private Long entId;

    private String creator;

    private Date createDate;

    private Date updateDate;

    private Long batchNo;

    private String synstatus;

    private Date synDate;
}
