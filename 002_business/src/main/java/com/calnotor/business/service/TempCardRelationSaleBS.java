/*
 * Contract to update a Tempcardrelation record and report the result as a boolean.
 */
package com.calnotor.business.service;

import com.calnotor.business.model.Tempcardrelation;

public interface TempCardRelationSaleBS {
    public boolean updateBycardno(Tempcardrelation model);
}
