/*
 * Per-terminal totals for the daily business report's summary table. Member sales, member returns,
 * retail sales and retail returns each have a paired count and amount field, alongside
 * change-given and register-fault amounts. Counts are stored as doubles.
 */
package com.calnotor.business.javaPos.struct.orderCentre;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

/**
 * @desc: 经营日报 - 营业日报 - 合计表 - 参数
 */
@Getter
@Setter
public class OrderSalesStatisticsDef implements Serializable, Cloneable {

    /**
     * Keep this value fixed, because changing it makes previously serialized instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 收银机故障金额
     */
    private double cashRegisterDamageSum;
    /**
     * 找零金额
     */
    private double changeValueSum;
    /**
     * 会员退货数
     */
    private double hcthCount;
    /**
     * 会员退货金额
     */
    private double hcthMoneySum;
    /**
     * 会员销售数
     */
    private double hcxsCount;
    /**
     * 会员销售金额
     */
    private double hcxsMoneySum;
    /**
     * 零售退货数
     */
    private double lsthCount;
    /**
     * 零售退货金额
     */
    private double lsthMoneySum;
    /**
     * 零售销售数
     */
    private double lsxsCount;
    /**
     * 零售销售金额
     */
    private double lsxsMoneySum;
    /**
     * 收银机号
     */
    private String terminalNo;

}
