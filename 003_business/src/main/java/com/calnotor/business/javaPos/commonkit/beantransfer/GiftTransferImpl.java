/*
 * Builds a POS Gift from a promotion-centre SellGift by copying its fields one by one, then gives
 * the result a newly generated guid and the local input quantity and rule memo.
 */
package com.calnotor.business.javaPos.commonkit.beantransfer;

import com.calnotor.business.javaPos.struct.Gift;
import com.calnotor.business.javaPos.struct.promotionCentre.SellGift;
import com.calnotor.business.util.UUIDUtils;

public class GiftTransferImpl implements GiftTransfer {
	/**
	 * The SellGift is only read, never changed; a null argument throws a NullPointerException at
	 * the first getter.
	 */
	public Gift transferGift(SellGift sellGift) {
		Gift gift = new Gift();
		gift.setMode(sellGift.getMode());
		gift.setRelate(sellGift.getRelate());
		gift.setCode(sellGift.getCode());
		gift.setName(sellGift.getName());
		gift.setCodeMode(sellGift.getCodeMode());
		gift.setPrcMode(sellGift.getPrcMode());
		gift.setPopLsj(sellGift.getPoplsj());
		gift.setBaseQty(sellGift.getBaseQty());
		gift.setLimitQty(sellGift.getLimitQty());
		gift.setMaxQty(sellGift.getMaxQty());
		gift.setExtjjg(sellGift.getExtjjg());
		gift.setSeqNo(sellGift.getSeqNo());
		gift.setEventId(sellGift.getEventId());
		gift.setPolicyId(sellGift.getPolicyId());
		gift.setGroup(sellGift.getGroup());
		gift.setGroupSelect(sellGift.getGroupSelect());
		gift.setCodeJson(sellGift.getCodeJson());
		gift.setJoinMode(sellGift.getJoinMode());

		// The guid is not taken from sellGift but generated by UUIDUtils.buildGuid on each call,
		// so converting the same SellGift twice gives Gift objects that do not share a copied
		// identifier.
		gift.setGuid(UUIDUtils.buildGuid());
		gift.setLocalinputsl(sellGift.getLocalInputSl());
		gift.setLocalrulememo(sellGift.getLocalRuleMemo());
		return gift;
	}

}
