/*
 * Binds PayintemplateMapper to the Payintemplate model through InitBaseServiceImpl and adds no
 * members.
 */
package com.calnotor.business.dao.impl;

import com.calnotor.business.dao.PayintemplateService;
import com.calnotor.business.mapper.base.PayintemplateMapper;
import com.calnotor.business.model.Payintemplate;

public class PayintemplateServiceImpl extends InitBaseServiceImpl<PayintemplateMapper, Payintemplate> implements PayintemplateService {


}
