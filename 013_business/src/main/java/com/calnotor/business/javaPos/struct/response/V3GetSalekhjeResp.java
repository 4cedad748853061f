/*
 * Holds a stored procedure's three outputs; the static ref array names them in the same order as
 * the public fields recode, remsg and jfkhje.
 */
package com.calnotor.business.javaPos.struct.response;

import lombok.Data;

import java.io.Serializable;

/**
 * V3 存储过程返回的剩余扣回金额
 */
@Data
public class V3GetSalekhjeResp implements Serializable {

    private static final long serialVersionUID = 1L;

    // -------------存储过程出参对应字段-------------------
    public static String[] ref = new String[] { "recode", "remsg", "jfkhje" };

    public int recode;
    public String remsg;
    /** 积分扣回金额 */
    public double jfkhje;
}
