/*
 * Declares two CRM stored-procedure operations: a balance and message-id query built from a JSON
 * request, and a sale upload tagged with a flow number.
 */
package com.calnotor.business.dao;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.response.V3GetSalekhjeResp;
import com.calnotor.business.javaPos.struct.response.V3SendSaleDataCRMResp;

/**
 * 类描述：获取CRM msgid和差额类
 */

public interface V3GetSalekhjeDao {

	V3GetSalekhjeResp getSalekhje(JSONObject jsonGetSaleKhje);

	V3SendSaleDataCRMResp sendSaleDataCRMResp(String jsonString, String flowNo);
}
