/*
 * User record in a response: code, id, name and grade, plus the accumulated and current point
 * values held as doubles.
 */
package com.calnotor.business.javaPos.struct.allVpay.response;

import java.io.Serializable;
import lombok.Data;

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
