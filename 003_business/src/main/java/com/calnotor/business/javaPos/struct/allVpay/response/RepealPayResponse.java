/*
 * Parses a fixed-width repeal reply. For a non-empty string it trims four head slices at the same
 * offsets the pay and refund replies use, plus a memo at 338-402. A null or empty string leaves
 * every field null.
 */
package com.calnotor.business.javaPos.struct.allVpay.response;

import com.calnotor.business.javaPos.commonkit.Convert;
import com.calnotor.business.javaPos.struct.allVpay.PayCommon;

import org.apache.commons.lang.StringUtils;

public class RepealPayResponse extends PayCommon {

	String messageLen;			//消息长度
	String returnCode;			//返回码
	String businessResult;		//业务结果
	String returnResult;		//返回结果
	String repealPayMemo;		//备注

	public RepealPayResponse(String result){
		// No length check guards the slices, so how a short reply is handled depends on
		// Convert.newSubString.
		if(!StringUtils.isEmpty(result)){
			this.setMessageLen(Convert.newSubString(result, 0, 6).trim());
			this.setReturnCode(Convert.newSubString(result, 6, 22).trim());
			this.setBusinessResult(Convert.newSubString(result, 22, 38).trim());
			// returnResult takes 300 characters, 38-338, ending where the memo begins.
			this.setReturnResult(Convert.newSubString(result, 38, 338).trim());
			this.setRepealPayMemo(Convert.newSubString(result, 338, 402).trim());
		}
	}

	public String getMessageLen() {
		return messageLen;
	}

	public void setMessageLen(String messageLen) {
		this.messageLen = messageLen;
	}

	public String getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}

	public String getBusinessResult() {
		return businessResult;
	}

	public void setBusinessResult(String businessResult) {
		this.businessResult = businessResult;
	}

	public String getReturnResult() {
		return returnResult;
	}

	public void setReturnResult(String returnResult) {
		this.returnResult = returnResult;
	}

	public String getRepealPayMemo() {
		return repealPayMemo;
	}

	public void setRepealPayMemo(String repealPayMemo) {
		this.repealPayMemo = repealPayMemo;
	}

}
