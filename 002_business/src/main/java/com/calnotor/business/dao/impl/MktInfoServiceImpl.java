/*
 * Binds MktInfoModel to MktInfoMapper via InitBaseServiceImpl, adding no members of its own.
 */
package com.calnotor.business.dao.impl;

import com.calnotor.business.dao.MktInfoService;
import com.calnotor.business.mapper.base.MktInfoMapper;
import com.calnotor.business.model.MktInfoModel;

public class MktInfoServiceImpl extends InitBaseServiceImpl<MktInfoMapper, MktInfoModel> implements MktInfoService {


}
