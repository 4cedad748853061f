/*
 * Response holding the presale rules: a list of presale bills, each with its own list of account
 * dates and a per-date isdefault flag kept as a string. fastjson fills the list from the
 * presalelist key and maps the other snake-case keys through annotations.
 */
package com.calnotor.business.javaPos.struct.promotionCentre.response;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * @Description 获取预售规则 支持类
 */
public class GetPreSaleRuleOut implements Serializable {

    private static final long serialVersionUID = 1L;

    @JSONField(name = "mana_unit")
    private String manaUnit;

    private String channel;

    private String market;

    @JSONField(name = "sale_date")
    private String saleDate;

    List<PreSaleBillItem> presalelist;

    public List<PreSaleBillItem> getEvents() {
        return presalelist;
    }

    /**
     * The presalelist key is bound on this setter because the field is reached only through
     * getEvents and setEvents, whose names would otherwise map to an events key.
     */
    @JSONField(name = "presalelist")
    public void setEvents(List<PreSaleBillItem> events) {
        this.presalelist = events;
    }

    /**
     * One presale bill, identified by presalebillid, with the account dates that apply to it.
     */
    public static class PreSaleBillItem {

        private String presalebillid;

        private List<AccountdateItem> accountdatelist;

        public String getPresalebillid() {
            return presalebillid;
        }

        public void setPresalebillid(String presalebillid) {
            this.presalebillid = presalebillid;
        }

        public List<AccountdateItem> getAccountdatelist() {
            return accountdatelist;
        }

        public void setAccountdatelist(List<AccountdateItem> accountdatelist) {
            this.accountdatelist = accountdatelist;
        }
    }

    public static class AccountdateItem {
        private String accountdate;

        /**
         * Kept as text; its accepted values are not checked here.
         */
        private String isdefault;

        public String getAccountdate() {
            return accountdate;
        }

        public void setAccountdate(String accountdate) {
            this.accountdate = accountdate;
        }

        public String getIsdefault() {
            return isdefault;
        }

        public void setIsdefault(String isdefault) {
            this.isdefault = isdefault;
        }
    }
}
