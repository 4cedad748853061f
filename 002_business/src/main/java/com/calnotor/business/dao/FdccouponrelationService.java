/*
 * Typed InitBaseService for Fdccouponrelation rows, declaring nothing beyond the inherited
 * methods.
 */
package com.calnotor.business.dao;

import com.calnotor.business.model.Fdccouponrelation;

public interface FdccouponrelationService extends InitBaseService<Fdccouponrelation> {
}
