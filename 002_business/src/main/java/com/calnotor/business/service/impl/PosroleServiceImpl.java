/*
 * Lists Posrole records by column map after pointing the data source at the key DbTools gives for
 * the syjmain table.
 */
package com.calnotor.business.service.impl;

import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.mapper.PosroleMapper;
import com.calnotor.business.model.Posrole;
import com.calnotor.business.service.PosroleService;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.business.util.db.MultipleDataSource;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PosroleServiceImpl extends InitBaseServiceImpl<PosroleMapper, Posrole>
    implements PosroleService{
	
	
	@Autowired
	private DbTools dbTools;
	@Override
	public List<Posrole> listByMap(Map posrole) {		
		// Both branches choose the same key from the table name only. Neither the centrally flag
		// nor any mkt in the map changes the source that super.listByMap then uses.
		if("Y".equals(GlobalInfo.centrally)){
		   MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("syjmain"));	
		   //基础数据表不需要区分门店	
		} else{		
		   MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("syjmain"));
		}
		return super.listByMap(posrole);
	}
}
