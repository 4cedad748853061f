/*
 * Search for coupon-buying activities by consumer, consumer type, promotion type and certify type.
 */
package com.calnotor.business.javaPos.struct.request;

import com.alibaba.fastjson.JSONObject;
import lombok.Data;

import java.io.Serializable;

/**
 * 买券活动查询入参：flowNo 只在 POS 内使用，发给营销中心的是 buildRealData() 的查询条件
 */
@Data
public class CouponActivitySearchIn implements Serializable {

    private static final long serialVersionUID = 1L;

    private String flowNo;
    private String consumersId;
    private String consumersType;
    private String promotionType;
    private String certifyType;

    /**
     * Puts the four query fields into a new JSONObject and leaves out flowNo; unset fields are
     * still stored in the map as null values.
     */
    public JSONObject buildRealData() {
        JSONObject data = new JSONObject();
        data.put("consumersId", consumersId);
        data.put("consumersType", consumersType);
        data.put("promotionType", promotionType);
        data.put("certifyType", certifyType);
        return data;
    }
}
