/*
 * Binds PayinmodeMapper to the Payinmode model through InitBaseServiceImpl and adds no members.
 */
package com.calnotor.business.dao.impl;

import com.calnotor.business.dao.PayinmodeService;
import com.calnotor.business.mapper.base.PayinmodeMapper;
import com.calnotor.business.model.Payinmode;

public class PayinmodeServiceImpl extends InitBaseServiceImpl<PayinmodeMapper, Payinmode> implements PayinmodeService {


}
