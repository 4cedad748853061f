/*
 * Typed InitBaseService for Presscodedetail rows, adding no methods of its own.
 */
package com.calnotor.business.dao;

import com.calnotor.business.model.Presscodedetail;

public interface PresscodedetailService extends InitBaseService<Presscodedetail> {
}
