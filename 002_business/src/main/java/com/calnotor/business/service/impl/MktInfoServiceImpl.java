/*
 * Spring bean for MktInfoService whose behaviour all comes from InitBaseServiceImpl bound to
 * MktInfoMapper, with no methods of its own.
 */
package com.calnotor.business.service.impl;

import com.calnotor.business.mapper.MktInfoMapper;
import com.calnotor.business.model.MktInfoModel;
import com.calnotor.business.service.MktInfoService;

import org.springframework.stereotype.Service;

@Service
public class MktInfoServiceImpl extends InitBaseServiceImpl<MktInfoMapper, MktInfoModel>
        implements MktInfoService {

}
