package com.calnotor.business.dao;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.model.PayindetailModel;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;

import java.util.List;
import java.util.Map;

/**
 * Service for PayindetailModel rows, adding register lookups, two report queries and a selective
 * insert.
 */
public interface PayindetailService extends InitBaseService<PayindetailModel>{
    /**
     * 收银机获取付款子单
     * @param session
     * @param json
     * @return
     */
    ServiceResponse search(ServiceSession session, JSONObject json);

    /**
     * 收银付款明细账
     * @param param 
     * @return
     */
    List<Map<String, Object>> getPayindetail01(Map<String, Object> param);

    /**
     * 付款明细对账
     * @param param
     * @return
     */
    List<Map<String, Object>> getPayindetail02(Map<String, Object> param);

    /**
     * 插入数据根据参数不为空的参数
     * @param param
     * @return
     */
    int insertSelective(PayindetailModel param);

    /**
     * 获取
     * @param param 示例 mkt xxx
     * @return
     */
    List<PayindetailModel> selectByList(Map<String, Object> param);

    int delete(String payInId);
}
