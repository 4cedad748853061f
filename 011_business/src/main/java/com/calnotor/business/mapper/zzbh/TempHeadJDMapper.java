package com.calnotor.business.mapper.zzbh;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.javaPos.struct.orderCentre.TempHead_JDModel;

/**
 * 暂存单头 Mapper 接口
 */
public interface TempHeadJDMapper extends BaseMapper<TempHead_JDModel> {
}
