/*
 * InitBaseService for Tempcardrelation rows, plus updateBycardno, which reports its outcome as a
 * boolean.
 */
package com.calnotor.business.dao;

import com.calnotor.business.model.Tempcardrelation;

public interface InitTempcardrelationService extends InitBaseService<Tempcardrelation> {
    boolean updateBycardno(Tempcardrelation tempcardrelation);
}
