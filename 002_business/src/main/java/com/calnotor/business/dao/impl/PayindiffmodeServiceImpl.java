/*
 * Binds PayindiffmodeMapper to the Payindiffmode model through InitBaseServiceImpl and adds no
 * members.
 */
package com.calnotor.business.dao.impl;

import com.calnotor.business.dao.PayindiffmodeService;
import com.calnotor.business.mapper.base.PayindiffmodeMapper;
import com.calnotor.business.model.Payindiffmode;

public class PayindiffmodeServiceImpl extends InitBaseServiceImpl<PayindiffmodeMapper, Payindiffmode> implements PayindiffmodeService {


}
