/*
 * Holds three lists from the detail answer. The heads and removed categories are typed, but
 * rebatecodedetail keeps raw fastjson JSONObject items, so its fields are read by key.
 */
package com.calnotor.business.javaPos.struct.posManager.response;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.posManager.RebateCodeHead;
import com.calnotor.business.javaPos.struct.posManager.RebateRemoveCat;
import java.util.List;

import lombok.Data;

import java.io.Serializable;

/**
 * 查询学子卡活动促销明细出参：单头、明细、剔除类别
 */
@Data
public class ActivityDetailSerchOut implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<RebateCodeHead> rebatecodehead;
    private List<JSONObject> rebatecodedetail;
    private List<RebateRemoveCat> rebateremovecat;
}
