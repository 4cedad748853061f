/*
 * Inserts one record into syjpremoney. The request is parsed into a SyjPreMoneyModel, createdate
 * defaults to now when absent, the syjpremoney data source is selected, and the inherited save
 * runs. A failed save returns code 10000. On success the saved model is returned inside a
 * SyjPreMoneyOut tagged INSERTPREMONEY.
 */
package com.calnotor.business.dao.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.dao.SyjPreMoneyService;
import com.calnotor.business.mapper.base.SyjPreMoneyMapper;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.model.SyjPreMoneyModel;
import com.calnotor.business.model.SyjPreMoneyOut;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.business.util.db.MultipleDataSource;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 收款员帐(SYJ_PRE_MONEY) 服务实现类
 */
public class SyjPreMoneyServiceImpl extends FunctionBaseServiceImpl<SyjPreMoneyMapper, SyjPreMoneyModel> implements SyjPreMoneyService {

    @Autowired
    private DbTools dbTools;

    @Override
    public ServiceResponse insertPreMoney(ServiceSession session, JSONObject paramJson) throws Exception {
        SyjPreMoneyModel model = JSON.toJavaObject(paramJson, SyjPreMoneyModel.class);
        // A caller-supplied createdate is kept; only a missing one is replaced with the current
        // time.
        if (model.getCreatedate() == null) {
            model.setCreatedate(new Date());
        }
        // The key is set after the model is built and right before save, so the insert goes to the
        // syjpremoney data source.
        MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("syjpremoney"));
        if (!this.save(model)) {
            return ServiceResponse.buildFailure(session, "10000", "生成预收款记录失败");
        }
        SyjPreMoneyOut out = new SyjPreMoneyOut();
        out.setSyjPreMoneyModel(model);
        out.setCommand_id("INSERTPREMONEY");
        return ServiceResponse.buildSuccess(out);
    }
}
