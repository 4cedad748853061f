/*
 * Wraps one rule string per goods item; Lombok @Data supplies its accessors and equality.
 */
package com.calnotor.business.javaPos.struct;

import java.io.Serializable;
import lombok.Data;

/**
 * 商品的部门券规则：mode 为 "券种,满额,每满金额,券编码[,跨柜组]|..." 的规则串，空表示不参与
 */
@Data
public class GoodsPopDef implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;
    private String mode;
}
