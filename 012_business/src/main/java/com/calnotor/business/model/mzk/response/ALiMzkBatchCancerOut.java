/*
 * Batch response envelope: a success flag, a message, and per-card results left as a raw fastjson
 * JSONArray.
 */
package com.calnotor.business.model.mzk.response;

import com.alibaba.fastjson.JSONArray;
import lombok.Data;

import java.io.Serializable;

/**
 * 阿里储值卡批量撤销应答：data 为各卡结果
 */
@Data
public class ALiMzkBatchCancerOut implements Serializable {
    private static final long serialVersionUID = 1L;
    private boolean success;
    private String message;
    private JSONArray data;
}
