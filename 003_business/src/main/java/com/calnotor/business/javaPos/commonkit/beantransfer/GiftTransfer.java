/*
 * Declares the conversion of a promotion-centre SellGift into the POS Gift structure.
 */
package com.calnotor.business.javaPos.commonkit.beantransfer;

import com.calnotor.business.javaPos.struct.Gift;
import com.calnotor.business.javaPos.struct.promotionCentre.SellGift;

public interface GiftTransfer {
    Gift transferGift(SellGift sellGift);
}
