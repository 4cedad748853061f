/*
 * Request body for querying presale rules, written to and read from JSON by fastjson. The
 * JSONField annotations map camel-case Java names to snake-case keys such as mana_unit and
 * sale_date, while channel and market keep their own names. Consumer details appear both as
 * top-level consumers_id and consumers_type keys and inside a nested consumers_data object built
 * from ConsData, and nothing here keeps the two in step.
 */
package com.calnotor.business.javaPos.struct.promotionCentre.request;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * @Description 获取预售规则  查询参数以及请求支持类
 */
public class GetPreSaleRuleIn {

    @JSONField(name = "mana_unit")
    private String manaUnit;

    private String channel;

    private String market;

    @JSONField(name = "sale_date")
    private String saleDate;

    /**
     * Has no access modifier, unlike its neighbours, so it is package-private; fastjson still
     * reaches it through getConsumersId and setConsumersId, and the annotation keeps the key
     * consumers_id.
     */
    @JSONField(name = "consumers_id")
    String consumersId;

    @JSONField(name = "consumers_type")
    String consumersType;
    
    /**
     * The key is consumers_data, but the field is consumerData and the accessors are
     * getConsumersData and setConsumersData; the annotations on the field and getter fix the JSON
     * key, so keep them if any of these names change.
     */
    @JSONField(name = "consumers_data")
    private ConsData consumerData;
    
    public String getManaUnit() {
        return manaUnit;
    }

    public void setManaUnit(String manaUnit) {
        this.manaUnit = manaUnit;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getMarket() {
        return market;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    public String getSaleDate() {
        return saleDate;
    }

    public void setSaleDate(String saleDate) {
        this.saleDate = saleDate;
    }

    public String getConsumersType() {
        return consumersType;
    }

    public void setConsumersType(String consumersType) {
        this.consumersType = consumersType;
    }

    public String getConsumersId() {
        return consumersId;
    }

    public void setConsumersId(String consumersId) {
        this.consumersId = consumersId;
    }

    /**
     * Repeats the field's consumers_data key on the getter, since the getter name alone would give
     * consumersData on output.
     */
    @JSONField(name = "consumers_data")
    public ConsData getConsumersData() {
        return consumerData;
    }

    public void setConsumersData(ConsData consumersData) {
        this.consumerData = consumersData;
    }
    
    /**
     * Nested object sent under consumers_data; its consumers_type key sits one level deeper than
     * the outer consumersType field, so the two never collide in the JSON.
     */
    public static class ConsData {
        @JSONField(name = "consumers_type")
        private String consumersType;
        
        /**
         * Not initialised, so it stays null unless set, and fastjson then leaves the key out by
         * default.
         */
        @JSONField(name = "consumers_grps")
        private List<String> consumersGrps;
        
        @JSONField(name = "consumers_birthday")
        private String consumersBirthday;
        
        @JSONField(name = "consumers_xfdate")
        private String consumersXfdate;

        public String getConsumersType() {
            return consumersType;
        }

        public void setConsumersType(String consumersType) {
            this.consumersType = consumersType;
        }

        public List<String> getConsumersGrps() {
            return consumersGrps;
        }

        public void setConsumersGrps(List<String> consumersGrps) {
            this.consumersGrps = consumersGrps;
        }

        public String getConsumersBirthday() {
            return consumersBirthday;
        }

        public void setConsumersBirthday(String consumersBirthday) {
            this.consumersBirthday = consumersBirthday;
        }

        public String getConsumersXfdate() {
            return consumersXfdate;
        }

        public void setConsumersXfdate(String consumersXfdate) {
            this.consumersXfdate = consumersXfdate;
        }
    }
}
