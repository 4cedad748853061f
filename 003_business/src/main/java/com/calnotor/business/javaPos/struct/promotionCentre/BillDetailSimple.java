/*
 * Carries a reduced bill with only channel, market, sale date, customer id and type, and item
 * lines. Annotated fields use the same JSON keys as the matching fields of the full bill.
 */
package com.calnotor.business.javaPos.struct.promotionCentre;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class BillDetailSimple implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * channel and market are unannotated and keep their own names as keys, while the other fields
     * map to snake_case keys.
     */
    String channel;
    @JSONField(name = "sale_date")
    String saleDate;

    public String getMarket() {
        return market;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    @JSONField(name = "consumers_type")
    String consumersType;
    String market;

    public String getConsumersType() {
        return consumersType;
    }

    public void setConsumersType(String consumersType) {
        this.consumersType = consumersType;
    }

    @JSONField(name = "consumers_id")
    String consumersId;
    /**
     * The item list is stored by reference and stays null until set or read from JSON.
     */
    @JSONField(name = "sell_details")
    List<SellDetail> sellDetails;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getSaleDate() {
        return saleDate;
    }

    public void setSaleDate(String saleDate) {
        this.saleDate = saleDate;
    }

    public String getConsumersId() {
        return consumersId;
    }

    public void setConsumersId(String consumersId) {
        this.consumersId = consumersId;
    }

    public List<SellDetail> getSellDetails() {
        return sellDetails;
    }

    public void setSellDetails(List<SellDetail> sellDetails) {
        this.sellDetails = sellDetails;
    }
}
