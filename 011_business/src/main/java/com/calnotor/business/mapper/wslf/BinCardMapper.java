package com.calnotor.business.mapper.wslf;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnotor.business.javaPos.struct.orderCentre.BinCardModel;

/**
 * BIN卡类别表 Mapper 接口
 */
public interface BinCardMapper extends BaseMapper<BinCardModel> {
}
