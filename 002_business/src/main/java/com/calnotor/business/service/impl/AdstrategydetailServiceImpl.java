/*
 * Spring bean for AdstrategydetailService whose behaviour all comes from MpBaseServiceImpl bound
 * to AdstrategydetailMapper, with no methods of its own.
 */
package com.calnotor.business.service.impl;

import com.calnotor.business.mapper.AdstrategydetailMapper;
import com.calnotor.business.model.Adstrategydetail;
import com.calnotor.business.service.AdstrategydetailService;

import org.springframework.stereotype.Service;

@Service
public class AdstrategydetailServiceImpl extends MpBaseServiceImpl<AdstrategydetailMapper, Adstrategydetail> implements AdstrategydetailService {
}
