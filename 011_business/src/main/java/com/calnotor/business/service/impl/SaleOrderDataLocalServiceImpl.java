/*
 * Loads sale orders for a given key list from the local order database, fetches eight related
 * child tables by the orders' oids, and returns one combined JSON object per order. selectOrderAll
 * runs the order query first, collects the oids, runs each child query, converts the orders to
 * JSON with a rePrintCnt of 0, and hands everything to parseOrderResult. parseOrderResult matches
 * child rows to each order by oid and rewrites the order's millisecond date fields as strings.
 * Query time and assembly time are logged separately.
 */
package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.dao.SaleOrdersDetailModelService;
import com.calnotor.business.dao.SaleOrdersDetailPopModelService;
import com.calnotor.business.dao.SaleOrdersExtModelService;
import com.calnotor.business.dao.SaleOrdersGainDetailModelService;
import com.calnotor.business.dao.SaleOrdersGainModelService;
import com.calnotor.business.dao.SaleOrdersMemberModelService;
import com.calnotor.business.dao.SaleOrdersModelService;
import com.calnotor.business.dao.SaleOrdersPayModelService;
import com.calnotor.business.dao.SaleOrdersUseCouponModelService;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderDetailModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderDetailPopModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderGainDetailModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderGainModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderPayModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderUseCouponModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrdersExtModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrdersMemberModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrdersModel;
import com.calnotor.business.service.OrderDataLocalService;
import com.calnotor.business.util.DateHelpUtil;
import com.calnotor.business.microBase.ServiceSession;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;

public class SaleOrderDataLocalServiceImpl implements OrderDataLocalService {
	private Logger log = LoggerFactory.getLogger(SaleOrderDataLocalServiceImpl.class);
	
	@Autowired
	private SaleOrdersModelService orderMapper;
	
	@Autowired
	private SaleOrdersMemberModelService ordersMemberMapper;
	
	@Autowired
	private SaleOrdersDetailModelService ordersDetailMapper;
	
	@Autowired
	private SaleOrdersDetailPopModelService ordersDetailPopMapper;
	
	@Autowired
	private SaleOrdersGainModelService ordersGainMapper;

	@Autowired
	private SaleOrdersGainDetailModelService ordersGainDetail;
	
	@Autowired
	private SaleOrdersUseCouponModelService ordersUseCouponMapper;
	
	@Autowired
	private SaleOrdersPayModelService ordersPayMapper;
	
	@Autowired
	private SaleOrdersExtModelService ordersExtMapper;
	
	/**
	 * Returns CODE_60098 when the order query finds nothing, CODE_60028 carrying the exception
	 * message on any failure, and otherwise SUCCESS with the assembled array; billDate is used
	 * only in the log lines.
	 */
	@Override
	public RespBase selectOrderAll(ServiceSession session, String billDate,List<String> list) {
		long t1 = System.currentTimeMillis();
		try {
			List<SaleOrdersModel> orders = this.orderMapper.selectByList(list, "orders");
			// Returning here skips all eight child queries when no order matches.
			if(orders.size() == 0) {
				return Code.CODE_60098.getRespBase();
			}
			List<String> oids = new ArrayList<>();
			
			for(SaleOrdersModel order:orders) {
				// The oid is appended to an empty string so it fits the List<String> the child
				// queries take.
				oids.add(order.getOid() + "");
			}
			
			List<SaleOrderDetailModel> ordersDetails = this.ordersDetailMapper.selectByList(oids, "ordersdetail");
			
			List<SaleOrdersExtModel> ordersExts =  this.ordersExtMapper.selectByList(oids, "ordersext");
			
			List<SaleOrdersMemberModel> ordersMembers = this.ordersMemberMapper.selectByList(oids, "ordersmember");
			
			List<SaleOrderPayModel> ordersPays = this.ordersPayMapper.selectByList(oids, "orderspay");
			
			List<SaleOrderDetailPopModel> ordersDetailPops = this.ordersDetailPopMapper.selectByList(oids, "ordersdetailpop");
			
			List<SaleOrderGainModel> ordersGains = this.ordersGainMapper.selectByList(oids, "ordersgain");
			
			List<SaleOrderGainDetailModel> ordersGainDetails = this.ordersGainDetail.selectByList(oids, "ordersgaindetail");
			
			List<SaleOrderUseCouponModel> ordersUseCoupons = this.ordersUseCouponMapper.selectByList(oids, "ordersusecoupon");
			// The span from t1 to t2 covers all nine database queries.
			long t2 = System.currentTimeMillis();
			
			log.info("本地订单数据库["+billDate+"],查询耗时[ms]: " + (t2-t1));
			
			// 内循环初始化
			JSONArray ordersJson = JSON.parseArray(JSON.toJSONString(orders));
			// Serialising to a string and parsing it back yields mutable JSONObjects, so an extra
			// rePrintCnt field can be added to each order without touching the model class.
			for(Object obj : ordersJson) {
				JSONObject json = (JSONObject) obj;
				json.put("rePrintCnt", 0);
			}
			
			JSONArray osJson = parseOrderResult(ordersDetails, ordersExts, ordersMembers, ordersPays, ordersDetailPops,
					ordersGains, ordersGainDetails, ordersUseCoupons, ordersJson);
			
			long t3 = System.currentTimeMillis();
			
			log.info("本地订单数据库["+billDate+"],组装结果耗时[ms]: " + (t3-t2));
			
			return new RespBase(Code.SUCCESS,osJson);
		}catch(Exception e) {
			// The stack trace is logged first, then a short message, and the exception is turned
			// into an error response instead of being rethrown.
			log.error(e.getMessage(), e);
			log.error("查询本地订单库 ERROR:"+e.getMessage());
			return Code.CODE_60028.getRespBase("ERROR:"+e.getMessage());
		}
	}
	
	/**
	 * For each order, one linear pass over every child list picks the rows whose oid equals the
	 * order's oid, so the cost grows as orders times child rows. For example, 3 orders and 30
	 * detail rows give 90 oid comparisons for details alone. The order objects inside ordersJson
	 * are changed in place by the date conversion.
	 */
	public JSONArray parseOrderResult(List<SaleOrderDetailModel> ordersDetails,
			List<SaleOrdersExtModel> ordersExts,List<SaleOrdersMemberModel> ordersMembers,
			List<SaleOrderPayModel> ordersPays,List<SaleOrderDetailPopModel> ordersDetailPops,
			List<SaleOrderGainModel> ordersGains,List<SaleOrderGainDetailModel> ordersGainDetails,
			List<SaleOrderUseCouponModel> ordersUseCoupons,JSONArray ordersJson) {
		
		JSONArray saleorders = new JSONArray();
		
		for (Object obj : ordersJson) {
			JSONObject osJson = new JSONObject();
			JSONObject order = (JSONObject) obj;
			// Every child row is compared to this primitive long using its getOid value.
			long oid = order.getLong("oid");
			// millisecond timestamps are turned into date strings
			if(!StringUtils.isEmpty(order.get("createDate"))) {
				order.put("createDate",DateHelpUtil.getDateStringFromMillisecond(order.getLongValue("createDate")));
			}
			if(!StringUtils.isEmpty(order.get("receiveDate"))) {
				order.put("receiveDate",DateHelpUtil.getDateStringFromMillisecond(order.getLongValue("receiveDate")));
			}
			if(!StringUtils.isEmpty(order.get("lastDate"))) {
				order.put("lastDate",DateHelpUtil.getDateStringFromMillisecond(order.getLongValue("lastDate")));
			}
			if(!StringUtils.isEmpty(order.get("saleDate"))) {
				order.put("saleDate",DateHelpUtil.getDateStringFromMillisecond(order.getLongValue("saleDate")));
			}
			if(!StringUtils.isEmpty(order.get("billDate"))) {
				order.put("billDate",DateHelpUtil.getDateStringFromMillisecond(order.getLongValue("billDate")));
			}
			// The order object itself sits under saleOrders, and its child data sit in sibling
			// keys of the same wrapper.
			osJson.put("saleOrders", order);
			// A key is left out only when the whole child list is empty. If the list has rows but
			// none belong to this order, the key is set to an empty array. For example, if order 7
			// has no detail rows but order 8 has two, order 7 still gets saleOrderDetail as an
			// empty array.
			if(ordersDetails.size() > 0) {
				JSONArray array = new JSONArray();
				for(SaleOrderDetailModel model : ordersDetails) {
					if(oid == model.getOid()) {
						array.add(model);
					}
				}
				osJson.put("saleOrderDetail", array);
			}
			if(ordersExts.size() > 0) {
				// Ext and member data are stored as a single object, not an array; the break keeps
				// only the first row whose oid matches.
				for(SaleOrdersExtModel model : ordersExts) {
					if(oid == model.getOid()) {
						osJson.put("saleOrdersExt", model);
						break;
					}
				}
			}
			if(ordersMembers.size() > 0) {
				for(SaleOrdersMemberModel model : ordersMembers) {
					if(oid == model.getOid()) {
						osJson.put("saleOrdersMember", model);
						break;
					}
				}
			}
			// Pay, promotion detail, gain, gain detail and coupon rows follow the same pattern as
			// details: every matching row is collected in the order the query returned them.
			if(ordersPays.size() > 0) {
				JSONArray array = new JSONArray();
				for(SaleOrderPayModel model : ordersPays) {
					if(oid == model.getOid()) {
						array.add(model);
					}
				}
				osJson.put("saleOrderPay", array);
			}
			
			if(ordersDetailPops.size() > 0) {
				JSONArray array = new JSONArray();
				for(SaleOrderDetailPopModel model : ordersDetailPops) {
					if(oid == model.getOid()) {
						array.add(model);
					}
				}
				osJson.put("saleOrderDetailPop", array);
			}
			if(ordersGains.size() > 0) {
				JSONArray array = new JSONArray();
				for(SaleOrderGainModel model : ordersGains) {
					if(oid == model.getOid()) {
						array.add(model);
					}
				}
				osJson.put("saleOrderGain", array);
			}
			if(ordersGainDetails.size() > 0) {
				JSONArray array = new JSONArray();
				for(SaleOrderGainDetailModel model : ordersGainDetails) {
					if(oid == model.getOid()) {
						array.add(model);
					}
				}
				osJson.put("saleOrderGainDetail", array);
			}
			if(ordersUseCoupons.size() > 0) {
				JSONArray array = new JSONArray();
				for(SaleOrderUseCouponModel model : ordersUseCoupons) {
					if(oid == model.getOid()) {
						array.add(model);
					}
				}
				osJson.put("saleOrderUseCoupon", array);
			}
			// The output array keeps the same order and length as ordersJson, one wrapper per
			// order.
			saleorders.add(osJson);
		}

		return saleorders;
		
	}

}
