/*
 * Loads sales orders for a list of sheet numbers from a local order database chosen by bill date,
 * and returns each order bundled with its related rows as JSON. selectOrderAll switches the data
 * source key, fetches the main order rows, collects their oids, queries eight child tables by
 * those oids, and then passes everything to parseOrderResult, which groups the child rows under
 * each order. Results come back as RespBase: success with the array, CODE_60121 when no order
 * matches, or CODE_60028 when an exception is caught.
 */
package com.calnotor.business.service.impl.wslf;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.dao.wslf.OrdersDetailModelService;
import com.calnotor.business.dao.wslf.OrdersDetailPopModelService;
import com.calnotor.business.dao.wslf.OrdersExtModelService;
import com.calnotor.business.dao.wslf.OrdersGainDetailModelService;
import com.calnotor.business.dao.wslf.OrdersGainModelService;
import com.calnotor.business.dao.wslf.OrdersMemberModelService;
import com.calnotor.business.dao.wslf.OrdersModelService;
import com.calnotor.business.dao.wslf.OrdersPayModelService;
import com.calnotor.business.dao.wslf.OrdersUseCouponModelService;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersDetailModel;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersDetailPopModel;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersExtModel;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersGainDetailModel;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersGainModel;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersMemberModel;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersModel;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersPayModel;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersUseCouponModel;
import com.calnotor.business.service.OrderDataLocalService;
import com.calnotor.business.util.db.MultipleDataSource;
import com.calnotor.business.microBase.ServiceSession;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 本地订单销售订单实现
 */
public class OrderDataLocalServiceImpl implements OrderDataLocalService {

	private static final Logger log = LoggerFactory.getLogger(OrderDataLocalServiceImpl.class);

	/**
	 * Each mapper below is used only through selectByList, which takes a list of keys and the
	 * fixed name string passed in selectOrderAll.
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
	
	@Override
	public RespBase selectOrderAll(ServiceSession session,String billDate, List<String> sheetNoList) {
		
		//销售订单主表
		List<OrdersModel> orders = null;
		//会员订单表
		List<OrdersMemberModel> ordersMembers = null;
		//订单明细
		List<OrdersDetailModel> ordersDetails = null;
		//订单明细pop记录表
		List<OrdersDetailPopModel> ordersDetailPops = null;
		//赠赢主表
		List<OrdersGainModel> ordersGains = null;
		//赠赢明细表
		List<OrdersGainDetailModel> ordersGainDetails = null;
		//优惠券使用表
		List<OrdersUseCouponModel> ordersUseCoupons = null;
		//支付方式表
		List<OrdersPayModel> ordersPays = null;
		//订单扩展表
		List<OrdersExtModel> ordersExts = null;
		
		// newbillDate stays empty when billDate is empty; otherwise every hyphen is stripped, so a
		// dashed date becomes digits only.
		String newbillDate="";
		if(!("").equals(billDate)){
			//去掉日期中的分隔符
			newbillDate=billDate.replace("-", "");
		}
		log.info("newbillDate====>"+newbillDate);
		// With an empty date no key is set here, so the queries run on whatever data source key is
		// already in effect.
		if(!("").equals(newbillDate)){
			//按日期切换本地数据源
			MultipleDataSource.setLocDataSourceKey(newbillDate);
		}
		long t1 = System.currentTimeMillis();
		try {
			// The main table is looked up by sheet number; the child tables below are looked up by
			// oid instead.
			orders = orderMapper.selectByList(sheetNoList,"orders");

			// Returns early so that no child query runs with an empty oid list.
			if (orders.size() == 0) {
				return Code.CODE_60121.getRespBase();
			}
			// The oids are turned into strings because the child selectByList calls take
			// List<String>; for example, oid 1001 becomes "1001".
			List<String> oids = new ArrayList<String>();
			for (OrdersModel order: orders) {
				oids.add(order.getOid() +"");
			}
			
			// All eight child queries run against the same data source chosen above, so they read
			// the same day's database as the main rows.
			ordersDetails = ordersDetailMapper.selectByList(oids ,"ordersdetail");
			ordersExts = ordersExtMapper.selectByList(oids ,"ordersext");
			ordersMembers = ordersMemberMapper.selectByList(oids ,"ordersmember");
			ordersPays = ordersPayMapper.selectByList(oids ,"orderspay");
			ordersDetailPops = ordersDetailPopMapper.selectByList(oids ,"ordersdetailpop");
			ordersGains = ordersGainMapper.selectByList(oids ,"ordersgain");
			ordersGainDetails = ordersGainDetail.selectByList(oids ,"ordersgaindetail");
			ordersUseCoupons = ordersUseCouponMapper.selectByList(oids ,"ordersusecoupon");
			
			long t2 = System.currentTimeMillis();
			log.info("本地订单数据库[" + billDate + "],查询耗时[ms]: " + (t2 - t1));
			// Serialising and re-parsing turns the models into mutable JSONObjects, so an extra
			// key such as rePrintCnt can be added without a field on OrdersModel.
			JSONArray ordersJson = JSON.parseArray(JSON.toJSONString(orders));
			for (Object obj : ordersJson) {
				JSONObject json = (JSONObject) obj;
				//打印次数默认为0
				json.put("rePrintCnt", 0);
			}
			JSONArray osJson = parseOrderResult(ordersDetails, ordersExts, ordersMembers, ordersPays, ordersDetailPops, ordersGains, ordersGainDetails, ordersUseCoupons,ordersJson);
			long t3 = System.currentTimeMillis();
			log.info("本地订单数据库[" + billDate + "],组装结果耗时[ms]: " + (t3 - t2));
			return new RespBase(Code.SUCCESS, osJson);
			} catch (Exception e) {
				log.info(e.getMessage(),e);
				log.info("查询本地订单库 ERROR:" + e.getMessage());
				return Code.CODE_60028.getRespBase(e.getMessage());
			}
	}
	
	
	/**
	 * Builds one JSONObject per order, holding the order under "orders" and its child rows under
	 * per-table keys. Each child list is scanned once per order, so the cost grows as orders times
	 * child rows. A list key is written only when that child list is non-empty overall; an order
	 * with no matching rows in a non-empty list gets an empty array.
	 */
	public JSONArray parseOrderResult(List<OrdersDetailModel> ordersDetails, List<OrdersExtModel> ordersExts,
			List<OrdersMemberModel> ordersMembers, List<OrdersPayModel> ordersPays, List<OrdersDetailPopModel> ordersDetailPops,
			List<OrdersGainModel> ordersGains, List<OrdersGainDetailModel> ordersGainDetails,
			List<OrdersUseCouponModel> ordersUseCoupons, 
			JSONArray ordersJson) {
		JSONArray saleorders = new JSONArray();
		for(Object obj : ordersJson) {
			JSONObject osJson = new JSONObject();
			JSONObject order = (JSONObject) obj;
			long oid = order.getLong("oid");
			osJson.put("orders", order);
			// Example: if details exist only for oids 1 and 2, order 3 gets "ordersDetail": []; if
			// no details were returned at all, the key is absent.
			if (ordersDetails.size() > 0) {
				JSONArray array = new JSONArray();
				for (OrdersDetailModel model : ordersDetails) {
					if (oid == model.getOid()) {
						array.add(model);
					}
				}
				osJson.put("ordersDetail", array);
			}
			
			// ordersExt and ordersMember are single objects: the first row with a matching oid
			// wins, and the key is absent when none matches.
			if(ordersExts.size()>0){
				for(OrdersExtModel model :ordersExts){
					if(oid==model.getOid()){
						osJson.put("ordersExt", model);
						break;
					}
				}
			}
			
			if(ordersMembers.size()>0){
				for(OrdersMemberModel model :ordersMembers){
					if(oid==model.getOid()){
						osJson.put("ordersMember", model);
						break;
					}
				}
			}
			
			if (ordersPays.size() > 0) {
				JSONArray array = new JSONArray();
				for (OrdersPayModel model : ordersPays) {
					if (oid == model.getOid()) {
						array.add(model);
					}
				}
				osJson.put("ordersPay", array);
			}
			
			if (ordersDetailPops.size() > 0) {
				JSONArray array = new JSONArray();
				for (OrdersDetailPopModel model : ordersDetailPops) {
					if (oid == model.getOid()) {
						array.add(model);
					}
				}
				osJson.put("ordersDetailPop", array);
			}
			
			if (ordersGains.size() > 0) {
				JSONArray array = new JSONArray();
				for (OrdersGainModel model : ordersGains) {
					if (oid == model.getOid()) {
						array.add(model);
					}
				}
				osJson.put("ordersGain", array);
			}
			
			if (ordersGainDetails.size() > 0) {
				JSONArray array = new JSONArray();
				for (OrdersGainDetailModel model : ordersGainDetails) {
					if (oid == model.getOid()) {
						array.add(model);
					}
				}
				osJson.put("ordersGainDetail", array);
			}
			
			if (ordersUseCoupons.size() > 0) {
				JSONArray array = new JSONArray();
				for (OrdersUseCouponModel model : ordersUseCoupons) {
					if (oid == model.getOid()) {
						array.add(model);
					}
				}
				osJson.put("ordersUseCoupon", array);
			}
			// Output order follows ordersJson, which is the order in which the main query returned
			// its rows.
			saleorders.add(osJson);
		}
		return saleorders;
	}
}
