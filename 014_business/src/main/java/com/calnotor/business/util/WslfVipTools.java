/*
 * Spring component for the group member system. Each method serializes its request to JSON, passes
 * it with an operation name to the inherited send, and parses the returned text into the reply
 * type.
 */
package com.calnotor.business.util;

import com.alibaba.fastjson.JSON;
import com.calnotor.business.javaPos.struct.wslf.request.QueryAllReqDef;
import com.calnotor.business.javaPos.struct.wslf.request.QuerySaleSeqnoReqDef;
import com.calnotor.business.javaPos.struct.wslf.response.QueryAllRevDef;
import com.calnotor.business.javaPos.struct.wslf.response.QuerySaleSeqnoRevDef;

import java.io.IOException;

import org.springframework.stereotype.Component;

/**
 * 集团会员查询与交易号（协议见 WslfVipClient）
 */
@Component
public class WslfVipTools extends WslfVipClient {

    /** 集团会员查询 */
    public QueryAllRevDef viplogin(QueryAllReqDef req) throws IOException {
        // An IOException from send propagates to the caller, and fastjson returns null when given
        // null text.
        return JSON.parseObject(send("queryAll", JSON.toJSONString(req)), QueryAllRevDef.class);
    }

    /** 获取集团会员交易ID */
    public QuerySaleSeqnoRevDef queryTranId(QuerySaleSeqnoReqDef req) throws IOException {
        return JSON.parseObject(send("querySaleSeqno", JSON.toJSONString(req)), QuerySaleSeqnoRevDef.class);
    }
}
