/*
 * Runtime exception carrying a RespBase response plus an optional long or Object parameter. Its
 * message is the RespBase message, or empty when the response is null.
 */
package com.calnotor.business.exception;

import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.RespBase;

/**
 * Description: 将抛出的异常信息封装到RespBase中
 */
public class CalnotorException extends RuntimeException {
	
	private static final long serialVersionUID = -3953266288895754521L;
	
	private RespBase error;
	
	/**
	 * Stays 0 unless the long constructor is used; paramObj likewise stays null unless the Object
	 * constructor is used.
	 */
	private long param = 0;

	private Object paramObj = null;
	
	public CalnotorException(RespBase error) {
		super(error == null ? "" : error.getRetmsg());
		this.error = error;
	}

	public CalnotorException(RespBase error, long param) {
		super(error == null ? "" : error.getRetmsg());
		this.error = error;
		this.param = param;
	}

	public CalnotorException(RespBase error, Object paramObj) {
		super(error == null ? "" : error.getRetmsg());
		this.error = error;
		this.paramObj = paramObj;
	}

	public int getRespCode() {
		// A null error falls back to Code.SYSTEM_ERROR for both the code here and the message in
		// getRestDesc.
		return error == null ? Code.SYSTEM_ERROR.getIndex() : error.getRetflag();
	}
	
	public String getRestDesc() {
		return error == null ? Code.SYSTEM_ERROR.getMsg() : error.getRetmsg();
	}

	public long getParam() {
		return param;
	}
	
	public RespBase getError() {
		return error;
	}

	public Object getParamObj() {
		return paramObj;
	}
}
