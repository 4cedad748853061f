/*
 * Member login request carrying the card value, certification type, password, channel, id type,
 * requested fields and authentication scene. Each is a String with a plain getter and setter, no
 * value is checked or transformed here, and transfer returns null.
 */
package com.calnotor.business.javaPos.struct.request;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.AbstractInModel;

public class MemberLoginIn extends AbstractInModel {

	private String consumersCard;
	
	private String certifyType;
	
	private String passwd;
	
	private String channel;
	
	private String idType;
	
	/**
	 * A single free-form string; nothing in this class parses or splits it.
	 */
	private String fields;

	private String authScene;
	
	public String getAuthScene() {
		return authScene;
	}

	public void setAuthScene(String authScene) {
		this.authScene = authScene;
	}

	public String getIdType() {
		return idType;
	}

	public void setIdType(String idType) {
		this.idType = idType;
	}

	public String getFields() {
		return fields;
	}

	public void setFields(String fields) {
		this.fields = fields;
	}

	public String getConsumersCard() {
		return consumersCard;
	}

	public void setConsumersCard(String consumersCard) {
		this.consumersCard = consumersCard;
	}

	public String getCertifyType() {
		return certifyType;
	}

	public void setCertifyType(String certifyType) {
		this.certifyType = certifyType;
	}

	public String getPasswd() {
		return passwd;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}
	

	/**
	 * Declares MemberLoginIn as the return type, a covariant override of the base method, but the
	 * body still returns null.
	 */
	@Override
	public MemberLoginIn transfer(JSONObject jsonParams) {
		return null;
	}

}
