package com.calnotor.business.javaPos.commonkit.beantransfer.localize;

import com.calnotor.business.javaPos.commonkit.beantransfer.CalcTransferImpl;

/**
 * NTUC 促销计算对象转换(localize.type.beantransfer=NTUC), 沿用通用转换
 */
public class CalcTransferImpl_NTUC extends CalcTransferImpl {
}
