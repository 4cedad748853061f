/*
 * Till request for a page of orders of one business day, by entity id, page number and page size.
 */
package com.calnotor.business.javaPos.struct.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.AbstractInModel;
import lombok.Data;

@Data
public class GetOrdersIn extends AbstractInModel {

    private static final long serialVersionUID = 1L;

    private long entId;
    /**
     * Boxed, so pageNo and pageSize are null when the till omits them.
     */
    private Integer pageNo;
    private Integer pageSize;
    /**
     * 营业日期, 查该日的订单
     */
    private String billDate;

    /**
     * Builds the request from the JSON parameters the till sends.
     */
    @Override
    public GetOrdersIn transfer(JSONObject jsonParams) {
        return JSON.toJavaObject(jsonParams, GetOrdersIn.class);
    }
}
