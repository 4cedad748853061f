/*
 * Sets the data source for the temporary card relation table, then runs the card-number update
 * through the inherited mapper. TempcardrelationRemoteServiceImpl calls this class's
 * updateBycardno.
 */
package com.calnotor.business.dao.impl;

import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.mapper.base.TempcardrelationMapper;
import com.calnotor.business.model.Tempcardrelation;
import com.calnotor.business.dao.InitTempcardrelationService;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.business.util.db.MultipleDataSource;

import org.springframework.beans.factory.annotation.Autowired;

public class TempcardrelationServiceImpl extends InitBaseServiceImpl<TempcardrelationMapper, Tempcardrelation>
    implements InitTempcardrelationService{
	
	@Autowired
	private DbTools dbTools;
	
	@Override
	public boolean updateBycardno(Tempcardrelation model) {
		// The key must be set before the mapper call. A market-specific key is used only when the
		// centrally flag is "Y" and the model's mkt is non-null. Otherwise the key comes from the
		// table name alone.
		if("Y".equals(GlobalInfo.centrally) && model.getMkt() != null){
			MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("tempcardrelation", model.getMkt()));
		}else{
			MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("tempcardrelation"));
		}
		return this.baseMapper.updateBycardno(model);
	}

}
