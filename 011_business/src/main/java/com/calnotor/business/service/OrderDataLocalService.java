package com.calnotor.business.service;

import com.calnotor.business.bean.RespBase;
import com.calnotor.business.microBase.ServiceSession;

import java.util.List;

/**
 * 本地订单数据服务
 */
public interface OrderDataLocalService {

    /**
     * 按营业日期和单号列表取整单数据
     */
    RespBase selectOrderAll(ServiceSession session, String billDate, List<String> sheetNoList);
}
