/*
 * Request model carrying a member id, a certify type and a member action serial number, all as
 * strings that are null until set.
 */
package com.calnotor.business.javaPos.struct.request;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.AbstractInModel;

public class AmcMemberLoginIn extends AbstractInModel {

    private static final long serialVersionUID = 1L;

    private String memberId;

    /**
     * Unlike certifyType in AeonMemberAuthIn, this field has no default, so it stays null unless
     * setCertifyType is called.
     */
    private String certifyType;

    private String memberActionSno;

    public String getMemberActionSno() {
        return memberActionSno;
    }

    public void setMemberActionSno(String memberActionSno) {
        this.memberActionSno = memberActionSno;
    }

    public String getCertifyType() {
        return certifyType;
    }

    public void setCertifyType(String certifyType) {
        this.certifyType = certifyType;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    @Override
    public AbstractInModel transfer(JSONObject jsonParams) {
        return null;
    }
}
