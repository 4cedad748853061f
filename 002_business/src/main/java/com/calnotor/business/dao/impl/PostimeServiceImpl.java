package com.calnotor.business.dao.impl;

import com.calnotor.business.dao.PostimeService;
import com.calnotor.business.mapper.base.PostimeMapper;
import com.calnotor.business.model.Postime;

/**
 * <p>
 * 班次设定 服务实现类
 * </p>
 *
 */
public class PostimeServiceImpl extends
        InitBaseServiceImpl<PostimeMapper, Postime> implements
        PostimeService {

}
