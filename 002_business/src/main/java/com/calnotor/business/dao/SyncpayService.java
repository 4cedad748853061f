/*
 * Service contract for Syncpay that adds listing, single insert, full clearing and deletion by
 * pay-in code to InitBaseService.
 */
package com.calnotor.business.dao;

import java.util.Map;
import com.calnotor.business.model.Syncpay;

import java.util.List;

public interface SyncpayService  extends InitBaseService<Syncpay> {


    List<Syncpay> querySyncpay();

    Boolean insertSyncpay(Syncpay syncpay);

    Boolean clearData();

    int delByPayInCode(Map<String, Object> columnMap);
}
