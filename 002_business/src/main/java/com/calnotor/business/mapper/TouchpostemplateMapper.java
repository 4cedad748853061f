package com.calnotor.business.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.Touchpostemplate;

/**
 * 触屏模板
 */
public interface TouchpostemplateMapper extends BaseMapper<Touchpostemplate> {
}
