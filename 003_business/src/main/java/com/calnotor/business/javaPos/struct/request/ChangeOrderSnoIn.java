/*
 * Request model carrying a terminal serial number, an accredit number and an integer type.
 */
package com.calnotor.business.javaPos.struct.request;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.AbstractInModel;

import jakarta.validation.constraints.NotNull;

public class ChangeOrderSnoIn extends AbstractInModel {

    private static final long serialVersionUID = 1L;
    /**
     * This constraint is checked only when bean validation runs on the object. A plain
     * setTerminalSno(null) call is not rejected.
     */
    @NotNull(message = "terminalSno 不能为空")
    private String terminalSno;

    private String accreditNo;

    /**
     * type is a primitive int, so an unset type reads as 0.
     */
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAccreditNo() {
        return accreditNo;
    }

    public void setAccreditNo(String accreditNo) {
        this.accreditNo = accreditNo;
    }

    @Override
    public AbstractInModel transfer(JSONObject jsonParams) {
        return null;
    }

    public String getTerminalSno() {
        return terminalSno;
    }

    public void setTerminalSno(String terminalSno) {
        this.terminalSno = terminalSno;
    }
}
