/*
 * Serves POS order traffic: syncing local orders and reprint logs upstream, looking up order
 * details, checking how much of a sale can still be returned, and recording reprints. Sync
 * requests are grouped by business day, read locally through OrderDataLocalActionUtil, and posted
 * in batches of 100, merging each reply's success and fail lists. Detail lookups load an order
 * with its ext, member, detail, promotion, gain, coupon and pay rows; for return flows
 * computeOriginInfoCommon then rewrites the original order net of every return against it. The
 * 05:00 cut-off in BILL_END_TIME maps timestamps to business days, and when localcache or
 * hazelcast is on, queries pick a local data source keyed by yyyyMMdd date.
 */
package com.calnotor.business.component;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.javaPos.struct.SyncTradeModel;
import com.calnotor.business.javaPos.struct.orderCentre.OrderTypeEnum;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersPrintLogInfoModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderDetailModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderDetailPopModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderGainDetailModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderGainModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderPayModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderUseCouponModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrdersExtModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrdersMemberModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrdersModel;
import com.calnotor.business.service.CloudService;
import com.calnotor.business.service.OrdersDetailModelService;
import com.calnotor.business.service.OrdersDetailPopModelService;
import com.calnotor.business.service.OrdersExtModelService;
import com.calnotor.business.service.OrdersGainDetailModelService;
import com.calnotor.business.service.OrdersGainModelService;
import com.calnotor.business.service.OrdersMemberModelService;
import com.calnotor.business.service.OrdersModelService;
import com.calnotor.business.service.OrdersPayModelService;
import com.calnotor.business.service.OrdersPrintLogInfoModelService;
import com.calnotor.business.service.OrdersUseCouponModelService;
import com.calnotor.business.util.DateHelpUtil;
import com.calnotor.business.util.ExtShardingUtil;
import com.calnotor.business.util.HttpClientUtils;
import com.calnotor.business.util.OrderDataLocalActionUtil;
import com.calnotor.business.util.RedisUtil;
import com.calnotor.business.util.db.MultipleDataSource;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.microBase.ParamValidateUtil;
import com.alibaba.fastjson.util.TypeUtils;
import com.calnotor.business.util.UniqueID;

import java.math.BigDecimal;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.redis.core.HashOperations;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;

/**
 * 订单中台POS接口
 * 
 */
public class OrderPosOuterService {

	private Logger log = LoggerFactory.getLogger(OrderPosOuterService.class);

	/**
	 * Local store access used by the sync, local lookup, delete and local return-check paths: bulk
	 * order and print-log reads per day, SQL builders and batch execution on a caller-supplied
	 * connection.
	 */
	@Autowired
	private OrderDataLocalActionUtil orderDataLocalActionUtil;

	private HashOperations<String, String, String> opsForHash;
	/**
	 * Used to read the routing hash in judgeMarketMode and to push order ids onto the two Redis
	 * queues.
	 */
	@Autowired
	private StringRedisTemplate stringRedisTemplate;
	private ExtShardingUtil extShardingUtil;

	/**
	 * Offline switch: searchOrdersDetail rejects return lookups and picks a dated data source when
	 * it is true. The Boolean is unboxed in conditions, so the property must resolve to a value.
	 */
	@Value("${localcache.enabled}")
	private Boolean localcache;

	/**
	 * Consulted only by searchOrders, where either this or localcache turns on the dated data
	 * source path.
	 */
	@Value("${hazelcast.enabled}")
	private Boolean hazelcast;

	/**
	 * Each service call here takes the target table name as its last argument, for example
	 * "orders".
	 */
	@Autowired
	private OrdersModelService orderMapper;

	@Autowired
	private OrdersMemberModelService ordersMemberMapper;

	@Autowired
	private OrdersDetailModelService ordersDetailMapper;

	@Autowired
	private OrdersDetailPopModelService ordersDetailPopMapper;

	@Autowired
	private OrdersGainModelService ordersGainMapper;

	@Autowired
	private OrdersGainDetailModelService ordersGainDetail;

	@Autowired
	private OrdersUseCouponModelService ordersUseCouponMapper;

	@Autowired
	private OrdersPayModelService ordersPayMapper;

	@Autowired
	private OrdersExtModelService ordersExtMapper;

	@Autowired
	private OrdersPrintLogInfoModelService ordersPrintLogInfoMapper;

	@Autowired
	private RedisUtil redisUtil;

	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	// 营业日结束时间点
	private static final String BILL_END_TIME = " 05:00:00";

	// 查询字段名格式
	private static final Pattern COLUMN_NAME_PATTERN = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");

	/**
	 * Throws IllegalArgumentException on the first key that is null or not a plain identifier (a
	 * letter or underscore, then letters, digits or underscores), so "orderNo" and "_x1" pass
	 * while "order no" or "a;b" fail. Called before request keys are turned into query column
	 * names.
	 */
	private void checkColumnNames(Iterable<String> keys) {
		for (String key : keys) {
			if (key == null || !COLUMN_NAME_PATTERN.matcher(key).matches())
				throw new IllegalArgumentException("非法查询字段: " + key);
		}
	}

	/**
	 * 判断市场模式
	 */
	public boolean judgeMarketMode() {
		// True only when the "marketURL" field of Redis hash "posroute:log:posserver" is
		// non-empty; syncLocalPrintLog uses this to choose between two configured request URLs.
		String marketURL = stringRedisTemplate.<String, String>opsForHash().get("posroute:log:posserver", "marketURL");
		if (StringUtils.isEmpty(marketURL))
			return false;
		else
			return true;
	}

	/**
	 * 查询本地未上传小票
	 */
	public ServiceResponse getLocalOrders(ServiceSession session, List<SyncTradeModel> tradeList) {
		// Looks up receipts by trade number, one query per business day, and returns the combined
		// model list.
		log.info("未上传小票列表,入参:" + JSONObject.toJSONString(tradeList));
		// Groups trade numbers by billDate, for example [(d1,A),(d1,B),(d2,C)] becomes {d1:[A,B],
		// d2:[C]}.
		Map<String, List<String>> mapByBillDate = new HashMap<String, List<String>>();
		for (SyncTradeModel obj : tradeList) {
			if (mapByBillDate.containsKey(obj.getBillDate())) {
				List<String> sheetNoList = mapByBillDate.get(obj.getBillDate());
				sheetNoList.add(obj.getTradeNo());
			} else {
				List<String> sheetNoList = new ArrayList<String>();
				sheetNoList.add(obj.getTradeNo());
				mapByBillDate.put(obj.getBillDate(), sheetNoList);
			}
		}

		List<SaleOrdersModel> ordersModels = new ArrayList<>();
		for (String billDate : mapByBillDate.keySet()) {
			// The date only partitions the list: selectByList receives just that day's trade
			// numbers and the table name.
			List<SaleOrdersModel> orders = orderMapper.selectByList(mapByBillDate.get(billDate), "orders");
			ordersModels.addAll(orders);
		}
		log.info("ordersModels==" + JSONObject.toJSONString(ordersModels));

		// An empty result is reported as failure 10000 rather than an empty success.
		if (ordersModels.size() <= 0)
			return ServiceResponse.buildFailure(session, "10000", "未查询到订单数据");

		return ServiceResponse.buildSuccess(ordersModels);
	}
	
	/**
	 * 本地订单中心上传
	 */
	public ServiceResponse syncLocalData(ServiceSession session, JSONObject paramsObject) {
		// The return value of paramCheck is not examined here.
		ParamValidateUtil.paramCheck(session, paramsObject, new String[] { "syncOrder", "type", "billDate", "tradeNo" });
		log.info("同步本地数据,入参:" + JSONObject.toJSONString(paramsObject));

		// Normalises each record to the business-day and sheetNo shape syncLocalOrder groups by,
		// then passes its success and fail lists through.
		try {
			List<String> succList = new ArrayList<String>();
			List<String> failList = new ArrayList<String>();

			// A missing syncOrder key yields null here, and the size call below then throws into
			// the catch block, giving failure 10000.
			JSONArray syncArray = paramsObject.getJSONArray("syncOrder");

			if (syncArray.size() == 0)
				return ServiceResponse.buildFailure(session, "10003", "同步本地数据:待同步数据空");

			// 按营业日时间点升序
			syncArray.sort(Comparator.comparing(obj -> ((JSONObject) obj).getDate("billDate")));

			JSONArray syncOrderArray = new JSONArray();
			JSONArray syncPrintLogArray = new JSONArray();
			// Each record is changed in place: billDate becomes its business-day string, so a
			// 03:00 timestamp maps to the previous date and a 06:00 one to the same date.
			for (Object obj : syncArray) {
				JSONObject param = (JSONObject) obj;
				// 转换为营业日
				param.put("billDate", computeBillDateForSearch(param.getDate("billDate")));
				// Renames tradeNo to sheetNo, the key syncLocalOrder reads when grouping.
				param.put("sheetNo", param.get("tradeNo"));
				param.remove("tradeNo");
				syncOrderArray.add(param);
			}

			if (syncOrderArray.size() > 0) {
				ServiceResponse sr = syncLocalOrder(session, syncOrderArray);
				// On a non-"0" reply nothing is added, so those trades appear in neither the
				// success nor the fail list.
				if (sr.getReturncode().equals("0")) {
					JSONObject res = (JSONObject) sr.getData();
					List<String> succRevList = JSONObject.parseArray(res.getJSONArray("success").toJSONString(),
							String.class);
					succList.addAll(succRevList);

					List<String> failRevList = JSONObject.parseArray(res.getJSONArray("fail").toJSONString(),
							String.class);
					failList.addAll(failRevList);

				}
			}

			// The reply shape is {success:[...], fail:[...]}, holding the ids passed up from
			// syncLocalOrder.
			JSONObject result = new JSONObject();
			result.put("success", succList);
			result.put("fail", failList);

			return ServiceResponse.buildSuccess(result);

		} catch (Exception e) {
			log.error("同步本地数据,错误:" + e.getMessage());
			log.error(e.getMessage(), e);
			return ServiceResponse.buildFailure(session, "10000", e.getMessage());
		}
	}

	/**
	 * 同步本地订单重印日志到线上
	 */
	public ServiceResponse syncLocalPrintLog(ServiceSession session, JSONArray syncPrintLogArray) {

		// The result holds these same list objects from the start, and they are re-put before
		// returning; every failure path below appends to failList rather than aborting the other
		// days.
		List<String> succList = new ArrayList<String>();
		List<String> failList = new ArrayList<String>();
		
		JSONObject result = new JSONObject();
		result.put("success", succList);
		result.put("fail", failList);
		
		try {
			// Groups sheet numbers by billDate string, the same way as syncLocalOrder.
			Map<String, List<String>> mapByBillDate = new HashMap<String, List<String>>();
			for (Object obj : syncPrintLogArray) {
				JSONObject param = (JSONObject) obj;
				if (mapByBillDate.containsKey(param.getString("billDate"))) {
					List<String> sheetNoList = mapByBillDate.get(param.getString("billDate"));
					sheetNoList.add(param.getString("sheetNo"));
				} else {
					List<String> sheetNoList = new ArrayList<String>();
					sheetNoList.add(param.getString("sheetNo"));
					mapByBillDate.put(param.getString("billDate"), sheetNoList);
				}
			}

			for (String billDate : mapByBillDate.keySet()) {
				log.info("同步重印日志[" + billDate + "],start...");
				long t1 = System.currentTimeMillis();

				JSONArray printLogArr = new JSONArray();
				try {
					// Reads every print log for that day's sheet numbers from the local store.
					ServiceResponse sr = orderDataLocalActionUtil.selectPrintLogAll(session, billDate,
							mapByBillDate.get(billDate));
					// A failed local read marks the whole day's sheet numbers as failed;
					// printLogArr stays empty, so the send block below is skipped.
					if (!sr.getReturncode().equals("0")) {
						log.error("同步重印日志[" + billDate + "],查询本地重印日志错误:" + sr.getData());
						failList.addAll(mapByBillDate.get(billDate));
					} else {
						printLogArr = (JSONArray) sr.getData();
						// An empty read skips the day entirely, leaving its sheet numbers in
						// neither list.
						if (printLogArr.size() == 0) {
							log.error("同步重印日志[" + billDate + "],查询本地重印日志返回空");
							continue;
						}
					}
				} catch (Exception e) {
					// A thrown read error is handled like a failed reply: the day's sheet numbers
					// go to failList.
					log.error("同步重印日志[" + billDate + "],查询本地重印日志错误:" + e.getMessage());
					log.error(e.getMessage(), e);
					failList.addAll(mapByBillDate.get(billDate));
				}

				long t2 = System.currentTimeMillis();
				log.info("同步重印日志[" + billDate + "],查询本地重印日志,返回数量:" + printLogArr.size());
				log.info("同步重印日志[" + billDate + "],查询本地重印日志,耗时[ms]:" + (t2 - t1));

				if (printLogArr.size() > 0) {

					// Batch count for 100 logs per post, for example 250 logs give 250/100+1 = 3
					// batches covering [0,100), [100,200) and [200,250).
					int sc = 1;
					if (printLogArr.size() > 100) {
						sc = printLogArr.size() / 100 + 1;
					}

					// Both objects are reused across batches; sendOpgId is cleared per batch so a
					// failed batch reports only its own opgIds.
					JSONObject sendObject = new JSONObject();
					List<String> sendOpgId= new ArrayList<String>();

					// 分批次发送本地重印日志到线上
					for (int i = 1; i <= sc; i++) {
						int start = (i - 1) * 100;
						int end = i * 100;
						// Clamps the last batch to the array length so subList stays in range.
						if (end > printLogArr.size())
							end = printLogArr.size();
						try {
							long m1 = System.currentTimeMillis();
							List<Object> sendPrintLogArr = printLogArr.subList(start, end);
							
							sendOpgId.clear();
							for (Object obj : sendPrintLogArr) {
								JSONObject printLogJson = (JSONObject) obj;
								// Collects each log's opgId so the whole batch can be marked
								// failed if the post fails.
								sendOpgId.add(printLogJson.getString("opgId"));
							}
							
							// Overwrites the previous batch's payload under the same key.
							sendObject.put("printLogInfo", sendPrintLogArr);
							ServiceResponse sendSr;
							// The Redis routing check runs once per batch; both branches call the
							// same remote method and differ only in the configured URL key.
							if (judgeMarketMode()) {
								sendSr = CloudService.sendPost("order.request.url", "order.pos.receivePrintLogSync",
										session, sendObject);
							} else {
								sendSr = CloudService.sendPost("order.small.request.url", "order.pos.receivePrintLogSync",
										session, sendObject);
							}

							log.info("发送重印日志[" + billDate + "],顺序[" + start + "-" + end + "],耗时[ms]:"
									+ (System.currentTimeMillis() - m1));
							log.info("发送重印日志[" + billDate + "],顺序[" + start + "-" + end + "],返回结果:"+JSON.toJSONString(sendSr));
							// On success the remote reply decides which ids count as succeeded and
							// failed; they are appended as strings.
							if (sendSr.getReturncode().equals("0")) {
								JSONObject res = (JSONObject) sendSr.getData();
								List<String> succRevList = JSONObject.parseArray(res.getJSONArray("success").toJSONString(),
										String.class);
								succList.addAll(succRevList);

								List<String> failRevList = JSONObject.parseArray(res.getJSONArray("fail").toJSONString(),
										String.class);
								failList.addAll(failRevList);

							} else {
								// A non-"0" reply fails every opgId in this batch; later batches
								// still run.
								log.info("同步重印日志[" + billDate + "],顺序[" + start + "-" + end + "],返回错误结果:" + sendSr.getData());
								failList.addAll(sendOpgId);
							}
						} catch (Exception e) {
							// An exception in one batch fails only that batch's opgIds.
							log.error("同步重印日志[" + billDate + "],顺序[" + start + "-" + end + "],发送重印日志错误:" + e.getMessage());
							log.error(e.getMessage(), e);
							failList.addAll(sendOpgId);
						}
					}

					long t3 = System.currentTimeMillis();
					log.info("同步重印日志[" + billDate + "],发送本地订单,耗时[ms]:" + (t3-t2));
					log.info("同步重印日志[" + billDate + "],end...");
				}
			}

			result.put("success", succList);
			result.put("fail", failList);

			return ServiceResponse.buildSuccess(result);
		} catch (Exception e) {
			log.error("同步重印日志,错误: " + e.getMessage());
			log.error(e.getMessage(), e);
			return ServiceResponse.buildFailure(session, "10000", "同步重印日志,错误: " + e.getMessage());
		}
	}

	/**
	 * 同步本地订单到线上
	 */
	public ServiceResponse syncLocalOrder(ServiceSession session, JSONArray syncOrderArray) {

		// Same day-grouped, 100-per-batch flow as syncLocalPrintLog, but it posts straight to
		// GlobalInfo.cloudUrl and fails batches by order number.
		List<String> succList = new ArrayList<String>();
		List<String> failList = new ArrayList<String>();
		JSONObject result = new JSONObject();
		result.put("success", succList);
		result.put("fail", failList);
		try {

			// Groups sheet numbers by business day string, for example {d1:[A,B]}.
			Map<String, List<String>> mapByBillDate = new HashMap<String, List<String>>();
			for (Object obj : syncOrderArray) {
				JSONObject param = (JSONObject) obj;
				if (mapByBillDate.containsKey(param.getString("billDate"))) {
					List<String> sheetNoList = mapByBillDate.get(param.getString("billDate"));
					sheetNoList.add(param.getString("sheetNo"));
				} else {
					List<String> sheetNoList = new ArrayList<String>();
					sheetNoList.add(param.getString("sheetNo"));
					mapByBillDate.put(param.getString("billDate"), sheetNoList);
				}
			}

			for (String billDate : mapByBillDate.keySet()) {
				log.info("同步订单[" + billDate + "],start...");
				long t1 = System.currentTimeMillis();

				JSONArray ordersArr = new JSONArray();
				try {
					// Loads the full local order records for that day; each element carries a
					// saleOrders object read below.
					ServiceResponse sr = orderDataLocalActionUtil.selectOrderAll(session, billDate,
							mapByBillDate.get(billDate));
					// A failed read fails the whole day's sheet numbers and leaves ordersArr
					// empty, so nothing is sent for that day.
					if (!sr.getReturncode().equals("0")) {
						log.error("同步订单[" + billDate + "],查询本地订单错误:" + sr.getData());
						failList.addAll(mapByBillDate.get(billDate));
					} else {
						ordersArr = (JSONArray) sr.getData();
						// An empty read skips the day, so those sheet numbers land in neither
						// list.
						if (ordersArr.size() == 0) {
							log.error("同步订单[" + billDate + "],查询本地订单返回空");
							continue;
						}
					}
				} catch (Exception e) {
					log.error("同步订单[" + billDate + "],查询本地订单错误:" + e.getMessage());
					log.error(e.getMessage(), e);
					failList.addAll(mapByBillDate.get(billDate));
				}
				 log.info("ordersArr==>"+ordersArr.toJSONString());

				long t2 = System.currentTimeMillis();
				log.info("同步订单[" + billDate + "],查询本地订单,返回数量:" + ordersArr.size());
				log.info("同步订单[" + billDate + "],查询本地订单,耗时[ms]:" + (t2 - t1));

				if (ordersArr.size() > 0) {

					ServiceResponse sendSr = new ServiceResponse();

					// Batch count, for example 130 orders give 130/100+1 = 2 batches: [0,100) and
					// [100,130).
					int sc = 1;
					if (ordersArr.size() > 100) {
						sc = ordersArr.size() / 100 + 1;
					}

					JSONObject sendObject = new JSONObject();
	               	// Cleared per batch so a failed batch reports only its own order numbers.
	               	List<String> sendSheetNos = new ArrayList<String>();
					// 分批次发送本地订单到线上订单
					for (int i = 1; i <= sc; i++) {
						int start = (i - 1) * 100;
						int end = i * 100;
						if (end > ordersArr.size())
							end = ordersArr.size();
						try {
							long m1 = System.currentTimeMillis();
							List<Object> sendOrderArr = ordersArr.subList(start, end);
							
							sendSheetNos.clear();
                			for (Object obj : sendOrderArr) {
			                	JSONObject orderJson = (JSONObject) obj;
			                	// Failed batches are reported by saleOrders.orderNo, not by the
			                	// sheetNo the request grouped on.
			                	sendSheetNos.add(orderJson.getJSONObject("saleOrders").getString("orderNo"));
			                }
							
							// The payload carries the batch under "orders" plus the fixed
							// command_id RECEIVEORDERSYNC.
							sendObject.put("orders", sendOrderArr);sendObject.put("command_id", "RECEIVEORDERSYNC");
							log.info("同步订单入参sendObject："+sendObject.toJSONString());
							// Posts the JSON body directly through HttpClientUtils instead of
							// CloudService, and parses the raw reply itself.
							String resp = HttpClientUtils.postJson(GlobalInfo.cloudUrl,sendObject.toJSONString());
							log.info("sendSr==>"+JSONObject.toJSONString(resp));
							// A null or empty reply becomes a synthetic failure 10000, so the
							// batch is counted as failed below.
							if (null != resp && !"".equals(resp)) {
								sendSr = JSONObject.parseObject(resp, ServiceResponse.class);
							}else {
								sendSr = ServiceResponse.buildFailure(session, "10000","同步订单失败,线上同步订单接口返回为空");
							}
							
							log.info("发送订单[" + billDate + "],顺序[" + start + "-" + end + "],耗时[ms]:"+ (System.currentTimeMillis() - m1));
							log.info("发送订单[" + billDate + "],顺序[" + start + "-" + end + "],返回结果:"+JSON.toJSONString(sendSr));
							log.info("sendSr==>"+JSONObject.toJSONString(sendSr));

							// On "0" the reply's own success and fail lists are merged into the
							// running totals.
							if (sendSr.getReturncode().equals("0")) {
								JSONObject res = (JSONObject) sendSr.getData();
								List<String> succRevList = JSONObject.parseArray(res.getJSONArray("success").toJSONString(),String.class);
								succList.addAll(succRevList);

								List<String> failRevList = JSONObject.parseArray(res.getJSONArray("fail").toJSONString(),String.class);
								failList.addAll(failRevList);


							} else {
								// Any other return code fails every order number in this batch.
								log.info("同步订单[" + billDate + "],顺序[" + start + "-" + end + "],返回错误结果:" + sendSr.getData());
								failList.addAll(sendSheetNos);
							}
						} catch (Exception e) {
							// Exceptions, including a malformed reply, fail this batch only; later
							// batches still run.
							log.error("同步订单[" + billDate + "],顺序[" + start + "-" + end + "],发送订单错误:" + e.getMessage());
							log.error(e.getMessage(), e);
							failList.addAll(sendSheetNos);
						}
					}

					long t3 = System.currentTimeMillis();
					log.info("同步订单[" + billDate + "],发送本地订单,耗时[ms]:" + (t3 - t2));
					log.info("同步订单[" + billDate + "],end...");
				}
			}

			result.put("success", succList);
			result.put("fail", failList);

			return ServiceResponse.buildSuccess(result);
		} catch (Exception e) {
			log.error("同步订单,错误: " + e.getMessage());
			log.error(e.getMessage(), e);
			return ServiceResponse.buildFailure(session, "10000", "同步订单,错误: " + e.getMessage());
		}
	}

	/**
	 * LPUSH of "oid-shopCode" onto Redis list "syncDataCenterQueue", for example oid 123 and shop
	 * S01 give "123-S01". The returned count is the list length after the push; errors are logged
	 * and swallowed, so the caller cannot see a failure.
	 */
	public void syncDataCenterQueue(String oid, String shopCode) {
		try {
			Long count = stringRedisTemplate.opsForList().leftPush("syncDataCenterQueue",oid + "-" + shopCode);
			log.info("订单保存成功,加入同步中台队列,return : " + count);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
	}

	/**
	 * Same as syncDataCenterQueue but onto list "sendBusinessCenterQueue"; failures are likewise
	 * only logged.
	 */
	public void sendBusinessCenterQueue(String oid, String shopCode) {
		try {
			Long count = stringRedisTemplate.opsForList().leftPush("sendBusinessCenterQueue",oid + "-" + shopCode);
			log.info("订单同步成功,加入发送中台队列,return : " + count);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
	}

	/**
	 * 检查商品数量
	 * 
	 * @param ordersDetails
	 */
	@Transactional(rollbackFor = Exception.class)
	public ServiceResponse checkOriginGoodQty(ServiceSession session, List<SaleOrderDetailModel> ordersDetails,
			String originSheetNo) {
		// Loads the original order by sheet number and its detail rows, subtracts the returned
		// copies per matched row, and reports whether nothing remains returnable.
		try {
			JSONObject param = new JSONObject();
			param.put("sheetNo", originSheetNo);
			Map<String, Object> params = JSONObject.parseObject(param.toJSONString(),
					new TypeReference<Map<String, Object>>() {
					});

			// Only the first matching order is used.
			List<SaleOrdersModel> originOrders = orderMapper.selectByMap(param, "orders");
			SaleOrdersModel originOrder = originOrders.isEmpty() ? null : originOrders.get(0);
			if (originOrder == null)
				return ServiceResponse.buildFailure(session, "10003", "原交易不存在");
			param.clear();
			param.put("oid", originOrder.getOid());
			// Detail rows are fetched by the original order's oid.
			List<SaleOrderDetailModel> originOrderDetails = ordersDetailMapper.selectByMap(param, "ordersdetail");
			if (originOrderDetails.size() == 0)
				return ServiceResponse.buildFailure(session, "10003", "原交易商品行不存在");

			boolean isAllReturn = true;

			List<SaleOrderDetailModel> matchModels = new ArrayList<SaleOrderDetailModel>();
			// A return row matches an original row when itemCode is equal and its oldRowNo equals
			// the original rowNo; every original row is compared with every return row.
			for (SaleOrderDetailModel od : originOrderDetails) {
				for (SaleOrderDetailModel or : ordersDetails) {
					if (or.getItemCode().equals(od.getItemCode()) && or.getOldRowNo().equals(od.getRowNo())) {
						// allow = allowReturnCopies - copies; for example 5 - 2 = 3. A negative
						// result rejects the whole request. isAllReturn stays true only if every
						// original row, matched or not, ends at 0.
						double allow = od.getAllowReturnCopies() - or.getCopies().intValue();

						log.info("检查原交易商品数量:检查可退商品数量[" + od.getItemCode() + "]: " + allow);

						if (allow < 0)
							return ServiceResponse.buildFailure(session, "10000",
									"商品[" + od.getItemCode() + "]可退数量:" + allow);
						if (allow > 0)
							isAllReturn = false;

						// Only the in-memory model changes here; no update is issued, and the
						// adjusted rows are handed back in matchModels.
						od.setAllowReturnCopies(allow);
						od.setLastDate(new Date());
						matchModels.add(od);
					}
				}
				// Also checks unmatched rows, for example original A with 3 allowed and B with 2
				// allowed, returning all 3 of A, gives A 0 but B 2, so isAllReturn is false.
				if (od.getAllowReturnCopies() != null && od.getAllowReturnCopies() > 0)
					isAllReturn = false;
			}
			// A return row that matches no original row is not part of the original order.
			if (matchModels.size() < ordersDetails.size())
				return ServiceResponse.buildFailure(session, "10003", "原交易商品行不存在");

			// The success payload is {isAllReturn, matchModels}.
			JSONObject result = new JSONObject();
			result.put("isAllReturn", isAllReturn);
			result.put("matchModels", matchModels);

			return ServiceResponse.buildSuccess(result);
		} catch (Exception e) {
			// Any exception, such as a null itemCode or oldRowNo, becomes failure 10000.
			log.error("订单上传,检查可退商品数量ERROR," + e.getMessage());
			log.error(e.getMessage(), e);
			return ServiceResponse.buildFailure(session, "10000", "订单上传,检查可退商品数量ERROR," + e.getMessage());
		}
	}

	/**
	 * 检查订单数据的非空
	 * 
	 * @param session
	 * @param paramsObject
	 * @return
	 */
	public ServiceResponse checkSaleDataNull(ServiceSession session, JSONObject paramsObject) {
		// Lists required names for the order header, then detail fields after "ordersDetail", then
		// payment fields after "ordersPay", plus invoiceFlag; all go to checkParam as one flat
		// array.
		List<String> checkCol = new ArrayList<String>();
		checkCol.add("entId");
		checkCol.add("channel");
		checkCol.add("channelSheetNo");
		checkCol.add("terminalNo");
		checkCol.add("terminalSno");
		checkCol.add("terminalOperator");
		checkCol.add("busiTakeMarketCode");
		checkCol.add("busiTakeMarket");
		checkCol.add("overageValue");
		checkCol.add("changeValue");
		checkCol.add("orderType");
		checkCol.add("logisticsMode");
		checkCol.add("oughtPay");
		checkCol.add("factPay");
		checkCol.add("saleDate");
		checkCol.add("corporationCode");
		
		checkCol.add("ordersDetail");
		checkCol.add("skuName");
		checkCol.add("rowNo");
		checkCol.add("goodsCode");
		checkCol.add("barCode");
		checkCol.add("goodsFlag");
		checkCol.add("goodType");
		checkCol.add("controlGood");
		checkCol.add("listPrice");
		checkCol.add("salePrice");
		checkCol.add("copies");
		checkCol.add("factor");
		checkCol.add("qty");
		checkCol.add("saleValue"); 
		checkCol.add("totalDiscountValue");
		checkCol.add("adjustDiscountValue");
		checkCol.add("customDiscountValue"); 
		checkCol.add("payDiscountValue"); 
		checkCol.add("popDiscountValue");
		checkCol.add("mealDiscountValue");
		checkCol.add("saleAmount"); 
		checkCol.add("weight");

		checkCol.add("ordersPay");
		checkCol.add("flag");
		checkCol.add("payType");
		checkCol.add("payCode");
		checkCol.add("payName");
		checkCol.add("rate");
		checkCol.add("amount");
		checkCol.add("money");
		checkCol.add("overage");		
		
		checkCol.add("invoiceFlag");

		ServiceResponse check = ParamValidateUtil.checkParam(session, paramsObject, checkCol.toArray(new String[0]));
		// A failed check is returned unchanged; success carries null data.
		if (!check.getReturncode().equals("0")) {
			return check;
		}
		return ServiceResponse.buildSuccess(null);
	}

	/**
	 * 本地订单中心计算记账日期
	 * 
	 * @return
	 */
	public Date computeBillDate() {
		// Returns the current instant when it is at or after today's 05:00, otherwise yesterday at
		// midnight. For example 09:00 returns now with its time, while 04:30 returns yesterday
		// 00:00:00. Any failure yields null.
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
		try {
			String todayDate = DateHelpUtil.getTodayDate();
			String billCloseDate = todayDate + BILL_END_TIME; // 今日营业日结束时间点

			Date nowDate = new Date();
			// fastjson's castToDate parses the "yyyy-MM-dd 05:00:00" text built above.
			Date whenDate = TypeUtils.castToDate(billCloseDate);

			if (nowDate.after(whenDate)) {// after==true 下一个营业日
				return nowDate;
			} else if (nowDate.equals(whenDate)) {
				return nowDate;
			} else {
				return sdf1.parse(DateHelpUtil.getYestoryDate());
			}
		} catch (Exception e) {
			log.error("本地订单中心计算记账日期失败: " + e.getMessage());
			log.error(e.getMessage(), e);
			return null;
		}
	}

	/**
	 * 云端订单中心计算时间节点
	 * 
	 * @param nowDate
	 * @return
	 */
	@Deprecated
	public Date computeBillDate1(Date nowDate) {
		// Same rule as computeBillDate but relative to the given date, and exactly 05:00:00.000
		// falls to the previous day because only after() keeps the date.
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
		try {
			// Builds the cut-off from the date passed in, not from today.
			String billCloseDate = sdf1.format(nowDate) + BILL_END_TIME; // 今日营业日结束时间点
			Date whenDate = TypeUtils.castToDate(billCloseDate);
			if (nowDate.after(whenDate))// after==true 下一个营业日
				return nowDate;
			else
				return sdf1.parse(DateHelpUtil.getYestoryDate(sdf1.format(nowDate)));

		} catch (Exception e) {
			log.error("云端订单中心计算时间节点失败: " + e.getMessage());
			log.error(e.getMessage(), e);
			return null;
		}
	}

	/**
	 * Returns the input when it is strictly after that day's 05:00; otherwise returns the previous
	 * day at 00:00:00. For example 05:00:01 returns itself, while 05:00:00 and 02:10 return the
	 * prior day at midnight. A null input throws inside the try, so it returns null.
	 */
	public LocalDateTime computeBillDate(LocalDateTime nowDate) {
		try {
			String billCloseDateDf = DateTimeFormatter.ofPattern("yyyy-MM-dd").format(nowDate)+BILL_END_TIME;
			LocalDateTime whenDate = LocalDateTime.parse(billCloseDateDf,DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
			if (nowDate.compareTo(whenDate) > 0) {
				return nowDate;
			}
			// Time of day is dropped for the previous-day case.
			String dateText = nowDate.minusDays(1).format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));
			return LocalDateTime.parse(dateText+" 00:00:00",DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
		} catch (Exception e) {
			log.error("云端订单中心计算时间节点失败: " + e.getMessage());
			log.error(e.getMessage(), e);
			return null;
		}

	}

	/**
	 * 订单中心计算查询订单营业日
	 * 
	 * @return
	 */
	public String computeBillDateForSearch(Date createDate) {
		// Maps a timestamp to its business-day string: at or after 05:00 on the same date gives
		// that date, otherwise the previous date, for example 03:00 gives the prior day. A null
		// date makes format throw, which is caught and returns null; callers treat null as
		// failure.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

		try {
			String searchDate = dateFormat.format(createDate);
			String billCloseDate = searchDate + BILL_END_TIME; // 查询日营业日结束时间点

			Date whenDate = TypeUtils.castToDate(billCloseDate);

			if (createDate.after(whenDate)) {// after==true 下一个营业日
				return searchDate;
			} else if (createDate.equals(whenDate)) {
				return searchDate;
			} else {
				return DateHelpUtil.getYestoryDate(searchDate);
			}
		} catch (Exception e) {
			log.error("订单中心计算记账日期失败: " + e.getMessage());
			log.error(e.getMessage(), e);
			return null;
		}
	}

	/**
	 * POS查询单据列表
	 * 
	 * @param session
	 * @param paramsObject
	 * @return
	 */
	public ServiceResponse searchOrders(ServiceSession session, JSONObject paramsObject) {
		// Lists orders for a market and terminal on one business day, using either a dated local
		// data source or date filters.
		ParamValidateUtil.paramCheck(session, paramsObject,
				new String[] { "busiTakeMarketCode", "createDate", "page_size", "page_no" });

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

		session.setShop_code(paramsObject.getString("busiTakeMarketCode"));// shop_code 分片串
																			// 设置为 机构代码
		try {
			// Computed in both modes, so a null result aborts even in offline mode, although only
			// the online branch uses billDate.
			String billDate = computeBillDateForSearch(paramsObject.getDate("createDate"));
			if (billDate == null)
				return ServiceResponse.buildFailure(session, "10000", "查询订单列表错误: 记账日期计算失败");

			QueryWrapper<SaleOrdersModel> queryWrapper = new QueryWrapper();
			// Filters use column names and the caller's values; terminalNo is not among the
			// validated keys.
			queryWrapper.eq("saleMarketCode", paramsObject.getString("busiTakeMarketCode"));
			queryWrapper.eq("terminalNo", paramsObject.getString("terminalNo"));

			// 脱机模式按单据日期切换本地数据源
			if (localcache || hazelcast) {
				// 计算单据日期
				String s = formatBillDate(paramsObject.getDate("createDate"));
				// The key is the calendar date as yyyyMMdd with no 05:00 shift, so a 03:00
				// createDate selects that same day's store even though its business day is the day
				// before.
				if (StringUtils.isEmpty(s)) {
					return ServiceResponse.buildFailure(session, "10000", "计算订单日期失败");
				}
				log.info("脱机查寻订单列表日期:" + s);
				// Sets the local data source key for the query below; the online date filters are
				// not added in this branch.
				MultipleDataSource.setLocDataSourceKey(s);
			} else {
				// Online mode keeps orders created at or after createDate within the computed
				// business day.
				queryWrapper.ge("createDate", paramsObject.getString("createDate"));
				queryWrapper.eq("billDate", billDate);
			}

			// shardingCode narrows the query only when present and non-empty.
			if (null != paramsObject.getString("shardingCode") && !"".equals(paramsObject.getString("shardingCode"))) {
				queryWrapper.eq("shardingCode", paramsObject.getString("shardingCode"));
			}
			log.info("paramsObject==" + JSONObject.toJSONString(paramsObject));
			List<SaleOrdersModel> ordersModels = orderMapper.selectList(queryWrapper, "orders");
			log.info("ordersModels==" + JSONObject.toJSONString(ordersModels));

			// An empty list is reported as failure 10000.
			if (ordersModels.size() <= 0)
				return ServiceResponse.buildFailure(session, "10000", "未查询到订单数据");

			return ServiceResponse.buildSuccess(ordersModels);
		} catch (Exception e) {
			log.error("查询订单列表错误: " + e.getMessage());
			log.error(e.getMessage(), e);
			return ServiceResponse.buildFailure(session, "10000", e.getMessage());
		}
	}

	/**
	 * 查询订单详情
	 * 
	 * @param session
	 * @param paramsObject
	 * @return
	 */
	public ServiceResponse searchOrdersDetail(ServiceSession session, JSONObject paramsObject) {

		// These formatters build the upper time bound for searchType 3.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

		ParamValidateUtil.paramCheck(session, paramsObject, new String[] { "searchType" });
		// A missing searchType reads as 0 and falls to the illegal-type failure below.
		int searchType = paramsObject.getIntValue("searchType"); // 1:库存单查询 2:订单号退货 3:小票退货
																	// 4:退货详情查询

		if (searchType == 4 || searchType == 2)
			ParamValidateUtil.paramCheck(session, paramsObject,
					new String[] { "busiTakeMarketCode", "terminalNo", "terminalSno" });
		else if (searchType == 1 || searchType == 3)
			ParamValidateUtil.paramCheck(session, paramsObject,
					new String[] { "busiTakeMarketCode", "terminalNo", "terminalSno", "createDate" });
		else
			return ServiceResponse.buildFailure(session, "10000", "查询订单详情错误:非法查询类型");

		session.setShop_code(paramsObject.getString("busiTakeMarketCode"));// shop_code 分片串
																			// 设置为 机构代码

		paramsObject.put("saleMarketCode", paramsObject.getString("busiTakeMarketCode"));
		// Renames the market code to the saleMarketCode column so the remaining keys can act as
		// query filters downstream.
		paramsObject.remove("busiTakeMarketCode");

		try {

			// 如果是前台查询需要添加参数 billDate 如果为 退货详情则不需要添加
			if (searchType == 1 || searchType == 3) {
				// Only types 1 and 3 are tied to a business day.
				String billDate = computeBillDateForSearch(paramsObject.getDate("createDate"));
				if (billDate == null)
					return ServiceResponse.buildFailure(session, "10000", "查询订单详情错误: 记账日期计算失败");

				paramsObject.put("billDate", billDate);
			}

			// Paging keys are dropped so they are not turned into filter columns.
			if (paramsObject.containsKey("page_size"))
				paramsObject.remove("page_size");
			if (paramsObject.containsKey("page_no"))
				paramsObject.remove("page_no");
			log.info("localcache:"+localcache);

			// In online mode createDate is replaced by a bounds object that
			// searchOrdersDetailFromCloudCommon turns into range conditions.
			if (!localcache) {
				if (searchType == 1 || searchType == 3) {
					JSONObject searchObj = new JSONObject();
					searchObj.put(">=", paramsObject.getString("createDate"));
					if (searchType == 3) {
						// Type 3 gets an upper bound of the next day at the same time, for example
						// a createDate of day D at 14:30:00 gives the range [createDate, D+1
						// 14:30:00]; type 1 has only the lower bound.
						String afterDate = DateHelpUtil.getAfterDay(dateFormat.format(paramsObject.getDate("createDate")));

						afterDate += " ";

						searchObj.put("<=", afterDate + timeFormat.format(paramsObject.getDate("createDate")));
					}

					// Types 2 and 4 instead drop createDate, so the lookup falls through to
					// equality matching by map.
					paramsObject.put("createDate", searchObj);
				} else
					paramsObject.remove("createDate");

				return searchOrdersDetailFromCloud(session, paramsObject);

			} else {

				// Return lookups (types 2 and 4) are refused in offline mode with code 10001.
				if (searchType == 2 || searchType == 4)
					return ServiceResponse.buildFailure(session, "10001", "查询订单详情错误: 脱机不支持退货");

				// 计算单据日期
				String s = formatBillDate(paramsObject.getDate("createDate"));
				// A failed date format stops the lookup before the data source is switched.
				if (StringUtils.isEmpty(s)) {
					return ServiceResponse.buildFailure(session, "10000", "计算订单日期失败");
				}
				MultipleDataSource.setLocDataSourceKey(s);

				// Offline lookups filter by the dated store instead, so both date keys are removed
				// and the equality path is used.
				paramsObject.remove("createDate");
				paramsObject.remove("billDate");
				log.info("脱机查详情入参："+paramsObject.toJSONString());
				return searchOrdersDetailFromCloud(session, paramsObject);
			}
		} catch (Exception e) {
			log.error("POS查询订单详情错误: " + e.getMessage());
			log.error(e.getMessage(), e);
			return ServiceResponse.buildFailure(session, "10000", e.getMessage());
		}
	}

	/**
	 * 从云端查询订单详情
	 *
	 * @param session
	 * @param paramsObject
	 * @return
	 */
	public ServiceResponse searchOrdersDetailFromCloud(ServiceSession session, JSONObject paramsObject) {
		// Builds {orderInfo, originInfo}; for return flows the original order is loaded and netted
		// against all returns linked to it by sourceNo.
		JSONObject finalResult = new JSONObject();
		JSONObject result = new JSONObject();
		try {
			log.info("POS云端查询订单详情,start... ");
			long t1 = System.currentTimeMillis();

			// searchType is removed so it is not treated as a column in later queries.
			int searchType = paramsObject.getIntValue("searchType"); // 1:库存单查询 2:订单号退货
																		// 3:小票退货 4:退货详情查询
			paramsObject.remove("searchType");
			String originSheetNo = null;
			JSONObject orderJson = new JSONObject();
			// Type 4 skips this, so orderJson and result stay empty and the reply carries at most
			// originInfo.
			if (searchType != 4) {
				result = searchOrdersDetailFromCloudCommon(session, paramsObject);
				if (result == null)
					return ServiceResponse.buildFailure(session, "10000", "POS云端查询订单详情,订单不存在");
				orderJson = result.getJSONObject("saleOrders");
				finalResult.put("orderInfo", result);
			}
			boolean isSearchOrigin = false;

			// 小票退货 查询原订单
			if (searchType == 3 && !orderJson.getString("sheetTypeCode").equals(OrderTypeEnum.LSXS.getCode())
					&& !StringUtils.isEmpty(orderJson.getString("sourceNo"))) {

				// A type 3 receipt that is not of type LSXS and has a sourceNo is treated as a
				// return, and its source order is looked up.
				isSearchOrigin = true;
				originSheetNo = orderJson.getString("sourceNo");
			}
			// 退货订单 查询销售订单
			else if (searchType == 4) {
				// For type 4 the remaining request keys locate the return order by equality, and
				// its sourceNo names the original sale.
				isSearchOrigin = true;

				Map<String, Object> params = JSONObject.parseObject(paramsObject.toJSONString(),
						new TypeReference<Map<String, Object>>() {
						});

				// Keys are validated before selectByMap uses them as columns.
				checkColumnNames(params.keySet());
				List<SaleOrdersModel> returnOrders = orderMapper.selectByMap(params, "orders");
				SaleOrdersModel returnOrder = returnOrders.isEmpty() ? null : returnOrders.get(0);
				// Only the first matching return order is used.
				if (returnOrder == null)
					return ServiceResponse.buildFailure(session, "10000", "POS云端查询订单详情,订单不存在");

				originSheetNo = returnOrder.getSourceNo();
			}

			if (isSearchOrigin) {
				// The original order is fetched by orderNo, scoped by shardingCode when one was
				// supplied.
				JSONObject query = new JSONObject();
				query.put("orderNo", originSheetNo);
				if (paramsObject.containsKey("shardingCode")) {
					String shardingCode = paramsObject.getString("shardingCode");
					if (null != shardingCode && !"".equals(shardingCode)) {
						query.put("shardingCode", shardingCode);
					}
				}
				JSONObject originResult = searchOrdersDetailFromCloudCommon(session, query);
				if (originResult == null) {
					return ServiceResponse.buildFailure(session, "10000", "POS云端查询订单详情,原订单不存在");
				}

				query.clear();
				query.put("sourceNo", originSheetNo);

				// Pay and detail rows are those whose sourceNo is the original order, covering
				// every return made against it.
				QueryWrapper<SaleOrderPayModel> ordersPayWrapper = new QueryWrapper<>();
				ordersPayWrapper.eq("sourceNo", originSheetNo);

				List<SaleOrderPayModel> returnPayList = ordersPayMapper.selectList(ordersPayWrapper, "orderspay");
				if (returnPayList == null || returnPayList.size() == 0)
					return ServiceResponse.buildFailure(session, "10000", "POS云端查询订单详情,原订单关联支付信息不存在");

				QueryWrapper<SaleOrderDetailModel> ordersDetailWrapper = new QueryWrapper<>();
				ordersDetailWrapper.eq("sourceNo", originSheetNo);
				List<SaleOrderDetailModel> returnDetailList = ordersDetailMapper.selectList(ordersDetailWrapper,
						"ordersdetail");
				if (returnDetailList == null || returnDetailList.size() == 0)
					return ServiceResponse.buildFailure(session, "10000", "POS云端查询订单详情,原订单关联商品信息不存在");

				// Rewrites originResult in place: detail and pay lists plus oughtPay, overageValue
				// and changeValue.
				computeOriginInfoCommon(originResult, returnPayList, returnDetailList);

				JSONObject originOrderJson = originResult.getJSONObject("saleOrders");
				if (originOrderJson.getBigDecimal("oughtPay").compareTo(new BigDecimal(0)) > 0) // 原订单商品全部退掉则不返回原交易信息
					finalResult.put("originInfo", originResult);

				// For type 3 orderJson is the same object held in result, so these original-sale
				// fields appear in orderInfo; for type 4 they go into a detached object.
				orderJson.put("originSaleDate", originOrderJson.get("saleDate"));
				orderJson.put("originTerminalNo", originOrderJson.get("terminalNo"));
				orderJson.put("originTerminalSno", originOrderJson.get("terminalSno"));

				// Re-put after the fields above were added; an empty result, as for type 4, is
				// left out.
				if (result != null && result.size() > 0)
					finalResult.put("orderInfo", result);
			}

			log.info("POS云端查询订单详情,耗时[ms]:" + (System.currentTimeMillis() - t1));
			log.info("POS云端查询订单详情,end... ");
			return ServiceResponse.buildSuccess(finalResult);
		} catch (Exception e) {
			log.error("POS云端查询订单详情,错误: " + e.getMessage());
			log.error(e.getMessage(), e);
			return ServiceResponse.buildFailure(session, "10000", "POS云端查询订单,错误: " + e.getMessage());
		}
	}

	/**
	 * Loads one order and its child rows, returning null when no order matches and rethrowing any
	 * error to the caller.
	 */
	public JSONObject searchOrdersDetailFromCloudCommon(ServiceSession session, JSONObject paramsObject) {

		JSONObject result = new JSONObject();

		try {
			long t1 = System.currentTimeMillis();

			QueryWrapper<SaleOrdersModel> orderWrapper = new QueryWrapper<>();
			List<SaleOrdersModel> orderRowMapList = null;
			// Every key, including shardingCode and createDate, must pass the identifier check
			// before it can become a column.
			checkColumnNames(paramsObject.keySet());
			// When createDate is present it must be a bounds object with optional ">=" and "<="
			// keys; a plain string value would fail the cast and be rethrown. Other non-null keys
			// become equality conditions on their string values.
			if (paramsObject.containsKey("createDate")) {
				for (String key : paramsObject.keySet()) {
					if (null != paramsObject.get(key)) {

						if ("createDate".equals(key)) {
							JSONObject json = (JSONObject) paramsObject.get("createDate");
							if (json.containsKey(">=")) {
								orderWrapper.ge("createDate", json.getString(">="));
							}
							if (json.containsKey("<=")) {
								orderWrapper.le("createDate", json.getString("<="));
							}
						} else {
							orderWrapper.eq(key, paramsObject.getString(key));
						}
					}
				}
				orderRowMapList = orderMapper.selectList(orderWrapper, "orders");
			} else {
				// Without createDate the whole map goes to selectByMap as equality conditions.
				Map<String, Object> params = JSONObject.parseObject(paramsObject.toJSONString(),
						new TypeReference<Map<String, Object>>() {
						});

				orderRowMapList = orderMapper.selectByMap(params, "orders");
			}

			if (orderRowMapList.size() == 0)
				return null;

			// The JSON round trip turns the first model into a JSONObject; fastjson writes dates
			// as epoch milliseconds by default, which is why they are converted back to text
			// below.
			JSONArray orderArr = JSON.parseArray(JSON.toJSONString(orderRowMapList));

			// Only the first matching order is used.
			JSONObject orderJson = (JSONObject) orderArr.get(0);
			String shardingCode = orderJson.getString("shardingCode");
			QueryWrapper<SaleOrdersExtModel> queryWrapper = new QueryWrapper<>();
			QueryWrapper<SaleOrdersMemberModel> ordersMembersWrapper = new QueryWrapper<>();
			
			Map<String, Object> map=new HashMap<String,Object>();
			// The found order's shardingCode, when non-empty, scopes every child query.
			if(null!=shardingCode && !"".equals(shardingCode)) {
				queryWrapper.eq("shardingCode", shardingCode);
				ordersMembersWrapper.eq("shardingCode", shardingCode);
				map.put("shardingCode", shardingCode);
			}
			// Ext and member are single rows, while the other child tables are lists keyed by oid.
			queryWrapper.eq("oid", orderJson.getLong("oid"));
			SaleOrdersExtModel ordersExts = ordersExtMapper.selectOne(queryWrapper, "ordersext");
			ordersMembersWrapper.eq("oid", orderJson.getLong("oid"));
			SaleOrdersMemberModel ordersMembers = ordersMemberMapper.selectOne(ordersMembersWrapper, "ordersmember");
			map.put("oid", orderJson.getLong("oid"));
			List<SaleOrderDetailModel> ordersDetails = ordersDetailMapper.selectByMap(map, "ordersdetail");
			List<SaleOrderDetailPopModel> ordersDetailPops = ordersDetailPopMapper.selectByMap(map, "ordersdetailpop");
			List<SaleOrderGainModel> ordersGains = ordersGainMapper.selectByMap(map, "ordersgain");
			List<SaleOrderGainDetailModel> ordersGainDetails = ordersGainDetail.selectByMap(map,
					"ordersgaindetail");
			List<SaleOrderUseCouponModel> ordersUseCoupons = ordersUseCouponMapper.selectByMap(map,
					"ordersusecoupon");
			List<SaleOrderPayModel> ordersPays = ordersPayMapper.selectByMap(map, "orderspay");

			long t2 = System.currentTimeMillis();

			log.info("POS云端查询订单详情,耗时[ms]: " + (t2 - t1));

			// 时间转换
			if (orderJson.containsKey("saleDate"))
				orderJson.put("saleDate",
						DateHelpUtil.getDateStringFromMillisecond(orderJson.getLongValue("saleDate")));
			if (orderJson.containsKey("payDate"))
				orderJson.put("payDate",
						DateHelpUtil.getDateStringFromMillisecond(orderJson.getLongValue("payDate")));
			if (orderJson.containsKey("createDate"))
				orderJson.put("createDate",
						DateHelpUtil.getDateStringFromMillisecond(orderJson.getLongValue("createDate")));
			if (orderJson.containsKey("receiveDate"))
				orderJson.put("receiveDate",
						DateHelpUtil.getDateStringFromMillisecond(orderJson.getLongValue("receiveDate")));
			// billDate is formatted by a different helper from the timestamp fields.
			if (orderJson.containsKey("billDate"))
				orderJson.put("billDate",
						DateHelpUtil.getDateString2FromMillisecond(orderJson.getLongValue("billDate")));

			// Child lists are stored as model objects, not JSON, which computeOriginInfoCommon
			// relies on when it casts them.
			result.put("saleOrders", orderJson);
			result.put("saleOrdersExt", ordersExts);
			result.put("saleOrdersMember", ordersMembers);
			result.put("saleOrderDetail", ordersDetails);
			result.put("saleOrderPay", ordersPays);
			result.put("saleOrderDetailPop", ordersDetailPops);
			result.put("saleOrderGain", ordersGains);
			result.put("saleOrderGainDetail", ordersGainDetails);
			result.put("saleOrderUseCoupon", ordersUseCoupons);
			return result;
		} catch (Exception e) {
			log.error("POS云端查询订单详情错误: " + e.getMessage());
			log.error(e.getMessage(), e);
			// Rethrown so the calling method's catch builds the failure reply.
			throw e;
		}
	}

	public ServiceResponse searchOrdersDetailFromLocal(ServiceSession session, JSONObject paramsObject) {

		// billDate is taken out of the map so it is passed separately to the local lookup, not
		// used as a filter.
		String billDate = paramsObject.getString("billDate");
		paramsObject.remove("billDate");
		paramsObject.getIntValue("searchType");
		paramsObject.remove("searchType");

		JSONObject finalResult = new JSONObject();
		try {
			log.info("POS本地查询订单详情,start... ");
			long t1 = System.currentTimeMillis();

			// A non-"0" reply is returned unchanged; on success its data is the matched order
			// model.
			ServiceResponse sr = orderDataLocalActionUtil.searchLocalOrder(session, paramsObject, billDate);
			if (!sr.getReturncode().equals("0")) {
				log.info("POS本地查询订单详情,查询订单号返回错误 : " + sr.getData());
				return sr;
			}

			SaleOrdersModel order = (SaleOrdersModel) sr.getData();
			// The full record is reloaded by the found order's orderNo; a null result is still
			// placed under orderInfo.
			JSONObject orderInfo = searchOrdersDetailFromLocalCommon(session, order.getOrderNo(), billDate);

			finalResult.put("orderInfo", orderInfo);

			log.info("POS本地查询订单详情,查询耗时[ms]: " + (System.currentTimeMillis() - t1));
			log.info("POS本地查询订单详情,end... ");
			return ServiceResponse.buildSuccess(finalResult);
		} catch (Exception e) {
			log.error("POS本地查询订单详情,错误: " + e.getMessage());
			log.error(e.getMessage(), e);
			return ServiceResponse.buildFailure(session, "10000", "POS云端查询订单,错误: " + e.getMessage());
		}
	}

	/**
	 * Reads one order's full local record and reshapes it: ordersMember and ordersExt stay
	 * objects, array fields become top-level lists, and the remaining scalars go under "orders".
	 */
	public JSONObject searchOrdersDetailFromLocalCommon(ServiceSession session, String sheetNo, String billDate)
			throws Exception {

		try {
			List<String> sheetNos = new ArrayList<String>();
			sheetNos.add(sheetNo);
			// A non-"0" reply gives null; an empty array makes getJSONObject(0) throw, which is
			// rethrown.
			ServiceResponse srAll = orderDataLocalActionUtil.selectOrderAll(session, billDate, sheetNos);
			if (!srAll.getReturncode().equals("0")) {
				log.info("POS本地查询订单详情,查询订单全部信息返回错误 : " + srAll.getData());
				return null;
			}

			JSONArray orderArr = (JSONArray) srAll.getData();
			JSONObject orderJson = orderArr.getJSONObject(0);

			JSONObject result = new JSONObject();
			JSONObject orderRes = new JSONObject();

			for (String key : orderJson.keySet()) {
				if (key.equals("ordersMember") || key.equals("ordersExt")) {
					result.put(key, orderJson.getJSONObject(key));
				} else if (orderJson.get(key) instanceof JSONArray) {
					result.put(key, orderJson.getJSONArray(key));
				} else {
					// rePrintCnt is copied both to the top level and into the orders object.
					if (key.equals("rePrintCnt"))
						result.put(key, orderJson.get("rePrintCnt"));
					orderRes.put(key, orderJson.get(key));
				}
			}
			result.put("orders", orderRes);
			return result;

		} catch (Exception e) {
			log.error("POS本地查询订单详情错误: " + e.getMessage());
			log.error(e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * 计算原订单扣除退货后的商品行支付行
	 *
	 * @param originResult
	 * @param returnPayList
	 * @param returnDetailList
	 */
	public void computeOriginInfoCommon(JSONObject originResult, List<SaleOrderPayModel> returnPayList,
			List<SaleOrderDetailModel> returnDetailList) {

		// Nets the original order against all of its returns so the result shows only what is
		// still unreturned; every list and header field is replaced in originResult.
		try {
			JSONObject orderJson = originResult.getJSONObject("saleOrders");

			// 计算原订单商品行
			List<SaleOrderDetailModel> newOrdersDetails = new ArrayList<>();
			// saleOrderDetail and saleOrderPay must already hold model objects, not JSON, for these
			// casts and getters to work.
			List<SaleOrderDetailModel> originOrdersDetails = (List) originResult.get("saleOrderDetail");
			BigDecimal totalMoney = new BigDecimal("0");
			for (SaleOrderDetailModel originOd : originOrdersDetails) {

				// Rows whose allowReturnCopies is exactly zero (fully returned) are dropped; both
				// positive and negative values are kept.
				int originOdRetCopsCompZero = originOd.getAllowReturnCopies().compareTo(0.0);
				if (originOdRetCopsCompZero == -1 || originOdRetCopsCompZero == 1) {
					// 将原订单行的商品金额，手续费 减去退货单的商品行
					SaleOrderDetailModel newOd = new SaleOrderDetailModel();
					BeanUtils.copyProperties(originOd, newOd);
					// Every matching return row is subtracted, so several returns accumulate, for
					// example qty 5 and saleAmount 50 less two returns of qty 1 and amount 10
					// leave qty 3 and amount 30.
					for (SaleOrderDetailModel returnOd : returnDetailList) {
						if (returnOd.getOldRowNo().equals(originOd.getRowNo())
								&& returnOd.getItemCode().equals(originOd.getItemCode())) {

							// Qty is subtracted through BigDecimal built from the double's string
							// form, so 0.3 - 0.1 yields 0.2 rather than a binary rounding
							// remainder.
							BigDecimal b1 = new BigDecimal(newOd.getQty().toString());
							BigDecimal b2 = new BigDecimal(returnOd.getQty().toString());

							newOd.setQty(b1.subtract(b2).doubleValue());
							newOd.setCopies(newOd.getCopies().intValue() - returnOd.getCopies().intValue());

							newOd.setSaleAmount(newOd.getSaleAmount().subtract(returnOd.getSaleAmount()));
							newOd.setCouponValue(newOd.getCouponValue().subtract(returnOd.getCouponValue()));
							newOd.setPopDiscountValue(newOd.getPopDiscountValue().subtract(returnOd.getPopDiscountValue()));
							newOd.setAdjustDiscountValue( newOd.getAdjustDiscountValue().subtract(returnOd.getAdjustDiscountValue()));
							newOd.setCustomDiscountValue( newOd.getCustomDiscountValue().subtract(returnOd.getCustomDiscountValue()));
							newOd.setPayDiscountValue(newOd.getPayDiscountValue().subtract(returnOd.getPayDiscountValue()));
							newOd.setMealDiscountValue(newOd.getMealDiscountValue().subtract(returnOd.getMealDiscountValue()));
							newOd.setTotalDiscountValue(newOd.getTotalDiscountValue().subtract(returnOd.getTotalDiscountValue()));

						}
					}
					// The sum of remaining saleAmount becomes the header's oughtPay.
					totalMoney = totalMoney.add(newOd.getSaleAmount());
					newOrdersDetails.add(newOd);
				}
			}

			// 计算原订单支付行
			List<SaleOrderPayModel> originOrdersPays = (List) originResult.get("saleOrderPay");

			// 原订单找零支付行
			List<SaleOrderPayModel> changeOrderPays = new ArrayList<>();
			for (SaleOrderPayModel model : originOrdersPays) {
				if (model.getFlag().equals(2))
					changeOrderPays.add(model);
			}
			if (changeOrderPays.size() > 0) {
				// Change rows are removed, and each is subtracted from the pay row with the same
				// payCode and payType, for example cash 100 with change 20 becomes cash 80.
				boolean isExistChang = originOrdersPays.removeAll(changeOrderPays);
				log.info("原交易是否找零行: " + isExistChang);
				// 支付行扣减原支付行金额
				for (SaleOrderPayModel payModel : originOrdersPays) {
					for (SaleOrderPayModel changeModel : changeOrderPays) {
						if (changeModel.getPayCode().equals(payModel.getPayCode())
								&& changeModel.getPayType().equals(payModel.getPayType())) {
							payModel.setMoney(payModel.getMoney().subtract(changeModel.getMoney()));
							payModel.setAmount(payModel.getAmount().subtract(changeModel.getAmount()));
							payModel.setOverage(payModel.getOverage().subtract(changeModel.getOverage()));
						}
					}
				}
			}

			// 退货单支付转map
			Map<String, SaleOrderPayModel> returnPayMap = new HashMap<String, SaleOrderPayModel>();
			// Return pay rows sharing flag, payCode and payType are merged into the first row
			// seen, for example two 10 refunds on the same card give one row of 20.
			for (SaleOrderPayModel model : returnPayList) {
				String returnKey = model.getFlag() + "-" + model.getPayCode() + "-" + model.getPayType();
				if (returnPayMap.containsKey(returnKey)) {
					SaleOrderPayModel returnPayModel = returnPayMap.get(returnKey);
					returnPayModel.setAmount(returnPayModel.getAmount().add(model.getAmount()));
					returnPayModel.setMoney(returnPayModel.getMoney().add(model.getMoney()));
					returnPayModel.setOverage(returnPayModel.getOverage().add(model.getOverage()));
				} else {
					returnPayMap.put(returnKey, model);
				}
			}

			// 原订单支付行 - 退货订单支付行
			List<SaleOrderPayModel> newOrdersPays = new ArrayList<>();
			// Each original pay row is copied, then reduced by its merged return row; the map
			// entry is removed so it applies only once.
			for (SaleOrderPayModel originOp : originOrdersPays) {
				SaleOrderPayModel newOp = new SaleOrderPayModel();
				BeanUtils.copyProperties(originOp, newOp);
				String key = originOp.getFlag() + "-" + originOp.getPayCode() + "-" + originOp.getPayType();

				if (returnPayMap.containsKey(key)) {
					SaleOrderPayModel returnOp = returnPayMap.get(key);

					newOp.setMoney(newOp.getMoney().subtract(returnOp.getMoney()));
					newOp.setAmount(newOp.getAmount().subtract(returnOp.getAmount()));
					newOp.setOverage(newOp.getOverage().subtract(returnOp.getOverage()));
					returnPayMap.remove(key);

					// 退货单同支付方式的找零行金额加回
					key = "2" + "-" + originOp.getPayCode() + "-" + originOp.getPayType();
					if (returnPayMap.containsKey(key)) {
						returnOp = returnPayMap.get(key);
						newOp.setMoney(newOp.getMoney().add(returnOp.getMoney()));
						newOp.setAmount(newOp.getAmount().add(returnOp.getAmount()));
						returnPayMap.remove(key);
					}
				}
				newOrdersPays.add(newOp);
			}

			// 未匹配到原订单支付行的退货支付行，取负后添加到最后
			if (returnPayMap.size() > 0) {
				for (SaleOrderPayModel model : returnPayMap.values()) {
					model.setAmount(model.getAmount().multiply(new BigDecimal(-1)));
					model.setMoney(model.getMoney().multiply(new BigDecimal(-1)));
					model.setOverage(model.getOverage().multiply(new BigDecimal(-1)));
					newOrdersPays.add(model);
				}
			}

			// overageTotal includes every row, even those dropped below for zero money.
			BigDecimal overageTotal = new BigDecimal(0);
			// 防止金额=0时生成支付行
			List<SaleOrderPayModel> finalOrdersPays = new ArrayList<>();
			for (SaleOrderPayModel model : newOrdersPays) {
				overageTotal = overageTotal.add(model.getOverage());
				// Rows whose money nets to exactly zero are omitted from the returned pay list.
				if (model.getMoney().compareTo(BigDecimal.ZERO) != 0)
					finalOrdersPays.add(model);
			}

			// Remaining rows are ordered by their original rowNo and renumbered from 1, for
			// example rows 1, 3 and 4 become 1, 2 and 3.
			Collections.sort(newOrdersDetails, Comparator.comparing(SaleOrderDetailModel::getRowNo));

			int i = 1;
			for (SaleOrderDetailModel model : newOrdersDetails) {
				model.setRowNo(i);
				i++;
			}

			originResult.put("saleOrderDetail", newOrdersDetails);
			originResult.put("saleOrderPay", finalOrdersPays);

			// changeValue is reset to 0.00 because change rows were already folded into the pay
			// rows.
			orderJson.put("oughtPay", totalMoney);
			orderJson.put("overageValue", overageTotal);
			orderJson.put("changeValue", 0.00);

		} catch (Exception e) {
			log.error("POS查询订单详情[计算新小票商品行支付行]错误: " + e.getMessage());
			log.error(e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * Records one reprint of an order identified by the original market, terminal and terminal
	 * serial number, and returns the print log id.
	 */
	public ServiceResponse postBackPrintLog(ServiceSession session, JSONObject paramsObject) {
		// The six listed parameters are checked, and a failed check is returned unchanged.
		ServiceResponse sr = ParamValidateUtil.checkParam(session, paramsObject, new String[] { "marketCode",
				"terminalNo", "terminalOperator", "originMarketCode", "originTerminalNo", "originTerminalSno" });
		if (!sr.getReturncode().equals("0"))
			return sr;

		try {
			JSONObject param = new JSONObject();
			param.put("saleMarketCode", paramsObject.getString("originMarketCode"));
			param.put("terminalNo", paramsObject.getString("originTerminalNo"));
			param.put("terminalSno", paramsObject.getString("originTerminalSno"));

			Map<String, Object> params = JSONObject.parseObject(param.toJSONString(),
					new TypeReference<Map<String, Object>>() {
					});
			// The first order matching the three original-receipt fields is used.
			List<SaleOrdersModel> orders = orderMapper.selectByMap(param, "orders");
			SaleOrdersModel order = orders.isEmpty() ? null : orders.get(0);
			if (order == null)
				return ServiceResponse.buildFailure(session, "10000", "订单不存在");

			OrdersPrintLogInfoModel model = new OrdersPrintLogInfoModel();

			Long opgId;
			// A caller-supplied non-empty opgId is kept; otherwise a new id comes from
			// UniqueID.getUniqueID(true).
			if (paramsObject.containsKey("opgId") && !StringUtils.isEmpty(paramsObject.get("opgId")))
				opgId = paramsObject.getLong("opgId");
			else
				opgId = UniqueID.getUniqueID(true);

			model.setOpgId(opgId);
			model.setOid(order.getOid());
			model.setSheetNo(order.getOrderNo());
			model.setMarketCode(paramsObject.getString("marketCode"));
			model.setTerminalNo(paramsObject.getString("terminalNo"));
			model.setTerminalOperator(paramsObject.getString("terminalOperator"));
			// Each row stands for a single print, so searchOrderPrint counts rows rather than
			// summing this field.
			model.setPrintCnt(1); // 打印次数
			model.setPrintTime(new Date());

			// On success the opgId used is returned as the response data.
			ordersPrintLogInfoMapper.insert(model, "ordersprintloginfo");

			return ServiceResponse.buildSuccess(opgId);

		} catch (Exception e) {
			log.error(e.getMessage(), e);
			return ServiceResponse.buildFailure(session, "10000", e.getMessage());
		}
	}

	/**
	 * 重印次数
	 * 
	 * @param session
	 * @param oid
	 * @return
	 */
	public int searchOrderPrint(ServiceSession session, long oid) {
		// Counts print log rows for the oid; a null list or any exception yields 0.
		try {
			JSONObject param = new JSONObject();
			param.put("oid", oid);
			List<OrdersPrintLogInfoModel> models = ordersPrintLogInfoMapper.selectByMap(param, "ordersprintloginfo");
			if (models == null)
				return 0;
			return models.size();
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			return 0;
		}
	}

	// 总部查询订单小票号
	public ServiceResponse searchterminalSnoByPosId(ServiceSession session, JSONObject paramsObject) {
		// Looks up an order by market and posId through selectByMap, adding a "fields" entry of
		// "posId,terminalSno" to the map.
		ParamValidateUtil.paramCheck(session, paramsObject, new String[] { "busiTakeMarketCode", "posId" });
		session.setShop_code(paramsObject.getString("busiTakeMarketCode"));// shop_code 分片串
																			// 设置为 机构代码
		paramsObject.put("fields", "posId,terminalSno");
		try {
			long t = System.currentTimeMillis();
			Map<String, Object> params = JSONObject.parseObject(paramsObject.toJSONString(),
					new TypeReference<Map<String, Object>>() {
					});
			// "fields" passes the identifier check like any other key.
			checkColumnNames(params.keySet());
			// An empty result makes get(0) throw, which becomes failure 10000.
			SaleOrdersModel ordersModel = orderMapper.selectByMap(params, "orders").get(0);
			log.error("POS总部查询订单小票号,耗时[ms]: " + (System.currentTimeMillis() - t));
			return ServiceResponse.buildSuccess(ordersModel);

		} catch (Exception e) {
			log.error("POS总部查询订单小票号,错误: " + e.getMessage());
			return ServiceResponse.buildFailure(session, "10000", "POS总部查询订单小票号,错误: " + e.getMessage());
		}
	}

	/**
	 * 本地执行删除订单
	 * 
	 * @param session
	 * @param oid
	 * @return
	 * @throws Exception
	 */
	public ServiceResponse deleteSaleOrdersLocalExcute(ServiceSession session, Long oid, Connection connection)
			throws Exception {

		// Builds one DELETE per order table, all keyed by the same oid, and runs them as a single
		// batch on the given connection; the connection comes from the caller and is neither
		// committed nor closed here.
		List<String> deleteSqlList = new ArrayList<String>();
		JSONObject deleteJson = new JSONObject();
		deleteJson.put("oid", oid);

		deleteSqlList.add(orderDataLocalActionUtil.createDeleteSql("orders", deleteJson));
		deleteSqlList.add(orderDataLocalActionUtil.createDeleteSql("ordersExt", deleteJson));
		deleteSqlList.add(orderDataLocalActionUtil.createDeleteSql("ordersMember", deleteJson));
		deleteSqlList.add(orderDataLocalActionUtil.createDeleteSql("ordersDetail", deleteJson));
		deleteSqlList.add(orderDataLocalActionUtil.createDeleteSql("ordersDetailPop", deleteJson));
		deleteSqlList.add(orderDataLocalActionUtil.createDeleteSql("ordersGain", deleteJson));
		deleteSqlList.add(orderDataLocalActionUtil.createDeleteSql("ordersGainDetail", deleteJson));
		deleteSqlList.add(orderDataLocalActionUtil.createDeleteSql("ordersUseCoupon", deleteJson));
		deleteSqlList.add(orderDataLocalActionUtil.createDeleteSql("ordersPay", deleteJson));

		orderDataLocalActionUtil.excuteBatchSql(session, deleteSqlList, connection);

		return ServiceResponse.buildSuccess(null);
	}

	/**
	 * 订单本地上传时检查原交易可退商品数量
	 * 
	 * @param session
	 * @param ordersDetails
	 * @param originSheetNo
	 * @param conn
	 */
	@Transactional(rollbackFor = Exception.class)
	public ServiceResponse checkOriginGoodQtyForLocal(ServiceSession session, List<SaleOrderDetailModel> ordersDetails,
			String originSheetNo, Connection conn) {
		// Same matching and remaining-quantity rules as checkOriginGoodQty, but both reads go
		// through the local store on the given connection.
		try {
			JSONObject param = new JSONObject();
			param.put("sheetNo", originSheetNo);
			// Takes the single order whose sheetNo equals the original sheet number; null means
			// the original sale is unknown.
			SaleOrdersModel originOrder = orderDataLocalActionUtil.queryObject("orders",
					SaleOrdersModel.class, param, conn);

			if (originOrder == null)
				return ServiceResponse.buildFailure(session, "10003", "原交易不存在");

			param.clear();
			param.put("oid", originOrder.getOid());
			// Detail rows are read by the original order's oid.
			String sql = orderDataLocalActionUtil.createQuerySql("ordersDetail", param);
			List<SaleOrderDetailModel> originOrderDetails = orderDataLocalActionUtil
					.queryList(sql, SaleOrderDetailModel.class, conn);

			if (originOrderDetails.size() == 0)
				return ServiceResponse.buildFailure(session, "10003", "原交易商品行不存在");

			boolean isAllReturn = true;

			List<SaleOrderDetailModel> matchModels = new ArrayList<SaleOrderDetailModel>();
			for (SaleOrderDetailModel od : originOrderDetails) {
				for (SaleOrderDetailModel or : ordersDetails) {
					// Matching uses itemCode plus oldRowNo equal to the original rowNo, and a
					// negative remainder rejects the request.
					if (or.getItemCode().equals(od.getItemCode()) && or.getOldRowNo().equals(od.getRowNo())) {
						double allow = od.getAllowReturnCopies() - or.getCopies().intValue();

						log.info("检查原交易商品数量:检查可退商品数量[" + od.getItemCode() + "]: " + allow);

						if (allow < 0)
							return ServiceResponse.buildFailure(session, "10000",
									"商品[" + od.getItemCode() + "]可退数量:" + allow);
						if (allow > 0)
							isAllReturn = false;

						// Only the in-memory row is adjusted; it is returned in matchModels.
						od.setAllowReturnCopies(allow);
						od.setLastDate(new Date());
						matchModels.add(od);
					}
				}
				// Unmatched original rows with copies still returnable also clear isAllReturn.
				if (od.getAllowReturnCopies() != null && od.getAllowReturnCopies() > 0)
					isAllReturn = false;
			}
			// A return row that matches no original row is not part of the original order.
			if (matchModels.size() < ordersDetails.size())
				return ServiceResponse.buildFailure(session, "10003", "原交易商品行不存在");

			JSONObject result = new JSONObject();
			result.put("isAllReturn", isAllReturn);
			result.put("matchModels", matchModels);

			return ServiceResponse.buildSuccess(result);
		} catch (Exception e) {
			log.error("订单本地上传,检查可退商品数量ERROR," + e.getMessage());
			log.error(e.getMessage(), e);
			return ServiceResponse.buildFailure(session, "10000", "订单本地上传,检查可退商品数量ERROR," + e.getMessage());
		}
	}

	/**
	 * Formats the calendar date as yyyyMMdd for the local data source key, without the 05:00
	 * shift, for example 03:00 on day D gives D's key. A null date makes format throw, which
	 * returns null; callers check for empty.
	 */
	public String formatBillDate(Date createDate) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
		try {
			return dateFormat.format(createDate);
		} catch (Exception e) {
			log.error("日期转换异常: " + e.getMessage());
			return null;
		}
	}

}
