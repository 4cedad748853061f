package com.calnotor.business.model;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import lombok.Data;

@TableName("payindetail")
@Data
public class PayindetailModel implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId("payInId")
    private Long payInId;

    @TableField("payInHeadId")
    private Long payInHeadId;

    @TableField("payInCode")
    private String payInCode;

    private String mkt;

    private String syjh;

    private String paycode;

    @TableField("currencyFlag")
    private String currencyFlag;

    private BigDecimal amount;

    @TableField("batchNo")
    private String batchNo;

    @TableField("synDate")
    private Date synDate;

    private String synstatus;
}
