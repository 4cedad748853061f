/*
 * Single-method contract that saves a trade from a CacheModel and returns a raw, untyped RespBase.
 */
package com.calnotor.business.service;

import com.calnotor.business.bean.RespBase;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.microBase.ServiceSession;

public interface PromotionOfHDService {

	RespBase saveTrade(ServiceSession ss, CacheModel cacheModel);
}
