package com.calnotor.business.dao.impl;

import com.calnotor.business.dao.PosNewsService;
import com.calnotor.business.mapper.base.PosNewsMapper;
import com.calnotor.business.model.PosNewsModel;

/**
 * <p>
 * 推送信息服务实现类
 * </p>
 *
 */
public class PosNewsServiceImpl extends FunctionBaseServiceImpl<PosNewsMapper, PosNewsModel> implements PosNewsService {

}
