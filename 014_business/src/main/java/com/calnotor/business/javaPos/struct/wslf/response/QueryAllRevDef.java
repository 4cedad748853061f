/*
 * Group member query reply parsed by fastjson. Every value is a string, points and amounts
 * included, so callers parse them. The @JSONField on AMT fixes its JSON key to exactly AMT,
 * whatever name fastjson would derive from the generated getter.
 */
package com.calnotor.business.javaPos.struct.wslf.response;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

import lombok.Data;

/**
 * 集团会员查询应答，result 为 0 表示成功，失败时 point 中为错误信息
 */
@Data
public class QueryAllRevDef implements Serializable {
    private static final long serialVersionUID = 1L;
    private String result;
    private String point;
    private String cardNo;
    private String memberName;
    /** 集团会员级别 */
    private String branchGrade;
    /** 集团积分 */
    private String companyPoint;
    private String saleBaseAmt;
    private String saleBasePoint;
    /** 积分可抵金额 */
    @JSONField(name = "AMT")
    private String AMT;
}
