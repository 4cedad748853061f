/*
 * Serializable input for a member lookup, holding a code, a market value and a certification type
 * as public fields with plain accessors, plus a static list of those field names.
 */
package com.calnotor.business.model.gzyy;

import java.io.Serializable;

public class FindVipIn implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Lists the three instance field names in declaration order; being static and public, a call
     * to setRef replaces it for every user of the class.
     */
    public static String[] ref = {"vcode", "vmkt", "certifyType"};//入参字段名

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public static String[] getRef() {
        return ref;
    }

    public static void setRef(String[] ref) {
        FindVipIn.ref = ref;
    }

    public String vcode;
    public String vmkt;
    public String certifyType;

    public String getVcode() {
        return vcode;
    }

    public void setVcode(String vcode) {
        this.vcode = vcode;
    }

    public String getVmkt() {
        return vmkt;
    }

    public void setVmkt(String vmkt) {
        this.vmkt = vmkt;
    }

    public String getCertifyType() {
        return certifyType;
    }

    public void setCertifyType(String certifyType) {
        this.certifyType = certifyType;
    }
}
