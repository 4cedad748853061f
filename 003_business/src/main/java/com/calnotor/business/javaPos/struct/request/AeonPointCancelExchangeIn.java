/*
 * Request model holding two strings, a terminal serial number and a puid, plus a fixed
 * serialVersionUID for Java serialization. Both strings are null until set.
 */
package com.calnotor.business.javaPos.struct.request;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.AbstractInModel;

public class AeonPointCancelExchangeIn extends AbstractInModel {

    private static final long serialVersionUID = 1L;
    private String terminalSno;

    private String puid;

    public String getTerminalSno() {
        return terminalSno;
    }

    public String getPuid() {
        return puid;
    }

    public void setTerminalSno(String terminalSno) {
        this.terminalSno = terminalSno;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }

    @Override
    public AbstractInModel transfer(JSONObject jsonParams) {
        return null;
    }
}
