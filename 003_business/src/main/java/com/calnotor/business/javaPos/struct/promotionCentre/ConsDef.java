/*
 * Pairs two strings that move to and from JSON under the keys cons_rak and cons_grp, with plain
 * accessors and no other logic.
 */
package com.calnotor.business.javaPos.struct.promotionCentre;

import com.alibaba.fastjson.annotation.JSONField;

public class ConsDef {

    @JSONField(name = "cons_rak")
    private String consRak;

    @JSONField(name = "cons_grp")
    private String consGrp;

    public String getConsRak() {
        return consRak;
    }

    public void setConsRak(String consRak) {
        this.consRak = consRak;
    }

    public String getConsGrp() {
        return consGrp;
    }

    public void setConsGrp(String consGrp) {
        this.consGrp = consGrp;
    }
}
