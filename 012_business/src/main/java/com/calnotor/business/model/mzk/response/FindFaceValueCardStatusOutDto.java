/*
 * Holds the result of a face-value card status query as public fields, with Lombok @Data
 * generating accessors.
 */
package com.calnotor.business.model.mzk.response;

import lombok.Data;

import java.io.Serializable;

/**
 * 查询面值卡状态(接口9)-out
 */
@Data
public class FindFaceValueCardStatusOutDto implements Serializable {

    private static final long serialVersionUID=1L;

    /**
     * Names the six fields in declaration order; being static, serialization skips it.
     */
    public static String [] ref = {"ret", "rcode", "rmoney"
            , "rye", "rlastdate", "rmemo"};

    /**
     * 错误代码 0不存在 1正常 2冻结
     */
    public int ret;

    /**
     * 卡号
     */
    public String rcode;

    /**
     * 初始金额
     */
    public double rmoney;

    /**
     * 余额
     */
    public double rye;

    /**
     * 最后一次操作时间
     */
    public String rlastdate;

    /**
     * 备注
     */
    public String rmemo;
}
