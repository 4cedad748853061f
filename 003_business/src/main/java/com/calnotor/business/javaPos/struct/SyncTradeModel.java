/*
 * Identifies one local trade by number, type, date and receipt number, with the paid amount kept
 * as text.
 */
package com.calnotor.business.javaPos.struct;

import java.io.Serializable;
import lombok.Data;

/**
 * 待同步(补传)的本地交易记录
 */
@Data
public class SyncTradeModel implements Serializable {
    private static final long serialVersionUID = 1L;
    private String tradeNo;     // 交易单号
    private String type;        // 交易类型
    private String billDate;    // 交易日期
    private String terminalSno; // 小票号
    private String existPay;    // 已付金额
}
