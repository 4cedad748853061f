/*
 * Spring bean for ErppaymentmethodService whose behaviour all comes from InitBaseServiceImpl bound
 * to ErppaymentmethodMapper, with no methods of its own.
 */
package com.calnotor.business.service.impl;

import com.calnotor.business.mapper.ErppaymentmethodMapper;
import com.calnotor.business.model.Erppaymentmethod;
import com.calnotor.business.service.ErppaymentmethodService;

import org.springframework.stereotype.Service;

@Service
public class ErppaymentmethodServiceImpl extends InitBaseServiceImpl<ErppaymentmethodMapper, Erppaymentmethod> implements ErppaymentmethodService {
}
