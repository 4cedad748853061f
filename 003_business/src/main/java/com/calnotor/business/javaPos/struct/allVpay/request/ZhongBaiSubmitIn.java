/*
 * An input model with no fields of its own; its transfer returns null for every parameter.
 */
package com.calnotor.business.javaPos.struct.allVpay.request;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.AbstractInModel;

public class ZhongBaiSubmitIn extends AbstractInModel {

	private static final long serialVersionUID = 1L;
	@Override
	public AbstractInModel transfer(JSONObject param) {
		return null;
	}

}
