/*
 * MyBatis-Plus entity for goodsdesc rows, each holding a description text for one goods item
 * matched by sgid and goodsCode within an entId and erpCode. With no @TableId, rows are reached
 * through query conditions rather than id-based calls.
 */
package com.calnotor.business.model.wslf;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;

/**
 * 商品描述档(printFlag/showTerm控制终端显示)
 */
@TableName("goodsdesc")
@Data
public class GoodsDescModel_WSLF implements Serializable {
    private static final long serialVersionUID = 1L;

    @TableField("entId")
    private Long entId;
    @TableField("erpCode")
    private String erpCode;
    @TableField("sgid")
    private Long sgid;
    @TableField("goodsCode")
    private String goodsCode;
    @TableField("goodsDesc")
    private String goodsDesc;
    /**
     * Both flags are boxed Integers, so an empty column reads as null and must be checked before
     * unboxing.
     */
    @TableField("printFlag")
    private Integer printFlag;
    @TableField("showTerm")
    private Integer showTerm;
    @TableField("shardingCode")
    private String shardingCode;
}
