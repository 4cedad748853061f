/*
 * Response envelope whose data stays a raw fastjson JSONObject, so the reader must pick out fields
 * by key.
 */
package com.calnotor.business.model.mzk.response;

import com.alibaba.fastjson.JSONObject;
import lombok.Data;

import java.io.Serializable;

/**
 * 阿里储值卡平台应答：success 成功标志，data 业务数据
 */
@Data
public class ALiMzkResult implements Serializable {
    private static final long serialVersionUID = 1L;
    private boolean success;
    private String message;
    private JSONObject data;
}
