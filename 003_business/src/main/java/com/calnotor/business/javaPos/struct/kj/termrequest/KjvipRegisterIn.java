/*
 * Registration request carrying mobile, birthday, password, verifiCode, certificate type and
 * number, plus shop code, terminal number and terminal operator, all as strings.
 */
package com.calnotor.business.javaPos.struct.kj.termrequest;

import java.io.Serializable;
import lombok.Data;

@Data
public class KjvipRegisterIn implements Serializable {
    private static final long serialVersionUID = 1L;
    private String mobile;
    private String birthday;
    private String password;
    private String verifiCode;
    private String shopCode;
    private String terminalNo;
    private String terminalOperator;
    private String certificateType;
    private String certificateNo;
}
