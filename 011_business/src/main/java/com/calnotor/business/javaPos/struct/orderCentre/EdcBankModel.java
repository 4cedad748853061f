package com.calnotor.business.javaPos.struct.orderCentre;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * EDC银行, with the EDC payment methods of that bank attached for the till.
 */
@Data
@TableName("edcbank")
public class EdcBankModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A primitive id reads as 0 until it is set.
     */
    @TableId("id")
    private long id;

    /**
     * This is not a column of edcbank. mybatis-plus leaves it out of SQL, and it stays null unless
     * set.
     */
    @TableField(exist = false)
    private List<EdcPaymentModel> bankPayment;
}
