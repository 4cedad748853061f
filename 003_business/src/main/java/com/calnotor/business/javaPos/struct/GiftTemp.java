/*
 * Records one gift chosen at the POS by group id, code and guid with a quantity, plus the same two
 * info fields that Gift has.
 */
package com.calnotor.business.javaPos.struct;

import java.io.Serializable;
import lombok.Data;

/**
 * POS 选择的赠品(按分组)
 */
@Data
public class GiftTemp implements Serializable {
    private static final long serialVersionUID = 1L;
    private int groupId;      // 赠品分组ID(从1开始)
    private String goodsCode; // 赠品编码
    private String guid;      // 赠品唯一标识
    private double qty;       // 选择数量
    private String info1;     // 附加信息1
    private String info2;     // 附加信息2
}
