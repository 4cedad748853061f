/*
 * Serializable value bean for one discount already applied to a goods line; fields keep their
 * snake_case interface spelling, so Lombok names the accessors getRow_no, getOnsale_type and so
 * on.
 */
package com.calnotor.business.javaPos.roc;

import java.io.Serializable;

import lombok.Data;

/**
 * 商品行已执行的优惠(ROC 报文，字段按接口名)
 */
@Data
public class BeanSellDetailExecuted implements Serializable {
    private static final long serialVersionUID = 1L;
    private int row_no;                // 商品行号
    private long onsale_type;          // 优惠类型 0 人工调整商品总折扣
    private String onsale_type_name;   // 优惠描述
    private String sheet_id;           // 单据编码
    private long sheet_serialid;       // 单据序号
    private double discount;           // 折扣金额
    private double onsale_share_rate;  // 分摊比例
    private int onsale_share_mode;     // 分摊方式
}
