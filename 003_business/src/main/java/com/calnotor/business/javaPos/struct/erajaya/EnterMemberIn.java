/*
 * Holds the member data passed into the POS layer: card number, email, phone, card status, points,
 * level and extra member data, plus request details such as timestamp, identifier and
 * certification type. Lombok generates accessors, and equals and hashCode compare only the fields
 * declared here, not inherited ones.
 */
package com.calnotor.business.javaPos.struct.erajaya;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.AbstractInModel;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.List;

/**
 * 输入流
 */
@EqualsAndHashCode(callSuper = false)
@Data
public class EnterMemberIn extends AbstractInModel {

	private static final long serialVersionUID = 1L;

	private String customerID; // 会员卡卡号
	private String email; // 会员邮箱
	private String phone; // 会员电话

	private String memberStatus; // 会员卡状态

	private String memberPoint; // 会员积分

	private String level; // 会员等级

	/**
	 * A raw List, so the element type is not checked at compile time.
	 */
	private List verticalData; // 会员附加信息

	private String timestamp; // 时间戳
	private String identifier; // 请求标识码
	private String certifyType; // 认证类型

	@Override
	public AbstractInModel transfer(JSONObject jsonParams) {
		return null;
	}

}
