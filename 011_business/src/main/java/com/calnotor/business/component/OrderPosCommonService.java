/*
 * Backs the POS order center with three order-level jobs over a set of per-table order services:
 * deriving the business date of a moment, checking a return against the original sale's remaining
 * returnable quantities, and saving or removing every table of one order. checkOriginGoodQty only
 * reads and returns adjusted original detail lines. saveOrderInfoForCloud inserts an order's
 * header, extension, member, detail, promotion, coupon, gain and payment rows, optionally writes
 * back original detail lines given under matchOriginDetail, and queues the order for ERP upload
 * when localcache is off. On most failures saveOrderInfoForCloud calls deleteOrdersInfoForCloud,
 * which removes every row with the order's oid from the same nine tables.
 */
package com.calnotor.business.component;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderDetailModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderDetailPopModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderGainDetailModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderGainModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderPayModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderUseCouponModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrders;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrdersExtModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrdersMemberModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrdersModel;
import com.calnotor.business.service.OrdersDetailModelService;
import com.calnotor.business.service.OrdersDetailPopModelService;
import com.calnotor.business.service.OrdersExtModelService;
import com.calnotor.business.service.OrdersGainDetailModelService;
import com.calnotor.business.service.OrdersGainModelService;
import com.calnotor.business.service.OrdersMemberModelService;
import com.calnotor.business.service.OrdersModelService;
import com.calnotor.business.service.OrdersPayModelService;
import com.calnotor.business.service.OrdersUploadInfoModelService;
import com.calnotor.business.service.OrdersUseCouponModelService;
import com.calnotor.business.util.RedisUtil;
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * posApi公用service
 */
public class OrderPosCommonService {
	private Logger log = LoggerFactory.getLogger(OrderPosCommonService.class);

	/**
	 * 订单中心计算营业日期:订单中心关闭日期时间
	 */
	private final String BILL_END_TIME = " 05:00:00";

	/**订单表*/
	@Autowired
	private OrdersModelService orderMapper;
	/**会员表*/
	@Autowired
	private OrdersMemberModelService ordersMember;
	/**订单详情表*/
	@Autowired
	private OrdersDetailModelService ordersDetailMapper;
	/**商品活动详情表*/
	@Autowired
	private OrdersDetailPopModelService ordersDetailPopMapper;
	/**订单赠送表*/
	@Autowired
	private OrdersGainModelService ordersGainMapper;
	/**订单赠送详情表*/
	@Autowired
	private OrdersGainDetailModelService ordersGainDetail;
	/**订单使用优惠券表*/
	@Autowired
	private OrdersUseCouponModelService ordersUseCouponMapper;
	/**支付表*/
	@Autowired
	private OrdersPayModelService ordersPayMapper;
	/**订单扩展字段*/
	@Autowired
	private OrdersExtModelService ordersExtMapper;

	/**订单上传信息表*/
	@Autowired
	private OrdersUploadInfoModelService ordersUploadInfoMapper;

	/**
	 * 文件驱动同步开关,如果关闭,则表示数据库驱动,需要上传给总部erp
	 */
	@Value("${localcache.enabled}")
	private Boolean localcache;

	/**
	 * 集群模式开关
	 */
	@Value("${hazelcast.enabled}")
	private Boolean hazelcast;

	/**Redis工具*/
	@Autowired
	private RedisUtil redisUtil;

	/**
	 * 根据当前时间获取订单中心营业日期:0点到5点:归属昨天,5点之后:归属当天
	 *
	 * @param nowDate 当前时间
	 * @return
	 */
	public LocalDate computeBillDate(LocalDateTime nowDate) {
		String dateText;//日期字符串:格式化:yyyy-MM-dd
		// Builds the 05:00:00 cut-off on nowDate's own calendar date; the leading space in
		// BILL_END_TIME separates date and time so the text fits the parse pattern.
		try {
			//再拼接营业关闭时间:05:00:00
			String billCloseDateDf = DateTimeFormatter.ofPattern("yyyy-MM-dd").format(nowDate)+BILL_END_TIME;
			//解析为当天营业关闭时间,格式yyyy-MM-dd HH:mm:ss
			LocalDateTime whenDate = LocalDateTime.parse(billCloseDateDf,DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
			// True only strictly before the cut-off: 04:59:59 maps to the previous day, while
			// exactly 05:00:00 and anything later, up to 23:59:59, keep nowDate's date.
			if(!nowDate.isAfter(whenDate) && !nowDate.isEqual(whenDate)) {
				//0点到5点,归属昨天
				dateText = nowDate.minusDays(1).format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));
			}else {
				//5点之后,归属当天
				dateText = nowDate.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));
			}
			// Formatting and then reparsing simply yields the LocalDate of the chosen day.
			return LocalDate.parse(dateText,DateTimeFormatter.ofPattern("yyyy-MM-dd"));

		}catch(Exception e) {
			log.error("\u8ba2\u5355\u4e2d\u5fc3\u8ba1\u7b97\u8bb0\u8d26\u65e5\u671f\u5931\u8d25: " + e.getMessage());
			log.error(e.getMessage(), e);
		}
		// Reached only after an exception, for example a null nowDate, so callers must handle a
		// null business date.
		return null;
	}

	/**
	 * 批量保存订单信息--退货--检查原交易商品数量
	 *
	 * @param session
	 * @param ordersDetails 当前退货交易商品明细
	 * @param originSheetNo 原交易流水号
	 * @return
	 */
	@Transactional(rollbackFor = Exception.class)
	public ServiceResponse checkOriginGoodQty(ServiceSession session, List<SaleOrderDetailModel> ordersDetails, String originSheetNo){
		try {
			//1: 检查原交易商品数量
			Map<String, Object> param = new HashMap<>();
			param.put("orderNo",originSheetNo);
			//根据原交易编号查询原交易
			List<SaleOrdersModel> originOrders = orderMapper.selectByMap(param,"orders");
			// If several orders share this number, only the first returned one is used.
			SaleOrdersModel originOrder = (originOrders == null || originOrders.isEmpty()) ? null : originOrders.get(0);
			if(null == originOrder) {
				//原交易不存在:直接返回错误信息
				return ServiceResponse.buildFailure(session, "10003", "\u68c0\u67e5\u539f\u4ea4\u6613\u5546\u54c1\u6570\u91cf:\u539f\u4ea4\u6613\u4e0d\u5b58\u5728");
			}

			//3: 查询原交易商品行
			param.clear();
			// Original lines are fetched by the original order's oid, the key that all order
			// tables share.
			param.put("oid", originOrder.getOid());
			List<SaleOrderDetailModel> originOrderDetails = ordersDetailMapper.selectByMap(param,"ordersdetail");
			if( (originOrderDetails == null) || (originOrderDetails.size() == 0) ) {
				//4.1: 原交易商品行不存在:返回错误信息
				return ServiceResponse.buildFailure(session, "10003", "\u68c0\u67e5\u539f\u4ea4\u6613\u5546\u54c1\u6570\u91cf:\u539f\u4ea4\u6613\u5546\u54c1\u884c\u4e0d\u5b58\u5728");
			}

			//5: 检查原交易商品行是否全部退货(对应行退前) :此步为关键
			boolean isAllReturn = true;
			List<SaleOrderDetailModel> matchModels = new ArrayList<SaleOrderDetailModel>();

			// Every original line is compared with every return line; a pair matches when the item
			// codes are equal and the return line's oldRowNo equals the original rowNo.
			for(SaleOrderDetailModel od:originOrderDetails) {
				//5.0: 退货行匹配逻辑:按商品编码和原行号匹配
				for(SaleOrderDetailModel or:ordersDetails) {
						// A null itemCode or oldRowNo on a return line throws here and ends in the
						// generic failure response below.
						if( or.getItemCode().equals(od.getItemCode())
								&& or.getOldRowNo().equals(od.getRowNo())){
							log.info("\u5141\u8bb8\u9000\u8d27\u6570\u91cf\uff1a"+od.getAllowReturnCopies());
							log.info("\u5f53\u524d\u6570\u91cf\uff1a"+(or.getQty()));
						//5.1: 校验可退商品数量
						double allow = ManipulatePrecision.sub(od.getAllowReturnCopies(), or.getQty());

						// Example: allowReturnCopies 3 with qty 2 gives 1, so the line is not
						// fully returned; qty 3 gives 0; qty 4 gives -1 and the whole check fails
						// on the first such line.
						log.info("\u68c0\u67e5\u539f\u4ea4\u6613\u5546\u54c1\u6570\u91cf:\u68c0\u67e5\u53ef\u9000\u5546\u54c1\u6570\u91cf["+od.getItemCode()+"]: "+allow);
						//5.4: 原交易商品行不能再退
						if(allow < 0) {
							return ServiceResponse.buildFailure(session, "10000", "\u5546\u54c1["+od.getItemCode()+"]\u53ef\u9000\u6570\u91cf:"+allow);
						}else if(allow > 0){
							//5.2: 本行未全退
							isAllReturn = false;
						}

						// The remaining quantity is set on the original line object in memory only
						// and nothing is saved here; the changed lines reach the caller through
						// matchModels. If two return lines match the same original line, the
						// second subtraction starts from the already reduced value and the line is
						// added twice.
						od.setAllowReturnCopies(allow);
						od.setLastDate(new Date());
						matchModels.add(od);
					}
				}
				//5.3: 原交易商品行(本次未退的也算)还有可退数量:未全退
				if(od.getAllowReturnCopies() != null && od.getAllowReturnCopies() > 0) {
					// Also covers original lines that no return line touched: any positive
					// remainder means the sale is not fully returned, while a null remainder
					// counts as nothing left.
					isAllReturn = false;
				}
			}
			//5.5: 退货行须对应原交易商品行
			if(matchModels.size() < ordersDetails.size()) {
				return ServiceResponse.buildFailure(session, "10003", "\u68c0\u67e5\u539f\u4ea4\u6613\u5546\u54c1\u6570\u91cf:\u539f\u4ea4\u6613\u5546\u54c1\u884c\u4e0d\u5b58\u5728");
			}

			//6: 返回是否全部退货及已扣减可退数量的原交易商品行
			JSONObject result = new JSONObject();
			result.put("isAllReturn",isAllReturn);
			result.put("matchModels",matchModels);
			// The result carries isAllReturn and the adjusted original lines for the caller to
			// persist.
			return ServiceResponse.buildSuccess(result);
		} catch (Exception e) {
			log.error("\u68c0\u67e5\u539f\u4ea4\u6613\u5546\u54c1\u6570\u91cf,\u9519\u8bef: " + e.getMessage());
			log.error(e.getMessage(), e);
			// Any exception becomes failure code 10000 instead of propagating, so the rollbackFor
			// rule never fires for this method.
			return ServiceResponse.buildFailure(session, "10000", "\u68c0\u67e5\u539f\u4ea4\u6613\u5546\u54c1\u6570\u91cf,\u9519\u8bef: " + e.getMessage());
		}
	}

	/**
	 * 批量保存订单信息,用于云端
	 * @param session
	 * @param preSaveParamInfo 待保存的订单信息,按SaleOrders结构组织,可含原交易匹配明细matchOriginDetail
	 * @param order 订单主体
	 * @return
	 * @throws Exception
	 */
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRES_NEW)
	public ServiceResponse saveOrderInfoForCloud(ServiceSession session,Map<String, Object> preSaveParamInfo,SaleOrdersModel order) throws Exception {
		// A JSON round trip maps the loose map onto SaleOrders fields; matchOriginDetail is read
		// from the raw map separately further down.
		SaleOrders saleOrders = JSONObject.parseObject(JSON.toJSONString(preSaveParamInfo),SaleOrders.class);
		JSONObject result = new JSONObject();
		try {
			// t1 to t2 times the inserts and t3 to t4 times the write-back; both durations are
			// only logged.
			long t1 = System.currentTimeMillis();
			
			log.info("\u6279\u91cf\u4fdd\u5b58\u8ba2\u5355\u4fe1\u606f,start ...... ");

			// Each part is inserted only when present and non-empty. The table name given to each
			// service must match the one deleteOrdersInfoForCloud uses, for example gain rows go
			// to ordersgainmapper in both.
			if(null != saleOrders.getSaleOrders()) {
				SaleOrdersModel OrdersModel = saleOrders.getSaleOrders();
				orderMapper.insert(OrdersModel, "orders");
			}
			if(null != saleOrders.getSaleOrdersExt()) {
				SaleOrdersExtModel ordersExt = saleOrders.getSaleOrdersExt();
				ordersExtMapper.insert(ordersExt, "ordersext");
			}
			if(null != saleOrders.getSaleOrdersMember()) {
				SaleOrdersMemberModel ordersMembers = saleOrders.getSaleOrdersMember();
				ordersMember.insert(ordersMembers, "ordersmember");
			}
			if((null != saleOrders.getSaleOrderDetail()) && (saleOrders.getSaleOrderDetail().size() > 0) ) {
				List<SaleOrderDetailModel> ordersDetailList = saleOrders.getSaleOrderDetail();
				for(int i=0;i<ordersDetailList.size();i++){
					ordersDetailMapper.insert(ordersDetailList.get(i), "ordersdetail");
				}
			}
			if((null != saleOrders.getSaleOrderDetailPop()) && (saleOrders.getSaleOrderDetailPop().size()) > 0) {
				List<SaleOrderDetailPopModel> ordersDetailPopList = saleOrders.getSaleOrderDetailPop();
				for(int i=0;i<ordersDetailPopList.size();i++){
					ordersDetailPopMapper.insert(ordersDetailPopList.get(i), "ordersdetailpop");
				}
			}
			if((null != saleOrders.getSaleOrderUseCoupon()) && (saleOrders.getSaleOrderUseCoupon().size() > 0)) {
				List<SaleOrderUseCouponModel> ordersUseCouponList = saleOrders.getSaleOrderUseCoupon();
				for(int i=0;i<ordersUseCouponList.size();i++){
					ordersUseCouponMapper.insert(ordersUseCouponList.get(i), "ordersUseCoupon");
				}
			}
			if((null != saleOrders.getSaleOrderGainDetail()) && (saleOrders.getSaleOrderGainDetail().size() > 0) ) {
				List<SaleOrderGainDetailModel> ordersGainDetailList = saleOrders.getSaleOrderGainDetail();
				for(int i=0;i<ordersGainDetailList.size();i++){
					ordersGainDetail.insert(ordersGainDetailList.get(i), "ordersgaindetail");
				}
			}
			if((null != saleOrders.getSaleOrderGain()) && (saleOrders.getSaleOrderGain().size() > 0) ) {
				List<SaleOrderGainModel> ordersGainList = saleOrders.getSaleOrderGain();
				for(int i=0;i<ordersGainList.size();i++){
					ordersGainMapper.insert(ordersGainList.get(i), "ordersgainmapper");
				}
			}
			if((null != saleOrders.getSaleOrderPay()) && (saleOrders.getSaleOrderPay().size() > 0) ) {
				List<SaleOrderPayModel> ordersPayList = saleOrders.getSaleOrderPay();
				for(int i=0;i<ordersPayList.size();i++){
					ordersPayMapper.insert(ordersPayList.get(i), "orderspay");
				}
			}
	
			long t2 = System.currentTimeMillis();
			log.info("\u6279\u91cf\u4fdd\u5b58\u8ba2\u5355\u4fe1\u606f,\u6279\u91cf\u4fdd\u5b58,\u8017\u65f6[ms]: " + (t2-t1));

			long t3 = System.currentTimeMillis();
			// Original sale lines adjusted by a return are written back by id, with shardingCode
			// and shopCode cleared on each before updateById.
			if(preSaveParamInfo.containsKey("matchOriginDetail")){
				List<SaleOrderDetailModel> martchDetails = JSON.parseArray(JSON.toJSONString(preSaveParamInfo.get("matchOriginDetail")), SaleOrderDetailModel.class);
			  for(int i=0;i<martchDetails.size();i++){
					  martchDetails.get(i).setShardingCode(null);
					  martchDetails.get(i).setShopCode(null);
					  ordersDetailMapper.updateById(martchDetails.get(i), "ordersdetail");
				  }
			}
            long t4 = System.currentTimeMillis();
            log.info("\u6279\u91cf\u4fdd\u5b58\u8ba2\u5355\u4fe1\u606f,\u66f4\u65b0\u539f\u4ea4\u6613\u5546\u54c1\u6570\u91cf,\u8017\u65f6[ms]: " + (t4-t3));

			// Response fields come from the order argument, not from the parsed saleOrders, and
			// isAllReturn is always reported as true here.
			result.clear();
			result.put("oid",order.getOid());//主键ID
			result.put("sheetNo",order.getOrderNo());//订单号
			result.put("terminalSno",order.getTerminalSno());//小票号
			result.put("isAllReturn",true);

			// With localcache off the store is database driven, so each saved order is appended to
			// the Redis list ORDER_SYSN_ERP_QUEUE as entId, erpCode, oid and shopCode for upload
			// to the ERP; queueLength is only logged.
			if(!localcache){
				//redis队列里存入一笔推送给erp的订单信息:企业id;ERP编码;订单主键;门店编码
				JSONObject rightPushValue = new JSONObject();
				rightPushValue.put("entId",order.getEntId());
				rightPushValue.put("erpCode",order.getBusCompany());
				rightPushValue.put("oid",order.getOid());
				rightPushValue.put("shopCode",order.getSaleMarketCode());
				long queueLength = redisUtil.rightPush("ORDER_SYSN_ERP_QUEUE",rightPushValue.toJSONString());
				log.info("\u5b58\u5165redis\u8ba2\u5355\u5e8f\u5217\uff1a"+queueLength+rightPushValue.toString());
			}

			return ServiceResponse.buildSuccess(result);
		}catch(DuplicateKeyException e1) {
			//键重复
			if(null == order) {
				throw new Exception("\u6279\u91cf\u4fdd\u5b58\u8ba2\u5355\u4fe1\u606f:\u8ba2\u5355\u4e3b\u4f53\u6570\u636e\u7a7a");
			}

			log.error(e1.getMessage(), e1);
			// The failing unique index is identified by its name in the exception message. For
			// these three indexes the method returns a failure, with code 101 carrying the
			// terminalSno, and deletes nothing. Because it returns instead of throwing, the
			// REQUIRES_NEW transaction is not rolled back by rollbackFor.
			if(e1.getMessage().contains("idx_orders_searchByPos")){
				//小票号键重复
				log.info("\u6279\u91cf\u4fdd\u5b58\u8ba2\u5355\u4fe1\u606f-\u5c0f\u7968\u53f7\u5df2\u5b58\u5728,\u5f53\u524d\u5c0f\u7968\u53f7:"+order.getTerminalSno());
				return ServiceResponse.buildFailure(session, "101", order.getTerminalSno());
			}else if(e1.getMessage().contains("idx_orders_sheetNo")){
				//订单号键重复
				log.info("\u6279\u91cf\u4fdd\u5b58\u8ba2\u5355\u4fe1\u606f-\u8ba2\u5355\u53f7\u5df2\u5b58\u5728,\u5f53\u524d\u8ba2\u5355\u53f7:"+order.getOrderNo());
				return ServiceResponse.buildFailure(session, "10001", "sheetNo is exist");
			}else if(e1.getMessage().contains("idx_orders_posId")){
				//pos唯一键键重复
				log.info("\u6279\u91cf\u4fdd\u5b58\u8ba2\u5355\u4fe1\u606f-POS\u552f\u4e00\u952e\u5df2\u5b58\u5728,\u5f53\u524d\u552f\u4e00\u952e:"+order.getPosId());
				return ServiceResponse.buildFailure(session, "10001", "posId is exist");
			}

			//其他重复键类型:删除本次已保存的数据
			deleteOrdersInfoForCloud(session,order.getOid());
			throw new Exception("\u6279\u91cf\u4fdd\u5b58\u8ba2\u5355\u4fe1\u606f-\u5176\u4ed6\u9519\u8bef:"+e1.getMessage());

		} catch (Exception e){
			log.error(e.getMessage(), e);
			// A NullPointerException is rethrown without the cleanup delete.
			if(e instanceof NullPointerException) {
				throw new Exception("\u6279\u91cf\u4fdd\u5b58\u8ba2\u5355\u4fe1\u606f:\u5fc5\u586b\u5b57\u6bb5\u7a7a,"+e.getMessage());
			}

			//其他错误情况下,删除本次添加的所有数据
			deleteOrdersInfoForCloud(session,order.getOid());
			throw new Exception("\u6279\u91cf\u4fdd\u5b58\u8ba2\u5355\u4fe1\u606f:"+e.getMessage());
		}
	}

	/**
	 * 将字符串的首字母转大写
	 * @param name 需要转换的字符串
	 * @return
	 */
	public static String captureName(String name){

		// Example: "name" gives "Name", since 'n' (110) minus 32 is 'N' (78). An empty string
		// throws ArrayIndexOutOfBoundsException at cs[0], and a null one throws
		// NullPointerException.
		char[] cs=name.toCharArray();

		cs[0]-=32;

		return String.valueOf(cs);
	}

	/**
	 * 订单中心冲正订单信息:云端版
	 * @param session
	 * @param oid 订单主键
	 */
	public ServiceResponse deleteOrdersInfoForCloud(ServiceSession session, long oid) {
		Criteria criteria = Criteria.where("oid").is(oid);
		Query.query(criteria);
		// i sums the rows deleted across all nine tables and is only logged.
		int i = 0;
		Map<String,Object> map = new HashMap<>();
		// The same oid filter is applied to every table, including ones that received no rows,
		// which then add zero.
		map.put("oid",oid);
		i += orderMapper.deleteByMap(map,"orders");
		i += ordersExtMapper.deleteByMap(map,"ordersext");
		i += ordersMember.deleteByMap(map,"ordersmember");
		i += ordersDetailMapper.deleteByMap(map,"ordersdetail");
		i += ordersDetailPopMapper.deleteByMap(map,"ordersdetailpop");
		i += ordersGainMapper.deleteByMap(map,"ordersgainmapper");
		i += ordersGainDetail.deleteByMap(map,"ordersgaindetail");
		i += ordersPayMapper.deleteByMap(map,"orderspay");
		i += ordersUseCouponMapper.deleteByMap(map,"ordersUseCoupon");

		log.info("\u6279\u91cf\u4fdd\u5b58\u8ba2\u5355\u4fe1\u606f,\u8ba2\u5355\u51b2\u6b63,\u5f71\u54cd\u884c\u6570: " + i);
		// Always reports success with no data, whatever the count.
		return ServiceResponse.buildSuccess(null);
	}
}
