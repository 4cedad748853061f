/*
 * Query, insert and clear operations for sync payment records. Each one runs against the data
 * source key DbTools gives for "sync".
 */
package com.calnotor.business.service.impl;

import com.calnotor.business.mapper.SyncpayMapper;
import com.calnotor.business.model.Syncpay;
import com.calnotor.business.service.SyncpayService;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.business.util.db.MultipleDataSource;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SyncpayServiceImpl extends InitBaseServiceImpl<SyncpayMapper, Syncpay>
    implements SyncpayService{
	
	@Autowired
	private DbTools dbTools;
	
	@Override
	public List<Syncpay> querySyncpay() {
		// No mkt or centrally flag is consulted here. Every method uses this one key, set right
		// before its mapper call.
		MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("sync"));
		return this.baseMapper.querySyncpay();
	}
	
	@Override
	public Boolean insertSyncpay(Syncpay model) {
		MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("sync"));
		return this.baseMapper.insertSyncpay(model);
	}
	
	@Override
	public Boolean clearData() {
		MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("sync"));
		return this.baseMapper.clearData();
	}
}
