/*
 * Request for a staff card login, carrying the flow number, the card number and the employee code.
 */
package com.calnotor.business.javaPos.struct.request;

import java.io.Serializable;

import lombok.Data;

/**
 * 员工卡登录入参，卡号和工号都为空时清空员工卡
 */
@Data
public class FindStaffAndRelativeInfoIn implements Serializable {
    private static final long serialVersionUID = 1L;
    private String flowNo;
    private String cardNo;
    private String userCode;
}
