/*
 * Request model with the same field names as AddStampaCodeIn, except that consumersTrgs is a list
 * of strings instead of one string.
 */
package com.calnotor.business.javaPos.struct.request;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.AbstractInModel;

import java.util.List;

public class AddStampaTicketIn extends AbstractInModel {

    private String discountCode;

    /**
     * consumersId, consumersType and consumersCard start as empty strings, so their getters return
     * "" rather than null when nothing was set. discountCode, consumersTrgs and payCode have no
     * initializer and stay null.
     */
    private String consumersId="";

    private String consumersType="";

    private List<String> consumersTrgs;

    private String consumersCard="";

    private String payCode;


    public String getDiscountCode() {
        return discountCode;
    }

    public void setDiscountCode(String discountCode) {
        this.discountCode = discountCode;
    }

    public String getConsumersId() {
        return consumersId;
    }

    public void setConsumersId(String consumersId) {
        this.consumersId = consumersId;
    }

    public String getConsumersType() {
        return consumersType;
    }

    public void setConsumersType(String consumersType) {
        this.consumersType = consumersType;
    }

    public List<String> getConsumersTrgs() {
        return consumersTrgs;
    }

    /**
     * The setter keeps the caller's list reference and the getter hands back that same list, so
     * any change made through either one is shared.
     */
    public void setConsumersTrgs(List<String> consumersTrgs) {
        this.consumersTrgs = consumersTrgs;
    }

    public String getConsumersCard() {
        return consumersCard;
    }

    public void setConsumersCard(String consumersCard) {
        this.consumersCard = consumersCard;
    }

    public String getPayCode() {
        return payCode;
    }

    public void setPayCode(String payCode) {
        this.payCode = payCode;
    }

    @Override
    public AddStampaTicketIn transfer(JSONObject jsonParams) {
        return null;
    }
}
