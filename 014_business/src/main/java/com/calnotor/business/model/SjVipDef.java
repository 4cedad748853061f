/*
 * Serializable member record that keeps its card, account and member parts as untyped fastjson
 * JSONObject trees, with Lombok-generated accessors.
 */
package com.calnotor.business.model;

import com.alibaba.fastjson.JSONObject;
import lombok.Data;

import java.io.Serializable;

@Data
public class SjVipDef implements Serializable {
    private JSONObject cardInfo;
    private JSONObject desAccount;
    private JSONObject scoreAccount;
    private JSONObject member;
    private String extra;
}
