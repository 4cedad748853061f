/*
 * Checks that a request session and its JSON parameters carry the common fields, and reports the
 * first missing one as a failure response. A caller builds an instance from the session and
 * parameters, calls one of the validate methods, and on false reads getServiceResponse for the
 * response to return. The methods differ only in which fields they require, and each checks in the
 * same fixed order and stops at the first gap. A static reflection helper separately finds the
 * first required field left null or empty on any object.
 */
package com.calnotor.business.util;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.PosField;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;

import java.lang.reflect.Field;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Validates common request params.
 */
public class ParamsValidateUtils {

	private ServiceSession session;
	private JSONObject paramsObject;
	/**
	 * Set only by a failing check, so it stays null after a passing call. A later passing call
	 * does not clear a failure left by an earlier one.
	 */
	private ServiceResponse serviceResponse;
	private static final Logger LOGGER = LoggerFactory.getLogger(ParamsValidateUtils.class);


	public ParamsValidateUtils(ServiceSession session, JSONObject paramsObject) {
		this.session = session;
		this.paramsObject = paramsObject;
	}

	public boolean validate() {
		// The session is null here, yet it is still passed to buildFailure.
		if (session == null) {
			serviceResponse = ServiceResponse.buildFailure(session, "50001");
			return false;
		}
		if (paramsObject == null) {
			serviceResponse = ServiceResponse.buildFailure(session, "50003");
			return false;
		}
		// StringUtils.isBlank treats a missing key, an empty value and a value of only whitespace
		// as absent. The placeholder {0} in the message receives the field label.
		if (StringUtils.isBlank(paramsObject.getString("shopCode"))) {
			serviceResponse = ServiceResponse.buildFailure(session, "10000", "所需公共字段必须包含参数[{0}]",
					new Object[] { "门店号" });
			return false;
		}
		if (StringUtils.isBlank(paramsObject.getString("terminalNo"))) {
			serviceResponse = ServiceResponse.buildFailure(session, "10000", "所需公共字段必须包含参数[{0}]",
					new Object[] { "终端号" });
			return false;
		}
		if (StringUtils.isBlank(paramsObject.getString("terminalOperator"))) {
			serviceResponse = ServiceResponse.buildFailure(session, "10000", "所需公共字段必须包含参数[{0}]",
					new Object[] { "操作员号" });
			return false;
		}
		if (StringUtils.isBlank(paramsObject.getString("flowNo"))) {
			serviceResponse = ServiceResponse.buildFailure(session, "10000", "所需公共字段必须包含参数[{0}]",
					new Object[] { "流水号" });
			return false;
		}
		return true;
	}
	
	
	/**
	 * Runs the same checks as validate, except that flowNo is required only when isNeedFlowNo is
	 * true.
	 */
	public boolean mallValidate(boolean isNeedFlowNo) {
		if (session == null) {
			serviceResponse = ServiceResponse.buildFailure(session, "50001");
			return false;
		}
		if (paramsObject == null) {
			serviceResponse = ServiceResponse.buildFailure(session, "50003");
			return false;
		}
		if (StringUtils.isBlank(paramsObject.getString("shopCode"))) {
			serviceResponse = ServiceResponse.buildFailure(session, "10000", "所需公共字段必须包含参数[{0}]",
					new Object[] { "门店号" });
			return false;
		}
		if (StringUtils.isBlank(paramsObject.getString("terminalNo"))) {
			serviceResponse = ServiceResponse.buildFailure(session, "10000", "所需公共字段必须包含参数[{0}]",
					new Object[] { "终端号" });
			return false;
		}
		if (StringUtils.isBlank(paramsObject.getString("terminalOperator"))) {
			serviceResponse = ServiceResponse.buildFailure(session, "10000", "所需公共字段必须包含参数[{0}]",
					new Object[] { "操作员号" });
			return false;
		}
		if (isNeedFlowNo && StringUtils.isBlank(paramsObject.getString("flowNo"))) {
			serviceResponse = ServiceResponse.buildFailure(session, "10000", "所需公共字段必须包含参数[{0}]",
					new Object[] { "流水号" });
			return false;
		}
		return true;
	}
	
	
	/**
	 * Runs the validate checks without the flowNo check.
	 */
	public boolean validateWithOutFlowNo() {
		if (session == null) {
			serviceResponse = ServiceResponse.buildFailure(session, "50001");
			return false;
		}
		if (paramsObject == null) {
			serviceResponse = ServiceResponse.buildFailure(session, "50003");
			return false;
		}
		if (StringUtils.isBlank(paramsObject.getString("shopCode"))) {
			serviceResponse = ServiceResponse.buildFailure(session, "10000", "所需公共字段必须包含参数[{0}]",
					new Object[] { "门店号" });
			return false;
		}
		if (StringUtils.isBlank(paramsObject.getString("terminalNo"))) {
			serviceResponse = ServiceResponse.buildFailure(session, "10000", "所需公共字段必须包含参数[{0}]",
					new Object[] { "终端号" });
			return false;
		}
		if (StringUtils.isBlank(paramsObject.getString("terminalOperator"))) {
			serviceResponse = ServiceResponse.buildFailure(session, "10000", "所需公共字段必须包含参数[{0}]",
					new Object[] { "操作员号" });
			return false;
		}
		return true;
	}
	

	/**
	 * Also drops the terminalOperator check, so after the null checks only shopCode and terminalNo
	 * are required.
	 */
	public boolean validateWithOutFlowNoAndOperator() {
		if (session == null) {
			serviceResponse = ServiceResponse.buildFailure(session, "50001");
			return false;
		}
		if (paramsObject == null) {
			serviceResponse = ServiceResponse.buildFailure(session, "50003");
			return false;
		}
		if (StringUtils.isBlank(paramsObject.getString("shopCode"))) {
			serviceResponse = ServiceResponse.buildFailure(session, "10000", "所需公共字段必须包含参数[{0}]",
					new Object[] { "门店号" });
			return false;
		}
		if (StringUtils.isBlank(paramsObject.getString("terminalNo"))) {
			serviceResponse = ServiceResponse.buildFailure(session, "10000", "所需公共字段必须包含参数[{0}]",
					new Object[] { "终端号" });
			return false;
		}
		return true;
	}

	public ServiceResponse getServiceResponse() {
		return serviceResponse;
	}
	


	@SuppressWarnings({ "rawtypes", "unused" })
	public static String getNullField(Object obj) {
		Field f = null;
		try {
			Class c = obj.getClass();
			Field[] fields = c.getDeclaredFields();
			if (fields != null && fields.length > 0) {
				for(Field field : fields) {
					f = field;
					// setAccessible lets private fields be read. A null obj throws
					// NullPointerException at getClass, which the catch does not handle.
					f.setAccessible(true);
					PosField p = f.getAnnotation(PosField.class);
					if(p != null) {
						if(!p.allowNull()) {
							if(f.get(obj) == null || "".equals(f.get(obj))) {
								// The annotation's describe text is preferred as the reported
								// name. An empty describe falls back to the Java field name.
								if(!StringUtils.isEmpty(p.describe())) {
									return p.describe();
								}
								else {
									return f.getName();
								}
							}
						}
					}else {
						if(f.get(obj) == null || "".equals(f.get(obj))) {
							return f.getName();
						}
					}
				}
			}
		} catch (IllegalAccessException e) {
			// A null result can mean either that every checked field has a value or that a field
			// could not be read, so callers cannot tell these apart.
			return null;
		}
		return null;
	}
}
