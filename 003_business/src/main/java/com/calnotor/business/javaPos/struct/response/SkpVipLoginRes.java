/*
 * Carries a VIP login result: the member card list, brand member details, and flags for missing
 * member, missing brand member, registration availability and no card found.
 */
package com.calnotor.business.javaPos.struct.response;

import com.calnotor.business.javaPos.struct.BrandMemberInfo;
import com.calnotor.business.javaPos.struct.SkpVipDef;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * For the boolean field isNullCard, Lombok generates isNullCard() and setNullCard(), not
 * isIsNullCard().
 */
@Data
public class SkpVipLoginRes implements Serializable {
	// 会员卡信息列表
	private List<SkpVipDef> vipCardInfos;
	// 品牌会员信息
	private BrandMemberInfo brandMemberInfo;
	// 是否不存在会员
	private boolean notExistsMember;
	// 是否无品牌会员
	private boolean notExistsBrandMember;
	// 是否可调起品牌会员注册
	private boolean canRegisterBrandMember;
	// 是否未查询到vip信息
	private boolean isNullCard;
}
