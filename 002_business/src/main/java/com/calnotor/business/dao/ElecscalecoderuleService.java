/*
 * Service contract for Elecscalecoderule that adds nothing to InitBaseService's operations.
 */
package com.calnotor.business.dao;

import com.calnotor.business.model.Elecscalecoderule;

public interface ElecscalecoderuleService extends InitBaseService<Elecscalecoderule>{
}
