/*
 * InitBaseService whose entity, Posdispara, lives in the javaPos.struct.sjgw package.
 */
package com.calnotor.business.dao;

import com.calnotor.business.javaPos.struct.sjgw.Posdispara;

public interface PosdisparaService extends InitBaseService<Posdispara> {
}
