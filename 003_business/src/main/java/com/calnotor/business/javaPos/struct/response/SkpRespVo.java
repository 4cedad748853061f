/*
 * Generic answer envelope with a return code, a message and a JSON payload.
 */
package com.calnotor.business.javaPos.struct.response;

import com.alibaba.fastjson.JSONObject;
import lombok.Data;

import java.io.Serializable;

/**
 * SKP CRM 平台应答：retCode "0" 为成功，data 为业务数据
 */
@Data
public class SkpRespVo implements Serializable {
	private String retCode;
	private String retMsg;
	/**
	 * Kept as a raw JSONObject, so callers read it by key or convert it themselves.
	 */
	private JSONObject data;
}
