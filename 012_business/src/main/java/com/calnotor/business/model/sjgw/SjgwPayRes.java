/*
 * Payment reply: a success flag with error code and message, plus acknowledgement, payment and
 * cancellation results held as untyped fastjson objects.
 */
package com.calnotor.business.model.sjgw;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode
@ToString
public class SjgwPayRes implements Serializable {
	private static final long serialVersionUID = 1L;
	private String errorCode,
			errorMessage;
	private boolean success;
	private JSONObject
			ackResultDO,
			payResultDO,
			payCancelResultDO;
}
