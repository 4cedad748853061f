/*
 * Binds Operuser to OperuserMapper via InitBaseServiceImpl; all behaviour is inherited, with
 * nothing added.
 */
package com.calnotor.business.dao.impl;

import com.calnotor.business.dao.OperuserService;
import com.calnotor.business.mapper.base.OperuserMapper;
import com.calnotor.business.model.Operuser;

public class OperuserServiceImpl extends InitBaseServiceImpl<OperuserMapper, Operuser> implements OperuserService {
}
