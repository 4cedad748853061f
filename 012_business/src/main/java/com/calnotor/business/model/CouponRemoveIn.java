/*
 * Request body for removing one row of a calculated bill. The @JSONField names make fastjson read
 * and write the keys calc_billid, channel_id and rownoid instead of the Java field names. Unlike
 * the other request models, it does not extend AbstractInModel.
 */
package com.calnotor.business.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Order;

public class CouponRemoveIn {
    @JSONField(name = "calc_billid")
    private String calcBillid;
    @JSONField(name = "channel_id")
    private String channelId;
    @JSONField(name = "rownoid")
    private String rownoId;

    public String getCalcBillid() {
        return calcBillid;
    }

    public void setCalcBillid(String calcBillid) {
        this.calcBillid = calcBillid;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getRownoId() {
        return rownoId;
    }

    public void setRownoId(String rownoId) {
        this.rownoId = rownoId;
    }

    /**
     * Takes the bill id from the cached order's seqNo and the channel from the same order, sets
     * the given row id, and returns this so the call can be chained, e.g. new
     * CouponRemoveIn().transferRemovePayIn(cache, "3"). The cache must hold an order, or
     * getOrder() leads to a NullPointerException.
     */
    public CouponRemoveIn transferRemovePayIn(CacheModel cacheModel, String rownoId){
        Order order = cacheModel.getOrder();
        this.setCalcBillid(order.getSeqNo());
        this.setChannelId(cacheModel.getOrder().getChannel());
        this.setRownoId(rownoId);

        return this;
    }
}
