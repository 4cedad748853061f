/*
 * Exposes the order operations as a Hessian remote service and forwards each call, with its
 * arguments unchanged, to OrderSaleBS, returning that result as is. Most methods wrap the call in
 * try/finally: they first call setLogFlag on ThreadContextUtils with the incoming request object,
 * then call clear() whether the delegate returns or throws. The temp-order, sync, payment-code and
 * bank methods skip that wrapper and delegate directly. Only two methods build their own response:
 * getVersion, which reads static version constants and the localcache property, and
 * isExistPayInOrder, which always answers with code -1.
 */
package com.calnotor.business.service.remote;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.HessianService;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.SyncTradeModel;
import com.calnotor.business.javaPos.struct.request.GetOrderIn;
import com.calnotor.business.service.OrderRemoteService;
import com.calnotor.business.service.OrderSaleBS;
import com.calnotor.business.util.ThreadContextUtils;
import com.calnotor.business.version.OrderServerVersion;
import com.calnotor.business.microBase.ServiceSession;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Registers this bean under the Hessian path "/apiOrderRemoteService.do" with OrderRemoteService
 * as its interface, so remote callers see only methods declared there.
 */
@HessianService(value = "/apiOrderRemoteService.do", interf = OrderRemoteService.class)
@Service
public class OrderRemoteServiceImpl implements OrderRemoteService{
	
    private static final Logger log = LoggerFactory.getLogger(OrderRemoteServiceImpl.class);

	/**
	 * All business logic lives in this bean; no method here inspects or changes the request before
	 * passing it on.
	 */
	@Autowired
	private OrderSaleBS orderSaleBS;
	
	/**
	 * Holds per-thread request state; setLogFlag must come before the delegate call so that call
	 * runs with the flag in place.
	 */
	@Autowired
	private ThreadContextUtils threadContextUtils;
	

	/**
	 * Read only by getVersion, where it picks which version key is reported.
	 */
	@Value("${localcache.enabled}")
	protected Boolean localcache;
	@Override
	public RespBase payConfirm(ServiceSession serviceSession, ResqVo resqVo) {
		// clear() sits in finally so the state set for this request is removed even when
		// OrderSaleBS throws, and the exception still reaches the caller.
		try{
			threadContextUtils.setLogFlag(resqVo);
			return orderSaleBS.payConfirm(serviceSession,resqVo);
		}finally {
			threadContextUtils.clear();
		}
	}

	@Override
	public RespBase saleReturnQuery(ServiceSession serviceSession, ResqVo resqVo) {
		try{
			threadContextUtils.setLogFlag(resqVo);
			return orderSaleBS.saleReturnQuery(serviceSession,resqVo);
		}finally {
			threadContextUtils.clear();
		}
	}


    @Override
    public RespBase copySno(ServiceSession session, ResqVo resqVo) {
		try{
			threadContextUtils.setLogFlag(resqVo);
			return orderSaleBS.copySno(session, resqVo);
		}finally {
			threadContextUtils.clear();
		}
    }

	/**
	 * Unlike most methods, no log flag is set or cleared here; the call goes straight to
	 * OrderSaleBS.
	 */
	@Override
	public RespBase getOrder(ServiceSession session, GetOrderIn gin){
		return orderSaleBS.getOrder(session,gin);
	}

	@Override
	public RespBase getOrders(ServiceSession session, JSONObject body) {
		try{
			threadContextUtils.setLogFlag(body);
			return orderSaleBS.getOrders(session, body);
		}finally {
			threadContextUtils.clear();
		}
	}

	@Override
	public RespBase confirmSalesReturn(ServiceSession session, ResqVo resqVo) {
		try{
			threadContextUtils.setLogFlag(resqVo);
			return orderSaleBS.confirmSalesReturn(session,resqVo);
		}finally {
			threadContextUtils.clear();
		}
	}

	/**
	 * Returns the delegate's typed RespBase<ResqVo> without unwrapping it.
	 */
	@Override
	public RespBase<ResqVo> changeOrderSno(ServiceSession session, ResqVo body){
		try {
			threadContextUtils.setLogFlag(body);
			return orderSaleBS.changeOrderSno(session, body);
		}finally {
			threadContextUtils.clear();
		}
	}

	@Override
	public RespBase changeOrderType(ServiceSession session, ResqVo resqVo,JSONObject body) {
		try{
			// The flag is taken from resqVo; the separate JSON body is passed to the delegate but
			// not used for the flag.
			threadContextUtils.setLogFlag(resqVo);
			return orderSaleBS.changeOrderType(session, resqVo,body);
		}finally {
			threadContextUtils.clear();
		}
	}

    @Override
    public RespBase saveOrderInfoForCloud(ServiceSession session, JSONObject resqVo) {
		try{
			threadContextUtils.setLogFlag(resqVo);
			return orderSaleBS.saveOrderInfoForCloud(session, resqVo);
		}finally {
			threadContextUtils.clear();
		}
    }

	@Override
	public RespBase receiveOrderSync(ServiceSession serviceSession, JSONObject body) {
		try{
			threadContextUtils.setLogFlag(body);
			return orderSaleBS.receiveOrderSync(serviceSession, body);
		}finally {
			threadContextUtils.clear();
		}
	}

	/**
	 * Takes only the session, so there is no request object to set a log flag from.
	 */
	@Override
	public RespBase getSyncList(ServiceSession serviceSession) {
		return orderSaleBS.getSyncList(serviceSession);
	}

	@Override
	public RespBase synLocalOrder(ServiceSession serviceSession, List<SyncTradeModel> payBills) {
		return orderSaleBS.synLocalOrder(serviceSession, payBills);
	}

	@Override
	public RespBase searchTerminalReport(ServiceSession serviceSession, JSONObject body) {
		try{
			threadContextUtils.setLogFlag(body);
			return orderSaleBS.searchTerminalReport(serviceSession,body);
		}finally {
			threadContextUtils.clear();
		}
	}

	@Override
	public RespBase searchIntegralReport(ServiceSession serviceSession, JSONObject body) {
		try{
			threadContextUtils.setLogFlag(body);
			return orderSaleBS.searchIntegralReport(serviceSession,body);
		}finally {
			threadContextUtils.clear();
		}
	}

	@Override
	public RespBase searchGroupReport(ServiceSession serviceSession, JSONObject body) {
		try{
			threadContextUtils.setLogFlag(body);
			return orderSaleBS.searchGroupReport(serviceSession,body);
		}finally {
			threadContextUtils.clear();
		}
	}

	@Override
	public RespBase searchElectronicReport(ServiceSession serviceSession, JSONObject body) {
		try{
			threadContextUtils.setLogFlag(body);
			return orderSaleBS.searchElectronicReport(serviceSession, body);
		}finally {
			threadContextUtils.clear();
		}
	}

	@Override
	public boolean savePrintLogBatch(ServiceSession serviceSession, JSONObject body) {
		try{
			threadContextUtils.setLogFlag(body);
			return orderSaleBS.savePrintLogBatch(serviceSession, body);
		}finally {
			threadContextUtils.clear();
		}
	}

	@Override
	public RespBase uploadPrintLogData(ServiceSession session, JSONObject body) {
		try{
			threadContextUtils.setLogFlag(body);
			return orderSaleBS.uploadPrintLogData(session, body);
		}finally {
			threadContextUtils.clear();
		}
	}

	@Override
	public RespBase checkPay(ServiceSession serviceSession, JSONObject jsonObject) {
		try{
			threadContextUtils.setLogFlag(jsonObject);
			return orderSaleBS.checkPay(serviceSession,jsonObject);
		}finally {
			threadContextUtils.clear();
		}
	}

	@Override
	public RespBase appliancesOrderCheck(ServiceSession serviceSession, ResqVo resqVo) {
		try{
			threadContextUtils.setLogFlag(resqVo);
			return orderSaleBS.appliancesOrderCheck(serviceSession,resqVo);
		}finally {
			threadContextUtils.clear();
		}
	}

	@Override
	public RespBase appliancesOrderList(ServiceSession serviceSession, JSONObject jsonObject) {
		try{
			threadContextUtils.setLogFlag(jsonObject);
			return orderSaleBS.appliancesOrderList(serviceSession,jsonObject);
		}finally {
			threadContextUtils.clear();
		}
	}

	@Override
	public RespBase appliancesSaveTemp(ServiceSession serviceSession, ResqVo resqVo) {
		try{
			threadContextUtils.setLogFlag(resqVo);
			return orderSaleBS.appliancesSaveTemp(serviceSession,resqVo);
		}finally {
			threadContextUtils.clear();
		}
	}

	@Override
	public RespBase appliancessaleReturnQuery(ServiceSession serviceSession, ResqVo resqVo) {
		try{
			threadContextUtils.setLogFlag(resqVo);
			return orderSaleBS.appliancessaleReturnQuery(serviceSession,resqVo);
		}finally {
			threadContextUtils.clear();
		}
	}
	@Override
	public RespBase recordPrintLog(ServiceSession serviceSession,JSONObject body){
		try{
			threadContextUtils.setLogFlag(body);
			return orderSaleBS.recordPrintLog(serviceSession,body);
		}finally {
			threadContextUtils.clear();
		}
	}
	@Override
	public RespBase getPrintCount(ServiceSession session,JSONObject body) {
		try{
			threadContextUtils.setLogFlag(body);
			return orderSaleBS.getPrintCount(session, body);
		}finally {
			threadContextUtils.clear();
		}
	}

	@Override
	public RespBase checkOrderBalance(ServiceSession serviceSession, ResqVo resqVo) {
		try{
			threadContextUtils.setLogFlag(resqVo);
			return orderSaleBS.checkOrderBalance(serviceSession,resqVo);
		}finally {
			threadContextUtils.clear();
		}
	}

	/**
	 * Takes only the cache model, with no session, and sets no log flag.
	 */
	@Override
	public RespBase checkOrderState(CacheModel cm) {
		return orderSaleBS.checkOrderState(cm);
	}
	@Override
	public RespBase recalc(ServiceSession serviceSession){
		return orderSaleBS.recalc(serviceSession);
	}

	/**
	 * This method and the temp-order methods below delegate directly and keep no thread context.
	 */
	@Override
	public RespBase tempSave(ServiceSession serviceSession, CacheModel cm){
		return orderSaleBS.tempSave(serviceSession,cm);
	}

	@Override
	public RespBase searchTempInfo(ServiceSession serviceSession, JSONObject body){
		return orderSaleBS.searchTempInfo(serviceSession,body);
	}


	@Override
	public RespBase searchTempDetail(ServiceSession session, CacheModel cacheModel,JSONObject body){
		return orderSaleBS.searchTempDetail(session,cacheModel,body);
	}

	@Override
	public RespBase searchTemp(ServiceSession session,JSONObject paramsObject){
		return orderSaleBS.searchTemp(session, paramsObject);
	}
	@Override
	public RespBase updateTempOrderState(ServiceSession session, JSONObject body) {
		return orderSaleBS.updateTempOrderState(session,body);
	}

	@Override
	public RespBase copyTempOrder(ServiceSession session,CacheModel cm,JSONObject body){
		return orderSaleBS.copyTempOrder(session,cm,body);
	}
	@Override
	public RespBase cancelReturnQuery(ServiceSession serviceSession, ResqVo resqVo) {
		try{
			threadContextUtils.setLogFlag(resqVo);
			return orderSaleBS.cancelReturnQuery(serviceSession,resqVo);
		}finally {
			threadContextUtils.clear();
		}
	}
	@Override
	public RespBase queryTailPay(ServiceSession serviceSession,CacheModel cm,GetOrderIn get){
		return orderSaleBS.queryTailPay(serviceSession,cm,get);
	}
	@Override
	public RespBase pickUp(ServiceSession session,JSONObject body){
		return orderSaleBS.pickUp(session,body);
	}
	@Override
	public RespBase r10BackRebate(ServiceSession session,CacheModel cacheModel){
		return orderSaleBS.r10BackRebate(session,cacheModel);
	}
	@Override
	public RespBase checkPayCode(ServiceSession session,JSONObject paramsModel){
		return orderSaleBS.checkPayCode(session,paramsModel);
	}
	@Override
	public RespBase getBinCardInfo(ServiceSession session,JSONObject paramsModel){
		return orderSaleBS.getBinCardInfo(session,paramsModel);
	}

	@Override
	public RespBase getBankInfo(ServiceSession serviceSession, JSONObject jsonObject) {
		return orderSaleBS.getBankInfo(serviceSession,jsonObject);
	}



	@Override
	public RespBase<JSONObject> getVersion(ServiceSession session,JSONObject paramsObject){
		try{
			threadContextUtils.setLogFlag(paramsObject);
			// The response always has "serverName" plus exactly one version key, never both.
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("serverName",OrderServerVersion.serverName);
			// With localcache true the map gets "offlineServerVersion" from offLineServerVersion;
			// with false it gets "onlineServerVersion" from onlineServerVersion.
			if(localcache){
				jsonObject.put("offlineServerVersion",OrderServerVersion.offLineServerVersion);
			}else{
				jsonObject.put("onlineServerVersion",OrderServerVersion.onlineServerVersion);
			}
			// Wraps the map with Code.SUCCESS and the message "GETVERSION".
			return new RespBase(Code.SUCCESS,jsonObject,"GETVERSION");
		}finally {
			threadContextUtils.clear();
		}
	}

	/**
	 * 充值单(预存)检查: 订单服务的订单表不记录充值单与预存, 本服务不提供此检查
	 */
	@Override
	public RespBase isExistPayInOrder(ServiceSession session, JSONObject paramsObject) {
		// Code -1 and not Code.SUCCESS, so callers that check the code see this check as not done.
		return new RespBase(-1, "订单服务不提供充值单预存检查");
	}
}
