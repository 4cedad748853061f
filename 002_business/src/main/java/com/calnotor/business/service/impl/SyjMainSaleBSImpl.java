/*
 * Serves the cash-terminal back office: clear reports for one cashier or a whole terminal, interim
 * cash payments and their cancellation, and syncing offline-recorded payments to the cloud. Clear
 * flows validate the request and look up the terminal and cashier through checkSyj and
 * checkOperUser. They then fetch a terminal report from the order service and cash-log counts from
 * the cash-log service, merge the counts through adpter and add a cash difference from
 * getDiffCash. Payments run through TemporaryPay into TemporaryPay1, which totals details by pay
 * type, inserts the head, updates the terminal row and writes terminal and work logs. The
 * localcache and hazelcast flags decide whether this instance answers directly or forwards to
 * GlobalInfo.cloudUrl, and whether payments are queued in syncpay for synchronizDataOffline.
 */
package com.calnotor.business.service.impl;

import com.alibaba.druid.support.logging.Log;
import com.alibaba.druid.support.logging.LogFactory;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.calnotor.business.annotation.SoaAnnotation;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.dao.OperuserService;
import com.calnotor.business.dao.PayindetailService;
import com.calnotor.business.dao.PayindiffmodeService;
import com.calnotor.business.dao.PayinheadService;
import com.calnotor.business.dao.PosroleService;
import com.calnotor.business.dao.SyjmainService;
import com.calnotor.business.dao.SyncpayService;
import com.calnotor.business.dao.SysparaService;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.redis.util.DateUtils;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.model.Operuser;
import com.calnotor.business.model.PayindetailModel;
import com.calnotor.business.model.Payindiffmode;
import com.calnotor.business.model.Payinhead;
import com.calnotor.business.model.PosClearCore;
import com.calnotor.business.model.Posrole;
import com.calnotor.business.model.ProvisionaContributions;
import com.calnotor.business.model.Syjmain;
import com.calnotor.business.model.Syncpay;
import com.calnotor.business.model.Syspara;
import com.calnotor.business.service.FunctionRemoteService;
import com.calnotor.business.service.OrderRemoteService;
import com.calnotor.business.service.PosWorkAcountRemoteService;
import com.calnotor.business.service.PosWorkLogRemoteService;
import com.calnotor.business.service.SyjCashLogRemoteService;
import com.calnotor.business.service.SyjMainLogRemoteService;
import com.calnotor.business.service.SyjMainSaleBS;
import com.calnotor.business.util.HttpClientUtils;
import com.calnotor.business.util.RedisUtil;
import com.calnotor.business.util.TimeZoneUtil;
import com.calnotor.business.util.UniqueID;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.business.util.db.MultipleDataSource;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;

public class SyjMainSaleBSImpl implements SyjMainSaleBS {

	/**
	 * Static slf4j logger; the instance field below is a separate druid Log, and methods use one
	 * or the other.
	 */
	private static final Logger log = LoggerFactory.getLogger(SyjMainSaleBSImpl.class);

	protected Log logger = LogFactory.getLog(this.getClass());
	
	@Autowired
	private SyjmainService syjmainService;
	
	@Autowired 
	private OperuserService  operuserService;

	@Autowired
	PayinheadService payinheadService;

	@Autowired
	SysparaService sysparaService;

	@Autowired
	PayindetailService payindetailService;

	@Autowired
	private PosroleService posroleService;

	@Autowired
	private DbTools dbTools;
	@Autowired
	PayindiffmodeService payindiffmodeService;

	@SoaAnnotation("/apiOrderRemoteService.do")
	protected OrderRemoteService orderRemoteService;

	@SoaAnnotation("/apiPosWorkLogRemoteService.do")
	protected PosWorkLogRemoteService posWorkLogRemoteService;

	@SoaAnnotation("/apiSyjCashLogRemoteService.do")
	protected SyjCashLogRemoteService syjCashLogRemoteService;

	@SoaAnnotation("/apiSyjMainLogRemoteService.do")
	protected SyjMainLogRemoteService syjMainLogRemoteService;

	@SoaAnnotation("/apiFunctionRemoteService.do")
	protected FunctionRemoteService functionRemoteService;

	@SoaAnnotation("/apiPosWorkAcountRemoteService.do")
	protected PosWorkAcountRemoteService posWorkAcountRemoteService;

	@Autowired
	protected RedisUtil redisUtil;

	@Autowired
	private SyncpayService syncpayService;
	
	/**
	 * With hazelcast, decides the mode: both false means this instance builds clear reports
	 * itself, stamps synDate on payment logs and refuses offline sync; either true means clear
	 * reports are forwarded to the cloud and payments are queued in syncpay.
	 */
	@Value("${localcache.enabled}")
	protected Boolean localcache;
	
	/**
	 * Defaults to false when the property is absent, unlike localcache, which has no default.
	 */
	@Value("${hazelcast.enabled:false}")
	private Boolean hazelcast;
	@Override
 	public boolean updateByMKTAndSYJH(Syjmain syjMainModel) {
		log.info("updateByMKTAndSYJH-syjmain:{}", JSON.toJSONString(syjMainModel));
		 return syjmainService.updateByMKTAndSYJH(syjMainModel);
	}

	@Override
	public boolean updateSyjmain(Syjmain main) {
		return syjmainService.updateSyjmain(main);
	}

	@Override
	public Syjmain selectOneByMKTAndSYJ(Syjmain syjMainModel) {
		logger.info("查询selectOneByMKTAndSYJ：：：：：：");
		return syjmainService.selectOneByMKTAndSYJ( syjMainModel);
	}
	
	/**
	 * Per-cashier clear entry. The checks test only key presence, so a key sent with an empty
	 * value passes; either authorizeGh or operateGh satisfies the last one. clearTime is fetched
	 * and stored in param before branching, so both the local and the forwarded path see it.
	 */
	@Override
	public RespBase cgallPosClearByMan(ServiceSession session, JSONObject param) {
	    if (!param.containsKey("erpCode")) {
	        return Code.CODE_100001.getRespBase("erpCode");
        }
        if (!param.containsKey("mkt")) {
	        return Code.CODE_100001.getRespBase("mkt");
        }
        if (!param.containsKey("syjh")) {
	        return Code.CODE_100001.getRespBase("syjh");
        }
        if (!param.containsKey("operuserGh")) {
	        return Code.CODE_100001.getRespBase("operuserGh");
        }
		if (!param.containsKey("authorizeGh") && !param.containsKey("operateGh")) {
			return Code.CODE_100001.getRespBase("operateGh");
		}


		String clearTime = functionRemoteService.getClearTime(param.getString("erpCode"),param.getString("mkt"),param.getString("syjh"));
		logger.info("clearTime"+clearTime);
		param.put("clearTime",clearTime);

		// 是否走IDC 调用自己服务
		if (!localcache && !hazelcast) {
			// Both flags false: the report is computed here, with param already carrying
			// clearTime.
			return allPosClearBymanIDC(session, param);
		}

		//远程调用 esc请求去云调用查询本地IDC
		param.put("command_id", "ALLPOSCLEARBYMANIDC");
		// Otherwise the request goes to GlobalInfo.cloudUrl with command_id ALLPOSCLEARBYMANIDC
		// and the parsed reply is relabeled CNAEONSYYCLEAR. An empty body and any exception,
		// including a parse failure, both yield CODE_10045.
		try {
			String res = HttpClientUtils.postJson(GlobalInfo.cloudUrl, param.toString());
			if(null != res&&!("").equals(res)) {
				RespBase resp = JSONObject.parseObject(res, RespBase.class);
				return resp.setCommand_id("CNAEONSYYCLEAR");
			}else{
				return new RespBase(Code.CODE_10045.getIndex(), "请求IDC打印责任者X报失败,请联系管理员");
			}
		} catch (Exception e) {
			return new RespBase(Code.CODE_10045.getIndex(), "请求IDC打印责任者X报失败,请联系管理员");
		}
	}

	/**
	 * Builds the single-cashier clear report with searchType 1. Expects param to hold clearTime,
	 * which cgallPosClearByMan adds. Returns CODE_10046 when no active cashier matches and
	 * CODE_10047 when the terminal is not found; no log is written here.
	 */
	@Override
	public RespBase allPosClearBymanIDC(ServiceSession session, JSONObject param) {
		// 查询收银员信息-可用状态
		ServiceResponse checkResp = checkOperUser(session, param);
		// checkOperUser signals failure only through return code 10000; any other code means an
		// active cashier was found.
		if ("10000".equals(checkResp.getReturncode())) {
			return new RespBase(Code.CODE_10046.getIndex(), "查询工号失败，请核对工号");
		}

		// 查询收银机信息
		Syjmain syjMain = checkSyj(session, param);
		if (syjMain == null) {
			return new RespBase(Code.CODE_10047.getIndex(), "查询收银机失败，请联系管理员");
		}
		// 获取营业日期
		String clearTime = param.getString("clearTime");
		// 查询所有状态金额等数据
		JSONObject orderObject = new JSONObject();
//       	修改清机时间为服务器中间时间
		orderObject.put("createDate", clearTime);
		orderObject.put("busiTakeMarketCode", param.get("mkt"));
		orderObject.put("erpCode", param.get("erpCode"));
		orderObject.put("terminalNo", param.get("syjh"));
		orderObject.put("terminalOperator", param.get("operuserGh"));
		orderObject.put("searchType", "1");
		// The report's data is converted to a JSONObject and becomes the response body; cash-log
		// keys and diffCash are added onto it.
		RespBase response = orderRemoteService.searchTerminalReport(session, orderObject);
		JSONObject orderResult = (JSONObject) JSONObject.toJSON(response.getData());

		// searchType goes into param too because countCashLog receives param itself, keeping the
		// cash-log count in the same mode as the order report.
		param.put("searchType","1");
		List<Map> cashLog = syjCashLogRemoteService.countCashLog(session, param);

		// Must run before getDiffCash, which reads the enterCashAmt, midEnterAmt and similar keys
		// that adpter writes.
		adpter(cashLog, orderResult);
		orderResult.put("operuserGh", param.getString("operuserGh"));
		orderResult.put("authorizeGh", param.getString("authorizeGh"));
		orderResult.put("operateGh", param.getString("operateGh"));
		BigDecimal diffCash = getDiffCash(orderResult);
		orderResult.put("diffCash", diffCash);
		return new RespBase(Code.SUCCESS, orderResult, "");
	}

	/**
	 * Terminal clear: runs posClearCore and, only when its retflag is 0, zeroes the terminal's
	 * current invoice count, invoice amount and cash amount and stamps syjcleartime. The local
	 * update must succeed or CODE_10048 is returned. The cloud update that follows is best effort;
	 * any failure there is only logged and the report from posClearCore is still returned.
	 */
	@Override
	public RespBase cgposClear(ServiceSession session, JSONObject param) {

		// 查询收银机信息
		Syjmain syjMain = checkSyj(session, param);
		if (syjMain == null) {
			return new RespBase(Code.CODE_10047.getIndex(), "查询收银机失败，请联系管理员");
		}

		// 责任者清机
		RespBase result = posClearCore(session, param);
		// 责任者清机成功后，修改收银机现金信息
		if (!"0".equals(String.valueOf(result.getRetflag()))) {
			return result;
		}
		JSONObject update = new JSONObject();
		// Keyed by the ph_key of the terminal row found by checkSyj.
		update.put("ph_key", syjMain.getPhKey());
		// Server time from new Date(), unlike adpterLog, which converts its timestamps to the
		// cached time zone.
		update.put("syjcleartime", new Date());
		update.put("syjcurinvbs", 0);
		update.put("syjcurinvje", 0);
		update.put("syjcurcashje", 0);
		boolean b = syjmainService.updateSyjmain(JSON.toJavaObject(update, Syjmain.class));
		if (!b) {
			return new RespBase(Code.CODE_10048.getIndex(), "清机时间记录本地失败");
		} else {
			// The same update JSON, with command_id UPDATECASHIERSTATUSCERTIFY, is posted to
			// GlobalInfo.cloudUrl so the cloud copy of the terminal gets the same reset.
			update.put("command_id", "UPDATECASHIERSTATUSCERTIFY");
			try {
				String res = HttpClientUtils.postJson(GlobalInfo.cloudUrl, update.toString());
				if(null != res && !("").equals(res)) {
					JSONObject jsonObject = JSON.parseObject(res);
					// A reply without retflag makes getInteger return null and the unboxing throw,
					// which the catch logs like any other failure.
					if (0 == jsonObject.getInteger("retflag")) {
						logger.info("清机时间记录IDC成功");
					} else {
						logger.error("清机时间记录IDC失败，不影响正常清机");
					}
				}else{
					logger.error("清机时间记录IDC失败，不影响正常清机");
				}
			} catch (Exception e) {
				logger.error("清机时间记录IDC失败，不影响正常清机");
			}
		}
		return result;
	}

	/**
	 * Terminal clear report with searchType 2. Unlike the per-cashier entries it rejects blank
	 * values after mapping param onto PosClearCore, so empty strings fail. Looks up the terminal
	 * before the cashier, reads the cashier role's operating range and fetches the order report.
	 * It then rewrites cashier and operator fields on the report and its syyReport rows, merges
	 * cash-log counts, adds diffCash and writes clear logs through adpterLog.
	 */
	@Override
	public RespBase posClearCore(ServiceSession session, JSONObject param) {
		logger.info("posClearCore==" + JSONObject.toJSONString(param));
		PosClearCore posClearCore = JSON.parseObject(param.toJSONString(), PosClearCore.class);
		if (StringUtils.isBlank(posClearCore.getErpCode())) {
			return new RespBase(Code.CODE_3.getIndex(), "请上传经营公司[erpCode]");
		}
		if (StringUtils.isBlank(posClearCore.getMkt())) {
			return new RespBase(Code.CODE_3.getIndex(), "请上传门店号[mkt]");
		}
		if (StringUtils.isBlank(posClearCore.getSyjh())) {
			return new RespBase(Code.CODE_3.getIndex(), "请上传收银机号[syjh]");
		}
		if (StringUtils.isBlank(posClearCore.getOperuserGh())) {
			return new RespBase(Code.CODE_3.getIndex(), "请上传收银员工号[syyh]");
		}
		if (StringUtils.isBlank(posClearCore.getAuthorizeGh()) && StringUtils.isBlank(posClearCore.getOperateGh())) {
			return new RespBase(Code.CODE_3.getIndex(), "没有授权人，请上传操作员工号[operateGh]");
		}


		// 查询收银机信息
		Syjmain syjMain = checkSyj(session, param);
		if (syjMain == null) {
			return new RespBase(Code.CODE_10047.getIndex(), "查询收银机失败，请联系管理员");
		}
		// 查询收银员信息
		ServiceResponse checkResp = checkOperUser(session, param);
		if ("10000".equals(checkResp.getReturncode())) {
			return new RespBase(Code.CODE_10048.getIndex(), "查询工号失败，请核对工号");
		}
		// The success response built by checkOperUser wraps the first matching Operuser, so this
		// data is that object.
		Operuser o = (Operuser) checkResp.getData();
		// 查询操作范围
		QueryWrapper<Posrole> queryWrapper = new QueryWrapper<>();
		queryWrapper.eq("roleid",o.getPosrole());
		queryWrapper.eq("statu","1");
		List<Posrole> list = posroleService.list(queryWrapper);
		String operrange = "N";
		if(null != list && list.size() > 0) {
			operrange = list.get(0).getOperrange();
		}

		// 获取营业日期
		String clearTime = functionRemoteService.getClearTime(posClearCore.getErpCode(),posClearCore.getMkt(),posClearCore.getSyjh());
		logger.info("clearTime"+clearTime);
		// A createDate in the request overrides the fetched clear time as the report date.
		String createDate = param.getString("createDate");
		// 查询所有状态金额等数据
		JSONObject orderObject = new JSONObject();
		if(StringUtils.isNotBlank(createDate)){
			orderObject.put("createDate", createDate);
		} else {
//       	修改清机时间为服务器中间时间
			orderObject.put("createDate", clearTime);
		}
		orderObject.put("busiTakeMarketCode", posClearCore.getMkt());
		orderObject.put("erpCode", posClearCore.getErpCode());
		orderObject.put("terminalNo", posClearCore.getSyjh());
		orderObject.put("terminalOperator", posClearCore.getOperuserGh());
		orderObject.put("searchType", "2");
		orderObject.put("operrange",operrange);
		RespBase response = orderRemoteService.searchTerminalReport(session, orderObject);
		JSONObject orderResult = (JSONObject) JSONObject.toJSON(response.getData());
		logger.info("orderResult"+JSONObject.toJSONString(orderResult));

		JSONObject req = new JSONObject();
		req.put("mkt", posClearCore.getMkt());
		req.put("erpCode", posClearCore.getErpCode());
		req.put("statu", "1");
		JSONArray syyReport = orderResult.getJSONArray("syyReport");

		// Each syyReport row is enriched in place: its terminalOperator is looked up as an active
		// cashier of the same store and company, and a single miss aborts the whole report with
		// CODE_10046 before any log is written. The row's terminalOperator is then replaced by
		// operateGh, and terminalOperatorName is the requesting cashier's name, not the row
		// cashier's.
		if(null != syyReport && syyReport.size() > 0){
			for (Object j : syyReport) {
				JSONObject jo = (JSONObject) j;
				String terminalOperator = jo.getString("terminalOperator");
				// req is reused across rows and only gh changes, so every lookup filters on mkt,
				// erpCode, statu 1 and that row's operator.
				req.put("gh", terminalOperator);
				List<Operuser> operusers = operuserService.listByMap(req, "operuser");
				if (null == operusers || operusers.size() == 0) {
					return new RespBase(Code.CODE_10046.getIndex(), "收银员信息查询失败");
				}

				Operuser operuser = operusers.get(0);
				jo.put("cashier",operuser.getGh());
				jo.put("creator",operuser.getName());
				jo.put("terminalOperatorName",o.getName());
				jo.put("terminalOperator",posClearCore.getOperateGh());
				jo.put("mkt",posClearCore.getMkt());
				jo.put("shopName",posClearCore.getShopName());
				jo.put("terminalNo",posClearCore.getSyjh());
			}
		}
		// Top-level fields describe the requesting cashier; terminalOperator takes operateGh from
		// raw param, which is null when only authorizeGh was sent.
		orderResult.put("cashier",o.getGh());
		orderResult.put("creator",o.getName());
		orderResult.put("terminalOperatorName",o.getName());
		orderResult.put("mkt",posClearCore.getMkt());
		orderResult.put("shopName",posClearCore.getShopName());
		orderResult.put("terminalNo",posClearCore.getSyjh());
		orderResult.put("terminalOperator",param.get("operateGh"));
		// Written into param because countCashLog receives param; searchType 2 matches the order
		// report above.
		param.put("clearTime",clearTime);
		param.put("searchType","2");
		logger.info("param1=="+param.toJSONString());
		List<Map> cashLog = syjCashLogRemoteService.countCashLog(session, param);
		logger.info("cashLog=="+JSONObject.toJSONString(cashLog));

		adpter(cashLog, orderResult);
		orderResult.put("operuserGh", posClearCore.getOperuserGh());
		orderResult.put("authorizeGh", posClearCore.getAuthorizeGh());
		orderResult.put("operateGh", posClearCore.getOperateGh());
		BigDecimal diffCash = getDiffCash(orderResult);
		orderResult.put("diffCash", diffCash);

		// 插日志
		adpterLog(session, syjMain, "2",param.getString("authorizeGh"));
		// Logs are written only after the report is complete, so an earlier failure leaves no
		// clear log; the reply carries the command name CGPOSCLEARREPORT.
		return new RespBase(Code.SUCCESS, orderResult, "CGPOSCLEARREPORT");
	}

	/**
	 * Builds an incremental sync request for the event tables, logs it and returns SUCCESS;
	 * CODE_10049 comes back only if the logging call throws.
	 */
	@Override
	public RespBase syncLocalDatabase(ServiceSession session, JSONObject param) {
		String[] urlSplites = GlobalInfo.cloudUrl.split("/");
		String domain2 = urlSplites[0] + "/" + urlSplites[1] + "/" + urlSplites[2];
		JSONObject requestParam = new JSONObject();
		// ent_id is 0 when absent or blank; a non-numeric value makes getInteger throw.
		int ent_id = StringUtils.isNotBlank(param.getString("ent_id")) ?
				param.getInteger("ent_id") : 0;
		requestParam.put("ent_id", ent_id);   // 可选
		requestParam.put("syncdb", "StorageOperationEvent");
		requestParam.put("master_table", "m$events");
		requestParam.put("sub_table", "m$eventpolicy,m$eventpolicyladder,m$eventpolicylimit,m$eventresultcoupon,m$eventresultgift,"
				+ "m$eventscopecons,m$eventscopeitem,m$eventscopeorg,m$eventscopepay");
		requestParam.put("tmdd_col", "tmdd");
		requestParam.put("remote_url", domain2 + ":30081/omp-model-webin/rest?method=ModelMaint.getstoreeventlist&ent_id=0");
		requestParam.put("store", param.getString("shopCode"));
		requestParam.put("page_size", 10);
		requestParam.put("sub_pagesize", 10000);
		requestParam.put("seconds", 60);
		try {
			log.info(">>>>>>>>>增量脱机入参:{}", JSONObject.toJSONString(requestParam));
		} catch (Exception e) {
			e.printStackTrace();
			log.info("调用增量更新异常:", e);
			return Code.CODE_10049.getRespBase();
		}
		return Code.SUCCESS.getRespBase();
	}

	/**
	 * Writes one terminal log and one work log for a clear, then sends the same work log with
	 * authorizeGh to the work-account service. The time zone comes from the terminal's mode
	 * details cached in Redis under RedisKey.CACHEID plus store and terminal number, and each new
	 * timestamp is converted to it. searchType 1 gives status 1 and log type 8, 2 gives status 2
	 * and type 9, 3 gives status 11 and type 44; any other value leaves status, logtype and
	 * logdesc unset.
	 */
	private void adpterLog(ServiceSession session, Syjmain syjMain, String searchType,String authorizeGh) {
		String obj = redisUtil.get(RedisKey.CACHEID + syjMain.getMkt() + syjMain.getSyjh());
		// A missing cache entry or missing sysparainfo throws here, after the caller has already
		// built its report.
		ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
		String timeZone = modeDetailsVo.getSysparainfo().getTimeZone();
		JSONObject ob = new JSONObject();
		// Each record gets its own UniqueID ph_key; the work log gets a second one below.
		ob.put("ph_key", UniqueID.getUniqueID());
		ob.put("mkt", syjMain.getMkt() );
		ob.put("erpCode", syjMain.getErpCode());
		ob.put("syjh", syjMain.getSyjh());
		ob.put("syjcursyyh", syjMain.getSyjcursyyh());
		ob.put("syjopentime", syjMain.getSyjopentime());
		ob.put("syjcleartime", TimeZoneUtil.ConvertTimeByTimeZone(new Date(),timeZone,localcache));
		ob.put("syjcurstatus", syjMain.getSyjcurstatus());
		ob.put("syjcurtime", TimeZoneUtil.ConvertTimeByTimeZone(new Date(),timeZone,localcache));
		ob.put("syjcurinvbs",syjMain.getSyjcurinvbs() );
		ob.put("syjcurinvje", syjMain.getSyjcurinvje());
		ob.put("syjcurcashje", syjMain.getSyjcurcashje());
		ob.put("syjcurpreje", syjMain.getSyjcurpreje());
		ob.put("syjcurnum", syjMain.getSyjcurnum());
		if("1".equals(searchType)){
			ob.put("status", "1");
		}else if("2".equals(searchType)){
			ob.put("status", "2");
		}else if("3".equals(searchType)){
			ob.put("status", "11");
		}
		ob.put("insertprecashcount", syjMain.getInsertprecashcount());
		ob.put("syjpaycount", syjMain.getSyjpaycount());
		int i1 = syjMainLogRemoteService.saveEntity(ob);
		log.info("syjMainLog插入数据" + i1 + "条");
		JSONObject worklog = new JSONObject();
		worklog.put("erpCode", syjMain.getErpCode());
		worklog.put("mkt", syjMain.getMkt() );
		worklog.put("syjh", syjMain.getSyjh());
		worklog.put("syyh", syjMain.getSyjcursyyh());
		worklog.put("rqsj", TimeZoneUtil.ConvertTimeByTimeZone(new Date(),timeZone,localcache));
		if("1".equals(searchType)){
			worklog.put("logtype", "8");
			worklog.put("logdesc", "人员清机");
		}else if("2".equals(searchType)){
			worklog.put("logtype", "9");
			worklog.put("logdesc", "收银机清机");
		}else if("3".equals(searchType)){
			worklog.put("logtype", "44");
			worklog.put("logdesc", "人员清机_本款机");
		}
		worklog.put("entId", session.getEnt_id());
		worklog.put("updateDate", TimeZoneUtil.ConvertTimeByTimeZone(new Date(),timeZone,localcache));
		worklog.put("ph_key", UniqueID.getUniqueID());
		posWorkLogRemoteService.onInsert(worklog);

		// Added after the work-log insert was called, so only the work-account insert receives
		// authorizeGh through this object.
		worklog.put("authorizeGh",authorizeGh);
		posWorkAcountRemoteService.onInsert(worklog);
	}

	/**
	 * Sets the MultipleDataSource key that dbTools picks for payindetail before the query, so the
	 * query runs with that key set.
	 */
	@Override
	public List<Map<String,Object>> getPayindetail01(Map<String,Object> param){
		MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("payindetail"));
		return payindetailService.getPayindetail01(param);
	}

	/**
	 * Same data-source switch as getPayindetail01, before the second payindetail query.
	 */
	@Override
	public List<Map<String,Object>> getPayindetail02(Map<String,Object> param){
		MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("payindetail"));
		return payindetailService.getPayindetail02(param);
	}


	/**
	 * Returns the business date as yyyy-MM-dd with a 05:00:00 cutoff. The current time of day and
	 * the cutoff are both parsed back through the HH:mm:ss format, so they share one calendar day
	 * and only clock times are compared. At 04:59:59 it returns yesterday's date; at 05:00:00 or
	 * later, today's. It uses the JVM default zone, and TemporaryPay1 converts the result
	 * afterwards.
	 */
	public String getOutLineTime()throws Exception{
		//当前時間
		SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
		String time="05:00:00";
		Date date = new Date();
		String newDate=format.format(date);
		Date newDate1 = format.parse(newDate);
		Date newDate2 = format.parse(time);
//      是否在分割时间之后    结果为1    晚于   为0    等于   为-1  早于
		if (newDate1.compareTo(newDate2)==1||newDate1.compareTo(newDate2)==0){
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			return sdf.format(date);
		}
		//减一天
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Calendar.add with minus one day rolls over month and year boundaries.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DATE, -1);
		date = calendar.getTime();
		return sdf.format(date);

	}

	/**
	 * Computes the cash difference from keys that adpter and the order report supply, counting a
	 * missing key as zero. cashIn sums entry, cancelled entry, sale, return and hcSale cash.
	 * cashOut is the negated sum of the four payment amounts, which adpter stored negated, so it
	 * returns to the positive payment totals; the result is cashOut minus cashIn. Example:
	 * enterCashAmt 200 and cashTotalSaleAmt 500 give cashIn 700; syjpaycashje 300 under status 3
	 * stores midEnterAmt -300, so cashOut is 300 and the result is -400.
	 */
	private BigDecimal getDiffCash(JSONObject orderResult) {
		BigDecimal enter = orderResult.getBigDecimal("enterCashAmt");
		enter = enter == null ? new BigDecimal(0) : enter;
		BigDecimal cEnter = orderResult.getBigDecimal("cancelEnterAmt");
		cEnter = cEnter == null ? new BigDecimal(0) : cEnter;
		BigDecimal sale = orderResult.getBigDecimal("cashTotalSaleAmt");
		sale = sale == null ? new BigDecimal(0) : sale;
		BigDecimal returnCash = orderResult.getBigDecimal("cashTotalReturnAmt");
		returnCash = returnCash == null ? new BigDecimal(0) : returnCash;
		BigDecimal hcSaleCash = orderResult.getBigDecimal("cashTotalHcSaleAmt");
		hcSaleCash = hcSaleCash == null ? new BigDecimal(0) : hcSaleCash;
		BigDecimal midEnter = orderResult.getBigDecimal("midEnterAmt");
		midEnter = midEnter == null ? new BigDecimal(0) : midEnter;
		BigDecimal cMidEnter = orderResult.getBigDecimal("cancelMidEnterAmt");
		cMidEnter = cMidEnter == null ? new BigDecimal(0) : cMidEnter;
		BigDecimal payment = orderResult.getBigDecimal("lastPaymentAmt");
		payment = payment == null ? new BigDecimal(0) : payment;
		BigDecimal cPayment = orderResult.getBigDecimal("cancelLastPaymentAmt");
		cPayment = cPayment == null ? new BigDecimal(0) : cPayment;


		BigDecimal cashIn = enter.add(cEnter).add(sale).add(returnCash).add(hcSaleCash);
		logger.info("计算长短款现金收入总和："+cashIn.toString());
		BigDecimal cashOut = midEnter.add(cMidEnter).add(payment).add(cPayment);
		cashOut = cashOut.negate();
		logger.info("计算长短款现金缴款总和："+cashOut.toString());
		BigDecimal result = cashOut.subtract(cashIn);
		logger.info("计算长短款结果："+result);

		return result;
	}

	/**
	 * Finds the terminal by store, company and terminal number and returns the first row, or null
	 * when none matches.
	 */
	private Syjmain checkSyj(ServiceSession session, JSONObject param) {
		JSONObject jo = new JSONObject();
		jo.put("mkt", param.getString("mkt"));
		jo.put("erpCode", param.getString("erpCode"));
		jo.put("syjh", param.getString("syjh"));
		List<Syjmain> list = syjmainService.listByMap(jo);
		if (null == list || list.isEmpty()) {
			return null;
		}
		return list.get(0);
	}


	/**
	 * Looks up an active (statu 1) cashier by operuserGh within the same store and company. No
	 * match gives a failure with code 10000, which callers compare against; otherwise a success
	 * wrapping the first match.
	 */
	private ServiceResponse checkOperUser(ServiceSession session, JSONObject param) {
		JSONObject jo = new JSONObject();
		jo.put("gh", param.getString("operuserGh"));
		jo.put("mkt", param.getString("mkt"));
		jo.put("erpCode", param.getString("erpCode"));
		jo.put("statu", "1");
		List<Operuser> operusers = operuserService.listByMap(jo, "operuser");
		if (null == operusers || operusers.size() == 0) {
			return ServiceResponse.buildFailure(session, "10000", "查询工号失败，请核对工号");
		}
		return ServiceResponse.buildSuccess(operusers.get(0));
	}


	/**
	 * Copies counts and amounts from log-type rows onto result: types 17, 18, 20, 23, 24 and 34
	 * each fill a Cnt and an Amt key, 35 fills only openBoxCnt, and other types are ignored. A
	 * later row of the same type overwrites an earlier one. The casts run on every row, so a count
	 * or amount of another type throws ClassCastException.
	 */
	public void adpter1(List<Map> countData, JSONObject result) {
		for (Map data : countData) {
			String logType = (String) data.get("logType");
			Integer count = (Integer) data.get("count");
			Double amount = (Double) data.get("amount");
			if ("17".equals(logType)) {
				result.put("pendOrderCnt", data.get("count"));
				result.put("pendOrderAmt", data.get("amount"));
			}
			if ("18".equals(logType)) {
				result.put("unPendOrderCnt", data.get("count"));
				result.put("unPpendOrderAmt", data.get("amount"));
			}
			if ("20".equals(logType)) {
				result.put("delPendOrderCnt", data.get("count"));
				result.put("delPpendOrderAmt", data.get("amount"));
			}
			if ("23".equals(logType)) {
				result.put("delGoodsCnt", data.get("count"));
				result.put("delGoodsAmt", data.get("amount"));
			}
			if ("24".equals(logType)) {
				result.put("delOrderCnt", data.get("count"));
				result.put("delOrderAmt", data.get("amount"));
			}
			if ("34".equals(logType)) {
				result.put("changePriceCnt", data.get("count"));
				result.put("changePriceAmt", data.get("amount"));
			}
			if ("35".equals(logType)) {
				result.put("openBoxCnt", data.get("count"));
			}
		}
	}

	/**
	 * Copies cash-log count rows onto result by status: 4 and 11 take syjcurpreje, 3, 13, 12 and
	 * 15 take syjpaycashje negated, and 14 takes syjpaycashje as is. Other statuses are ignored,
	 * and a repeated status overwrites the earlier row. Example: status 12, count 2, syjpaycashje
	 * 150 sets lastPaymentCnt 2 and lastPaymentAmt -150, which getDiffCash negates back to 150. A
	 * null status, or a null syjpaycashje on a negated status, throws NullPointerException.
	 */
	protected void adpter(List<Map> countData, JSONObject result) {
		for (Map data : countData) {
			String status = (String) data.get("status");
			Integer count = (Integer) data.get("count");
			BigDecimal syjcurpreje = (BigDecimal) data.get("syjcurpreje");
			BigDecimal syjpaycashje = (BigDecimal) data.get("syjpaycashje");

			if (status.equals("4")) {
				result.put("enterCashCnt", count);
				result.put("enterCashAmt", syjcurpreje);
			}
			if (status.equals("11")) {
				result.put("cancelEnterCnt", count);
				result.put("cancelEnterAmt", syjcurpreje);
			}
			if (status.equals("3")) {
				result.put("midEnterCnt", count);
				result.put("midEnterAmt", syjpaycashje.negate());
			}
			if (status.equals("13")) {
				result.put("cancelMidEnterCnt", count);
				result.put("cancelMidEnterAmt", syjpaycashje.negate());
			}
			if (status.equals("14")) {
				result.put("midConvertCnt", count);
				result.put("midConvertAmt", syjpaycashje);
			}
			if (status.equals("12")) {
				result.put("lastPaymentCnt", count);
				result.put("lastPaymentAmt", syjpaycashje.negate());
			}
			if (status.equals("15")) {
				result.put("cancelLastPaymentCnt", count);
				result.put("cancelLastPaymentAmt", syjpaycashje.negate());
			}

		}
	}




	/**
	 * Records an interim payment, collection or a cancellation of either. In order it validates,
	 * totals details by pay type from cached Redis settings, fills the head, rewrites detail
	 * exchange rates and maps sourceType via chkTemporaryPay. It then inserts the head, updates
	 * the terminal, writes terminal and work logs, queues the payment for sync when offline and
	 * returns the shift's payment history. Once the head is inserted, any exception marks the
	 * transaction rollback-only and deletes the head by ph_key1.
	 */
	@Transactional
	public RespBase TemporaryPay1(ServiceSession session, JSONObject paramsObject) throws Exception {
		if (!paramsObject.containsKey("payinhead") || paramsObject.getJSONObject("payinhead") == null) {
			return new RespBase(Code.CODE_3.getIndex(), "缴款头数据缺失,请检查参数!");
		}
		// A non-array value under payindetail makes getJSONArray throw instead of returning this
		// error.
		if (!paramsObject.containsKey("payindetail") || paramsObject.getJSONArray("payindetail").size() == 0) {
			return new RespBase(Code.CODE_3.getIndex(), "数据校验不匹配,请检查参数!");
		}


		// The head is turned back into a separate JSONObject; the filled copy replaces payinhead
		// in paramsObject further down.
		ProvisionaContributions provisionaContributions = JSON.parseObject(paramsObject.toJSONString(), ProvisionaContributions.class);

		BigDecimal cash = BigDecimal.ZERO;
		BigDecimal cheque = BigDecimal.ZERO;
		BigDecimal coupon = BigDecimal.ZERO;
		BigDecimal ecard = BigDecimal.ZERO;
		BigDecimal other = BigDecimal.ZERO;
		BigDecimal creditcard = BigDecimal.ZERO;
		BigDecimal selloncredit = BigDecimal.ZERO;
		JSONObject object = JSON.parseObject(JSON.toJSONString(provisionaContributions.getPayinhead()));
		int entid =0;
		String opusername = "";
		// approver takes the head's creator, and creator is later replaced by the operator name
		// read from Redis.
		String opuser = object.getString("creator");
		String hlms[] = null;
		double rate = 1d;
		String hlpaycode = "";
		String timeZone = "";
		try{
			//、获取当前操作人姓名
			String opuserstr = redisUtil.get(RedisKey.OPERID + object.getString("mkt")+object.getString("syjh"));
			JSONObject opuserobj = JSONObject.parseObject(opuserstr);
			opusername = opuserobj.getString("name");
			// The cached mode details supply the terminal's entId, the pay-in modes, the pay-type
			// mapping and the system parameters used below.
			JSONObject modeDetailsVo = getRedisData(object);
			JSONObject syjmainVo = modeDetailsVo.getJSONObject("syjmain");
			entid = syjmainVo.getInteger("entId");
			JSONArray payinmode = modeDetailsVo.getJSONArray("payinmode");
			JSONArray payindiffmode = modeDetailsVo.getJSONArray("payindiffmode");
			JSONArray sysPara = modeDetailsVo.getJSONArray("syspara");
			//分割参数表
			List<Syspara> sysParaList = sysPara.toJavaList(Syspara.class);
			if(sysParaList.size() == 0){
				return new RespBase(Code.CODE_3.getIndex(), "获取系统参数失败    ");
			}
			// HLMS and SQ come from the cached parameters, the last duplicate winning. HLMS is
			// split on '|': part 0 is the rate, and part 4, when there are at least five parts, is
			// the pay code the rate applies to. SQ is the time zone for every timestamp written in
			// this method.
			for (int i = 0; i <sysParaList.size(); i++) {
				Syspara sys = sysParaList.get(i);
				if(sys.getCode().equals("HLMS")){
					hlms = sys.getParavalue().split("\\|");
					continue;
				}
				if(sys.getCode().equals("SQ")){
					timeZone =  sys.getParavalue();
					continue;
				}
			}
			// Without HLMS the rate stays 1 and hlpaycode stays empty, so no detail is converted;
			// a non-numeric first part throws NumberFormatException, caught as CODE_10044.
			if(null!= hlms){
				rate = Double.parseDouble(hlms[0]);
				if(hlms.length>=5){
					hlpaycode = hlms[4];
				}
			}
			// pd is a copy made by serializing and reparsing the details, so localCurrency,
			// exchangeRate and the zeroed amountTotal written in this loop stay in pd;
			// paramsObject's details are rewritten after the loop.
			JSONArray pd = JSON.parseArray(JSON.toJSONString(provisionaContributions.getPayindetail()));

			for (int i = 0; i < pd.size(); i++) {
				JSONObject payInDetail = (JSONObject) pd.get(i);
				// A detail counts only if its payInCode matches a cached pay-in mode; its payType
				// comes from the last payindiffmode entry with the same payCode, and with none it
				// stays empty and the amount is added nowhere.
				if (payInDetail.containsKey("payInCode") && StringUtils.isNotBlank(payInDetail.getString("payInCode"))) {
					for (int j = 0; j < payinmode.size(); j++) {
						JSONObject item = (JSONObject) payinmode.get(j);
						if (payInDetail.getString("payInCode").equals(item.getString("paycode"))) {
							String payType = "";
							if(payindiffmode.size()>0){
								for (int k=0;k<payindiffmode.size();k++){
									JSONObject diffmode = ( JSONObject)payindiffmode.get(k);
									if (payInDetail.getString("payInCode").equals(diffmode.getString("payCode"))) {
										payType =diffmode.getString("payType");
									}
								}
							}
							log.info("获取缴款payType{}",payType);
							// Type 1 goes to cash; for the HLMS pay code the amount is first
							// divided by the rate, so amountTotal 700 at rate 7 adds 100. Types 2
							// to 7 go unconverted to cheque, creditcard, ecard, coupon,
							// selloncredit and other.
							if ("1".equals(payType)) {
								if(!"".equals(hlpaycode) && hlpaycode.equals(payInDetail.getString("payInCode"))){
									BigDecimal newAmt = BigDecimal.valueOf(ManipulatePrecision.div(payInDetail.getBigDecimal("amountTotal").doubleValue(), rate));
									cash = cash.add(newAmt);
									payInDetail.put("localCurrency",newAmt);
									payInDetail.put("exchangeRate",rate);
								}else{
									cash = cash.add(payInDetail.getBigDecimal("amountTotal"));
								}

							}
							else if ("2".equals(payType)) {
								cheque = cheque.add(payInDetail.getBigDecimal("amountTotal"));
							}
							else if ("3".equals(payType)) {
								creditcard = creditcard.add(payInDetail.getBigDecimal("amountTotal"));
							}
							else if ("4".equals(payType)) {
								ecard = ecard.add(payInDetail.getBigDecimal("amountTotal"));
							}
							else if ("5".equals(payType)) {
								coupon = coupon.add(payInDetail.getBigDecimal("amountTotal"));
							}
							else if ("6".equals(payType)) {
								selloncredit = selloncredit.add(payInDetail.getBigDecimal("amountTotal"));
							}
							else if("7".equals(payType)){
								other = other.add(payInDetail.getBigDecimal("amountTotal"));
							}
							payInDetail.put("amountTotal", 0);
						}
					}
				}
			}
		}catch (Exception e){
			e.printStackTrace();
			logger.info("统计缴款各类数据发生异常:"+e.toString());
			return new RespBase(Code.CODE_10044.getIndex(), "本地数据异常，缴款失败");
		}
		// All head timestamps share this one converted time; with no SQ parameter the zone string
		// is empty and the handling is TimeZoneUtil's.
		Date time = TimeZoneUtil.ConvertTimeByTimeZone(new Date(), timeZone,localcache);
		object.put("cash", cash);
		object.put("cheque", cheque);
		object.put("coupon", coupon);
		object.put("ecard", ecard);
		object.put("other", other);
		object.put("creditcard", creditcard);
		object.put("selloncredit", selloncredit);
		object.put("updateDate",time );
		object.put("approver",opuser );
		object.put("creator",opusername );
		object.put("entId",entid );
		object.put("approveTime", time);
		object.put("createDate",time );

		// Puts the filled head back so add1 inserts it with these totals and stamps.
		paramsObject.put("payinhead", object);
		// Only with at least five HLMS parts are the request details rewritten: the HLMS pay code
		// gets localCurrency equal to amountTotal divided by rate, every other detail gets
		// exchangeRate 1.0 and localCurrency equal to amountTotal.
		if(null != hlms && hlms.length >= 5){
			//按汇率折算缴款单明细的本币金额
			JSONArray payIndetails = paramsObject.getJSONArray("payindetail");
			JSONArray newPayIndetails = new JSONArray();
			for (Object jsonObject : payIndetails) {
				JSONObject jsonObject1 = JSONObject.parseObject(JSONObject.toJSONString(jsonObject));
				if(!"".equals(hlpaycode) && hlpaycode.equals(jsonObject1.getString("payInCode"))){
					BigDecimal newAmt = BigDecimal.valueOf(ManipulatePrecision.div(jsonObject1.getBigDecimal("amountTotal").doubleValue(), rate));
					jsonObject1.put("localCurrency",newAmt);
					jsonObject1.put("exchangeRate",rate);

				}else{
					jsonObject1.put("exchangeRate",1.0);
					jsonObject1.put("localCurrency", jsonObject1.getBigDecimal("amountTotal"));
				}
				newPayIndetails.add(jsonObject1);
			}
			paramsObject.put("payindetail",newPayIndetails);
		}

		//验证缴款单是否重复缴款 缴款类型	1  缴款
		//缴款类型	2 中间回收
		//缴款类型	3 中间回收取消
		//缴款类型	4 缴款取消
		if (StringUtils.isEmpty(object.getString("sourceType"))) {
			return new RespBase(Code.CODE_3.getIndex(), "交易类型不能为空");
		}

		//若为取消,校验单号
		if (("3".equals(object.getString("sourceType")) || "4".equals(object.getString("sourceType")))
				&& StringUtils.isEmpty(paramsObject.getString("ph_key"))) {
			return new RespBase(Code.CODE_3.getIndex(), "取消ph_key不能为空");
		}

		// chkTemporaryPay maps sourceType onto payInType and the log codes used later, and for
		// types 3 and 4 refuses a ph_key that already has a cancelling record. sourceType was
		// checked non-empty just above because chkTemporaryPay calls equals on it.
		boolean flag = chkTemporaryPay(session, paramsObject, object);
		if (!flag) {
			return new RespBase(Code.CODE_3.getIndex(), "不能重复取消");

		}
		// After the check the cancelled key travels only as cancelph_key, set by chkTemporaryPay.
		paramsObject.remove("ph_key");

		String clearTime;
		// A caller-supplied clearTime is kept; otherwise it is fetched and stored so the response
		// can echo it.
		if (paramsObject.containsKey("clearTime")){
            clearTime = paramsObject.getString("clearTime");
		}else {
            clearTime = functionRemoteService.getClearTime(object.getString("erpCode"),object.getString("mkt"),object.getString("syjh"));
            paramsObject.put("clearTime",clearTime);
        }
		// accountDate is the 05:00-cutoff business date from getOutLineTime converted with the SQ
		// zone; it keys the payment count and history queries below.
		String accountDate = TimeZoneUtil.ConvertTimeByTimeZone(getOutLineTime(),timeZone,localcache);
		paramsObject.put("accountDate",accountDate);
		logger.info("缴款时间clearTime="+clearTime);
		logger.info("账务日期accountDate="+accountDate);
		// A caller may supply ph_key1; otherwise a new UniqueID is used. The same value deletes
		// the head on failure and is echoed in the response.
		if (!paramsObject.containsKey("ph_key1")) {
			paramsObject.put("ph_key1", UniqueID.getUniqueID());//同步线上使用
		}
		//插入缴款头表
		ServiceResponse response = payinheadService.add1(session, paramsObject);
		// Only a SUCCESS code from add1 continues; any other returns CODE_10044 without touching
		// the terminal.
		if (response.getReturncode().equals(ServiceResponse.SUCCESS)) {
			// Parsed before the inner try, so ph_key1 must be a numeric string here.
			long syjmainlogph_key = Long.valueOf(paramsObject.getString("ph_key1"));
			try {
				//修改收银机交易状态
				JSONObject object2 = new JSONObject();
				object2.put("erpCode", object.get("erpCode"));
				object2.put("mkt", object.get("mkt"));
				object2.put("syjh", object.get("syjh"));
				List<Syjmain> syjmainList = syjmainService.listByMap(object2, "syjmain");
				// With no terminal row the inserted head is deleted by ph_key1 and CODE_10044
				// returned.
				if (null == syjmainList || syjmainList.size() <= 0) {
					log.info("插入缴款成功，未找到款机信息:");
					payinheadService.delete(paramsObject.getString("ph_key1"));
					return new RespBase(Code.CODE_10044.getIndex(), "本地数据异常，缴款失败");
				}
				String syjcursyyh = "";
				Syjmain syjmain = syjmainList.get(0);
				// The cashier recorded on the terminal and its log is authsyyh from the request
				// when present, else the terminal's current cashier.
				if(paramsObject.containsKey("authsyyh")){
					syjcursyyh = paramsObject.getString("authsyyh");
				}else{
					syjcursyyh = syjmain.getSyjcursyyh();
				}
				//中途缴款日志查询参数
				JSONObject syjpaylog = new JSONObject();
				syjpaylog.put("syjcursyyh", syjcursyyh);
				syjpaylog.put("erpCode", syjmain.getErpCode());
				syjpaylog.put("mkt", syjmain.getMkt());
				syjpaylog.put("syjh", syjmain.getSyjh());
				syjpaylog.put("accountDate", accountDate);//营销日期
				// The new payment count is the highest count logged for this cashier, terminal and
				// accountDate plus one; the same number goes to the terminal row, the log and the
				// response.
				long syjpaycount = syjMainLogRemoteService.getMaxPreCount(syjpaylog);
				long ph_key = syjmain.getPhKey();
				object2.put("syjpaycount", syjpaycount + 1);
				object2.put("syjcurcashje", paramsObject.get("syjcurcashje"));
				object2.put("syjcurtime", TimeZoneUtil.ConvertTimeByTimeZone(new Date(),timeZone,localcache));
				object2.put("ph_key", ph_key);
				object2.put("syjcursyyh", syjcursyyh);
				syjmainService.updateSyjmain(JSON.toJavaObject(object2, Syjmain.class));
				JSONObject ob = new JSONObject();
				ob.put("mkt", syjmain.getMkt() );
				ob.put("erpCode", syjmain.getErpCode());
				ob.put("syjh", syjmain.getSyjh());
				ob.put("syjcursyyh", syjcursyyh);
				ob.put("syjopentime", syjmain.getSyjopentime());
				ob.put("syjcleartime", syjmain.getSyjcleartime());
				ob.put("syjcurstatus", syjmain.getSyjcurstatus());
				ob.put("syjcurtime", object2.get("syjcurtime"));
				ob.put("syjcurinvbs",syjmain.getSyjcurinvbs() );
				ob.put("syjcurinvje", syjmain.getSyjcurinvje());
				ob.put("syjcurcashje", paramsObject.get("syjcurcashje"));
				ob.put("syjpaycashje", paramsObject.get("syjpaycashje"));
				ob.put("syjcurpreje", syjmain.getSyjcurpreje());
				ob.put("syjcurnum", syjmain.getSyjcurnum());
				// Every terminal log written here uses status 3 whatever sourceType was; the codes
				// chosen by chkTemporaryPay reach add1 through paramsObject and the work log
				// through worklog_logtype.
				ob.put("status", 3);
				ob.put("syjpaycount", syjpaycount + 1);
				ob.put("accountDate", accountDate);
				ob.put("updateDate",time);
				if(paramsObject.containsKey("cancelph_key")){
					ob.put("cancelph_key", paramsObject.get("cancelph_key"));//同步线上冲正使用
				}
				if(paramsObject.containsKey("ph_key1")){
					ob.put("ph_key", paramsObject.get("ph_key1"));//同步线上使用
				}

				if(paramsObject.containsKey("orderShift")){
					ob.put("orderShift", paramsObject.get("orderShift"));//云上游动收银识别使用
				}

				JSONObject worklog = new JSONObject();
				worklog.put("erpCode", object.getString("erpCode"));
				worklog.put("mkt", object.getString("mkt") );
				worklog.put("syjh", object.getString("syjh"));
				worklog.put("syyh", paramsObject.getString("authsyyh"));
				worklog.put("rqsj", TimeZoneUtil.ConvertTimeByTimeZone(new Date(),timeZone,localcache));
				worklog.put("logtype", paramsObject.get("worklog_logtype"));
				worklog.put("logdesc", paramsObject.get("worklog_logdesc"));
				worklog.put("entId", session.getEnt_id());
				worklog.put("updateDate", time);
				// With neither flag set the records are stamped with synDate at write time;
				// offline instances leave it unset and queue a syncpay row instead.
				if(!localcache && !hazelcast){
					//同步本地或IDC不同步
					ob.put("synDate", time);
					worklog.put("synDate", time);
				}
				int i1 = syjMainLogRemoteService.saveEntity(ob);
				log.info("syjMainLog插入数据" + i1 + "条");
				posWorkLogRemoteService.onInsert(worklog);
				// The syncpay row holds payInCode and updateDate from the head JSON; an insert
				// failure is logged and rethrown, so the outer catch rolls back and deletes the
				// head.
				if(hazelcast || localcache ){
					log.info("开始向syncpay表插入数据");
					Syncpay syncpay = new Syncpay();
					syncpay.setPayInCode(object.getString("payInCode"));
					syncpay.setRqsj(object.getDate("updateDate"));
					try {
						syncpayService.insertSyncpay(syncpay);
					} catch (Exception e) {
						log.error("syncpay插入数据异常");

						log.error(e.getLocalizedMessage());
						throw e;
					}
				}
				//查询是否开启当日缴款功能
				JSONObject j = new JSONObject();
				j.put("erpCode", object.get("erpCode"));
				j.put("mkt", object.get("mkt"));
				j.put("code", "4C");
				// Parameter 4C is read from the database for the store; with no row the response
				// is built without a cash limit check.
				List<Syspara> syspara = sysparaService.listByMap(j, "syspara");
				//查询当前班次所有缴款
				JSONObject syjlog = new JSONObject();
				syjlog.put("syjcursyyh",paramsObject.getString("authsyyh"));
				syjlog.put("erpCode", object.getString("erpCode"));
				syjlog.put("mkt", object.getString("mkt"));
				syjlog.put("syjh", object.getString("syjh"));
				syjlog.put("accountDate", accountDate);
				// The four return branches build the same response: syjpaycount, the sum of
				// syjpaycashje over todayhistory for authsyyh on accountDate (null amounts
				// skipped), clearTime, ph_key1 and requstParam echoing the inserted head, details
				// and cash fields. Only the over-limit branch adds retMsg.
				if (syspara.size() == 0) {
					logger.info("查询当日缴款参数：" + syjlog);
					RespBase res = syjMainLogRemoteService.getTemporaryPayLog(session, null, syjlog);
					// object now holds the history data, so the head JSON is no longer reachable
					// below.
					object = (JSONObject) res.getData();
					JSONArray array2 = object.getJSONArray("todayhistory");
					//总缴款数额
					BigDecimal totalpay = new BigDecimal(0);
					for (int i = 0; i < array2.size(); i++) {
						BigDecimal syjpaycashje = array2.getJSONObject(i).getBigDecimal("syjpaycashje");
						if (null != syjpaycashje){
							totalpay = totalpay.add(syjpaycashje);
						}
					}
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("syjpaycount", object2.get("syjpaycount"));
					jsonObject.put("syjtotalpaycash", totalpay);
					jsonObject.put("todayhistory", array2);
					jsonObject.put("clearTime", paramsObject.getString("clearTime"));
					jsonObject.put("ph_key1",paramsObject.getString("ph_key1"));
					JSONObject requstParam = new JSONObject();
					requstParam.put("ph_key",syjmainlogph_key);
					requstParam.put("payinhead",((JSONObject)response.getData()).getJSONObject("payinhead"));
					requstParam.put("payindetail",((JSONObject)response.getData()).getJSONArray("payindetail"));
					requstParam.put("syjpaycashje",paramsObject.get("syjpaycashje"));
					requstParam.put("syjcurcashje",paramsObject.get("syjcurcashje"));
					requstParam.put("syjcursyyh",paramsObject.get("syjcursyyh"));
					jsonObject.put("requstParam",requstParam);
					logger.info("中途缴收--->记账日期accountDate："+ accountDate);
					return new RespBase(Code.SUCCESS, jsonObject,"TEMPORARYPAYIN");
				}

				BigDecimal paravalue = new BigDecimal(0);
				// Any 4C row with a blank value returns at once without the limit check; otherwise
				// the threshold is the value of the last row.
				for (int k = 0; k < syspara.size(); k++) {
				    Syspara sys = syspara.get(k);
					if (StringUtils.isBlank(sys.getParavalue())) {
						logger.info("查询当日缴款参数：" + syjlog);
						RespBase res = syjMainLogRemoteService.getTemporaryPayLog(session, null, syjlog);
						object = (JSONObject) res.getData();
						JSONArray array2 = object.getJSONArray("todayhistory");
						//总缴款数额
						BigDecimal totalpay = new BigDecimal(0);
						for (int i = 0; i < array2.size(); i++) {
							BigDecimal syjpaycashje = array2.getJSONObject(i).getBigDecimal("syjpaycashje");
							if (null != syjpaycashje){
								totalpay = totalpay.add(syjpaycashje);
							}
						}
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("syjpaycount", object2.get("syjpaycount"));
						jsonObject.put("syjtotalpaycash", totalpay);
						jsonObject.put("todayhistory", array2);
						jsonObject.put("clearTime",  paramsObject.getString("clearTime"));
						jsonObject.put("ph_key1",paramsObject.getString("ph_key1"));
						JSONObject requstParam = new JSONObject();
						requstParam.put("ph_key",syjmainlogph_key);
						requstParam.put("payinhead",((JSONObject)response.getData()).getJSONObject("payinhead"));
						requstParam.put("payindetail",((JSONObject)response.getData()).getJSONArray("payindetail"));
						requstParam.put("syjpaycashje",paramsObject.get("syjpaycashje"));
						requstParam.put("syjcurcashje",paramsObject.get("syjcurcashje"));
						requstParam.put("syjcursyyh",paramsObject.get("syjcursyyh"));
						jsonObject.put("requstParam",requstParam);
						logger.info("中途缴收--->记账日期accountDate："+ accountDate);
						return new RespBase(Code.SUCCESS, jsonObject,"TEMPORARYPAYIN");
					} else {
						paravalue = new BigDecimal(sys.getParavalue());
					}
				}
				BigDecimal syjcurcashje = paramsObject.getBigDecimal("syjcurcashje");
				// compareTo returns 1 only when current cash exceeds the threshold, for example
				// 5000 against 3000; equal amounts take the else branch. Over the limit the
				// terminal is marked status 8 and the reply still succeeds. syjcurcashje must be
				// present or this line throws and the outer catch rolls back.
				if (syjcurcashje.compareTo(paravalue) == 1) {
					//修改状态异常--8
					JSONObject syj = new JSONObject();
					syj.put("ph_key", object2.get("ph_key"));
					syj.put("syjcurstatus", "8");//异常
					syj.put("syjcurtime", TimeZoneUtil.ConvertTimeByTimeZone(new Date(),timeZone,localcache));

					syjmainService.updateSyjmain(JSON.toJavaObject(syj, Syjmain.class));
					logger.info("查询当日缴款参数：" + syjlog);
					RespBase res = syjMainLogRemoteService.getTemporaryPayLog(session, null, syjlog);
					object = (JSONObject) res.getData();
					JSONArray array2 = object.getJSONArray("todayhistory");
					//总缴款数额
					BigDecimal totalpay = new BigDecimal(0);
					for (int i = 0; i < array2.size(); i++) {
						BigDecimal syjpaycashje = array2.getJSONObject(i).getBigDecimal("syjpaycashje");
						if (null != syjpaycashje){
							totalpay = totalpay.add(syjpaycashje);
						}
					}
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("syjpaycount", object2.get("syjpaycount"));
					jsonObject.put("syjtotalpaycash", totalpay);
					jsonObject.put("retMsg", "现金存量依然过量");
					jsonObject.put("todayhistory", array2);
					JSONObject requstParam = new JSONObject();
					requstParam.put("ph_key",syjmainlogph_key);
					jsonObject.put("clearTime", paramsObject.getString("clearTime"));
					jsonObject.put("ph_key1",paramsObject.getString("ph_key1"));
					requstParam.put("payinhead",((JSONObject)response.getData()).getJSONObject("payinhead"));
					requstParam.put("payindetail",((JSONObject)response.getData()).getJSONArray("payindetail"));
					requstParam.put("syjpaycashje",paramsObject.get("syjpaycashje"));
					requstParam.put("syjcurcashje",paramsObject.get("syjcurcashje"));
					requstParam.put("syjcursyyh",paramsObject.get("syjcursyyh"));
					jsonObject.put("requstParam",requstParam);
					logger.info("中途缴收--->记账日期accountDate："+ accountDate);
					return new RespBase(Code.SUCCESS, jsonObject,"TEMPORARYPAYIN");
				} else {
					logger.info("查询当日缴款参数：" + syjlog);
					RespBase res = syjMainLogRemoteService.getTemporaryPayLog(session, null, syjlog);
					object = (JSONObject) res.getData();
					JSONArray array2 = object.getJSONArray("todayhistory");
					//总缴款数额
					BigDecimal totalpay = new BigDecimal(0);
					for (int i = 0; i < array2.size(); i++) {
						BigDecimal syjpaycashje = array2.getJSONObject(i).getBigDecimal("syjpaycashje");
						if (null != syjpaycashje){
							totalpay = totalpay.add(syjpaycashje);
						}
					}
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("syjpaycount", object2.get("syjpaycount"));
					jsonObject.put("syjtotalpaycash", totalpay);
					jsonObject.put("todayhistory", array2);
					JSONObject requstParam = new JSONObject();
					jsonObject.put("clearTime",  paramsObject.getString("clearTime"));
					jsonObject.put("ph_key1",paramsObject.getString("ph_key1"));
					requstParam.put("ph_key",syjmainlogph_key);
					requstParam.put("payinhead",((JSONObject)response.getData()).getJSONObject("payinhead"));
					requstParam.put("payindetail",((JSONObject)response.getData()).getJSONArray("payindetail"));
					requstParam.put("syjpaycashje",paramsObject.get("syjpaycashje"));
					requstParam.put("syjcurcashje",paramsObject.get("syjcurcashje"));
					requstParam.put("syjcursyyh",paramsObject.get("syjcursyyh"));
					jsonObject.put("requstParam",requstParam);
					logger.info("中途缴收--->记账日期accountDate："+ accountDate);
					return new RespBase(Code.SUCCESS, jsonObject,"TEMPORARYPAYIN");
				}

			} catch (Exception e) {
				e.printStackTrace();
				log.info("插入缴款成功，修改收银机状态异常:", e);
				// Marks the surrounding transaction rollback-only and also deletes the head
				// explicitly by ph_key1 before returning CODE_10044.
				TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
				payinheadService.delete(paramsObject.getString("ph_key1"));
				return new RespBase(Code.CODE_10044.getIndex(), "本地数据异常，缴款失败");
			}
		} else {
			return new RespBase(Code.CODE_10044.getIndex(), "本地数据异常，缴款失败。");
		}
	}


	/**
	 * Pushes payments recorded offline to the cloud and is refused with CODE_10050 when both flags
	 * are false. It first asks each log service to upload its unsynced records, then reads the
	 * syncpay queue and loads each queued head with its details for the request's terminal. It
	 * sends them with the latest terminal row as SYNCHRONIZDATAONLINE, then removes from the queue
	 * each payInCode the cloud lists in sucList.
	 */
	@Transactional
	public RespBase synchronizDataOffline(ServiceSession session, JSONObject paramsObject){
		if(!this.hazelcast && !this.localcache){
			return new RespBase(Code.CODE_10050.getIndex(), "同步数据接口只允许在脱机状态下调用!");
		}
		if(!paramsObject.containsKey("syjh")){
			return new RespBase(Code.CODE_3.getIndex(), "参数缺少收银机号,请检查参数!");
		}
		if(!paramsObject.containsKey("mkt")){
			return new RespBase(Code.CODE_3.getIndex(), "参数缺少门店编码,请检查参数!");
		}
		if(!paramsObject.containsKey("erpCode")){
			return new RespBase(Code.CODE_3.getIndex(), "参数缺少经营公司编码,请检查参数!");
		}
		HashMap<String, Object> data = new HashMap<>();
		JSONObject jsonObject = null;
		RespBase respBase =null;
		try {
			Syjmain syQuery = JSON.parseObject(paramsObject.toJSONString(), Syjmain.class);

			//同步上传posWorkLog、syjmainlog 数据
			JSONObject request = new JSONObject();
			request.put("synstatus", "1");//未同步数据

			// The log uploads run before the queue is read and their results are only logged, so a
			// failed log upload does not stop the payment sync.
			RespBase respBaseSyjmainlog= syjMainLogRemoteService.uploadData(request);
			log.info("上传syjmainlog返回==>{}",JSONObject.toJSON(respBaseSyjmainlog));

			RespBase respBasePosworklog = posWorkLogRemoteService.uploadData(request);
			log.info("上传Posworklog返回==>{}",JSONObject.toJSON(respBasePosworklog));

			RespBase respPrintLog = orderRemoteService.uploadPrintLogData(null, request);
			log.info("上传PrintLog返回==>{}",JSONObject.toJSON(respPrintLog));

			RespBase respBasePosWorkAcount = posWorkAcountRemoteService.uploadData(request);
			log.info("上传posWorkAcount返回==>{}",JSONObject.toJSON(respBasePosWorkAcount));

			//同步canon_payinhead payindetail payhead
			List<Payinhead> phList = new ArrayList<>();
			List<PayindetailModel> pdList = new ArrayList<>();
			List<Map<String,Object>> ppList = new ArrayList<>();

			int count1=0;
			int count2=0;
			int count3=0;
			//POS同步脱机缴款数据
			List<Syncpay> syLists = syncpayService.querySyncpay();
			// A queued payInCode with no head for this terminal is skipped and stays queued, since
			// only codes in sucList are deleted.
			if(syLists != null && syLists.size() > 0){
				count1= syLists.size();
				for (Syncpay obj:syLists) {
					String payInCode = obj.getPayInCode();
					log.info("缴款单号==>{}",payInCode);
					Map<String, Object> queryParams = new HashMap<>();
					queryParams.put("erpCode", syQuery.getErpCode());
					queryParams.put("mkt", syQuery.getMkt());
					queryParams.put("syjh", syQuery.getSyjh());
					queryParams.put("payInCode", payInCode);
					List<Payinhead> pdObj = payinheadService.getPayInHeadByPayInCode(queryParams);
					if(null == pdObj || pdObj.isEmpty()){
						log.info("没有查询到缴款单头跳出循环");
						continue;
					}
					Map<String, Object> queryParams2 = new HashMap<>();
					queryParams2.put("erpCode", syQuery.getErpCode());
					queryParams2.put("mkt", syQuery.getMkt());
					queryParams2.put("payInHeadId", pdObj.get(0).getPayInId());
					List<PayindetailModel> list2 = payindetailService.listByMap(queryParams2, "payindetail");
					pdObj.get(0).setPayindetails(list2);
					// Replaced rather than summed, so it holds the detail count of the last head
					// processed.
					count2=list2.size();
					log.info("缴款单明细==>{}",list2.size());
					phList.add(pdObj.get(0));
				}
				if(phList!= null ){
					data.put("payinlist", phList);
				}
			}
			log.info("需同步缴款单头数据==>{}",count1+"条");
			log.info("需同步缴款单明细数据==>{}",count2+"条");


			// count3 is never raised and count1 is the queue size, so this early success happens
			// exactly when the queue is empty.
			if (0==count1 && 0==count2 && 0==count3) {
				log.info("没有需要同步的数据，直接返回成功");
				return new RespBase(Code.SUCCESS, "没有需要同步的数据", null);
			}

			// Read after the queue so the cloud receives the terminal's current state.
			Syjmain syjmain = syjmainService.selectOneByMKTAndSYJ(syQuery);
			log.info("脱机状态最新syjmain==>{}",syjmain);
			if(syjmain == null){
				return new RespBase(Code.CODE_10051.getIndex(),"syjmain表未查到数据!");
			}
			data.put("syjmain",syjmain);
			jsonObject = new JSONObject(data);
			respBase = synchronizData("SYNCHRONIZDATAONLINE",jsonObject);
			log.info("同步缴款返回："+JSON.toJSONString(respBase));

			//修改状态
			if(Code.FAIL.getIndex() == respBase.getRetflag()){
				return respBase;
			}
			//清空缴款队列
			JSONObject json = (JSONObject) respBase.getData();
			JSONArray sucList = json.getJSONArray("sucList");
			if(null != sucList){
				for (Object str:sucList) {
					Map map = new HashMap();
					map.put("payInCode",str);
					log.info("开始删除上传成功缴款单队列==>"+str);
					syncpayService.delByPayInCode(map);
					log.info("删除结束==>"+str);

				}
			}
		} catch (Exception e) {
			log.error(e.getMessage(),e);
			return new RespBase(Code.CODE_10052.getIndex(), "POS缴款数据同步失败");
		}

		return new RespBase(Code.SUCCESS, respBase.getData(), "SYTEMPORARYPAYIN");
	}

	/**
	 * Sets command_id on param in place, posts it to GlobalInfo.cloudUrl and returns the parsed
	 * reply relabeled with that command; an empty body or any exception gives CODE_10049.
	 */
	private RespBase synchronizData(String commandId, JSONObject param) {
		try {
			param.put("command_id",commandId);
			String res = HttpClientUtils.postJson(GlobalInfo.cloudUrl, param.toString());
			if(null != res&&!("").equals(res)) {
				RespBase resp = JSONObject.parseObject(res, RespBase.class);
				return resp.setCommand_id(commandId);
			}else {
				log.info("同步线上数据失败!");
				return new RespBase(Code.CODE_10049.getIndex(), "同步线上数据失败,请检查网络状态");
			}
		} catch (Exception e) {
			log.info("同步线上数据发生异常: " + e.toString());
			return new RespBase(Code.CODE_10049.getIndex(), "同步线上数据失败,请检查网络状态!");
		}
	}

	/**
	 * Cloud-side counterpart of synchronizDataOffline: inserts the payment data, replays each
	 * posWorkLog entry through the work-log service, then updates the terminal row by store and
	 * terminal number from the syjmain sent. Any exception returns FAIL, which the offline side
	 * checks before clearing its queue.
	 */
	@Override
	public RespBase synchronizDataOnline(ServiceSession session, JSONObject paramsObject) {
		RespBase respBase = new RespBase();
		try {
			log.info("线上服务开始同步线下缴款数据.....");
			respBase = payinheadService.insertPayData(paramsObject);
			// A FAIL from insertPayData stops before the work logs and the terminal update.
			if(respBase.getRetflag() == Code.FAIL.getIndex()){
				return new RespBase(Code.FAIL.getIndex(),respBase.getRetmsg());
			}
			//同步posWorkLog表
			if(paramsObject.containsKey("posWorkLog")){
				JSONArray posWorkLogList = paramsObject.getJSONArray("posWorkLog");
				for (int i = 0; i < posWorkLogList.size(); i++) {
					JSONObject worklog = (JSONObject) posWorkLogList.get(i);
					posWorkLogRemoteService.onInsert(worklog);
				}
			}
			JSONObject syjmain = paramsObject.getJSONObject("syjmain");
			syjmainService.updateByMKTAndSYJH(JSON.toJavaObject(syjmain, Syjmain.class));
		} catch (Exception e) {
			e.printStackTrace();
			log.info("同步线上数据异常==>{}",e.toString());
			return new RespBase(Code.FAIL.getIndex(), "同步线上数据异常!");
		}
		return new RespBase(Code.SUCCESS, respBase.getData(), "SYNCHRONIZDATAONLINE");
	}




	/**
	 * Maps sourceType onto payInType in the head and onto cashlog_status, worklog_logtype,
	 * worklog_logdesc and searchflag: 1 gives payInType 2, status 12, log 32; 2 gives 1, 3, 16; 3
	 * gives 3, 13, 33; 4 gives 4, 15, 37. Types 1 and 2 return true. Any other value sets none of
	 * these and, like 3 and 4, copies ph_key to cancelph_key and fails if getCashList finds a
	 * record. A missing sourceType throws.
	 */
	public boolean chkTemporaryPay(ServiceSession session, JSONObject paramsObject, JSONObject payinhead) {
        //缴款类型	1  缴款
        //缴款类型	2 中间回收
        //缴款类型	3 中间回收取消
        //缴款类型	4 缴款取消
        if (payinhead.getString("sourceType").equals("1")) {
            payinhead.put("payInType", "2");
            paramsObject.put("cashlog_status", "12");//缴款
            paramsObject.put("worklog_logtype", "32");//缴款
            paramsObject.put("worklog_logdesc", "缴款");
            paramsObject.put("searchflag", "1");
        }


        if (payinhead.getString("sourceType").equals("2")) {
            payinhead.put("payInType", "1");
            paramsObject.put("cashlog_status", "3");//中间回收
            paramsObject.put("worklog_logtype", "16");//中间回收
            paramsObject.put("worklog_logdesc", "中间回收");
            paramsObject.put("searchflag", "2");
        }

        if (payinhead.getString("sourceType").equals("3")) {
            payinhead.put("payInType", "3");
            paramsObject.put("cashlog_status", "13");//中间回收取消
            paramsObject.put("worklog_logtype", "33");//中间回收取消
            paramsObject.put("worklog_logdesc", "中间回收取消");
            paramsObject.put("searchflag", "2");
        }

        if (payinhead.getString("sourceType").equals("4")) {
            payinhead.put("payInType", "4");
            paramsObject.put("cashlog_status", "15");//缴款取消
            paramsObject.put("worklog_logtype", "37");//缴款取消
            paramsObject.put("worklog_logdesc", "缴款取消");
            paramsObject.put("searchflag", "1");
        }
        paramsObject.put("sourceType", payinhead.getString("sourceType"));

        if (payinhead.getString("sourceType").equals("1") || payinhead.getString("sourceType").equals("2")) {

            return true;
        }

        //判断是否能重复取消
        paramsObject.put("cancelph_key", paramsObject.getString("ph_key"));
        // The reply is JSON text parsed as an array; an empty array means no cancelling record
        // exists for that key.
        String s = syjMainLogRemoteService.getCashList(paramsObject);
        JSONArray objects = JSON.parseArray(s);
        if (objects.size() > 0) {
            return false;
        }
        return true;
    }

	/**
	 * Sets the data source key to dataSource before running TemporaryPay1, and turns any exception
	 * escaping it into a CODE_10044 response carrying that exception.
	 */
	@Override
	@Transactional
	public RespBase TemporaryPay(ServiceSession session, JSONObject paramsObject) {
		MultipleDataSource.setDataSourceKey("dataSource");
		RespBase respBase = null;
		try {
			respBase = TemporaryPay1(session, paramsObject);
		} catch (Exception e) {
			log.error("缴款异常：",e);
			respBase = new RespBase(Code.CODE_10044, e.fillInStackTrace());
		}
		return respBase;
	}

	/**
	 * Switches to the data source dbTools picks for sync before running the offline sync.
	 */
	@Override
	public RespBase syTemporaryPay(ServiceSession session, JSONObject paramsObject) {
		//上传数据前将MultipleDataSource代码更改
		MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("sync"));
		return synchronizDataOffline(session,paramsObject);
	}

	/**
	 * Per-cashier clear on this terminal. Same presence checks as cgallPosClearByMan, but each
	 * error is CODE_3 with a message, and it stores clearTime in param and computes locally
	 * through posClearBymanIDC whatever the flags are.
	 */
	@Override
	public RespBase cgposClearByMan(ServiceSession session, JSONObject param) {

		if (!param.containsKey("erpCode")) {
			return new RespBase(Code.CODE_3, "请上传经营公司[erpCode]", "");
		}
		if (!param.containsKey("mkt")) {
			return new RespBase(Code.CODE_3, "请上传门店号[mkt]", "");
		}
		if (!param.containsKey("syjh")) {
			return new RespBase(Code.CODE_3, "请上传收银机号[syjh]", "");
		}
		if (!param.containsKey("operuserGh")) {
			return new RespBase(Code.CODE_3, "请上传收银员工号[operuserGh]", "");
		}
		if (!param.containsKey("authorizeGh") && !param.containsKey("operateGh")) {
			return new RespBase(Code.CODE_3, "没有授权人，请上传操作员工号[operateGh]", "");
		}

		String clearTime = functionRemoteService.getClearTime(param.getString("erpCode"),param.getString("mkt"),param.getString("syjh"));
		logger.info("clearTime"+clearTime);
		param.put("clearTime",clearTime);

		return posClearBymanIDC(session, param);
	}

	/**
	 * Same steps as allPosClearBymanIDC but with searchType 3 and CODE_3 errors, returning command
	 * CNAEONNEWSYYCLEAR; no clear log is written.
	 */
	@Override
	public RespBase posClearBymanIDC(ServiceSession session, JSONObject param) {
		// 查询收银员信息-可用状态
		ServiceResponse checkResp = checkOperUser(session, param);
		if ("10000".equals(checkResp.getReturncode())) {
			return new RespBase(Code.CODE_3.getIndex(), "查询工号失败，请核对工号");
		}

		// 查询收银机信息
		Syjmain syjMain = checkSyj(session, param);
		if (syjMain == null) {
			return new RespBase(Code.CODE_3.getIndex(), "查询收银机失败，请联系管理员");
		}
//       	修改清机时间为服务器中间时间
		// 获取营业日期
		String clearTime = param.getString("clearTime");
		logger.info("clearTime" + clearTime);
		// 查询所有状态金额等数据
		JSONObject orderObject = new JSONObject();
		orderObject.put("createDate", clearTime);
		orderObject.put("busiTakeMarketCode", param.get("mkt"));
		orderObject.put("erpCode", param.get("erpCode"));
		orderObject.put("terminalNo", param.get("syjh"));
		orderObject.put("terminalOperator", param.get("operuserGh"));
		orderObject.put("searchType", "3");
		RespBase response = orderRemoteService.searchTerminalReport(session, orderObject);
		JSONObject orderResult = (JSONObject) JSONObject.toJSON(response.getData());
		param.put("searchType","3");
		List<Map> cashLog = syjCashLogRemoteService.countCashLog(session, param);
		adpter(cashLog, orderResult);
		orderResult.put("operuserGh", param.getString("operuserGh"));
		orderResult.put("authorizeGh", param.getString("authorizeGh"));
		orderResult.put("operateGh", param.getString("operateGh"));
		BigDecimal diffCash = getDiffCash(orderResult);
		orderResult.put("diffCash", diffCash);

		return new RespBase(Code.SUCCESS, orderResult, "CNAEONNEWSYYCLEAR");
	}

	/**
	 * Builds a terminal report query with searchType 1 and returns the order service's response as
	 * is. loan and middleCollection come from terminal-log totals filtered by company, store,
	 * terminal and the current date-time in the cached zone. syjcursyyh is required but used only
	 * as terminalOperator on the query.
	 */
	@Override
	public RespBase posClearReport(ServiceSession session, JSONObject paramsObject) {
		// 必填参数校验
		if (!paramsObject.containsKey("erpCode")) {
			return Code.CODE_100001.getRespBase("erpCode");
		}
		if (!paramsObject.containsKey("mkt")) {
			return Code.CODE_100001.getRespBase("mkt");
		}
		if (!paramsObject.containsKey("syjh")) {
			return Code.CODE_100001.getRespBase("syjh");
		}
		if (!paramsObject.containsKey("syjcursyyh")) {
			return Code.CODE_100001.getRespBase("syjcursyyh");
		}

		JSONObject syjlog = new JSONObject();
		syjlog.put("erpCode", paramsObject.get("erpCode"));
		syjlog.put("mkt", paramsObject.get("mkt"));
		syjlog.put("syjh", paramsObject.get("syjh"));

		Syjmain syjMain = checkSyj(session, paramsObject);
		if (syjMain == null) {
			return Code.CODE_100002.getRespBase(paramsObject.getString("syjh"));
		}

		String obj = redisUtil.get(RedisKey.CACHEID + syjMain.getMkt() + syjMain.getSyjh());
		ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
		String timeZone = modeDetailsVo.getSysparainfo().getTimeZone();
		//查询当日缴款
		JSONObject clear = new JSONObject();
		clear.put("saleMarket",paramsObject.getString("shopName"));//门店名称
		clear.put("terminalNo",paramsObject.getString("syjh"));
		clear.put("terminalOperator",paramsObject.get("syjcursyyh"));
		clear.put("busiTakeMarketCode",syjMain.getMkt());
		clear.put("erpCode",paramsObject.get("erpCode"));

		Date today = TimeZoneUtil.ConvertTimeByTimeZone(new Date(),timeZone,localcache);
		syjlog.put("today", DateUtils.formatDateTime(today));
		clear.put("createDate",syjlog.get("today"));
		BigDecimal totalpreje = syjMainLogRemoteService.getTotalPreje(syjlog);
		clear.put("loan",totalpreje);
		BigDecimal totalpay = syjMainLogRemoteService.getTotalPay(syjlog);
		clear.put("middleCollection",totalpay);

		clear.put("searchType",1);

		JSONObject sys = new JSONObject();
		sys.put("erpCode",paramsObject.get("erpCode"));
		sys.put("mkt",paramsObject.get("mkt"));
		sys.put("statu","1");
		sys.put("code","AJZF");
		// payCode is the value of the first active AJZF parameter for the store, or 0602 when
		// there is none.
		List<Syspara> sysparas = sysparaService.listByMap(sys);
		if(sysparas.size() != 0) {
			String paravalue = sysparas.get(0).getParavalue();
			clear.put("payCode",paravalue);
		}else {
			clear.put("payCode","0602");
		}

		return orderRemoteService.searchTerminalReport(session, clear);
	}

	/**
	 * Identical to posClearReport except that the report query uses searchType 2.
	 */
	@Override
	public RespBase posClearByManReport(ServiceSession session, JSONObject paramsObject) {
		// 必填参数校验
		if (!paramsObject.containsKey("erpCode")) {
			return Code.CODE_100001.getRespBase("erpCode");
		}
		if (!paramsObject.containsKey("mkt")) {
			return Code.CODE_100001.getRespBase("mkt");
		}
		if (!paramsObject.containsKey("syjh")) {
			return Code.CODE_100001.getRespBase("syjh");
		}
		if (!paramsObject.containsKey("syjcursyyh")) {
			return Code.CODE_100001.getRespBase("syjcursyyh");
		}

		JSONObject syjlog = new JSONObject();
		syjlog.put("erpCode", paramsObject.get("erpCode"));
		syjlog.put("mkt", paramsObject.get("mkt"));
		syjlog.put("syjh", paramsObject.get("syjh"));

		Syjmain syjMain = checkSyj(session, paramsObject);
		if (syjMain == null) {
			return Code.CODE_100002.getRespBase(paramsObject.getString("syjh"));
		}
		String obj = redisUtil.get(RedisKey.CACHEID + syjMain.getMkt() + syjMain.getSyjh());
		ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
		String timeZone = modeDetailsVo.getSysparainfo().getTimeZone();
		//查询当日缴款
		JSONObject clear = new JSONObject();
		clear.put("saleMarket",paramsObject.getString("shopName"));//门店名称
		clear.put("terminalNo",paramsObject.getString("syjh"));
		clear.put("terminalOperator",paramsObject.get("syjcursyyh"));
		clear.put("busiTakeMarketCode",syjMain.getMkt());
		clear.put("erpCode",paramsObject.get("erpCode"));

		Date today = TimeZoneUtil.ConvertTimeByTimeZone(new Date(),timeZone,localcache);
		syjlog.put("today", DateUtils.formatDateTime(today));
		clear.put("createDate",syjlog.get("today"));
		BigDecimal totalpreje = syjMainLogRemoteService.getTotalPreje(syjlog);
		clear.put("loan",totalpreje);
		BigDecimal totalpay = syjMainLogRemoteService.getTotalPay(syjlog);
		clear.put("middleCollection",totalpay);

		clear.put("searchType",2);

		JSONObject sys = new JSONObject();
		sys.put("erpCode",paramsObject.get("erpCode"));
		sys.put("mkt",paramsObject.get("mkt"));
		sys.put("statu","1");
		sys.put("code","AJZF");
		List<Syspara> sysparas = sysparaService.listByMap(sys);
		if(sysparas.size() != 0) {
			String paravalue = sysparas.get(0).getParavalue();
			clear.put("payCode",paravalue);
		}else {
			clear.put("payCode","0602");
		}

		return orderRemoteService.searchTerminalReport(session, clear);

	}

	/**
	 * Reads the terminal's cached mode details under RedisKey.CACHEID plus store and terminal
	 * number, the key adpterLog and the report methods also read, and parses them untyped.
	 */
	private JSONObject getRedisData(JSONObject paramsObject){
		String obj = redisUtil.get(RedisKey.CACHEID + paramsObject.getString("mkt")+paramsObject.getString("syjh"));
		return JSONObject.parseObject(obj);
	}


	/**
	 * Returns the payType of the payindiffmode row for the pay code and company with reporttype 1,
	 * or an empty string when none matches.
	 */
	private String getPayType(String payCode , String erpCode){
		QueryWrapper<Payindiffmode> queryWrapper = new QueryWrapper<>();
		queryWrapper.eq("payCode",payCode);
		queryWrapper.eq("erpCode",erpCode);
		queryWrapper.eq("reporttype","1");
		Payindiffmode payindiffmode = payindiffmodeService.getOne(queryWrapper);
		if(null !=payindiffmode){
			return payindiffmode.getPayType();
		}
		return "";
	}


	@Override
	public RespBase posSaleReport(ServiceSession session, JSONObject param) {

		return null;
	}


}
