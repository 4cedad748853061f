/*
 * A serializable member response whose accessors, equals, hashCode and toString are generated by
 * Lombok @Data. Fastjson maps the cust_type, cmwxcard_code and cmwxcard_id keys onto the
 * camel-case fields.
 */
package com.calnotor.business.javaPos.struct.promotionCentre.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.calnotor.business.javaPos.struct.promotionCentre.R10CustMember;
import lombok.Data;

import java.io.Serializable;

@Data
public class R10MemberOutDef implements Serializable {
	private static final long serialVersionUID = 1L;

	//如果有效用户CID
	private String cid;
	
	//用户类型CUST_T_
	//P个人用户
	//E附属卡用户
	//B商家用户
	//U组织用户
	@JSONField(name = "cust_type")
	private String custType;

	//CM微信会员码；5分钟有效期，机器扫码后返回该号码
	@JSONField(name = "cmwxcard_code")
	private String cmwxcardCode;
	
	//CM微信会员卡号，用户提出于机器上扫描会员时
	@JSONField(name = "cmwxcard_id")
	private String cmwxcardId;
	
	private R10CustMember custmember;
}
