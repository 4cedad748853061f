package com.calnotor.business.javaPos.struct.orderCentre.response;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * 订单同步出参: 订单中心应答的 data（同步失败的小票 fail，及应答的其它字段，如 sheetNo），
 * 调用方把它当作 JSONObject 读写
 */
public class SyncOutData extends JSONObject {

    private static final long serialVersionUID = 1L;

    public List<Object> getFail() {
        // Returns null when the reply has no "fail" key, so callers must check for it.
        return getJSONArray("fail");
    }
}
