package com.calnotor.business.javaPos.struct;

import java.io.Serializable;
import lombok.Data;

/**
 * POS 回传的付款结果行(按 puid 对应购物车付款行)，金额等按文本传入
 */
@Data
public class PaymentInfo implements Serializable {
    /**
     * Amount and coupon balance arrive as text; callers parse them before any arithmetic.
     */
    private static final long serialVersionUID = 1L;
    private String puid;          // 付款唯一标识
    private String refCode;       // 参考号
    private String amount;        // 付款金额
    private String trace;         // 凭证号
    private String couponBalance; // 券余额
}
