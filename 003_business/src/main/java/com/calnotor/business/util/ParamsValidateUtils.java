/*
 * Checks that a request's JSON parameters carry the common fields a service needs, and
 * reflectively finds the first empty field of a result object. Call a validator first; when it
 * returns false, getServiceResponse gives the failure it stored, built from the session and an
 * error code. Every validator runs its checks in one order (session, parameter object, shopCode,
 * terminalNo, terminalOperator, flowNo) and stops at the first failure; the variants differ only
 * in which of these checks they include. getNullField does not touch that state.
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

public class ParamsValidateUtils {
	
	 private ServiceSession session;
	 private JSONObject paramsObject;
	 /**
	  * Null until a check fails, and a later successful validation does not clear it, so read it
	  * only right after a false result.
	  */
	 private ServiceResponse serviceResponse;
	 private static final Logger LOGGER = LoggerFactory.getLogger(ParamsValidateUtils.class);
	 
	 /**
	  * Nothing is checked here; a null session or parameter object is reported only by the
	  * validators that test for it.
	  */
	 public ParamsValidateUtils(ServiceSession session,JSONObject paramsObject){
		 this.session = session;
		 this.paramsObject = paramsObject;	        
	 }
	 
	 /**
	  * Keeps the first failure in serviceResponse, as the other validators do. All four fields must
	  * be non-blank; whitespace-only counts as missing.
	  */
	 public boolean validate(){
		// Unlike the three other validators, this one does not check the session first.
		if(paramsObject == null){
			this.serviceResponse=ServiceResponse.buildFailure(session,"50003");
			return false;
		}		
		if(StringUtils.isBlank(paramsObject.getString("shopCode"))){
			this.serviceResponse=ServiceResponse.buildFailure(session,"10000", "所需公共字段必须包含参数[{0}]", "门店号");
			return false;
		}
		if(StringUtils.isBlank(paramsObject.getString("terminalNo"))){
			this.serviceResponse=ServiceResponse.buildFailure(session,"10000", "所需公共字段必须包含参数[{0}]", "终端号");
			return false;
		}
		if(StringUtils.isBlank(paramsObject.getString("terminalOperator"))){
			this.serviceResponse=ServiceResponse.buildFailure(session,"10000", "所需公共字段必须包含参数[{0}]", "操作员号");
			return false;
		}
		if(StringUtils.isBlank(paramsObject.getString("flowNo"))){
			this.serviceResponse=ServiceResponse.buildFailure(session,"10000", "所需公共字段必须包含参数[{0}]", "流水号");
			return false;
		}	
		return true;
		 
	 }
	 
	 /**
	  * With isNeedFlowNo false this behaves like validateWithOutFlowNo; e.g. a blank flowNo
	  * returns true then, but fails with code 10000 when the flag is true.
	  */
	 public boolean mallValidate(boolean isNeedFlowNo){
		if(session == null){
			// 50001 marks a missing session and 50003 a missing parameter object; 10000 is used
			// for every missing field, with the field's display name filled into the message.
			this.serviceResponse=ServiceResponse.buildFailure(session,"50001");
			return false;
		}
		if(paramsObject == null){
			this.serviceResponse=ServiceResponse.buildFailure(session,"50003");
			return false;
		}
		if(StringUtils.isBlank(paramsObject.getString("shopCode"))){
			this.serviceResponse=ServiceResponse.buildFailure(session,"10000", "所需公共字段必须包含参数[{0}]", "门店号");
			return false;
		}
		if(StringUtils.isBlank(paramsObject.getString("terminalNo"))){
			this.serviceResponse=ServiceResponse.buildFailure(session,"10000", "所需公共字段必须包含参数[{0}]", "终端号");
			return false;
		}
		if(StringUtils.isBlank(paramsObject.getString("terminalOperator"))){
			this.serviceResponse=ServiceResponse.buildFailure(session,"10000", "所需公共字段必须包含参数[{0}]", "操作员号");
			return false;
		}
		if(isNeedFlowNo && StringUtils.isBlank(paramsObject.getString("flowNo"))){
			this.serviceResponse=ServiceResponse.buildFailure(session,"10000", "所需公共字段必须包含参数[{0}]", "流水号");
			return false;
		}	
		return true;	 
	 }
	 
	 public boolean validateWithOutFlowNo(){
		if(session == null){
			this.serviceResponse=ServiceResponse.buildFailure(session,"50001");
			return false;
		}
		if(paramsObject == null){
			this.serviceResponse=ServiceResponse.buildFailure(session,"50003");
			return false;
		}
		if(StringUtils.isBlank(paramsObject.getString("shopCode"))){
			this.serviceResponse=ServiceResponse.buildFailure(session,"10000", "所需公共字段必须包含参数[{0}]", "门店号");
			return false;
		}
		if(StringUtils.isBlank(paramsObject.getString("terminalNo"))){
			this.serviceResponse=ServiceResponse.buildFailure(session,"10000", "所需公共字段必须包含参数[{0}]", "终端号");
			return false;
		}
		if(StringUtils.isBlank(paramsObject.getString("terminalOperator"))){
			this.serviceResponse=ServiceResponse.buildFailure(session,"10000", "所需公共字段必须包含参数[{0}]", "操作员号");
			return false;
		}
		return true;
	 }
	 
	 /**
	  * Only shopCode and terminalNo are required after the session and parameter checks; the
	  * operator and flowNo may be absent.
	  */
	 public boolean validateWithOutFlowNoAndOperator(){
			if(session == null){
				this.serviceResponse=ServiceResponse.buildFailure(session,"50001");
				return false;
			}
			if(paramsObject == null){
				this.serviceResponse=ServiceResponse.buildFailure(session,"50003");
				return false;
			}
			if(StringUtils.isBlank(paramsObject.getString("shopCode"))){
				this.serviceResponse=ServiceResponse.buildFailure(session,"10000", "所需公共字段必须包含参数[{0}]", "门店号");
				return false;
			}
			if(StringUtils.isBlank(paramsObject.getString("terminalNo"))){
				this.serviceResponse=ServiceResponse.buildFailure(session,"10000", "所需公共字段必须包含参数[{0}]", "终端号");
				return false;
			}
			return true;
		 }

	/**
	 * Null if no validator has failed on this instance.
	 */
	public ServiceResponse getServiceResponse() {
		return serviceResponse;
	}
	
	/**
	 * 判断结果对象中是否存在空字段，并获取该字段的中文说明
	 */
	public String getNullField(Object obj) {
		try {
			// A null obj throws NullPointerException here, which the catch below does not handle.
			Class<?> clazz = obj.getClass();
			// Declared fields only, so inherited fields are never checked; the first empty one in
			// the order returned here is reported.
			Field[] fields = clazz.getDeclaredFields();

			if(fields != null && fields.length > 0) {
				for (Field f : fields) {
					f.setAccessible(true);
					PosField posField = f.getAnnotation(PosField.class);

					if(posField != null) {
						// Annotated fields with allowNull true are skipped whatever their value.
						if(!posField.allowNull()) {
							// Only null or the empty string count as empty; a value of " " or 0
							// passes. An empty describe falls back to the field name.
							if (f.get(obj) == null || "".equals(f.get(obj))) {
								if(!StringUtils.isEmpty(posField.describe())) {
									return posField.describe();
								} else {
									return f.getName();
								}

							}
						}
					} else {
						// Unannotated fields are treated as required.
						if (f.get(obj) == null || "".equals(f.get(obj))) {
							return f.getName();
						}
					}
				}
			}
		} catch (IllegalAccessException e) {
			// Same null as the result when no field is empty, so callers cannot tell the two
			// apart.
			return null;
		}

		return null;
	}
	
}
