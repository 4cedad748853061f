/*
 * Serializable holder for extra split-order details (contact data, addresses, source and related
 * order numbers and organizations); Lombok @Data generates accessors, equals, hashCode and
 * toString.
 */
package com.calnotor.business.model;

import lombok.Data;

import java.io.Serializable;

@Data
/**
 * 分单扩展参数
 */
public class ExtendMode implements Serializable {
    /**
     * The explicit version id is checked when instances are deserialized.
     */
    private static final long serialVersionUID = 1L;
    private String telephone;  //手机号
    private String enAddress;  //收获人英文地址
    private String cnAddress;  //收获人中文地址
    private String email;  //邮箱
    private String orgCodeRef; //关联单号
    private String orgNameRef; //关联机构
    private String orgCode; //源单号
    private String orgName; //源机构

}
