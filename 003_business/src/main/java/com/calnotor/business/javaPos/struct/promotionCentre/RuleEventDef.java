/*
 * Holds one promotion-centre event as a serializable bean that fastjson reads from and writes to
 * JSON. Annotated fields map snake_case keys such as event_id onto camelCase properties, and
 * unannotated fields keep their own names as keys. The nested ConsumerPoint holds four numeric
 * amounts and is not referenced by any field of the outer class.
 */
package com.calnotor.business.javaPos.struct.promotionCentre;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * 促销中心活动信息
 */
public class RuleEventDef implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 事件ID
     */
    @JSONField(name = "event_id")
    private String evenId;

    /**
     * 事件名称
     */
    private String pname;

    /**
     * 开始时间
     */
    @JSONField(name = "sta_date")
    private String staDate;

    /**
     * 结束时间
     */
    @JSONField(name = "end_date")
    private String endDate;

    /**
     * Both lists stay null when the JSON omits their keys, so callers must check before iterating.
     */
    private List<ConsDef> cons;

    private List<LadderDef> ladder;

    public String getEvenId() {
        return evenId;
    }

    public void setEvenId(String evenId) {
        this.evenId = evenId;
    }

    public String getStaDate() {
        return staDate;
    }

    public void setStaDate(String staDate) {
        this.staDate = staDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public List<ConsDef> getCons() {
        return cons;
    }

    public void setCons(List<ConsDef> cons) {
        this.cons = cons;
    }

    public List<LadderDef> getLadder() {
        return ladder;
    }

    public void setLadder(List<LadderDef> ladder) {
        this.ladder = ladder;
    }

    /**
     * 会员积分
     */
    public static class ConsumerPoint implements Serializable {

        private static final long serialVersionUID = 1L;
        /**
         * Primitive doubles default to 0.0, so a missing key reads as zero rather than null, and
         * amounts carry binary floating-point rounding.
         */
        private double jf;  // 积分
        private double czz; // 充值值
        private double ye; // 余额
        private double dqxf; // 当前消费

        public double getJf() {
            return jf;
        }

        public void setJf(double jf) {
            this.jf = jf;
        }

        public double getCzz() {
            return czz;
        }

        public void setCzz(double czz) {
            this.czz = czz;
        }

        public double getYe() {
            return ye;
        }

        public void setYe(double ye) {
            this.ye = ye;
        }

        public double getDqxf() {
            return dqxf;
        }

        public void setDqxf(double dqxf) {
            this.dqxf = dqxf;
        }
    }
}
