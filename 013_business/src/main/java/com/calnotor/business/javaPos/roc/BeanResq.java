/*
 * Lombok @Data supplies the accessors, equals, hashCode and toString. isall is a String rather
 * than a boolean, so its values are free text.
 */
package com.calnotor.business.javaPos.roc;

import lombok.Data;

import java.io.Serializable;

/**
 * ROC 促销计算请求：计算节点（SCAN/PAY）、是否整单处理、小票
 */
@Data
public class BeanResq implements Serializable {

    private static final long serialVersionUID = 1L;

    private String calcNodeName;
    private String isall;
    private SellOrder sellOrder;
}
