/*
 * Adds no members of its own, so all data access for Adstrategydetail rows comes from the
 * inherited MpBaseServiceImpl bound to AdstrategydetailMapper.
 */
package com.calnotor.business.dao.impl;

import com.calnotor.business.dao.AdstrategydetailService;
import com.calnotor.business.mapper.base.AdstrategydetailMapper;
import com.calnotor.business.model.Adstrategydetail;
import com.calnotor.business.service.impl.MpBaseServiceImpl;

public class AdstrategydetailServiceImpl extends MpBaseServiceImpl<AdstrategydetailMapper, Adstrategydetail> implements AdstrategydetailService {
}
