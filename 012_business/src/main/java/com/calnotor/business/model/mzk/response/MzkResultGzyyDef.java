package com.calnotor.business.model.mzk.response;

import com.calnotor.business.javaPos.struct.response.MzkResultDef;

import lombok.Data;

/*
 *  	工行e卡通用结果定义
 *
 */
@Data
public class MzkResultGzyyDef extends MzkResultDef {

	private double minimumAmount;// 卡余额

	private String consumersId;

	private String password;

	private String isPassword; // 是否有密码 0 无 1 有

	private String ismz;

	private String description; // 卡状态 0-未激活 1-正常 2-挂失 3-不可用

}
