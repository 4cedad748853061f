/*
 * Typed InitBaseService for Payindiffmode rows, adding no methods of its own.
 */
package com.calnotor.business.dao;

import com.calnotor.business.model.Payindiffmode;

public interface PayindiffmodeService extends InitBaseService<Payindiffmode> {
}
