/*
 * Holds the result of a face-value card query as public fields, with Lombok @Data adding
 * accessors, equals, hashCode and toString.
 */
package com.calnotor.business.model.mzk.response;

import lombok.Data;

import java.io.Serializable;

/**
 * 查询面值卡(接口8)-out
 */
@Data
public class FindFaceValueCardOutDto implements Serializable {

    /**
     * Fixed serialization version; a serialized stream carrying a different id fails to
     * deserialize.
     */
    private static final long serialVersionUID=1L;

    /**
     * Lists all fourteen field names in declaration order; being static, it is left out of
     * serialization and of the Lombok-generated methods.
     */
    public static String [] ref = { "rcode", "rpasswd", "rismz"
            , "rissx", "rislq", "rispw"
            , "rye", "rhsxe", "rsxye"
            , "rfunc", "rvalue1", "rvalue2"
            , "rvalue3", "rvip" };

    /**
     * 卡号
     */
    public String rcode;

    /**
     * 密码
     */
    public String rpasswd;

    /**
     * 是否面值
     */
    public String rismz;

    /**
     * 是否收消费
     */
    public String rissx;

    /**
     * 是否收礼券
     */
    public String rislq;

    /**
     * 是否收普通积分
     */
    public String rispw;

    /**
     * 余额
     */
    public double rye;

    /**
     * 回收限额
     */
    public double rhsxe;

    /**
     * 剩余额度
     */
    public double rsxye;

    /**
     * 功能设置包括 不可退货 不可删零 不过数  逗号分开
     */
    public String rfunc;

    /**
     * 卡的固定面额
     */
    public double rvalue1;

    /**
     * 卡的固定销售面额
     */
    public double rvalue2;

    /**
     * 固定销售总面额上限
     */
    public double rvalue3;

    /**
     * 是否VIP卡 1是0不是
     */
    public String rvip;

}
