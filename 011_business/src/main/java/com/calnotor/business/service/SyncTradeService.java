/*
 * Trades waiting to be synchronised: listed as SyncTradeModel rows, added one at a time and
 * removed in batches by trade number.
 */
package com.calnotor.business.service;

import com.calnotor.business.bean.RespBase;
import com.calnotor.business.javaPos.struct.SyncTradeModel;
import com.calnotor.business.microBase.ServiceSession;

import java.util.List;

/**
 * 待同步交易服务
 */
public interface SyncTradeService {

    List<SyncTradeModel> getSyncTradeList();

    boolean addSyncTrade(String tradeNo, String type, String billDate, String terminalSno, String existPay);

    boolean deleteSyncTrade(List<String> tradeNoList);

    RespBase recalc(ServiceSession session);
}
