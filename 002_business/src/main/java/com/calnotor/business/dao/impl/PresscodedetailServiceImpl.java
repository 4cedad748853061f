package com.calnotor.business.dao.impl;

import com.calnotor.business.dao.PresscodedetailService;
import com.calnotor.business.mapper.base.PresscodedetailMapper;
import com.calnotor.business.model.Presscodedetail;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 模板明细 服务实现类
 * </p>
 *
 */
@Service
public class PresscodedetailServiceImpl extends
        InitBaseServiceImpl<PresscodedetailMapper, Presscodedetail> implements
        PresscodedetailService {

}
