/*
 * Handles POS orders in three ways: it works out the business date of a sale, checks return
 * quantities against the original order's stored lines, and saves a converted order. The save
 * either posts the order to a remote order-centre sync call or inserts it, table by table, into
 * local order tables. The save first runs duplicate checks. When the order's receipt number is
 * already taken by a different posId, it picks a new receipt number. After a local insert, it
 * writes back the original lines passed under "matchOriginDetail". When a local insert fails, it
 * calls the delete method to remove every row for that oid across the same nine tables.
 */
package com.calnotor.business.service.impl.wslf;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.SoaAnnotation;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.dao.wslf.OrdersDetailModelService;
import com.calnotor.business.dao.wslf.OrdersDetailPopModelService;
import com.calnotor.business.dao.wslf.OrdersExtModelService;
import com.calnotor.business.dao.wslf.OrdersGainDetailModelService;
import com.calnotor.business.dao.wslf.OrdersGainModelService;
import com.calnotor.business.dao.wslf.OrdersMemberModelService;
import com.calnotor.business.dao.wslf.OrdersModelService;
import com.calnotor.business.dao.wslf.OrdersPayModelService;
import com.calnotor.business.dao.wslf.OrdersUploadInfoModelService;
import com.calnotor.business.dao.wslf.OrdersUseCouponModelService;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersDetailModel;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersDetailPopModel;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersExtModel;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersGainDetailModel;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersGainModel;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersMemberModel;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersModel;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersPayModel;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersUseCouponModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderDetailModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrders;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrdersModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrders_WSLF;
import com.calnotor.business.javaPos.struct.orderCentre.response.SyncOutData;
import com.calnotor.business.model.Syjmain;
import com.calnotor.business.service.OrderPosCommonService;
import com.calnotor.business.service.SyjMainRemoteService;
import com.calnotor.business.util.ArrayUtils;
import com.calnotor.business.util.HttpUtils;
import com.calnotor.business.util.RedisUtil;
import com.calnotor.business.util.TransformationUtils;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.client.RestTemplate;

public class OrderPosCommonServiceImpl implements OrderPosCommonService {

	private static final Logger log = LoggerFactory.getLogger(OrderPosCommonServiceImpl.class);

	/**
	 * The leading space is needed because this text is appended to a formatted "yyyy-MM-dd" date,
	 * and the result must parse with the "yyyy-MM-dd HH:mm:ss" pattern.
	 */
	private final String BILL_END_TIME = " 05:00:00";// 账单截止时间（账单时间为前一天05:00:00到当天05:00:00）
	@Autowired
	private OrdersModelService orderMapper;// sqlite本地订单主题mapper
	@Autowired
	private OrdersMemberModelService ordersMember;
	@Autowired
	private OrdersDetailModelService ordersDetailMapper;// sqlite本地订单明细mapper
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
	private OrdersUploadInfoModelService ordersUploadInfoMapper;
	/**
	 * When true, saveOrderInfoForCloud writes to the local tables instead of calling the remote
	 * sync; training mode also forces the local path.
	 */
	@Value("${localcache.enabled}")
	private Boolean localcache;
	@Value("${hazelcast.enabled:false}")
	private Boolean hazelcast;

	RestTemplate restTemplate;

	@Autowired
	protected RedisUtil redisUtil;// 自建缓存方案
	/**
	 * Name of the remote operation passed to HttpUtils.doPost when the order is synced to the
	 * order centre.
	 */
	private static String SYNC = "order.online.sync.execute";

	private static String ORDERPATH = "/storage/emulated/0/androidserver/server/sqlites/";

	/**
	 * Used only to read the register's current receipt number when an order's receipt number is
	 * already held by a different posId.
	 */
	@SoaAnnotation("/syjMainRemoteService.do")
	private SyjMainRemoteService syjmainRemoteService;
	/**
	 * 订单中心计算记账日期
	 *
	 * @param nowDate 当前时间
	 * @return 记账日期，如果计算失败则为null
	 */
	public LocalDate computeBillDate(LocalDateTime nowDate) {
		// 当前日期
		LocalDate nowDateDf;
		// Builds today's cutoff by formatting the date, appending the time and parsing it back.
		// Any failure in these steps is logged and turned into a null result, so callers must
		// handle null.
		try {
			// 设置账单截止时间
			String billCloseDateDf = DateTimeFormatter.ofPattern("yyyy-MM-dd").format(nowDate) + this.BILL_END_TIME;
			LocalDateTime whenDate = LocalDateTime.parse(billCloseDateDf, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
			// 和账单截止时间比较，格式化当前时间
			String dateText;
			// The cutoff instant itself counts as the new day: a time of 05:00:00 keeps the same
			// date, while 04:59:59 falls back one day.
			if (nowDate.isAfter(whenDate) || nowDate.isEqual(whenDate)) {
				dateText = nowDate.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));
			} else {
				// LocalDate arithmetic handles month and year boundaries, so just after midnight
				// on the first of a month this gives the last day of the previous month.
				dateText = nowDate.minusDays(1).format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));
			}
			// 设置记账日期
			nowDateDf = LocalDate.parse(dateText, DateTimeFormatter.ofPattern("yyyy-MM-dd"));
		} catch (Exception sb) {
			log.error("订单中心计算记账日期失败: " + sb.getMessage());
			log.error(sb.getMessage(), sb);
			nowDateDf = null;
		}
		return nowDateDf;
	}


	@Override
	@Transactional(rollbackFor = Exception.class)
	public RespBase checkOriginGoodQty(ServiceSession session, List<SaleOrderDetailModel> ordersDetails, String originSheetNo) {
		// The original order is found by sheetNo and its lines by oid. Each return line is then
		// matched by goods code and original row number. An unknown order returns 60095, no stored
		// lines or an unmatched return line returns 60096, and asking for too much returns 60097.
		// The reduced quantities are set only on the in-memory rows, which are returned in
		// matchModels and not saved here.
		try {
			// 查询原订单
			Map<String, Object> param = new HashMap<>();
			param.put("sheetNo",originSheetNo);
			String Table = "orders";
			List<OrdersModel> originOrders = orderMapper.selectByMap(param,Table);
			// If several orders share the sheetNo, only the first row returned is used.
			OrdersModel originOrder = (originOrders == null || originOrders.isEmpty()) ? null : originOrders.get(0);
			if (originOrder == null) {
				return Code.CODE_60095.getRespBase();
			}
			// 查询订单所有的商品
			param.clear();
			param.put("oid",originOrder.getOid());
			String table = "ordersdetail";
			List<OrdersDetailModel> originOrderDetails = ordersDetailMapper.selectByMap(param,table);
			if (originOrderDetails == null || originOrderDetails.size() == 0) {
				return Code.CODE_60096.getRespBase();
			}
			// 判断是否全部退货
			boolean isAllReturn = true;
			// 根据商品筛选,计算可退商品数量
			List<OrdersDetailModel> matchModels = new ArrayList<>();
			for (OrdersDetailModel od : originOrderDetails) {
				for (SaleOrderDetailModel or : ordersDetails) {
					// Matching on both goods code and row number keeps apart two lines of the same
					// goods. A null item code or row number on a return line throws, which the
					// catch below reports as 60097.
					if (or.getItemCode().equals(od.getGoodsCode()) && or.getOldRowNo().equals(od.getRowNo())) {
						// 退货数量(只能扣减)
						log.info("允许退货数量："+od.getAllowReturnCopies());
						log.info("当前数量："+or.getQty());
						// Worked example: with 3 allowed and 2 returned, allow is 1, so the line
						// stays partly returnable and isAllReturn becomes false. With 4 returned,
						// allow is -1 and the method returns 60097 with -1.
						double allow = ManipulatePrecision.sub(od.getAllowReturnCopies(), or.getQty()); // 可退货数量
						log.info("检查原交易商品数量:检查可退商品数量["+od.getGoodsCode()+"]: "+allow);
						if (allow < 0) {
							return Code.CODE_60097.getRespBase(allow);
						}
						// A single matched line with quantity left to return makes isAllReturn
						// false; so does an unmatched original line with quantity left, so
						// returning a subset of lines reports false.
						if (allow > 0) {isAllReturn = false;}
						// Updating od in place lets the check after the inner loop see the
						// remainder. It also means two return lines against the same original row
						// subtract one after the other from the already reduced quantity.
						od.setAllowReturnCopies(allow);
						od.setLastDate(new Date());
						matchModels.add(od);
					}
				}
				// A null allowed quantity is treated as nothing left to return, so it does not
				// clear isAllReturn.
				if (od.getAllowReturnCopies() != null && od.getAllowReturnCopies() > 0) {
					isAllReturn = false;
				}
			}
			// A return line that matches no original line is not part of the original order.
			if (matchModels.size() < ordersDetails.size()) {
				return Code.CODE_60096.getRespBase();
			}
			// matchModels holds the original rows with their new remaining quantity and lastDate,
			// ready to be written back later.
			JSONObject result = new JSONObject();
			result.put("isAllReturn", isAllReturn);
			result.put("matchModels", matchModels);
			return new RespBase(Code.SUCCESS, result);
		} catch (Exception e) {
			log.error("检查原交易商品数量,错误: " + e.getMessage());
			log.error(e.getMessage(), e);
			return Code.CODE_60097.getRespBase(e.getMessage());
		}
	}



	/**
	 *
	 * @param saleOrder        订单对象
	 * @param preSaveParamInfo 保存前参数条件
	 * @param order            云平台订单对象
	 *
	 */

	@Override
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRES_NEW)
	public RespBase saveOrderInfoForCloud(ServiceSession session, SaleOrders saleOrder, Map<String, Object> preSaveParamInfo, SaleOrdersModel order, ModeDetailsVo modeDetailsVo) throws Exception { //批量保存当前所有订单信息
		//转译订单
		long tX = System.currentTimeMillis();
		// The conversion produces the header and child lists that both the remote and the local
		// paths use; the incoming SaleOrders object is not used after this.
		TransformationUtils util = new TransformationUtils();
		SaleOrders_WSLF saleOrders = util.saleOrdersToSaleOrders_WSLF(saleOrder);
		long tY = System.currentTimeMillis();
		long tZ = tY - tX;
		log.info("订单转换耗时ms：" + tZ);
		// A one-element list, sent as the "data" field of the remote sync payload.
		List data = new ArrayList();
		data.add(saleOrders);
		JSONObject result = new JSONObject();
		OrdersModel ordersModel = saleOrders.getOrders();

		// With no modeDetailsVo, training mode is off. The flag is passed to the mapper selects
		// and deletes, and it forces the local save path.
		boolean trainingMode = false;
		if (null != modeDetailsVo) {
			trainingMode = modeDetailsVo.isTrainingMode();
		}

		//校验订单是否已提交
		log.info("校验订单是否已提交!");
		// First duplicate check: an order with the same posId, terminal number and market code is
		// treated as already submitted; entId narrows the match only when it is set. The success
		// reply uses values from the incoming order, so a resubmission gets the same answer as the
		// first submission.
		Map<String, Object> param = new HashMap<>();
		param.put("posId", ordersModel.getPosId());
		param.put("terminalNo", ordersModel.getTerminalNo());
		param.put("busiTakeMarketCode",ordersModel.getBusiTakeMarketCode());
		if( null!= ordersModel.getEntId()){
			param.put("entId", ordersModel.getEntId());
		}
		List<OrdersModel> list = orderMapper.selectByMap(param,"orders",trainingMode);
		if(ArrayUtils.isNotEmpty(list)){
			log.info("订单已上传!");
			result.clear();
			result.put("oid", order.getOid());
			result.put("sheetNo", order.getOrderNo());
			result.put("terminalSno", order.getTerminalSno());
			result.put("isAllReturn", true);
			return new RespBase(Code.SUCCESS, result);
		}
		// 查小票号
		log.info("校验订单小票号是否已存在是否已提交!");
		// Second check, by receipt number. A match with the same posId is the same order. A match
		// with a different posId means this receipt number was used by another sale, so a new one
		// is chosen.
		param = new HashMap<>();
		param.put("terminalSno", ordersModel.getTerminalSno());
		param.put("terminalNo", ordersModel.getTerminalNo());
		param.put("busiTakeMarketCode",ordersModel.getBusiTakeMarketCode());
		List<OrdersModel> terminalSnoList = orderMapper.selectByMap(param,"orders",trainingMode);
		if(ArrayUtils.isNotEmpty(terminalSnoList)){
			if(ordersModel.getPosId().equals(terminalSnoList.get(0).getPosId())){
				log.info("订单已上传!");
				result.clear();
				result.put("oid", order.getOid());
				result.put("sheetNo", order.getOrderNo());
				result.put("terminalSno", order.getTerminalSno());
				result.put("isAllReturn", true);
				return new RespBase(Code.SUCCESS, result);
			}else{
				//如果小票号已存在,则取SYJ最大小票号+1
				Syjmain syjmain = new Syjmain();
				syjmain.setMkt(order.getSaleMarketCode());
				syjmain.setErpCode(saleOrders.getOrders().getErpCode());
				syjmain.setSyjh(order.getTerminalNo());
				String maxterminalSno ="";
				try {
					// Any exception from the remote lookup is ignored, which leaves maxterminalSno
					// empty and falls through to incrementing the order's own receipt number.
					Syjmain syjObj = syjmainRemoteService.selectOneByMKTAndSYJ(syjmain);
					if(null!=syjObj){
						maxterminalSno = String.valueOf(syjObj.getSyjcurnum()) ;
						log.info("当前收银机小票号:"+maxterminalSno);
					}
				}catch (Exception e){

				}
				// Worked example: if the register reports 120 and the order has 120, the new
				// number is 121. If the register reports 125, 125 is used as it is. If there is no
				// register value and the order has 120, it becomes 121. A non-numeric receipt
				// number throws NumberFormatException out of the method.
				if(StringUtils.isNotBlank(maxterminalSno)){
					if(maxterminalSno.equals(order.getTerminalSno())) {
						maxterminalSno = String.valueOf(Long.parseLong(maxterminalSno)+1);
					}
				}else{
					maxterminalSno = String.valueOf(Long.parseLong(order.getTerminalSno())+1);
				}
				log.info("更新最大小票号:==>{}",maxterminalSno);
				//执行更新
				ordersModel.setTerminalSno(maxterminalSno);
			}
		}
	
		// The remote path runs only when the local cache is disabled and the order is not in
		// training mode.
		if (!this.localcache && !trainingMode){
			Map<String, Object> map = new HashMap<>();
			map.put("data", data);

			HttpUtils httpUtils = new HttpUtils();
			String timeZone = "";
			if (null != modeDetailsVo) {
				timeZone = modeDetailsVo.getSysparainfo().getTimeZone();
			}
			// Only the first comma-separated part is sent, so "A,B" becomes "A". A non-blank value
			// with no comma is logged but still sent unchanged, and a blank one is sent as empty.
			if (StringUtils.isNotBlank(timeZone) && timeZone.contains(",")) {
				timeZone = timeZone.split(",")[0];
			} else {
				log.info("时区未配置或者格式错误:{}", timeZone);
			}
			map.put("timeZone", timeZone);
			ServiceResponse resp = httpUtils.doPost(this.restTemplate, HttpUtils.RemoteService.ORDER, SYNC, session, JSON.toJSONString(map), SyncOutData.class, "订单中心", "同步订单");
			// A return code of "0" means the call went through; per-order failures can still come
			// back in getFail(), and the first one is reported as 60017. Any other return code is
			// also reported as 60017, with the response data.
			if ("0".equals(resp.getReturncode())) {
				SyncOutData re = (SyncOutData) resp.getData();
				if (null != re.getFail() && re.getFail().size() > 0) {
					return new RespBase(Code.CODE_60017, re.getFail().get(0), null);
				} else {
					return new RespBase(Code.SUCCESS, resp.getData(), null);
				}
			}
			return new RespBase(Code.CODE_60017, resp.getData(), null);
		} else {
			// The header is inserted first, then each non-empty child list is inserted in a batch.
			// The table name strings must match those used in deleteOrdersInfoForCloud, or the
			// compensating delete would miss rows.
			try {
				long t1 = System.currentTimeMillis();
				log.info("批量保存订单信息,start ...... ");
				// 保存当前所有订单信息
				// orders
				if(null != saleOrders.getOrders()){
					log.info("Ready to insert OrdersModel...");
					orderMapper.insert(ordersModel,"orders");
					log.info("OrdersModel insert success!");
				}
				if(null != saleOrders.getOrdersExt() ){
					OrdersExtModel ordersExt = saleOrders.getOrdersExt();
					ordersExtMapper.insert(ordersExt,"ordersext");
					log.info("OrdersExtModel insert success!");
				}
				if(null != saleOrders.getOrdersMember()){
					OrdersMemberModel ordersMembers = saleOrders.getOrdersMember();
					ordersMember.insert(ordersMembers,"ordersmember");
					log.info("OrdersMemberModel insert success!");
				}
				if(null != saleOrders.getOrdersDetail() && saleOrders.getOrdersDetail().size() > 0){
					List<OrdersDetailModel> ordersDetailList = saleOrders.getOrdersDetail();
					ordersDetailMapper.saveBatch(ordersDetailList,"ordersdetail");
					log.info("OrdersDetailModel insert success!");
				}
				if(null != saleOrders.getOrdersDetailPop() && saleOrders.getOrdersDetailPop().size() > 0){
					List<OrdersDetailPopModel> ordersDetailPopList = saleOrders.getOrdersDetailPop();
					ordersDetailPopMapper.saveBatch(ordersDetailPopList,"ordersdetailpop");
					log.info("OrdersDetailPopModel insert success!");
				}
				if(null != saleOrders.getOrdersUseCoupon() && saleOrders.getOrdersUseCoupon().size() > 0){
					List<OrdersUseCouponModel> ordersUseCouponList = saleOrders.getOrdersUseCoupon();
					ordersUseCouponMapper.saveBatch(ordersUseCouponList,"ordersUseCoupon");
					log.info("OrdersUseCouponModelConvertor insert success!");
				}
				if(null != saleOrders.getOrdersGainDetail() && saleOrders.getOrdersGainDetail().size() > 0){
					List<OrdersGainDetailModel> ordersGainDetailList = saleOrders.getOrdersGainDetail();
					ordersGainDetail.saveBatch(ordersGainDetailList,"ordersgaindetail");
					log.info("OrdersGainDetailModel insert success!");
				}
				if(null != saleOrders.getOrdersGain() && saleOrders.getOrdersGain().size() > 0){
					List<OrdersGainModel> ordersGainList = saleOrders.getOrdersGain();
					ordersGainMapper.saveBatch(ordersGainList,"ordersgainmapper");
					log.info("OrdersGainModelConvertor insert success!");
				}
				if(null != saleOrders.getOrdersPay() && saleOrders.getOrdersPay().size() > 0){
					List<OrdersPayModel> ordersPayList = saleOrders.getOrdersPay();
					ordersPayMapper.saveBatch(ordersPayList,"orderspay");
					log.info("OrdersPayModel insert success!");
				}

				long t2 = System.currentTimeMillis();
				log.info("批量保存订单信息,批量保存,耗时[ms]: " + (t2 - t1));
				long t3 = System.currentTimeMillis();
				// 最后更新原交易商品数量
				if (preSaveParamInfo.containsKey("matchOriginDetail")) {
					// The original lines are copied through JSON into SaleOrderDetailModel.
					// shardingCode and shopCode are cleared before each is converted and updated
					// by id, writing back the reduced return quantities. This runs inside the same
					// try, so a failure here also goes through the delete path below.
					List<SaleOrderDetailModel> martchDetails = JSON.parseArray(JSON.toJSONString(preSaveParamInfo.get("matchOriginDetail")), SaleOrderDetailModel.class);
					for (int i = 0; i < martchDetails.size(); i++) {
						martchDetails.get(i).setShardingCode(null);
						martchDetails.get(i).setShopCode(null);
						OrdersDetailModel ordersDetail = util.toOrdersDetailModel(martchDetails.get(i));
						ordersDetailMapper.updateById(ordersDetail, "ordersdetail");
					}
				}
				long t4 = System.currentTimeMillis();
				log.info("批量保存订单信息,更新原交易商品数量,耗时[ms]: " + (t4 - t3));
				result.clear();
				result.put("oid", order.getOid());
				result.put("sheetNo", order.getOrderNo());
				// This is the receipt number actually stored, which may be the one reassigned
				// above.
				result.put("terminalSno", ordersModel.getTerminalSno());
				result.put("isAllReturn", true);
				return new RespBase(Code.SUCCESS, result);
			} catch (DuplicateKeyException e) {
				// The null check comes first because every branch below reads fields of the order.
				if (order == null) {
					throw new Exception("批量保存订单信息:订单主体数据空");
				}
				log.error(e.getMessage(), e);
				if (e.getMessage().contains("idx_orders_searchByPos")) {
					log.info("批量保存订单信息-小票号已存在,当前小票号:" + order.getTerminalSno());
					return new RespBase(Code.CODE_60034, order.getTerminalSno(), null);
				} else if (e.getMessage().contains("idx_orders_sheetNo")) {
					log.info("批量保存订单信息-订单号已存在,当前订单号:" + order.getOrderNo());
					return new RespBase(10001, "idx_orders_sheetNo");
				} else if (e.getMessage().contains("idx_orders_posId")) {
					log.info("批量保存订单信息-POS唯一键已存在,当前唯一键:" + order.getPosId());
					return Code.CODE_60028.getRespBase("posId is exist");
				} else {
					deleteOrdersInfoForCloud(session, order.getOid(),trainingMode);
					throw new Exception("批量保存订单信息-其他错误:" + e.getMessage());
				}
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				// A NullPointerException is rethrown without the compensating delete. Any other
				// exception first deletes all rows for the oid and is then rethrown, so the
				// REQUIRES_NEW transaction rolls back.
				if (e instanceof NullPointerException) {
					throw new Exception("批量保存订单信息:必填字段空," + e.getMessage());
				} else {
					deleteOrdersInfoForCloud(session, order.getOid(),trainingMode);
					throw new Exception("批量保存订单信息:" + e.getMessage());
				}
			}
		}
	}

	/**
	 * 删除订单信息
	 *
	 * @param oid 订单ID
	 */
	public RespBase deleteOrdersInfoForCloud(ServiceSession session, long oid,boolean trainingMode) {
		// Deletes rows by oid from the same nine tables the local save writes to. The affected-row
		// counts are summed only for the log line. The method returns SUCCESS even when nothing
		// was deleted, while a mapper exception is passed on to the caller.
		int i = 0;
		Map<String, Object> map = new HashMap<>();
		map.put("oid", oid);
		i += orderMapper.deleteByMap(map,"orders",trainingMode);
		i += ordersExtMapper.deleteByMap(map,"ordersext",trainingMode);
		i += ordersMember.deleteByMap(map,"ordersmember",trainingMode);
		i += ordersDetailMapper.deleteByMap(map,"ordersdetail",trainingMode);
		i += ordersDetailPopMapper.deleteByMap(map,"ordersdetailpop",trainingMode);
		i += ordersGainMapper.deleteByMap(map,"ordersgainmapper",trainingMode);
		i += ordersGainDetail.deleteByMap(map,"ordersgaindetail",trainingMode);
		i += ordersPayMapper.deleteByMap(map,"orderspay",trainingMode);
		i += ordersUseCouponMapper.deleteByMap(map,"ordersUseCoupon",trainingMode);
		log.info("批量保存订单信息,订单冲正,影响行数: " + i);

		return new RespBase(Code.SUCCESS);
	}
}
