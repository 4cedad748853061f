/*
 * Carries the consumer conditions of a sales rule as a serializable bean that fastjson reads from
 * and writes to JSON. Each annotated field maps a snake_case key such as consumers_type onto a
 * camelCase property. Every value except the group list is a String, so flags and dates arrive
 * unparsed and callers must interpret them.
 */
package com.calnotor.business.javaPos.struct.promotionCentre;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/*
 * 输入类型
 */
public class SellConsData implements Serializable {

    private static final long serialVersionUID = 1L;

    @JSONField(name = "consumers_acceptyh")
    private String consumersAcceptyh;
    /**
     * The key is the all-lowercase isoverdue, while the property is isOverDue. Because the type is
     * String rather than boolean, the accessor is getIsOverDue, not isIsOverDue.
     */
    @JSONField(name = "isoverdue")
    private String isOverDue;
    /**
     * This field has no private modifier, so classes in this package can reach it directly. It
     * stays null when the JSON has no consumers_grps key.
     */
    @JSONField(name = "consumers_grps")
    List<String> consumersGrps; // 人群组
    @JSONField(name = "consumers_type")
    private String consumersType;
    @JSONField(name = "consumers_isjf")
    private String consumersIsjf;
    @JSONField(name = "consumers_isfl")
    private String consumersIsfl;
    /**
     * These date values stay strings with no parsing here, so a malformed date passes through
     * without error.
     */
    @JSONField(name = "consumers_xfdate")
    private String consumersXfdate;
    @JSONField(name = "consumers_birthday")
    private String consumersBirthday;
    @JSONField(name = "consumers_ishy")
    private String consumersIshy;
    @JSONField(name = "consumers_excpevt")
    private String consumersExcpevt;
    /**
     * With no JSONField annotation, drfreezejf and drfreezeq use their field names unchanged as
     * JSON keys.
     */
    private String drfreezejf;
    private String drfreezeq;

    public String getConsumersIshy() {
        return consumersIshy;
    }

    public void setConsumersIshy(String consumersIshy) {
        this.consumersIshy = consumersIshy;
    }

    public String getConsumersExcpevt() {
        return consumersExcpevt;
    }

    public void setConsumersExcpevt(String consumersExcpevt) {
        this.consumersExcpevt = consumersExcpevt;
    }

    public String getDrfreezejf() {
        return drfreezejf;
    }

    public void setDrfreezejf(String drfreezejf) {
        this.drfreezejf = drfreezejf;
    }

    public String getDrfreezeq() {
        return drfreezeq;
    }

    public void setDrfreezeq(String drfreezeq) {
        this.drfreezeq = drfreezeq;
    }

    public String getConsumersBirthday() {
        return consumersBirthday;
    }

    public void setConsumersBirthday(String consumersBirthday) {
        this.consumersBirthday = consumersBirthday;
    }

    public String getConsumersIsjf() {
        return consumersIsjf;
    }

    public void setConsumersIsjf(String consumersIsjf) {
        this.consumersIsjf = consumersIsjf;
    }

    public String getConsumersIsfl() {
        return consumersIsfl;
    }

    public void setConsumersIsfl(String consumersIsfl) {
        this.consumersIsfl = consumersIsfl;
    }

    public String getConsumersXfdate() {
        return consumersXfdate;
    }

    public void setConsumersXfdate(String consumersXfdate) {
        this.consumersXfdate = consumersXfdate;
    }

    public String getIsOverDue() {
        return isOverDue;
    }

    public void setIsOverDue(String isOverDue) {
        this.isOverDue = isOverDue;
    }

    public List<String> getConsumersGrps() {
        return consumersGrps;
    }

    public void setConsumersGrps(List<String> consumersGrps) {
        this.consumersGrps = consumersGrps;
    }

    public String getConsumersAcceptyh() {
        return consumersAcceptyh;
    }

    public void setConsumersAcceptyh(String consumersAcceptyh) {
        this.consumersAcceptyh = consumersAcceptyh;
    }

    public String getConsumersType() {
        return consumersType;
    }

    public void setConsumersType(String consumersType) {
        this.consumersType = consumersType;
    }
}
