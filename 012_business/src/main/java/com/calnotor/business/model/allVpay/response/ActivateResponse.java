/*
 * Splits a fixed-width reply string into four trimmed fields by character position and exposes
 * them read-only through getters.
 */
package com.calnotor.business.model.allVpay.response;

import com.calnotor.business.javaPos.commonkit.Convert;
import com.calnotor.business.model.allVpay.PayCommon;

import org.apache.commons.lang.StringUtils;

/**
 * POS 通激活应答（定长报文，与撤销应答同一格式）：消息长度、返回码、业务结果、返回结果
 */
public class ActivateResponse extends PayCommon {

	String messageLen;			//消息长度
	String returnCode;			//返回码
	String businessResult;		//业务结果
	String returnResult;		//返回结果

	public ActivateResponse(String result){
		// Null or empty input leaves all four fields null.
		if(!StringUtils.isEmpty(result)){
			// The character ranges are 0-6 for the length, 6-22 for the return code, 22-38 for the
			// business result and 38-338 for the return result. The last field is therefore 300
			// characters wide.
			this.messageLen = Convert.newSubString(result, 0, 6).trim();
			this.returnCode = Convert.newSubString(result, 6, 22).trim();
			this.businessResult = Convert.newSubString(result, 22, 38).trim();
			this.returnResult = Convert.newSubString(result, 38, 338).trim();
		}
	}

	public String getMessageLen() {
		return messageLen;
	}

	public String getReturnCode() {
		return returnCode;
	}

	public String getBusinessResult() {
		return businessResult;
	}

	public String getReturnResult() {
		return returnResult;
	}
}
