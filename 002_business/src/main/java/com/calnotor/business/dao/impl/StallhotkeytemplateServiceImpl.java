package com.calnotor.business.dao.impl;

import com.calnotor.business.dao.StallhotkeytemplateService;
import com.calnotor.business.mapper.base.StallhotkeytemplateMapper;
import com.calnotor.business.model.Stallhotkeytemplate;

/**
 * <p>
 * 摊位收银画面热键模板 服务实现类
 * </p>
 *
 */
public class StallhotkeytemplateServiceImpl extends
        InitBaseServiceImpl<StallhotkeytemplateMapper, Stallhotkeytemplate> implements
        StallhotkeytemplateService {

}
