/*
 * Accumulates one rule's goods lines and their summed amount (popje) during calculation; the
 * amounts in str1 to str3 are kept as text.
 */
package com.calnotor.business.javaPos.struct;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * 部门券规则促销计算行：同一规则的商品行汇总在一起
 */
@Data
public class CalcRulePopDef implements Serializable {
    private static final long serialVersionUID = 1L;
    private String rulecode;   // 规则编码
    private String code;       // 券种
    private String catid;      // 满额条件
    private String str1;       // 每满返/减金额
    /**
     * Starts as "0" rather than null, so it parses as a number before anything is allocated.
     */
    private String str2 = "0"; // 已分摊金额
    private String str3;       // 分摊标志/剩余分摊金额
    private String str4;       // 柜组(组织)编码
    private double popje;      // 参与规则的金额合计
    private List<String[]> row_set = new ArrayList<String[]>(); // 商品行:{行号,金额}
}
