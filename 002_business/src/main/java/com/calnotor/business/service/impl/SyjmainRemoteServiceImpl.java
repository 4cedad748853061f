/*
 * Serves a cash register's daily cash work: X reports and clear-machine reports, over/short cash,
 * temporary payments with their cancellations, and offline data sync. Each report joins two
 * sources. The order service's terminal totals become a JSONObject, and adpter writes the cash-log
 * totals into it. getDiffCash then reads both to derive the over/short figure. When localcache or
 * hazelcast is true the instance runs offline. In that mode cgallPosClearByMan forwards its report
 * request to GlobalInfo.cloudUrl, and TemporaryPay1 queues a Syncpay row for each payment.
 * synchronizDataOffline later posts the queued payments, the work log and the register row to the
 * cloud, where synchronizDataOnline stores them. Several entry points set the MultipleDataSource
 * key before delegating, so that call has to come first.
 */
package com.calnotor.business.service.impl;

import com.alibaba.druid.support.logging.Log;
import com.alibaba.druid.support.logging.LogFactory;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.HessianService;
import com.calnotor.business.annotation.SoaAnnotation;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.model.Operuser;
import com.calnotor.business.model.PayindetailModel;
import com.calnotor.business.model.Payinhead;
import com.calnotor.business.model.Syjmain;
import com.calnotor.business.model.Syncpay;
import com.calnotor.business.model.Syspara;
import com.calnotor.business.service.FunctionRemoteService;
import com.calnotor.business.service.OperuserService;
import com.calnotor.business.service.OrderRemoteService;
import com.calnotor.business.service.PayindetailService;
import com.calnotor.business.service.PayinheadService;
import com.calnotor.business.service.PosWorkAcountRemoteService;
import com.calnotor.business.service.PosWorkLogRemoteService;
import com.calnotor.business.service.SyjCashLogRemoteService;
import com.calnotor.business.service.SyjMainLogRemoteService;
import com.calnotor.business.service.SyjMainRemoteService;
import com.calnotor.business.service.SyjmainService;
import com.calnotor.business.service.SyncpayService;
import com.calnotor.business.service.SysparaService;
import com.calnotor.business.util.HttpClientUtils;
import com.calnotor.business.util.RedisUtil;
import com.calnotor.business.util.UniqueID;
import com.calnotor.business.util.db.DbTools;
import com.calnotor.business.util.db.MultipleDataSource;
import com.calnotor.redis.util.DateUtils;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;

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
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@HessianService(value = "/syjMainRemoteService.do", interf = SyjMainRemoteService.class)
@Service
public class SyjmainRemoteServiceImpl implements SyjMainRemoteService {

	/**
	 * Two loggers are kept side by side: this slf4j one is used by the offline sync and log-insert
	 * lines, and the druid-backed logger below by the report and payment lines.
	 */
	private static final Logger log = LoggerFactory.getLogger(SyjmainRemoteServiceImpl.class);

	protected Log logger = LogFactory.getLog(getClass());

	@Autowired
	private SyjmainService syjmainService;
	
	@Autowired
	private OperuserService operuserService;

	@Autowired
	PayinheadService payinheadService;

	@Autowired
	SysparaService sysparaService;

	@Autowired
	PayindetailService payindetailService;
	
	@Autowired
	private DbTools dbTools;
	
	/**
	 * These remote services are bound by path through SoaAnnotation rather than Autowired. The
	 * order service supplies the terminal report totals, and the cash-log service supplies the
	 * per-status counts that adpter consumes.
	 */
	@SoaAnnotation("/apiOrderRemoteService.do")
	private OrderRemoteService orderRemoteService;
	
	@SoaAnnotation("/apiPosWorkLogRemoteService.do")
	private PosWorkLogRemoteService posWorkLogRemoteService;
	
	@SoaAnnotation("/apiSyjCashLogRemoteService.do")
	private SyjCashLogRemoteService syjCashLogRemoteService;
	
	@SoaAnnotation("/apiSyjMainLogRemoteService.do")
	private SyjMainLogRemoteService syjMainLogRemoteService;
	
	@SoaAnnotation("/apiFunctionRemoteService.do")
	private FunctionRemoteService functionRemoteService;
	
	private PosWorkAcountRemoteService posWorkAcountRemoteService;
	
	@Autowired
	private RedisUtil redisUtil;
	
	@Autowired
	private SyncpayService syncpayService;
	
	/**
	 * Either flag being true is treated as offline mode; every check in this class tests the two
	 * together, as localcache || hazelcast or its negation.
	 */
	@Value("${localcache.enabled}")
	private Boolean localcache;
	
	@Value("${hazelcast.enabled}")
	private Boolean hazelcast;

	/**
	 * Pass-through to the local service. synchronizDataOnline calls
	 * syjmainService.updateByMKTAndSYJH directly rather than going through this method.
	 */
	public boolean updateByMKTAndSYJH(Syjmain syjMainModel) {
		return syjmainService.updateByMKTAndSYJH(syjMainModel);
	}

	@Override
	public boolean updateSyjmain(Syjmain syjMainModel) {
		return syjmainService.updateSyjmain(syjMainModel);
	}

	@Override
	public Syjmain selectOneByMKTAndSYJ(Syjmain syjMainModel) {
		return syjmainService.selectOneByMKTAndSYJ(syjMainModel);
	}

	/**
	 * Builds the all-register cashier X report. Five keys are validated first; authorizeGh or
	 * operateGh alone satisfies the last check. Offline, the request is forwarded to the cloud;
	 * online, allPosClearBymanIDC builds the report locally.
	 */
	@Override
	public RespBase cgallPosClearByMan(ServiceSession session, JSONObject param) {
		if(!param.containsKey("erpCode")){
			return new RespBase(-1, "请上传经营公司[erpCode]");
		}
		if(!param.containsKey("mkt")){
			return new RespBase(-1, "请上传门店号[mkt]");
		}
		if(!param.containsKey("syjh")){
			return new RespBase(-1, "请上传收银机号[syjh]");
		}
		if(!param.containsKey("operuserGh")){
			return new RespBase(-1, "请上传收银员工号[operuserGh]");
		}
		if(!param.containsKey("authorizeGh") && !param.containsKey("operateGh")){
			return new RespBase(-1, "没有授权人，请上传操作员工号[operateGh]");
		}
		// clearTime is stored in param because allPosClearBymanIDC reads it from there instead of
		// fetching it again, and in offline mode the cloud receives it in the posted body.
		String clearTime = functionRemoteService.getClearTime(param.getString("erpCode"), param.getString("mkt"), param.getString("syjh"));
		logger.info("clearTime" + clearTime);
		param.put("clearTime", clearTime);

		// Offline, the same param object, now carrying clearTime and command_id
		// ALLPOSCLEARBYMANIDC, is posted to the cloud. An empty reply and an exception both
		// produce the same -1 failure response.
		if(this.localcache || this.hazelcast){
			//走IDC统一生成X报表
			param.put("command_id","ALLPOSCLEARBYMANIDC");
			try {
				String res = HttpClientUtils.postJson(GlobalInfo.cloudUrl, param.toString());
				if(null != res && !"".equals(res)) {
					RespBase resp = JSONObject.parseObject(res, RespBase.class);
					// The parsed cloud reply is returned with its command_id replaced by
					// CNAEONSYYCLEAR.
					return resp.setCommand_id("CNAEONSYYCLEAR");
				}else{
					return new RespBase(-1, "请求IDC打印责任者X报失败,请联系管理员");
				}
			} catch(Exception e) {
				return new RespBase(-1, "请求IDC打印责任者X报失败,请联系管理员");
			}
		}

		return allPosClearBymanIDC(session,param);
	}

	/**
	 * IDC打印收银机责任者合账X报表
	 */
	@Override
	public RespBase allPosClearBymanIDC(ServiceSession session, JSONObject param) {

		//验证 操作人员
		ServiceResponse checkResp = checkOperUser(session, param);
		// checkOperUser returns code 10000 only when no operator row matches operuserGh. Any other
		// result passes, so only the cashier number is verified, not the authorizer or operator
		// numbers.
		if("10000".equals(checkResp.getReturncode())) {
			return new RespBase(-1, "查询工号失败，请核对工号");
		}

		//验证收银机是否存在
		Syjmain syjMain = checkSyj(session, param);
		if(syjMain == null) {
			return new RespBase(-1, "查询收银机失败，请联系管理员");
		}

		//获取清机查库存时间,用于订单数据查询
		String clearTime = param.getString("clearTime");
		//调用服务获取多收银机下的订单数据
		JSONObject orderObject = new JSONObject();
		// The order query covers orders created from clearTime on, for this store, company,
		// terminal and cashier. searchType 1 here, 2 in posClearCore and 3 in posClearBymanIDC
		// selects the report variant.
		orderObject.put("createDate", clearTime);
		orderObject.put("busiTakeMarketCode", param.get("mkt"));
		orderObject.put("erpCode", param.get("erpCode"));
		orderObject.put("terminalNo", param.get("syjh"));
		orderObject.put("terminalOperator", param.get("operuserGh"));
		orderObject.put("searchType", "1");
		RespBase response = orderRemoteService.searchTerminalReport(session, orderObject);

		// JSONObject.toJSON converts whatever the order service put into data into a JSONObject,
		// so adpter and getDiffCash can read and add fields by key.
		JSONObject orderResult = (JSONObject)JSONObject.toJSON(response.getData());

		//获取云端清机数据
		param.put("searchType", "1");
		List<Map> cashLog = syjCashLogRemoteService.countCashLog(session, param);

		//适配来账和订单数据
		this.adpter(cashLog, orderResult);

		// The operator numbers are copied into the report; whichever of authorizeGh and operateGh
		// was not sent is stored as null.
		orderResult.put("operuserGh", param.getString("operuserGh"));
		orderResult.put("authorizeGh", param.getString("authorizeGh"));
		orderResult.put("operateGh", param.getString("operateGh"));

		//单独计算长短款
		BigDecimal diffCash = this.getDiffCash(orderResult);
		orderResult.put("diffCash", diffCash);

		return new RespBase(Code.SUCCESS, orderResult, "");
	}

	/**
	 * Runs the clear-machine flow. It checks that the register exists, then builds the clear
	 * report through posClearCore. Only after a successful report does it reset the register's
	 * counters and notify the cloud.
	 */
	@Override
	public RespBase cgposClear(ServiceSession session, JSONObject param) {
		//验证收银机是否存在
		Syjmain syjMain = checkSyj(session, param);
		if(syjMain == null) {
			return new RespBase(-1, "查询收银机失败，请联系管理员");
		}

		//清机逻辑
		RespBase result = posClearCore(session,param);
		// Any non-zero retflag from posClearCore, such as a missing parameter or unknown cashier,
		// is returned as is, and the register row is left untouched.
		if(result.getRetflag() != 0) {
			return result;
		}

		//落地新版清机时间
		JSONObject update = new JSONObject();
		// The register row is updated by its ph_key. Its clear time becomes now, and the three
		// current invoice count, invoice amount and cash amount fields are reset to zero.
		update.put("ph_key", syjMain.getPhKey());
		update.put("syjcleartime", new Date());
		update.put("syjcurinvbs", 0);
		update.put("syjcurinvje", 0);
		update.put("syjcurcashje", 0);
		boolean b = syjmainService.updateSyjmain(JSON.toJavaObject(update, Syjmain.class));
		// A failed local update returns -1 even though the report was already built, and the cloud
		// is not notified.
		if(!b) {
			return new RespBase(-1, "清机时间记录本地失败");
		}

		//同步IDC
		update.put("command_id", "UPDATECASHIERSTATUSCERTIFY");
		// The same update object, now carrying command_id UPDATECASHIERSTATUSCERTIFY, is posted to
		// the cloud. Every failure path there, whether an empty reply, a non-zero retflag or an
		// exception, is only logged, and the report result is still returned.
		try{
			String res = HttpClientUtils.postJson(GlobalInfo.cloudUrl, update.toString());
			if(null != res && !"".equals(res)) {
				JSONObject jsonObject = JSON.parseObject(res);
				if(0 == jsonObject.getInteger("retflag")){
					logger.info("清机时间记录IDC成功");
				}else{
					logger.error("清机时间记录IDC失败，不影响正常清机");
				}
			}else{
				logger.error("清机时间记录IDC失败，不影响正常清机");
			}
		}catch (Exception e){
			logger.error("清机时间记录IDC失败，不影响正常清机");
		}

		return result;
	}

	/**
	 * 清机核心逻辑
	 */
	@Override
	public RespBase posClearCore(ServiceSession session, JSONObject param) {
		// Builds the clear-machine report, using searchType 2 for both the order query and the
		// cash-log count. Unlike cgposClear it does not look up the register itself; cgposClear
		// does that before calling. It also fetches clearTime itself instead of reading it from
		// param.
		logger.info("posClearCore==" + JSONObject.toJSONString(param));
		//验证参数
		if(!param.containsKey("erpCode")){
			return new RespBase(-1, "请上传经营公司[erpCode]");
		}
		if(!param.containsKey("mkt")){
			return new RespBase(-1, "请上传门店号[mkt]");
		}
		if(!param.containsKey("syjh")){
			return new RespBase(-1, "请上传收银机号[syjh]");
		}
		if(!param.containsKey("operuserGh")){
			return new RespBase(-1, "请上传收银员工号[operuserGh]");
		}
		if(!param.containsKey("authorizeGh") && !param.containsKey("operateGh")){
			return new RespBase(-1, "没有授权人，请上传操作员工号[operateGh]");
		}

		//验证操作人员
		ServiceResponse checkResp = checkOperUser(session, param);
		if("10000".equals(checkResp.getReturncode())) {
			return new RespBase(-1, "查询工号失败，请核对工号");
		}

		//获取清机查库存时间,用于订单数据查询
		String clearTime = functionRemoteService.getClearTime(param.getString("erpCode"), param.getString("mkt"), param.getString("syjh"));
		logger.info("clearTime" + clearTime);
		//调用服务获取订单数据
		JSONObject orderObject = new JSONObject();
		orderObject.put("createDate", clearTime);
		orderObject.put("busiTakeMarketCode", param.get("mkt"));
		orderObject.put("erpCode", param.get("erpCode"));
		orderObject.put("terminalNo", param.get("syjh"));
		orderObject.put("terminalOperator", param.get("operuserGh"));
		orderObject.put("searchType", "2");
		RespBase response = orderRemoteService.searchTerminalReport(session, orderObject);

		JSONObject orderResult = (JSONObject)JSONObject.toJSON(response.getData());
		logger.info("orderResult" + JSONObject.toJSONString(orderResult));

		//获取云端清机数据
		param.put("clearTime", clearTime);
		param.put("searchType", "2");
		logger.info("param1==" + param.toJSONString());
		List<Map> cashLog = syjCashLogRemoteService.countCashLog(session, param);
		logger.info("cashLog==" + JSONObject.toJSONString(cashLog));
		//计算和适配来账和订单数据
		this.adpter(cashLog, orderResult);

		orderResult.put("operuserGh", param.getString("operuserGh"));
		orderResult.put("authorizeGh", param.getString("authorizeGh"));
		orderResult.put("operateGh", param.getString("operateGh"));

		//单独计算长短款
		BigDecimal diffCash = this.getDiffCash(orderResult);
		orderResult.put("diffCash", diffCash);

		// The report is returned under CGPOSCLEARREPORT; cgposClear passes this same response back
		// to its caller.
		return new RespBase(Code.SUCCESS, orderResult, "CGPOSCLEARREPORT");
	}

	/**
	 * The data-source key has to be set before the service call, so the query runs against the
	 * source that dbTools.FilterDatesrc chooses for payindetail.
	 */
	@Override
	public List<Map<String, Object>> getPayindetail01(Map<String, Object> param) {
		MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("payindetail"));
		return payindetailService.getPayindetail01(param);
	}

	@Override
	public List<Map<String, Object>> getPayindetail02(Map<String, Object> param) {
		MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("payindetail"));
		return payindetailService.getPayindetail02(param);
	}

	/**
	 * Returns the accounting date as yyyy-MM-dd, where the day rolls over at 05:00:00 instead of
	 * at midnight. Both the current time and the cutoff are formatted to HH:mm:ss and parsed back,
	 * so they land on the same base date and only the time of day is compared.
	 */
	@Override
	public String getOutLineTime() throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");// 设置24小时的时分秒时间模板

		String time = "05:00:00";// 定义一个时间  24小时的

		Date date = new Date();
		String newDate = format.format(date);// 会将当前系统时间进行转型

		Date newDate1 = format.parse(newDate);// 将当前系统时间转换格式
		Date newDate2 = format.parse(time);// 将自定义的时间转换格式

		String resultDate = "";

		// 判断取今天还是前一天
		if (newDate1.compareTo(newDate2) == 1 || newDate1.compareTo(newDate2) == 0) { //当前时间不早于定义的时间

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			resultDate = sdf.format(date);

		} else {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Calendar calendar =Calendar.getInstance();

			calendar.setTime(date);

			// Calendar.add steps back across month and year boundaries; the first day of a month
			// before 05:00 gives the last day of the previous month.
			calendar.add(Calendar.DATE, -1);
			date=calendar.getTime();

			resultDate = sdf.format(date);
		}
		return resultDate;
	}

	/**
	 *  计算长短款
	 * @param orderResult 订单日志
	 * @return
	 */
	private BigDecimal getDiffCash(JSONObject orderResult){
		// Each amount read from the merged report falls back to zero when its key is missing. That
		// covers statuses with no cash-log rows, because adpter never writes their keys.
		BigDecimal enter = orderResult.getBigDecimal("enterCashAmt");//日志收入入账总和
		enter = enter == null ? new BigDecimal(0) : enter;
		BigDecimal cEnter = orderResult.getBigDecimal("cancelEnterAmt");//日志收入冲账
		cEnter = cEnter == null ? new BigDecimal(0) : cEnter;

		BigDecimal sale = orderResult.getBigDecimal("cashTotalSaleAmt");//订单收入
		sale = sale == null ? new BigDecimal(0) : sale;
		BigDecimal returnCash = orderResult.getBigDecimal("cashTotalReturnAmt");//订单退款
		returnCash = returnCash == null ? new BigDecimal(0) : returnCash;
		BigDecimal hcSaleCash = orderResult.getBigDecimal("cashTotalHcSaleAmt");//红冲销售现金
		hcSaleCash = hcSaleCash == null ? new BigDecimal(0) : hcSaleCash;

		BigDecimal midEnter = orderResult.getBigDecimal("midEnterAmt");//中途收款
		midEnter = midEnter == null ? new BigDecimal(0) : midEnter;
		BigDecimal cMidEnter = orderResult.getBigDecimal("cancelMidEnterAmt");//中途收款冲账
		cMidEnter = cMidEnter == null ? new BigDecimal(0) : cMidEnter;
		BigDecimal payment = orderResult.getBigDecimal("lastPaymentAmt");//末笔缴款
		payment = payment == null ? new BigDecimal(0) : payment;
		BigDecimal cPayment = orderResult.getBigDecimal("cancelLastPaymentAmt");//末笔缴款冲账
		cPayment = cPayment == null ? new BigDecimal(0) : cPayment;

		// Cash received is the sum of entered cash, its cancellation, cash sales, cash returns and
		// red-reversed sales cash, each taken with the sign stored in the report.
		BigDecimal cashIn = enter.add(cEnter).add(sale).add(returnCash).add(hcSaleCash);

		logger.info("计算长短款现金收入总和：" + cashIn.toString());

		// adpter stored the collection and payment amounts negated, so negating their sum here
		// restores the original sign. For example, a 700 mid collection and a 500 last payment are
		// stored as -700 and -500, and cashOut becomes 1200.
		BigDecimal cashOut = midEnter.add(cMidEnter).add(payment).add(cPayment);

		cashOut = cashOut.negate();//来账 中间为负数 统一改为正值

		logger.info("计算长短款现金缴款总和：" + cashOut.toString());

		// The result is paid-out cash minus cash received. With entered cash 200 and cash sales
		// 1000, cashIn is 1200; a cashOut of 1200 gives 0, and a cashOut of 1150 gives -50.
		BigDecimal result = cashOut.subtract(cashIn);
		logger.info("计算长短款结果：" + result);
		return result;
	}

	/**
	 * 验证收银机是否存在
	 * @param session
	 * @param param
	 * @return
	 */
	private Syjmain checkSyj(ServiceSession session, JSONObject param) {
		// Finds the register by store, company and register number. A null or empty list yields
		// null, and every caller turns that into a failure response. When several rows match, the
		// first returned is used.
		JSONObject jo = new JSONObject();
		jo.put("mkt", param.getString("mkt"));
		jo.put("erpCode", param.getString("erpCode"));
		jo.put("syjh", param.getString("syjh"));
		List<Syjmain> list = syjmainService.listByMap(jo);
		if(list == null || list.isEmpty()) {
			return null;
		}
		return list.get(0);
	}

	/**
	 * 验证操作人员
	 * @param session
	 * @param param
	 * @return
	 */
	private ServiceResponse checkOperUser(ServiceSession session, JSONObject param) {
		// Looks the operator up by employee number alone, taken from operuserGh, in the operuser
		// table. An empty or null result gives failure code 10000, which the report methods test
		// for.
		JSONObject jo = new JSONObject();
		jo.put("gh", param.getString("operuserGh"));
		List<Operuser> operusers = operuserService.listByMap(jo, "operuser");
		if(operusers == null || operusers.size() == 0){
			return ServiceResponse
					.buildFailure(session, "10000", "查询工号失败，请核对工号");
		}
		return ServiceResponse.buildSuccess("");
	}

	/**
	 * 适配日志统计数据
	 * @param countData
	 * @param result
	 */
	public void adpter1(List<Map> countData, JSONObject result){
		// Maps cash-register log counts onto named report keys by logType. Types 17, 18, 20, 23,
		// 24 and 34 each give a count and an amount, while type 35 gives only a count. Rows with
		// other types are skipped, and a repeated type overwrites the earlier row's values.
		for(Map data : countData) {
			String logType = (String)data.get("logType");
			//每类日志的笔数
			Integer count = (Integer)data.get("count");
			//每类日志的金额
			Double amount = (Double)data.get("amount");
			if("17".equals(logType)) {
				result.put("pendOrderCnt", data.get("count"));
				result.put("pendOrderAmt", data.get("amount"));
			}
			if("18".equals(logType)) {
				result.put("unPendOrderCnt", data.get("count"));
				result.put("unPpendOrderAmt", data.get("amount"));
			}
			if("20".equals(logType)) {
				result.put("delPendOrderCnt", data.get("count"));
				result.put("delPpendOrderAmt", data.get("amount"));
			}
			if("23".equals(logType)) {
				result.put("delGoodsCnt", data.get("count"));
				result.put("delGoodsAmt", data.get("amount"));
			}
			if("24".equals(logType)) {
				result.put("delOrderCnt", data.get("count"));
				result.put("delOrderAmt", data.get("amount"));
			}
			if("34".equals(logType)) {
				result.put("changePriceCnt", data.get("count"));
				result.put("changePriceAmt", data.get("amount"));
			}
			if("35".equals(logType)) {
				result.put("openBoxCnt", data.get("count"));
			}
		}
	}

	/**
	 * 适配来账数据
	 * @param countData
	 * @param result
	 */
	protected void adpter(List<Map> countData, JSONObject result){
		// Copies each cash-log status row into the report under named keys. Every row needs a
		// non-null status string. Rows whose status matches none of the codes below are ignored,
		// and a repeated status overwrites the earlier values.
		for(Map data : countData) {
			String status = (String)data.get("status");
			//每类来账的笔数
			Integer count = (Integer)data.get("count");
			//每类来账的金额
			BigDecimal syjcurpreje = (BigDecimal)data.get("syjcurpreje");
			//每类来账的交款金额
			BigDecimal syjpaycashje = (BigDecimal)data.get("syjpaycashje");
			// Statuses 4 and 11 report the syjcurpreje amount unchanged, while the other codes use
			// syjpaycashje. A status that needs syjpaycashje must carry a non-null value, since it
			// is negated or copied directly.
			if(status.equals("4")) {
				result.put("enterCashCnt", count);
				result.put("enterCashAmt", syjcurpreje);
			}
			if(status.equals("11")) {
				result.put("cancelEnterCnt", count);
				result.put("cancelEnterAmt", syjcurpreje);
			}
			// Status 3 and 13 match the cashlog_status that chkTemporaryPay sets for sourceType 2
			// and 3, and 12 and 15 those for sourceType 1 and 4. These four are stored negated,
			// and getDiffCash negates them back.
			if(status.equals("3")) {
				result.put("midEnterCnt", count);
				result.put("midEnterAmt", syjpaycashje.negate());
			}
			if(status.equals("13")) {
				result.put("cancelMidEnterCnt", count);
				result.put("cancelMidEnterAmt", syjpaycashje.negate());
			}
			// Status 14 keeps its positive sign and is reported only; getDiffCash does not read
			// midConvertAmt.
			if(status.equals("14")) {
				result.put("midConvertCnt", count);
				result.put("midConvertAmt", syjpaycashje);
			}
			if(status.equals("12")) {
				result.put("lastPaymentCnt", count);
				result.put("lastPaymentAmt", syjpaycashje.negate());
			}
			if(status.equals("15")) {
				result.put("cancelLastPaymentCnt", count);
				result.put("cancelLastPaymentAmt", syjpaycashje.negate());
			}
		}
	}

	/**
	 * Records a temporary payment, which may be a payment, a mid collection or a cancellation of
	 * either. It totals the detail lines by payment type and validates the source type. It then
	 * saves the head and details, updates the register and writes the register and work logs. The
	 * reply carries today's history for the cashier, which is also compared against the 4C cash
	 * limit.
	 */
	@Transactional
	public RespBase TemporaryPay1(ServiceSession session,JSONObject paramsObject)throws Exception{

		BigDecimal cash = BigDecimal.ZERO;//现金
		BigDecimal coupon = BigDecimal.ZERO;//优惠券
		BigDecimal ecard = BigDecimal.ZERO;//电子卡
		BigDecimal other = BigDecimal.ZERO;//其他
		//获取收银机信息
		JSONObject object = paramsObject.getJSONObject("payinhead");
		// Any exception while totalling, such as a missing cache entry for the register, is logged
		// and not rethrown. The four totals keep whatever was added before the failure, so a cache
		// miss leaves all of them at zero.
		try{
			//获取缓存信息
			JSONObject modeDetailsVo = getRedisData(object);

			JSONArray payinmode = modeDetailsVo.getJSONArray("payinmode");

			JSONArray pd = paramsObject.getJSONArray("payindetail");

			// A detail line is counted once for each payinmode entry whose paycode equals its
			// payInCode. Lines with a blank or missing payInCode are skipped.
			for(int i = 0;i < pd.size();i++){
				JSONObject payInDetail = (JSONObject) pd.get(i);//取出每一行
				if(payInDetail.containsKey("payInCode") && StringUtils.isNotBlank(payInDetail.getString("payInCode"))){
					for(int j = 0;j < payinmode.size();j++){
						JSONObject item = (JSONObject) payinmode.get(j);//取出每一项
						if(payInDetail.getString("payInCode").equals(item.getString("paycode"))){
							String payType = item.getJSONObject("paymentMethod").getString("payType");
							// payType 1 adds to cash, 6 or 4 to coupon, 3 to ecard, and any other
							// value to other. For example, a 100 line whose code maps to payType 1
							// plus a 50 line mapped to 3 gives cash 100 and ecard 50.
							if("1".equals(payType)){//现金
								cash = cash.add(payInDetail.getBigDecimal("amountTotal"));
							} else if("6".equals(payType) || "4".equals(payType)){//优惠券
								coupon = coupon.add(payInDetail.getBigDecimal("amountTotal"));
							} else if("3".equals(payType)){//电子卡
								ecard = ecard.add(payInDetail.getBigDecimal("amountTotal"));
							} else{//其他
								other = other.add(payInDetail.getBigDecimal("amountTotal"));
							}
						}
					}
				}
			}
		}catch (Exception e){
			e.printStackTrace();
			logger.info("统计缴款各类数据发生异常:" + e.toString());
		}

		// The same timestamp becomes the head's updateDate, the log rows' updateDate and synDate,
		// and the Syncpay rqsj, so all of them match.
		Date time = new Date();
		object.put("cash",cash);
		object.put("coupon",coupon);
		object.put("ecard",ecard);
		object.put("other",other);
		object.put("updateDate",time);
		paramsObject.put("payinhead",object);

		//校验交易类型取消
		if (StringUtils.isEmpty(object.getString("sourceType"))){
			return new RespBase(-1,"交易类型不能为空");
		}
		// Source types 3 and 4 are cancellations, and they need ph_key to name the record being
		// cancelled; chkTemporaryPay copies it into cancelph_key.
		if ( (object.getString("sourceType").equals("3") || object.getString("sourceType").equals("4"))
				&& StringUtils.isEmpty(paramsObject.getString("ph_key"))){
			return new RespBase(-1,"取消ph_key不能为空");
		}
		//校验是否可以进行此类型取消
		boolean flag = chkTemporaryPay(session, paramsObject, object);
		// chkTemporaryPay also fills in payInType, cashlog_status, the work-log type and
		// description, and searchflag, all of which the following steps use. It returns false only
		// for a cancellation that has already been logged.
		if(!flag){
			return new RespBase(-1,"不能重复取消");
		}

		//删除信息
		paramsObject.remove("ph_key");

		// ph_key has just been removed, after chkTemporaryPay copied it into cancelph_key. The new
		// records therefore use ph_key1 while the link to the cancelled record survives. A caller
		// may supply clearTime; otherwise it is fetched for this register.
		String clearTime = "";
		if(paramsObject.containsKey("clearTime")){
			clearTime = paramsObject.getString("clearTime");
		}else{
			//获取清机查库存时间,用于订单数据查询
			clearTime = functionRemoteService.getClearTime(object.getString("erpCode"), object.getString("mkt"), object.getString("syjh"));
			paramsObject.put("clearTime", clearTime);
		}

		//获取暂存账务日期
		String accountDate = getOutLineTime();

		// The accounting date rolls over at 05:00, so a payment made in the early hours is counted
		// under the previous day.
		paramsObject.put("accountDate", accountDate);

		logger.info("清机时间clearTime="+ clearTime);
		logger.info("账务日期accountDate="+ accountDate);

		//生成ph_key
		if(!paramsObject.containsKey("ph_key1")){
			// A caller-supplied ph_key1 is kept. The same value becomes the log row's ph_key and
			// appears in the reply.
			paramsObject.put("ph_key1",UniqueID.getUniqueID());
		}

		ServiceResponse response = payinheadService.add1(session,paramsObject);

		// Only returncode 0 from add1 continues; anything else returns the 临时缴款失败 failure.
		if(response.getReturncode().equals("0")){
			//更新收银机表
			JSONObject object2 = new JSONObject();
			object2.put("erpCode", object.get("erpCode"));
			object2.put("mkt", object.get("mkt"));
			object2.put("syjh", object.get("syjh"));
			List<Syjmain> syjmainList = syjmainService.listByMap(object2, "syjmain");
			// The register row is assumed to exist; an empty list throws here.
			Syjmain syjmain = syjmainList.get(0);

			// A syjcursyyh sent with the request replaces the register's current cashier in the
			// register update and both log rows.
			String syjcursyyh = "";
			//如果存在则覆盖默认的切班人信息
			if(paramsObject.containsKey("syjcursyyh")){
				syjcursyyh = paramsObject.getString("syjcursyyh");
			}else{
				syjcursyyh = syjmain.getSyjcursyyh();
			}
			JSONObject syjpaylog = new JSONObject();
			syjpaylog.put("syjcursyyh", syjcursyyh);
			syjpaylog.put("erpCode", syjmain.getErpCode());
			syjpaylog.put("mkt", syjmain.getMkt());
			syjpaylog.put("syjh", syjmain.getSyjh());
			syjpaylog.put("accountDate", accountDate);
			// The payment count continues from the highest count already logged for this cashier,
			// register and accounting date. A maximum of 2 makes this payment number 3. The same
			// value goes into the register row, the log row and the reply.
			long syjpaycount = syjMainLogRemoteService.getMaxPreCount(syjpaylog);
			long ph_key = syjmain.getPhKey();
			object2.put("syjpaycount", syjpaycount+1);
			object2.put("syjcurcashje", paramsObject.get("syjcurcashje"));
			object2.put("syjcurtime", new Date());
			object2.put("ph_key", ph_key);
			object2.put("syjcursyyh", syjcursyyh);

			// The register update is keyed by ph_key and sets the new count, the current cash
			// amount sent by the caller, the current time and the cashier.
			syjmainService.updateSyjmain((Syjmain) JSON.toJavaObject(object2, Syjmain.class));

			//将数据插入syjMainLog表和posworklog表
			JSONObject ob = new JSONObject();
			ob.put("mkt", syjmain.getMkt());
			ob.put("erpCode", syjmain.getErpCode());
			ob.put("syjh", syjmain.getSyjh());
			ob.put("syjcursyyh",syjcursyyh);
			ob.put("syjopentime",syjmain.getSyjopentime());
			ob.put("syjcleartime",syjmain.getSyjcleartime());
			ob.put("syjcurstatus",syjmain.getSyjcurstatus());
			ob.put("syjcurtime",object2.get("syjcurtime"));
			ob.put("syjcurinvbs",syjmain.getSyjcurinvbs());
			ob.put("syjcurinvje",syjmain.getSyjcurinvje());
			ob.put("syjcurcashje",paramsObject.get("syjcurcashje"));
			ob.put("syjpaycashje",paramsObject.get("syjpaycashje"));
			ob.put("syjcurpreje",syjmain.getSyjcurpreje());
			ob.put("syjcurnum",syjmain.getSyjcurnum());
			// The register log row copies the register's state before this update, except for
			// count, cash, time and cashier. Its status is fixed at 3, and its ph_key is the new
			// ph_key1.
			ob.put("status", 3);
			ob.put("syjpaycount", syjpaycount+1);
			ob.put("accountDate", accountDate);
			ob.put("updateDate", time);

			//取消标记
			if(paramsObject.containsKey("cancelph_key")) {
				// cancelph_key is present only when chkTemporaryPay handled a cancellation, so
				// only cancellation log rows point back to the cancelled record.
				ob.put("cancelph_key", paramsObject.get("cancelph_key"));
			}

			if(paramsObject.containsKey("ph_key1")) {
				ob.put("ph_key", paramsObject.get("ph_key1"));
			}
			JSONObject worklog = new JSONObject();
			worklog.put("erpCode", syjmain.getErpCode());
			worklog.put("mkt", syjmain.getMkt());
			worklog.put("syjh", syjmain.getSyjh());
			worklog.put("syyh", syjcursyyh);
			worklog.put("rqsj", new Date());
			// The work-log type and description come from chkTemporaryPay's mapping of sourceType,
			// for example 32 for a payment or 33 for a cancelled mid collection.
			worklog.put("logtype", paramsObject.get("worklog_logtype"));
			worklog.put("logdesc", paramsObject.get("worklog_logdesc"));
			worklog.put("entId", session.getEnt_id());
			worklog.put("updateDate", time);

			//未开启本地缓存时同步增加synDate
			if(!this.localcache && !this.hazelcast){
				// Online, both log rows are stamped with synDate. Offline they are left without
				// it, and a Syncpay row is queued below instead.
				ob.put("synDate", time);
				worklog.put("synDate", time);
			}

			int i1 = syjMainLogRemoteService.saveEntity(ob);

			log.info("syjMainLog插入数据" + i1 + "条");

			// ph_key1 must be a numeric string here, otherwise Long.valueOf throws. The parsed
			// value is returned as requstParam.ph_key.
			long syjmainlogph_key = Long.valueOf(paramsObject.getString("ph_key1"));

			posWorkLogRemoteService.onInsert(worklog);

			//增量向syncpay表插入数据
			if(this.hazelcast || this.localcache){
				// Offline, the payment code and time are queued in syncpay. synchronizDataOffline
				// later reads the queued payInCode values to find which heads and details to post.
				log.info("开始向syncpay表插入数据");
				Syncpay syncpay = new Syncpay();
				syncpay.setPayInCode(object.getString("payInCode"));
				syncpay.setRqsj(object.getDate("updateDate"));
				syncpayService.insertSyncpay(syncpay);
			}

			//查询系统参数4C
			JSONObject j = new JSONObject();
			j.put("erpCode", object.get("erpCode"));
			j.put("mkt", object.get("mkt"));
			j.put("code", "4C");
			// System parameter 4C, looked up per company and store, holds the cash limit for the
			// register. With no 4C row the reply is built without any limit check.
			List<Syspara> syspara = sysparaService.listByMap(j, "syspara");

			JSONObject syjlog = new JSONObject();
			syjlog.put("syjcursyyh", syjcursyyh);
			syjlog.put("erpCode", syjmain.getErpCode());
			syjlog.put("mkt", syjmain.getMkt());
			syjlog.put("syjh", syjmain.getSyjh());
			syjlog.put("accountDate", accountDate);

			if(syspara.size() == 0){
				logger.info("查询当日缴款参数：" + syjlog);
				RespBase res = syjMainLogRemoteService.getTemporaryPayLog(session,null,syjlog);
				JSONObject object5 = (JSONObject)res.getData();
				JSONArray array2 = object5.getJSONArray("todayhistory");
				//计算总额
				BigDecimal totalpay = new BigDecimal(0);
				// The day's history total adds each entry's syjpaycashje and skips null ones, so
				// amounts 300, null and 200 give 500.
				for(int i = 0;i < array2.size();i++){
					JSONObject j1 = array2.getJSONObject(i);
					BigDecimal syjpaycashje = j1.getBigDecimal("syjpaycashje");
					if(null != syjpaycashje) {
						totalpay = totalpay.add(syjpaycashje);
					}
				}
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("syjpaycount",object2.get("syjpaycount"));
				jsonObject.put("syjtotalpaycash",totalpay);
				jsonObject.put("todayhistory",array2);
				jsonObject.put("clearTime",paramsObject.getString("clearTime"));
				jsonObject.put("ph_key1",paramsObject.getString("ph_key1"));
				JSONObject requstParam = new JSONObject();
				requstParam.put("ph_key",syjmainlogph_key);
				// The head and details echoed back are the ones add1 returned, not the request's,
				// so any fields add1 filled in are included.
				requstParam.put("payinhead",((JSONObject)response.getData()).getJSONObject("payinhead"));
				requstParam.put("payindetail",((JSONObject)response.getData()).getJSONArray("payindetail"));
				requstParam.put("syjpaycashje",paramsObject.get("syjpaycashje"));
				requstParam.put("syjcurcashje",paramsObject.get("syjcurcashje"));
				requstParam.put("syjcursyyh",paramsObject.get("syjcursyyh"));
				jsonObject.put("requstParam",requstParam);
				logger.info("中途缴收--->记账日期accountDate：" + accountDate);
				return new RespBase(Code.SUCCESS, jsonObject,"TEMPORARYPAYIN");
			}

			BigDecimal paravalue = new BigDecimal(0);
			//判断是否达到最大限额
			for(int k = 0;k < syspara.size();k++){
				// With several 4C rows, the first blank value returns at once with no limit check.
				// Otherwise the last row's value becomes the limit.
				Syspara sys = syspara.get(k);
				if(StringUtils.isBlank(sys.getParavalue())){
					logger.info("查询当日缴款参数：" + syjlog);
					RespBase res = syjMainLogRemoteService.getTemporaryPayLog(session,null,syjlog);
					JSONObject object5 = (JSONObject)res.getData();
					JSONArray array2 = object5.getJSONArray("todayhistory");
					//计算总额
					BigDecimal totalpay =  new BigDecimal(0);
					for(int i = 0;i < array2.size();i++){
						JSONObject j1 = array2.getJSONObject(i);
						BigDecimal syjpaycashje = j1.getBigDecimal("syjpaycashje");
						if(null != syjpaycashje) {
							totalpay=totalpay.add(syjpaycashje);
						}
					}
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("syjpaycount",object2.get("syjpaycount"));
					jsonObject.put("syjtotalpaycash",totalpay);
					jsonObject.put("todayhistory",array2);
					jsonObject.put("clearTime",paramsObject.getString("clearTime"));
					jsonObject.put("ph_key1",paramsObject.getString("ph_key1"));
					JSONObject requstParam = new JSONObject();
					requstParam.put("ph_key",syjmainlogph_key);
					requstParam.put("payinhead",((JSONObject)response.getData()).getJSONObject("payinhead"));
					requstParam.put("payindetail",((JSONObject)response.getData()).getJSONArray("payindetail"));
					requstParam.put("syjpaycashje",paramsObject.get("syjpaycashje"));
					requstParam.put("syjcurcashje",paramsObject.get("syjcurcashje"));
					requstParam.put("syjcursyyh",paramsObject.get("syjcursyyh"));
					jsonObject.put("requstParam",requstParam);
					logger.info("中途缴收--->记账日期accountDate：" + accountDate);
					return new RespBase(Code.SUCCESS, jsonObject,"TEMPORARYPAYIN");
				}else{
					paravalue = new BigDecimal(sys.getParavalue());
				}
			}

			// syjcurcashje must be present; the request's value is compared with the limit.
			BigDecimal syjcurcashje = paramsObject.getBigDecimal("syjcurcashje");
			// Only a cash amount strictly above the limit counts as over the limit. With a limit
			// of 5000, an amount of 6200 sets status 8 and the 现金存量依然过量 message, while exactly
			// 5000 takes the normal reply.
			if(syjcurcashje.compareTo(paravalue)==1){
				JSONObject syj = new JSONObject();
				syj.put("ph_key", object2.get("ph_key"));
				// The register's current status is set to 8 by ph_key. The reply is still a
				// success, and its retMsg reports that the cash held is still over the limit.
				syj.put("syjcurstatus", "8");
				syj.put("syjcurtime", new Date());
				syjmainService.updateSyjmain((Syjmain) JSON.toJavaObject(syj, Syjmain.class));
				logger.info("查询当日缴款参数：" + syjlog);
				RespBase res = syjMainLogRemoteService.getTemporaryPayLog(session,null,syjlog);
				JSONObject object5 = (JSONObject)res.getData();
				JSONArray array2 = object5.getJSONArray("todayhistory");
				//计算总额
				BigDecimal totalpay =  new BigDecimal(0);
				for(int i = 0;i < array2.size();i++){
					JSONObject j1 = array2.getJSONObject(i);
					BigDecimal syjpaycashje = j1.getBigDecimal("syjpaycashje");
					if(null != syjpaycashje) {
						totalpay=totalpay.add(syjpaycashje);
					}
				}
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("syjpaycount",object2.get("syjpaycount"));
				jsonObject.put("syjtotalpaycash",totalpay);
				jsonObject.put("retMsg","现金存量依然过量");
				jsonObject.put("todayhistory",array2);
				JSONObject requstParam = new JSONObject();
				requstParam.put("ph_key",syjmainlogph_key);
				jsonObject.put("clearTime",paramsObject.getString("clearTime"));
				jsonObject.put("ph_key1",paramsObject.getString("ph_key1"));
				requstParam.put("payinhead",((JSONObject)response.getData()).getJSONObject("payinhead"));
				requstParam.put("payindetail",((JSONObject)response.getData()).getJSONArray("payindetail"));
				requstParam.put("syjpaycashje",paramsObject.get("syjpaycashje"));
				requstParam.put("syjcurcashje",paramsObject.get("syjcurcashje"));
				requstParam.put("syjcursyyh",paramsObject.get("syjcursyyh"));
				jsonObject.put("requstParam",requstParam);
				logger.info("中途缴收--->记账日期accountDate：" + accountDate);

				return new RespBase(Code.SUCCESS, jsonObject,"TEMPORARYPAYIN");
			}else{
				logger.info("查询当日缴款参数：" + syjlog);
				RespBase res = syjMainLogRemoteService.getTemporaryPayLog(session,null,syjlog);
				JSONObject object5 = (JSONObject)res.getData();
				JSONArray array2 = object5.getJSONArray("todayhistory");
				//计算总额
				BigDecimal totalpay =  new BigDecimal(0);
				for(int i = 0;i < array2.size();i++){
					JSONObject j1 = array2.getJSONObject(i);
					BigDecimal syjpaycashje = j1.getBigDecimal("syjpaycashje");
					if(null != syjpaycashje) {
						totalpay=totalpay.add(syjpaycashje);
					}
				}
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("syjpaycount",object2.get("syjpaycount"));
				jsonObject.put("syjtotalpaycash",totalpay);
				jsonObject.put("todayhistory",array2);
				JSONObject requstParam = new JSONObject();
				jsonObject.put("clearTime",paramsObject.getString("clearTime"));
				jsonObject.put("ph_key1",paramsObject.getString("ph_key1"));
				requstParam.put("ph_key",syjmainlogph_key);
				requstParam.put("payinhead",((JSONObject)response.getData()).getJSONObject("payinhead"));
				requstParam.put("payindetail",((JSONObject)response.getData()).getJSONArray("payindetail"));
				requstParam.put("syjpaycashje",paramsObject.get("syjpaycashje"));
				requstParam.put("syjcurcashje",paramsObject.get("syjcurcashje"));
				requstParam.put("syjcursyyh",paramsObject.get("syjcursyyh"));
				jsonObject.put("requstParam",requstParam);
				logger.info("中途缴收--->记账日期accountDate：" + accountDate);
				return new RespBase(Code.SUCCESS, jsonObject,"TEMPORARYPAYIN");
			}
		}else{
			return new RespBase(-1,"临时缴款失败");
		}
	}

	/**
	 * 同步脱机数据
	 * 1、查询本地脱机数据
	 * 2、调用云端接口
	 * 3、清空本地数据
	 * @param session
	 * @param paramsObject
	 * @return
	 */
	@Transactional
	public RespBase synchronizDataOffline(ServiceSession session,JSONObject paramsObject){
		// Allowed only in offline mode; online calls are refused before any parameter checks.
		if(!this.hazelcast && !this.localcache){
			return new RespBase(-1, "同步数据接口只允许在脱机状态下调用!");
		}
		if(!paramsObject.containsKey("syjh")){
			return new RespBase(-1, "参数缺少收银机号,请检查参数!");
		}
		if(!paramsObject.containsKey("mkt")){
			return new RespBase(-1, "参数缺少门店编码,请检查参数!");
		}
		if(!paramsObject.containsKey("erpCode")){
			return new RespBase(-1, "参数缺少经营公司编码,请检查参数!");
		}
		// data collects payinhead, payindetail and posWorkLog only when sync rows are queued, and
		// syjmain always. This map becomes the body posted to the cloud.
		Map<String,Object> data = new HashMap<>();
		JSONObject jsonObject = null;
		try{
			List<Payinhead> phList = new ArrayList<>();
			List<PayindetailModel> pdList = new ArrayList<>();
			List<Object> pwList = new ArrayList<>();
			//查询本地需要同步的数据
			List<Syncpay> syLists = syncpayService.querySyncpay();
			// Each queued payInCode loads its head by payInCode and its details by ppayInCode,
			// both scoped to the request's company, store and register. All details are merged
			// into one list.
			if(syLists != null && syLists.size() > 0){
				for(Syncpay obj : syLists){
					//获取payInCode
					String payInCode = obj.getPayInCode();
					log.info("增量缴款单号==>{}",payInCode);
					Map<String,Object> queryParams = new HashMap<>();
					queryParams.put("erpCode", paramsObject.getString("erpCode"));
					queryParams.put("mkt", paramsObject.getString("mkt"));
					queryParams.put("syjh", paramsObject.getString("syjh"));
					queryParams.put("payInCode", payInCode);
					//查询缴款单
					Payinhead pdObj = payinheadService.list(queryParams);
					phList.add(pdObj);
					Map<String,Object> queryParams2 = new HashMap<>();
					queryParams2.put("erpCode", paramsObject.getString("erpCode"));
					queryParams2.put("mkt", paramsObject.getString("mkt"));
					queryParams2.put("syjh", paramsObject.getString("syjh"));
					queryParams2.put("ppayInCode", payInCode);
					//查询缴款单明细
					List<PayindetailModel> list2 = payindetailService.selectByList(queryParams2);
					for(PayindetailModel pd : list2){
						pdList.add(pd);
					}
				}
				if(phList != null){
					data.put("payinhead", phList);
					data.put("payindetail", pdList);
				}

				// The work-log query runs once with these parameters, as its result does not depend
				// on the payment head.
				if(!phList.isEmpty()){
					// The work-log query uses the updateDate sent with the request, so the posted
					// log rows depend on that value rather than on the queued payments.
					JSONObject jb = new JSONObject();
					jb.put("erpCode", paramsObject.getString("erpCode"));
					jb.put("mkt", paramsObject.getString("mkt"));
					jb.put("syjh", paramsObject.getString("syjh"));
					jb.put("updateDate",paramsObject.getString("updateDate"));
					//按更新时间查询工作日志
					JSONObject posWorkLog = posWorkLogRemoteService.queryByUpdateDate(jb);
					pwList.add(posWorkLog);
				}
				log.info("增量posWorkLog==>{}",pwList);
				if(pwList != null){
					data.put("posWorkLog", pwList);
				}
			}
			// The register's current local state is always included, so the cloud receives the
			// register row even when no payments are queued.
			Syjmain syQuery = new Syjmain();
			syQuery.setErpCode(paramsObject.getString("erpCode"));
			syQuery.setMkt(paramsObject.getString("mkt"));
			syQuery.setSyjh(paramsObject.getString("syjh"));
			//查询本地收银机的最新状态信息
			Syjmain syjmain3 = syjmainService.selectOneByMKTAndSYJ(syQuery);
			log.info("脱机状态最新syjmain==>{}",syjmain3);
			if(syjmain3 == null){
				return new RespBase(-1, "syjmain表未查到数据!");
			}
			data.put("syjmain", syjmain3);
			// If anything above throws, jsonObject stays null. synchronizData then fails inside
			// its try and returns an error response, so the queue is not cleared.
			jsonObject = new JSONObject(data);
		}catch(Exception e){
			e.printStackTrace();
			log.info("查询本地需同步数据异常==>{}",e.toString());
		}

		// Only a retflag of -1 stops here with the cloud's message; for any other flag the queue
		// is cleared and the cloud's data is returned.
		RespBase respBase = synchronizData("SYNCHRONIZDATAONLINE", jsonObject);
		if(respBase.getRetflag() == -1){
			return new RespBase(-1,respBase.getRetmsg());
		}
		//清除表数据
		try{
			// A failure while clearing the queue is only logged, so the same payments may be
			// posted again on the next sync.
			syncpayService.clearData();
		}catch(Exception e){
			e.printStackTrace();
			log.info("清除本地同步数据异常==>{}",e.toString());
		}
		return new RespBase(Code.SUCCESS, respBase.getData(),"SYTEMPORARYPAYIN");
	}

	/**
	 * 同步线上数据
	 * @param commandId
	 * @param param
	 * @return
	 */
	private RespBase synchronizData(String commandId, JSONObject param){
		// command_id is added to the caller's object before posting, so the caller's param gains
		// that key. The parsed reply has its command_id overwritten with the same value. An empty
		// reply or an exception gives retflag -1, which synchronizDataOffline checks for.
		try {
			param.put("command_id", commandId);
			String res = HttpClientUtils.postJson(GlobalInfo.cloudUrl, param.toString());
			if (null != res && !"".equals(res)) {
				RespBase resp = JSONObject.parseObject(res, RespBase.class);
				return resp.setCommand_id(commandId);
			} else {
				logger.info("同步线上数据失败!");
				return new RespBase(-1, "同步线上数据失败!");
			}
		} catch (Exception e){
			logger.info("同步线上数据发生异常: "+e.toString());
			return new RespBase(-1, "同步线上数据发生异常!"+e.toString());
		}
	}

	/**
	 * 同步脱机数据
	 * @param session
	 * @param paramsObject
	 * @return
	 */
	@Override
	public RespBase synchronizDataOnline(ServiceSession session,JSONObject paramsObject){
		// Receives what synchronizDataOffline posts. It stores the payment heads and details
		// through insertPayData, then each work-log row, then the register row by store and
		// register number. The first failing step returns -1, and any exception also gives -1. On
		// success the received object is echoed back.
		try{
			RespBase respBase = payinheadService.insertPayData(paramsObject);
			if(respBase.getRetflag() == -1) {
				return new RespBase(-1,respBase.getRetmsg());
			}
			if(paramsObject.containsKey("posWorkLog")){
				JSONArray posWorkLogList = paramsObject.getJSONArray("posWorkLog");
				// Rows are inserted in order and the loop stops at the first insert that returns
				// false. Rows already inserted are not removed by this method.
				for(int i=0;i<posWorkLogList.size();i++) {
					JSONObject worklog = (JSONObject) posWorkLogList.get(i);
					boolean b = posWorkLogRemoteService.onInsert(worklog);
					if (!b) {
						return new RespBase(-1, "同步posworklog表数据失败!");
					}
				}
			}
			JSONObject syjmain = paramsObject.getJSONObject("syjmain");
			boolean flag = syjmainService.updateByMKTAndSYJH(JSON.toJavaObject(syjmain, Syjmain.class));
			if(!flag){
				return new RespBase(-1, "同步syjmain表数据失败!");
			}
		}catch(Exception e){
			e.printStackTrace();
			log.info("同步线上数据异常==>{}",e.toString());
			return new RespBase(-1, "同步线上数据异常!");
		}
		return new RespBase(Code.SUCCESS, paramsObject,"SYNCHRONIZDATAONLINE");
	}

	/**
	 * 判断是否可以进行此类型取消
	 * @param session
	 * @param paramsObject
	 * @param payinhead
	 * @return
	 */
	public boolean chkTemporaryPay(ServiceSession session, JSONObject paramsObject, JSONObject payinhead){
		//判断sourceType的值
		if(payinhead.getString("sourceType").equals("1")){
			// sourceType 1 maps to payInType 2, cash-log status 12 and work-log type 32.
			// sourceType 2 maps to payInType 1, status 3 and type 16. For the cancellations,
			// sourceType 3 maps to payInType 3, status 13 and type 33, and sourceType 4 to
			// payInType 4, status 15 and type 37. searchflag is 1 for types 1 and 4 and 2 for
			// types 2 and 3. Any other sourceType sets none of these fields.
			payinhead.put("payInType","2");
			paramsObject.put("cashlog_status", "12");
			paramsObject.put("worklog_logtype", "32");
			paramsObject.put("worklog_logdesc", "缴款");
			paramsObject.put("searchflag","1");
		}
		if(payinhead.getString("sourceType").equals("2")){
			payinhead.put("payInType","1");
			paramsObject.put("cashlog_status", "3");
			paramsObject.put("worklog_logtype", "16");
			paramsObject.put("worklog_logdesc", "中间回收");
			paramsObject.put("searchflag","2");
		}
		if(payinhead.getString("sourceType").equals("3")){
			payinhead.put("payInType","3");
			paramsObject.put("cashlog_status", "13");
			paramsObject.put("worklog_logtype", "33");
			paramsObject.put("worklog_logdesc", "中间回收取消");
			paramsObject.put("searchflag","2");
		}
		if(payinhead.getString("sourceType").equals("4")){
			payinhead.put("payInType","4");
			paramsObject.put("cashlog_status", "15");
			paramsObject.put("worklog_logtype", "37");
			paramsObject.put("worklog_logdesc", "缴款取消");
			paramsObject.put("searchflag","1");
		}
		//把sourceType的值放到paramsObject中
		paramsObject.put("sourceType",payinhead.getString("sourceType"));
		//缴款和中间回收无需校验
		if(payinhead.getString("sourceType").equals("1") || payinhead.getString("sourceType").equals("2")){
			// Payments and mid collections always pass. Every other sourceType, including values
			// outside 1 to 4, goes through the duplicate-cancel check.
			return true;
		}
		//取消时校验是否已取消过
		paramsObject.put("cancelph_key",paramsObject.getString("ph_key"));
		// The cancelled record's key is sent as cancelph_key together with the fields set above.
		// Any row that getCashList returns for these parameters means the cancellation was already
		// recorded, so the request is refused.
		String s = syjMainLogRemoteService.getCashList(paramsObject);

		JSONArray objects = JSON.parseArray(s);

		if(objects.size()>0){
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * 根据租户切换数据源，暂存缴款
	 * @param session
	 * @param paramsObject
	 * @return
	 * @throws Exception 
	 */
	@Override
	@Transactional
	public RespBase TemporaryPay(ServiceSession session,JSONObject paramsObject) throws Exception{
		// The key is fixed to dataSource before TemporaryPay1 runs, so every query inside it goes
		// to that source.
		MultipleDataSource.setDataSourceKey("dataSource");
		return TemporaryPay1(session,paramsObject);
	}
	
	/**
	 * 根据租户切换数据源，同步脱机数据
	 * @param session
	 * @param paramsObject
	 * @return
	 * @throws Exception 
	 */
	@Override
	public RespBase syTemporaryPay(ServiceSession session,JSONObject paramsObject) throws Exception{
		// The sync source is chosen through dbTools.FilterDatesrc("sync") before the offline sync
		// runs, so the queued rows are read from that source.
		MultipleDataSource.setDataSourceKey(dbTools.FilterDatesrc("sync"));
		return synchronizDataOffline(session,paramsObject);
	}

    /**
     * Builds the single-cashier X report and always computes it locally through posClearBymanIDC.
     * Unlike cgallPosClearByMan it never forwards to the cloud, even in offline mode. It applies
     * the same five parameter checks and stores clearTime in param.
     */
    @Override
    public RespBase cgposClearByMan(ServiceSession session, JSONObject param) {
        //验证参数
		if(!param.containsKey("erpCode")){
			return new RespBase(-1, "请上传经营公司[erpCode]");
		}
		if(!param.containsKey("mkt")){
			return new RespBase(-1, "请上传门店号[mkt]");
		}
		if(!param.containsKey("syjh")){
			return new RespBase(-1, "请上传收银机号[syjh]");
		}
		if(!param.containsKey("operuserGh")){
			return new RespBase(-1, "请上传收银员工号[operuserGh]");
		}
		if(!param.containsKey("authorizeGh") && !param.containsKey("operateGh")){
			return new RespBase(-1, "没有授权人，请上传操作员工号[operateGh]");
		}
		String clearTime = functionRemoteService.getClearTime(param.getString("erpCode"), param.getString("mkt"), param.getString("syjh"));
		logger.info("clearTime" + clearTime);
		param.put("clearTime", clearTime);

		return posClearBymanIDC(session,param);
    }

	/**
	 * IDC打印收银机责任者X报表
	 */
    @Override
    public RespBase posClearBymanIDC(ServiceSession session, JSONObject param) {
		//验证 操作人员
		ServiceResponse checkResp = checkOperUser(session, param);
		// Same pipeline as allPosClearBymanIDC, but with searchType 3 and the response code
		// CNAEONNEWSYYCLEAR.
		if("10000".equals(checkResp.getReturncode())) {
			return new RespBase(-1, "查询工号失败，请核对工号");
		}
		//验证收银机是否存在
		Syjmain syjMain = checkSyj(session, param);
		if(syjMain == null) {
			return new RespBase(-1, "查询收银机失败，请联系管理员");
		}
		//获取清机查库存时间,用于订单数据查询
		String clearTime = param.getString("clearTime");
		logger.info("clearTime" + clearTime);
		//调用服务获取多收银机下的订单数据
		JSONObject orderObject = new JSONObject();
		orderObject.put("createDate", clearTime);
		orderObject.put("busiTakeMarketCode", param.get("mkt"));
		orderObject.put("erpCode", param.get("erpCode"));
		orderObject.put("terminalNo", param.get("syjh"));
		orderObject.put("terminalOperator", param.get("operuserGh"));
		orderObject.put("searchType", "3");
		RespBase response = orderRemoteService.searchTerminalReport(session, orderObject);

		JSONObject orderResult = (JSONObject)JSONObject.toJSON(response.getData());

		//获取云端清机数据
		param.put("searchType", "3");
		List<Map> cashLog = syjCashLogRemoteService.countCashLog(session, param);

		//适配来账和订单数据
		this.adpter(cashLog, orderResult);

		orderResult.put("operuserGh", param.getString("operuserGh"));
		orderResult.put("authorizeGh", param.getString("authorizeGh"));
		orderResult.put("operateGh", param.getString("operateGh"));

		//单独计算长短款
		BigDecimal diffCash = this.getDiffCash(orderResult);
		orderResult.put("diffCash", diffCash);

		return new RespBase(Code.SUCCESS, orderResult, "CNAEONNEWSYYCLEAR");
    }

	/**
	 * 在线、脱机时统一获取责任者X报表
	 * @param session
	 * @param paramsObject
	 * @return
	 */
	@Override
	public RespBase posClearReport(ServiceSession session, JSONObject paramsObject){
		//校验参数
		if(!paramsObject.containsKey("erpCode")) {
			// A missing parameter returns CODE_100001 built with that parameter's name; these
			// checks run before any lookup.
			return Code.CODE_100001.getRespBase("erpCode");
		}
		if(!paramsObject.containsKey("mkt")) {
			return Code.CODE_100001.getRespBase("mkt");
		}
		if(!paramsObject.containsKey("syjh")) {
			return Code.CODE_100001.getRespBase("syjh");
		}
		if(!paramsObject.containsKey("syjcursyyh")) {
			return Code.CODE_100001.getRespBase("syjcursyyh");
		}
		// Builds the register-wide X report request, with searchType 1, and returns the order
		// service's response unchanged. The loan and mid-collection totals are queried by company,
		// store, register and the current time, without the cashier number. Only the order query
		// is scoped to the cashier, through terminalOperator.
		JSONObject syjlog = new JSONObject();
		syjlog.put("erpCode", paramsObject.get("erpCode"));
		syjlog.put("mkt", paramsObject.get("mkt"));
		syjlog.put("syjh", paramsObject.get("syjh"));

		//验证收银机是否存在
		Syjmain syjMain = this.checkSyj(session, paramsObject);
		if(syjMain == null) {
			return Code.CODE_100002.getRespBase(paramsObject.getString("syjh"));
		}

		JSONObject clear = new JSONObject();
		clear.put("saleMarket", paramsObject.getString("shopName"));
		clear.put("terminalNo", paramsObject.getString("syjh"));
		clear.put("terminalOperator", paramsObject.get("syjcursyyh"));
		// shopCode comes from the register row's businessid rather than from the request; shopName
		// is optional and is sent as null when absent.
		clear.put("shopCode", syjMain.getBusinessid());
		Date today = new Date();
		syjlog.put("today", DateUtils.formatDateTime(today));
		//当班借零
		BigDecimal totalpreje = syjMainLogRemoteService.getTotalPreje(syjlog);
		clear.put("loan", totalpreje);
		//当班中间回收
		BigDecimal totalpay = syjMainLogRemoteService.getTotalPay(syjlog);
		clear.put("middleCollection", totalpay);

		clear.put("searchType", 1);

		//查询支付编码参数AJZF
		JSONObject sys = new JSONObject();
		sys.put("erpCode", paramsObject.get("erpCode"));
		sys.put("mkt", paramsObject.get("mkt"));
		sys.put("statu", "1");
		sys.put("code", "AJZF");
		// The pay code comes from the first active AJZF parameter for this company and store. With
		// no such row, the fixed value 0602 is sent instead.
		List<Syspara> sysparas = sysparaService.listByMap(sys);
		if(sysparas.size() != 0) {
			String paravalue = sysparas.get(0).getParavalue();
			clear.put("payCode", paravalue);
		}else {
			clear.put("payCode", "0602");
		}

		//调用云端接口
		RespBase response = orderRemoteService.searchTerminalReport(session, clear);
		return response;
	}

	/**
	 * 在线、脱机时按人获取责任者X报表
	 * @param session
	 * @param paramsObject
	 * @return
	 */
	@Override
	public RespBase posClearByManReport(ServiceSession session, JSONObject paramsObject){
		//校验参数
		if(!paramsObject.containsKey("erpCode")) {
			return Code.CODE_100001.getRespBase("erpCode");
		}
		if(!paramsObject.containsKey("mkt")) {
			return Code.CODE_100001.getRespBase("mkt");
		}
		if(!paramsObject.containsKey("syjh")) {
			return Code.CODE_100001.getRespBase("syjh");
		}
		if(!paramsObject.containsKey("syjcursyyh")) {
			return Code.CODE_100001.getRespBase("syjcursyyh");
		}
		// Identical to posClearReport except that searchType is 2. The same loan, mid-collection
		// and pay-code lookups feed the order service request, whose response is returned as is.
		JSONObject syjlog = new JSONObject();
		syjlog.put("erpCode", paramsObject.get("erpCode"));
		syjlog.put("mkt", paramsObject.get("mkt"));
		syjlog.put("syjh", paramsObject.get("syjh"));
		//验证收银机是否存在
		Syjmain syjMain = this.checkSyj(session, paramsObject);
		if(syjMain == null) {
			return Code.CODE_100002.getRespBase(paramsObject.getString("syjh"));
		}

		JSONObject clear = new JSONObject();
		clear.put("saleMarket", paramsObject.getString("shopName"));
		clear.put("terminalNo", paramsObject.getString("syjh"));
		clear.put("terminalOperator", paramsObject.get("syjcursyyh"));
		clear.put("shopCode", syjMain.getBusinessid());
		Date today = new Date();
		syjlog.put("today", DateUtils.formatDateTime(today));
		//当班借零
		BigDecimal totalpreje = syjMainLogRemoteService.getTotalPreje(syjlog);
		clear.put("loan", totalpreje);
		//当班中间回收
		BigDecimal totalpay = syjMainLogRemoteService.getTotalPay(syjlog);
		clear.put("middleCollection", totalpay);

		clear.put("searchType", 2);

		//查询支付编码参数AJZF
		JSONObject sys = new JSONObject();
		sys.put("erpCode", paramsObject.get("erpCode"));
		sys.put("mkt", paramsObject.get("mkt"));
		sys.put("statu", "1");
		sys.put("code", "AJZF");
		List<Syspara> sysparas = sysparaService.listByMap(sys);
		if(sysparas.size() != 0) {
			String paravalue = sysparas.get(0).getParavalue();
			clear.put("payCode", paravalue);
		}else {
			clear.put("payCode", "0602");
		}

		//调用云端接口
		RespBase response = orderRemoteService.searchTerminalReport(session, clear);
		return response;
	}

	/**
	 * 获取收银机缓存信息
	 * @param paramsObject
	 * @return
	 */
	private JSONObject getRedisData(JSONObject paramsObject){

		// The cache key is RedisKey.CACHEID followed directly by the store number and then the
		// register number, with no separator. TemporaryPay1 reads payinmode from the parsed
		// object, and each entry carries a paycode and a paymentMethod.payType.
		String obj = redisUtil.get(RedisKey.CACHEID+paramsObject.getString("mkt")+paramsObject.getString("syjh"));

		JSONObject modeDetailsVo = JSONObject.parseObject(obj);

		return modeDetailsVo;
	}
}
