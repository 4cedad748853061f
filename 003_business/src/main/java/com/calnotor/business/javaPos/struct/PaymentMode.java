package com.calnotor.business.javaPos.struct;

import java.io.Serializable;
import lombok.Data;

/**
 * 缓存中的付款方式(paymode 节点)，按 JSON 键名绑定
 */
@Data
public class PaymentMode implements Serializable {
    private static final long serialVersionUID = 1L;
    private String code;      // 付款代码
    private String name;      // 付款名称
    private String paytype;   // 付款类型
    private String sswrfs;    // 截取方式
    /**
     * sswrjd is boxed and stays null when the key is absent, while the primitive zlhl reads 0.0
     * instead.
     */
    private Double sswrjd;    // 截取精度
    private double zlhl;      // 找零汇率
    private String iszl;      // 是否允许找零
    private String isyy;      // 是否允许溢余
}
