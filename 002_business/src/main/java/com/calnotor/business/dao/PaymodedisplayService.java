/*
 * Typed InitBaseService for Paymodedisplay rows, adding no methods of its own.
 */
package com.calnotor.business.dao;

import com.calnotor.business.model.Paymodedisplay;

public interface PaymodedisplayService extends InitBaseService<Paymodedisplay> {
}
