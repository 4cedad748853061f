/*
 * Declares the conversion of a cached POS order, with tax rate, QR values and amount, into a
 * transaction request.
 */
package com.calnotor.business.javaPos.commonkit.beantransfer;

import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.fp.PosTransactionRequest;

public interface FpTransfer {
    PosTransactionRequest orderToFpOrder(CacheModel cacheModel, double rate, String qrIat, String qrUid, double money);
}
