package com.calnotor.business.javaPos.commonkit.beantransfer.localize;

import com.calnotor.business.javaPos.commonkit.beantransfer.GoodsTransferImpl;

/**
 * NMMS 商品对象转换(localize.type.beantransfer=NMMS), 沿用通用转换
 */
public class GoodsTransferImpl_NMMS extends GoodsTransferImpl {
}
