package com.calnotor.business.dao.zzbh;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.dao.OrderBaseService;
import com.calnotor.business.javaPos.struct.orderCentre.TempHead_JDModel;

import java.util.List;

/**
 * @Description: 暂存单头 服务类
 */
public interface TempHeadJDModelService extends OrderBaseService<TempHead_JDModel> {

    /**
     * 按门店、订单状态分页查暂存单: shopCode、orderState, page_no 为起始行, page_size 为行数
     */
    List<TempHead_JDModel> selectList(JSONObject params, String orderSource);

    /**
     * 与 selectList 同条件的总行数
     */
    long selectListCount(JSONObject params, String orderSource);
}
