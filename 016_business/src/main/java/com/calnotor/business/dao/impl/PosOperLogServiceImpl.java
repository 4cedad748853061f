/*
 * Writes one back-office operation log record. It logs the input, points MultipleDataSource at the
 * key that dbTools.FilterDatesrc returns for "posoperlog", and then inserts the row with the
 * inherited save.
 */
package com.calnotor.business.dao.impl;

import com.calnotor.business.dao.PosOperLogService;
import com.calnotor.business.mapper.base.PosOperLogMapper;
import com.calnotor.business.model.PosOperLogModel;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.business.util.db.MultipleDataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 中台日志逻辑层实现类
 *
 */
public class PosOperLogServiceImpl extends FunctionBaseServiceImpl<PosOperLogMapper, PosOperLogModel> implements PosOperLogService {

    private static final Logger log = LoggerFactory.getLogger(PosOperLogServiceImpl.class);

    @Autowired
    private DbTools dbTools;

    /**
     * 保存中台日志信息
     *
     * @param posOperLogModel 中台日志入参
     * @return 是否保存成功
     */
    @Override
    public Boolean savePosOperLog(PosOperLogModel posOperLogModel) {
        // A null posOperLogModel fails here with NullPointerException before anything is saved.
        log.info("保存中台日志入参:{}", posOperLogModel.toString());
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("posoperlog"));
        return save(posOperLogModel);
    }
}
