/*
 * Request model that carries a discount code, a pay code and consumer id, type, card and Trgs
 * values, all as plain strings. Each value is read and written through a getter/setter pair on top
 * of the AbstractInModel base. No field has a starting value, so each stays null until its setter
 * runs.
 */
package com.calnotor.business.javaPos.struct.request;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.AbstractInModel;

public class AddStampaCodeIn extends AbstractInModel {

    private String discountCode;

    private String consumersId;

    private String consumersType;

    /**
     * consumersTrgs is held as a single string here. AddStampaTicketIn uses the same field name
     * for a list of strings, so code that moves values between the two classes has to convert
     * between them.
     */
    private String consumersTrgs;

    private String consumersCard;

    private String payCode;

    public String getPayCode() {
        return payCode;
    }

    public void setPayCode(String payCode) {
        this.payCode = payCode;
    }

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

    public String getConsumersTrgs() {
        return consumersTrgs;
    }

    public void setConsumersTrgs(String consumersTrgs) {
        this.consumersTrgs = consumersTrgs;
    }

    public String getConsumersCard() {
        return consumersCard;
    }

    public void setConsumersCard(String consumersCard) {
        this.consumersCard = consumersCard;
    }

    @Override
    public AddStampaCodeIn transfer(JSONObject jsonParams) {
        return null;
    }
}
