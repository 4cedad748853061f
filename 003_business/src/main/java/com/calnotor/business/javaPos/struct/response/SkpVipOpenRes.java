/*
 * Wraps the single member card record returned when a VIP card is opened, with accessors generated
 * by @Data.
 */
package com.calnotor.business.javaPos.struct.response;

import com.calnotor.business.javaPos.struct.SkpVipDef;
import lombok.Data;

import java.io.Serializable;

@Data
public class SkpVipOpenRes implements Serializable {
	// 会员卡信息
	private SkpVipDef vipCardInfo;
}
