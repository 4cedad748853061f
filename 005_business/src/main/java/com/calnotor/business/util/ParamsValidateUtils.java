/*
 * Checks an incoming request for its session and the shared POS fields before business handling.
 * Each validate variant tests session, then the params object, then shopCode, terminalNo,
 * terminalOperator and flowNo in that order, leaving out some of these fields. It stops at the
 * first failure and stores a failure response. Callers build one instance per request, call one
 * variant, and on false return getServiceResponse(). The static getNullField uses reflection to
 * find the first empty required field of any bean.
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
 * 请求报文校验
 */
public class ParamsValidateUtils{
	private ServiceSession session;
	private JSONObject paramsObject;
	/**
	 * Null until a check fails. A later passing call does not clear it, so reusing an instance can
	 * return a stale failure.
	 */
	private ServiceResponse serviceResponse;

	private static final Logger LOGGER = LoggerFactory.getLogger(ParamsValidateUtils.class);

	public ParamsValidateUtils(ServiceSession session,JSONObject paramsObject){
		this.session = session;
		this.paramsObject = paramsObject;
	}

	/**
	 * 公共校验
	 */
	public boolean validate(){
		// Only the first missing field is reported: params without terminalNo and flowNo produce a
		// failure naming 终端号 only. isBlank counts an absent key (getString gives null), an empty
		// string and whitespace-only text as missing.
		if(session == null){
			serviceResponse = ServiceResponse.buildFailure(session, "50001");
			return false;
		}
		if(paramsObject == null){
			serviceResponse = ServiceResponse.buildFailure(session, "50003");
			return false;
		}
		if(StringUtils.isBlank(paramsObject.getString("shopCode"))){
			serviceResponse = ServiceResponse.buildFailure(session, "10000", "所需公共字段必须包含参数[{0}]", new Object[] { "门店号" });
			return false;
		}
		if(StringUtils.isBlank(paramsObject.getString("terminalNo"))){
			serviceResponse = ServiceResponse.buildFailure(session, "10000", "所需公共字段必须包含参数[{0}]", new Object[] { "终端号" });
			return false;
		}
		if(StringUtils.isBlank(paramsObject.getString("terminalOperator"))){
			serviceResponse = ServiceResponse.buildFailure(session, "10000", "所需公共字段必须包含参数[{0}]", new Object[] { "操作员号" });
			return false;
		}
		if(StringUtils.isBlank(paramsObject.getString("flowNo"))){
			serviceResponse = ServiceResponse.buildFailure(session, "10000", "所需公共字段必须包含参数[{0}]", new Object[] { "流水号" });
			return false;
		}
		return true;
	}

	/**
	 * mallValidate(true) checks the same fields as validate(); mallValidate(false) checks the same
	 * as validateWithOutFlowNo().
	 */
	public boolean mallValidate(boolean isNeedFlowNo){
		if(session == null){
			serviceResponse = ServiceResponse.buildFailure(session, "50001");
			return false;
		}
		if(paramsObject == null){
			serviceResponse = ServiceResponse.buildFailure(session, "50003");
			return false;
		}
		if(StringUtils.isBlank(paramsObject.getString("shopCode"))){
			serviceResponse = ServiceResponse.buildFailure(session, "10000", "所需公共字段必须包含参数[{0}]", new Object[] { "门店号" });
			return false;
		}
		if(StringUtils.isBlank(paramsObject.getString("terminalNo"))){
			serviceResponse = ServiceResponse.buildFailure(session, "10000", "所需公共字段必须包含参数[{0}]", new Object[] { "终端号" });
			return false;
		}
		if(StringUtils.isBlank(paramsObject.getString("terminalOperator"))){
			serviceResponse = ServiceResponse.buildFailure(session, "10000", "所需公共字段必须包含参数[{0}]", new Object[] { "操作员号" });
			return false;
		}
		if(isNeedFlowNo && StringUtils.isBlank(paramsObject.getString("flowNo"))){
			serviceResponse = ServiceResponse.buildFailure(session, "10000", "所需公共字段必须包含参数[{0}]", new Object[] { "流水号" });
			return false;
		}
		return true;
	}

	public boolean validateWithOutFlowNo(){
		if(session == null){
			serviceResponse = ServiceResponse.buildFailure(session, "50001");
			return false;
		}
		if(paramsObject == null){
			serviceResponse = ServiceResponse.buildFailure(session, "50003");
			return false;
		}
		if(StringUtils.isBlank(paramsObject.getString("shopCode"))){
			serviceResponse = ServiceResponse.buildFailure(session, "10000", "所需公共字段必须包含参数[{0}]", new Object[] { "门店号" });
			return false;
		}
		if(StringUtils.isBlank(paramsObject.getString("terminalNo"))){
			serviceResponse = ServiceResponse.buildFailure(session, "10000", "所需公共字段必须包含参数[{0}]", new Object[] { "终端号" });
			return false;
		}
		if(StringUtils.isBlank(paramsObject.getString("terminalOperator"))){
			serviceResponse = ServiceResponse.buildFailure(session, "10000", "所需公共字段必须包含参数[{0}]", new Object[] { "操作员号" });
			return false;
		}

		return true;
	}

	/**
	 * Checks only session, params, shopCode and terminalNo.
	 */
	public boolean validateWithOutFlowNoAndOperator(){
		if(session == null){
			serviceResponse = ServiceResponse.buildFailure(session, "50001");
			return false;
		}
		if(paramsObject == null){
			serviceResponse = ServiceResponse.buildFailure(session, "50003");
			return false;
		}
		if(StringUtils.isBlank(paramsObject.getString("shopCode"))){
			serviceResponse = ServiceResponse.buildFailure(session, "10000", "所需公共字段必须包含参数[{0}]", new Object[] { "门店号" });
			return false;
		}
		if(StringUtils.isBlank(paramsObject.getString("terminalNo"))){
			serviceResponse = ServiceResponse.buildFailure(session, "10000", "所需公共字段必须包含参数[{0}]", new Object[] { "终端号" });
			return false;
		}
		return true;
	}

	/**
	 * Holds the failure from the most recent failed check, or null if none has failed.
	 */
	public ServiceResponse getServiceResponse(){
		return serviceResponse;
	}


	/**
	 * 非空字段校验
	 */
	public static String getNullField(Object obj) {
		// Checks only fields declared on obj's own class, not inherited ones. Static fields count
		// as well. getDeclaredFields returns them in no guaranteed order, so with several empty
		// fields the one reported may vary. A null obj throws NullPointerException, which this
		// method does not catch.
		try {
			// 得到类对象
			Class<?> clazz = obj.getClass();
			Field[] fields = clazz.getDeclaredFields();
			if (fields != null && fields.length > 0) {
				for (Field f : fields) {
					// Needed so private fields can be read with f.get.
					f.setAccessible(true); // 设置属性是可以访问的
					PosField posField = f.getAnnotation(PosField.class);
					if (posField != null) {
						// Annotated fields with allowNull true are skipped entirely. Only null or
						// exactly "" count as empty, so "  " passes.
						if (!posField.allowNull()) {
							// 如果不允许为空，则需要判断字段是否为空
							if (f.get(obj) == null || "".equals(f.get(obj))) {
								// An annotated field reports its describe text when that is
								// non-empty, and otherwise its field name.
								if (!StringUtils.isEmpty(posField.describe())) {
									return posField.describe();
								}
								return f.getName();
							}
						}
					} else {
						// 针对未标记注解字段，判断是否为空
						if (f.get(obj) == null || "".equals(f.get(obj))) {
							// Fields without @PosField are all treated as required and reported by
							// name.
							return f.getName();
						}
					}

				}
			}
			return null;
		} catch (IllegalAccessException e) {
		}
		// An access failure also returns null, which callers cannot tell apart from "nothing
		// missing".
		return null;
	}
}
