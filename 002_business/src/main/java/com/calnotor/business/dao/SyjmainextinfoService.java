/*
 * Typed InitBaseService for Syjmainextinfo rows, adding no methods of its own.
 */
package com.calnotor.business.dao;

import com.calnotor.business.model.Syjmainextinfo;

public interface SyjmainextinfoService extends InitBaseService<Syjmainextinfo> {
}
