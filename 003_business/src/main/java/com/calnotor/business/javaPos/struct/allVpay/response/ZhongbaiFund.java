/*
 * One fund line in a response: name, code, a nullable Double je, the payment number and the batch.
 */
package com.calnotor.business.javaPos.struct.allVpay.response;

import java.io.Serializable;
import lombok.Data;

@Data
public class ZhongbaiFund implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name;
    private String code;
    private Double je;
    private String payno;
    private String batch;   // 批次号
}
