/*
 * Reads and updates syjmain records, and each method first sets the data source key and then calls
 * the mapper. The key comes from DbTools for the syjmain table. The map's or record's mkt is added
 * only when the centrally flag is "Y" and mkt is non-null. The key has to be set before every
 * mapper call, so a new method here should repeat this step.
 */
package com.calnotor.business.service.impl;

import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.mapper.SyjmainMapper;
import com.calnotor.business.model.Syjmain;
import com.calnotor.business.service.SyjmainService;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.business.util.db.MultipleDataSource;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SyjmainServiceImpl extends InitBaseServiceImpl<SyjmainMapper, Syjmain>
    implements SyjmainService{
	
	@Autowired
	private DbTools dbTools;

	/**
	 * A per-market source is used only when centralized and mkt is given; a null mkt value counts
	 * as not given.
	 */
	@Override
	public List<Syjmain> listByMap(Map<String, Object> columnMap) {
		if("Y".equals(GlobalInfo.centrally)&&columnMap.get("mkt") != null){	
	    	MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("syjmain", columnMap.get("mkt").toString()));
			
		}else{
	    	MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("syjmain"));
		}
		// super.listByMap runs against whichever key was just set.
		return super.listByMap(columnMap);
	}
	
	/**
	 * Uses the same selection rule as listByMap but reads mkt from the model's getMkt. The
	 * mapper's boolean result is returned as it is.
	 */
	@Override
	public boolean updateByMKTAndSYJH(Syjmain syjMainModel) {
		//设置数据源
		if ("Y".equals(GlobalInfo.centrally) && syjMainModel.getMkt() != null){		
			MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("syjmain", syjMainModel.getMkt()));
		}else{		
			MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("syjmain"));
	    }
		return this.baseMapper.updateByMKTAndSYJH(syjMainModel);
	}
	
	/**
	 * Differs from updateByMKTAndSYJ only in the mapper statement it calls. The key selection is
	 * identical.
	 */
	@Override
	public boolean updateSyjmain(Syjmain syjMainModel) {
		//设置数据源
		if ("Y".equals(GlobalInfo.centrally) && syjMainModel.getMkt() != null){		
			MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("syjmain", syjMainModel.getMkt()));
		}else{		
			MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("syjmain"));
	    }
		return this.baseMapper.updateSyjmain(syjMainModel);
	}
	
	/**
	 * Returns the mapper's single result for the model's fields. This code adds no handling for a
	 * missing match, so the mapper's return reaches the caller directly.
	 */
	@Override
	public Syjmain selectOneByMKTAndSYJ(Syjmain syjMainModel) {
		//设置数据源
		if ("Y".equals(GlobalInfo.centrally) && syjMainModel.getMkt() != null){		
			MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("syjmain", syjMainModel.getMkt()));
		}else{		
			MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("syjmain"));
	    }
		return this.baseMapper.selectOneByMKTAndSYJ(syjMainModel);
	}
	
  
}
