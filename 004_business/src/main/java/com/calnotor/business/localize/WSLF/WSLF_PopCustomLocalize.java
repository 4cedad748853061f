/*
 * Overrides one factory method of PopCustomLocalize, so callers of createPromotionOfMssServiceApi
 * get a WSLF_PromotionOfMssServiceApi instance.
 */
package com.calnotor.business.localize.WSLF;

import com.calnotor.business.ref.PopCustomLocalize;
import com.calnotor.business.service.impl.PromotionOfMssServiceApi;

public class WSLF_PopCustomLocalize extends PopCustomLocalize {

	@Override
	public PromotionOfMssServiceApi createPromotionOfMssServiceApi() {
		return  new WSLF_PromotionOfMssServiceApi();
	}
}
