package com.calnotor.business.model.response;

import java.io.Serializable;

import lombok.Data;

/**
 * 中百会员信息
 */
@Data
public class ZhongbaiUsr implements Serializable {
    private static final long serialVersionUID = 1L;
    private String userCode;
    private String userId;
    private String userName;
    private String grade;
    /** 累计积分 */
    private double point;
    /** 本次积分 */
    private double bcjf;
}
