package com.calnotor.business.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.model.Stallhotkeytemplate;

/**
 * @Description 档位快捷键
 */
public interface StallhotkeytemplateMapper extends BaseMapper<Stallhotkeytemplate> {
}
