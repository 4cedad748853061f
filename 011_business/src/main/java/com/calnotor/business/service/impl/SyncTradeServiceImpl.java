/*
 * Stores, lists and removes pending trade-sync records through a mapper, and triggers a full sale
 * recalculation through a reflected service call. Each sync-table method first points the thread's
 * multiple data source at the key that dbTools derives from "sync", and only then calls the
 * mapper, so the query runs against that source. The recalculation converts the caller's session
 * into the other module's session type, invokes the send-sale command, and maps its return code
 * and data onto a RespBase.
 */
package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.YPopStatusType;
import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.javaPos.struct.SyncTradeModel;
import com.calnotor.business.mapper.base.SyncTradeMapper;
import com.calnotor.business.service.SyncTradeService;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.business.util.db.MultipleDataSource;
import com.calnotor.ocp.common.rest.ServiceMethodReflect;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class SyncTradeServiceImpl implements SyncTradeService {

	private static final Logger log = LoggerFactory.getLogger(SyncTradeServiceImpl.class);
	
	@Autowired
	private SyncTradeMapper syncTradeMapper;
	@Autowired
	private DbTools dbTools;
	@Autowired
	private GlobalInfo globalInfo;
	
	@Override
	public List<SyncTradeModel> getSyncTradeList(){
		// The key must be set before the mapper call, because the mapper uses whichever data
		// source key the thread holds at that moment.
		MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("sync"));
		return syncTradeMapper.querySyncTrade();
	}
	
	@Override
	public boolean addSyncTrade(String tradeNo,String type,String billDate,String terminalSno,String existPay){
		MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("sync"));
		SyncTradeModel syncTradeModel = new SyncTradeModel();
		syncTradeModel.setBillDate(billDate);
		syncTradeModel.setTradeNo(tradeNo);
		syncTradeModel.setType(type);
		syncTradeModel.setTerminalSno(terminalSno);
		syncTradeModel.setExistPay(existPay);
		int insertNum = syncTradeMapper.insertSyncTrade(syncTradeModel);
		// Success means at least one row was inserted; a zero count reports false.
		return insertNum>0;
	}
	
	
	@Override
	public boolean deleteSyncTrade(List<String> tradeNoList){
		MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("sync"));
		JSONObject obj = new JSONObject();
		// The mapper receives the list under the key "tradeNoList" inside a JSON object, not as a
		// bare list.
		obj.put("tradeNoList", tradeNoList);
		int deleteNum = syncTradeMapper.deleteSyncTrade(obj);
		// Because the check is ">= 0", deleting zero rows, for example when none of the listed
		// trade numbers exist, still reports true.
		return deleteNum>=0;
	}


	@Override
	public RespBase recalc(ServiceSession session) {
		
		JSONObject inParamsQuery=new JSONObject();
		JSONObject inParams=new JSONObject();
		RespBase respBase=new RespBase();	
		//重算全部单据mode-->SEND
		inParams.put("billno","ALL");
		inParams.put("calc_mode","SEND");	
		//查询mode-->SEND
		inParamsQuery.put("billno","COUNT");
		inParamsQuery.put("calc_billid","SEND");
		ServiceResponse resp = null;
		try {
			// Recalculation runs only when the local switch holds exactly "1"; any other value,
			// including null, returns code 60092 without calling the service.
			if (!"1".equals(GlobalInfo.mssLocalIsOpen))
			{
				return Code.CODE_60092.getRespBase();
			}
			
	        ServiceMethodReflect rcm = new ServiceMethodReflect();
	        // The request sent is {"billno":"ALL","calc_mode":"SEND"}, asking for every bill to be
	        // recalculated in send mode.
	        log.info("recalc entid ======>" + session.getEnt_id());
	        log.info("recalc  ======>" + inParams);
	        com.calnotor.ocp.common.entity.ServiceSession sessionobj=new com.calnotor.ocp.common.entity.ServiceSession();
	        sessionobj.setRemoteaddr("localhost");
	        sessionobj.setMethod(YPopStatusType.cmdtype_sendsale);
	        sessionobj.setEnt_id(session.getEnt_id());
	        // The numeric user id is stored as the user code string.
	        sessionobj.setUser_code(String.valueOf(session.getUser_id()));
	        sessionobj.setUser_name(session.getUser_name());
	        sessionobj.setLogkey("");
	        sessionobj.setRootkey("");
	        sessionobj.setParentkey("");
	        com.calnotor.ocp.common.entity.ServiceResponse ocpresp = null;
			
	        //执行重算
	        ocpresp = (com.calnotor.ocp.common.entity.ServiceResponse) rcm.executeClassMethod(YPopStatusType.cmdtype_sendsale,sessionobj,inParams.toJSONString());
	        if (null != ocpresp) {
	            log.info("营销返回==>{}", JSONObject.toJSONString(ocpresp));
	            // Data is round-tripped through JSON text so that whatever object the service
	            // returned becomes a JSONObject that can be inspected and amended.
	            JSONObject jsonObject=JSONObject.parseObject(JSONObject.toJSONString(ocpresp.getData()));
	            log.info("recalc  ======>" + jsonObject.toJSONString());
	            //返回结果为空时默认calc_result为0
	            if (StringUtils.isBlank(jsonObject.getString("calc_result"))) {
	                // A blank or missing calc_result is filled with "0" so the field is present in
	                // the reply.
	                jsonObject.put("calc_result", "0");
				}
	            resp = new ServiceResponse();
	            resp.setReturncode(ocpresp.getReturncode());
	            resp.setData(jsonObject);
	        }

			// resp is built only from a non-null reply of the reflected call, so a null reply
			// throws here; that and a non-numeric return code (parseInt) end in the catch, which
			// answers 60007 with the exception's message.
			String code=resp.getReturncode();
			// A return code of "0" is success with message "success"; any other code is parsed as
			// the flag, so "5" gives retflag 5, with the data's text as the message.
			if("0".equals(code)){
				respBase.setData((JSONObject) JSONObject.toJSON(resp.getData()));
				respBase.setRetflag(0);
				respBase.setRetmsg("success");
			}else{
				respBase.setData((JSONObject) JSONObject.toJSON(resp.getData()));
				respBase.setRetflag(Integer.parseInt(code));
				respBase.setRetmsg(resp.getData()==null?"":resp.getData().toString());
			}
		}catch (Exception e ){
			log.error(e.getMessage(), e);
			e.printStackTrace();
			respBase = Code.CODE_60007.getRespBase(e.getMessage());
		}
		return respBase;
	}
}
