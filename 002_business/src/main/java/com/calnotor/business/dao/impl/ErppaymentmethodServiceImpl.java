/*
 * Binds Erppaymentmethod to ErppaymentmethodMapper via InitBaseServiceImpl; all behaviour is
 * inherited and nothing is added here.
 */
package com.calnotor.business.dao.impl;

import com.calnotor.business.dao.ErppaymentmethodService;
import com.calnotor.business.mapper.base.ErppaymentmethodMapper;
import com.calnotor.business.model.Erppaymentmethod;

public class ErppaymentmethodServiceImpl extends InitBaseServiceImpl<ErppaymentmethodMapper, Erppaymentmethod> implements ErppaymentmethodService {
}
