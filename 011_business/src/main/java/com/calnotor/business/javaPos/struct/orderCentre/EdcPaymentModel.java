/*
 * MyBatis-Plus entity for edcpayment rows. bankId holds the id of the owning EdcBankModel, whose
 * bankPayment list is not a column and gathers these rows.
 */
package com.calnotor.business.javaPos.struct.orderCentre;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;

/**
 * EDC付款方式: the bank (EdcBankModel id) it belongs to.
 */
@Data
@TableName("edcpayment")
public class EdcPaymentModel implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableField("bankId")
    private long bankId;
}
