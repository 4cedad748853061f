/*
 * Takes one order uploaded from a till (a SaleOrders bundle of header, detail, payment, member,
 * promotion, points and coupon rows) and completes it on the server. The bundle gets generated
 * ids, fixed status codes and default values, and each child row is linked to the header's oid.
 * receiveOrderUpload calls assemblyOrderParam, which reads the till's settings from Redis to pick
 * a data source, fills the rows and hands them to OrderPosCommonService.saveOrderInfoForCloud. It
 * may then push the same map to GlobalInfo.cloudUrl and work out whether a return empties its
 * source order. computeBillDate turns a creation time into a business date with a 05:00 cutoff;
 * the copyFile pair copies a file into a directory.
 */
package com.calnotor.business.service.impl.wslf;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.dao.wslf.OrdersDetailModelService;
import com.calnotor.business.dao.wslf.OrdersModelService;
import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.javaPos.struct.orderCentre.OrderStateEnum;
import com.calnotor.business.javaPos.struct.orderCentre.OrderTypeEnum;
import com.calnotor.business.javaPos.struct.orderCentre.PayStateEnum;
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
import com.calnotor.business.service.OrderPosCommonService;
import com.calnotor.business.service.OrderPosUploadService;
import com.calnotor.business.util.DateHelpUtil;
import com.calnotor.business.util.Http;
import com.calnotor.business.util.LocalUtil;
import com.calnotor.business.util.RedisUtil;
import com.calnotor.business.util.UniqueID;
import com.calnotor.business.util.db.MultipleDataSource;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;
import com.alibaba.fastjson.util.TypeUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.util.StringUtils;

/**
 * 订单上传接口 服务实现
 *
 */
public class OrderPosUploadServiceImpl implements OrderPosUploadService {

	private static final Logger log = LoggerFactory.getLogger(OrderPosUploadServiceImpl.class);

	@Autowired
	private OrderPosCommonService orderPosCommonService;
	@Autowired
	private OrdersDetailModelService ordersDetailMapper;
	@Autowired
	private OrdersModelService orderMapper;

	/**
	 * Leading space matters: it is appended to a yyyy-MM-dd string to form the "yyyy-MM-dd
	 * 05:00:00" cutoff used by computeBillDate.
	 */
	private static final String BILL_END_TIME = " 05:00:00";

	/**
	 * Has no default, so the localcache.enabled property must be defined; it turns on the local
	 * database check and the cloud sync, and turns off the full-return check.
	 */
	@Value("${localcache.enabled}")
	private Boolean localcache;

	/**
	 * Defaults to false when the property is absent; when true it also turns off the full-return
	 * check.
	 */
	@Value("${hazelcast.enabled:false}")
	private Boolean hazelcast;

	@Autowired
	private RedisUtil redisUtil;

	/**
	 * 订单上传单个
	 */
	@Override
	public RespBase receiveOrderUpload(ServiceSession session, SaleOrders saleOrders,String netType) {
		// Only the non-101 path logs the elapsed time measured from here.
		long excuStartTime = System.currentTimeMillis();

		log.info("订单上传入参: " + JSON.toJSONString(saleOrders));
		try {
			log.info("订单上传处理, start ...... ");
			RespBase uploadSr = assemblyOrderParam(session, saleOrders, netType);

			log.info("订单上传处理,返回结果 : " + uploadSr.getRetflag() + "---" + uploadSr.getData());
			JSONObject result = new JSONObject();
			// A 101 result carries a bare value in data; it is rewrapped as {"terminalSno": value}
			// under the same retflag so the caller gets an object.
			if(String.valueOf(uploadSr.getRetflag()).equals("101")){
				result.put("terminalSno", uploadSr.getData().toString());
				RespBase sr = new RespBase();
				sr.setRetflag(Integer.parseInt("101"));
				sr.setData(result);
				return sr;
			}

			log.info("订单上传,总耗时(ms): " + (System.currentTimeMillis()-excuStartTime));
			return uploadSr;
		} catch (Exception e) {
			// Any exception that escapes assembly is turned into CODE_60028 carrying the exception
			// message rather than propagated.
			log.error(e.getMessage(), e);
			return Code.CODE_60028.getRespBase(new Object[]{e.getMessage()});
		}
	}

	/**
	 * 组装订单保存参数入参
	 *
	 * @param session
	 * @param orderJson
	 * @param netType
	 * @return
	 */
	public RespBase assemblyOrderParam(ServiceSession session, SaleOrders orderJson,String netType){
		log.info("组装订单上传参数,start ...... ");

		Map<String,Object> preSaveParamInfo = new HashMap<String,Object>();
		JSONObject result = new JSONObject();
		boolean isAllReturn = true;
		SaleOrdersModel order = null;
		// One oid is generated up front and copied into every child row below, which is how
		// detail, payment and other rows are tied to this order.
		long oid = UniqueID.getUniqueID();
		try {
			long t1 = System.currentTimeMillis();
			order = orderJson.getSaleOrders();

			//获取收银机参数
			String modeDetailsStr = redisUtil.get(RedisKey.CACHEID+order.getSaleMarketCode()+order.getTerminalNo());
			ModeDetailsVo modeDetailsVo = JSONObject.parseObject(modeDetailsStr, ModeDetailsVo.class);
			boolean trainingMode = modeDetailsVo.isTrainingMode();

			long tx = System.currentTimeMillis()-t1;
			log.info("转换系统参数与收银机参数用时ms："+tx);

			// The data source key must be chosen before any database access in this call,
			// including saveOrderInfoForCloud and searchAllowReturnQty later on.
			if (trainingMode){
				//事务
				MultipleDataSource.setDataSourceKey("dataSource10");
			}else{
				//非事务
				MultipleDataSource.setDataSourceKey("dataSource01");
			}

			if(order == null){
				return Code.CODE_60121.getRespBase();
			}
			session.setShop_code(order.getSaleMarketCode());

			List<SaleOrderDetailModel> orderDetails = orderJson.getSaleOrderDetail();
			// A detail row and a payment row are both required; promotion, points and coupon lists
			// are optional and skipped when null or empty.
			if(orderDetails == null || orderDetails.size() == 0){
				return Code.CODE_60133.getRespBase();
			}
			SaleOrdersExtModel orderExt = orderJson.getSaleOrdersExt();
			SaleOrdersMemberModel ordersMember = orderJson.getSaleOrdersMember();
			List<SaleOrderPayModel> orderPays = orderJson.getSaleOrderPay();
			if(orderPays == null || orderPays.size() == 0){
				return Code.CODE_60134.getRespBase(new Object[]{"组装订单上传参数:支付行不存在"});
			}
			List<SaleOrderDetailPopModel> orderPops = orderJson.getSaleOrderDetailPop();
			List<SaleOrderGainModel> orderGains = orderJson.getSaleOrderGain();
			List<SaleOrderGainDetailModel> orderGainDetails = orderJson.getSaleOrderGainDetail();
			List<SaleOrderUseCouponModel> orderUseCoupons = orderJson.getSaleOrderUseCoupon();

			long t2 = System.currentTimeMillis();
			log.info("组装订单上传参数,转换参数对象,耗时(ms): " + (t2-t1));

			// These header fields are always overwritten with server values, whatever the till
			// sent.
			order.setOid(oid);
			order.setUploadErp(1);
			order.setLang("CN");
			order.setPayState(PayStateEnum.YFK.getCode());
			order.setOrderState(OrderStateEnum.YWC.getCode());
			// 订单号获取
			String orderNo = "";
			// When the till sends no order number, a fresh unique id is used, and the same value
			// becomes the parent order number.
			if(StringUtils.isEmpty(order.getOrderNo())){
				orderNo = UniqueID.getUniqueID()+"";
			}else{
				orderNo = order.getOrderNo();
			}
			order.setOrderNo(orderNo);
			order.setParentOrderNo(orderNo);

			Date nowDate = new Date();
			// The till's own createDate is only logged; it is replaced by the server time, and
			// that server time drives the computed bill date.
			log.info("订单创建时间输出1=="+nowDate+",订单时间=="+order.getCreateDate());
			order.setCreateDate(nowDate);

			//是否退货单
			boolean isTH = false;
			// Only the HCLS and LSTH sheet types count as returns; isTH later gates the
			// full-return check.
			if(order.getSheetTypeCode().equals(OrderTypeEnum.HCLS.getCode()) ||
					order.getSheetTypeCode().equals(OrderTypeEnum.LSTH.getCode())){
				isTH = true;
			}

			//允许零售单上传带入业务日期
			Date billDate;
			// A bill date supplied by the till wins; otherwise it is derived from the server
			// creation time, and a derivation failure (null) rejects the order with CODE_60122.
			if(null != order.getBillDate()){
				billDate = order.getBillDate();
			}else{
				billDate = computeBillDate(order.getCreateDate());
			}
			if(billDate == null){
				return Code.CODE_60122.getRespBase();
			}
			order.setBillDate(billDate);
			order.setReceiveDate(nowDate);
			order.setLastDate(nowDate);
			//分片
			String shardingCode = "";
			if(null != order.getShardingCode()){
				shardingCode = order.getShardingCode();
			}
			//可退货数量
			double totalQty = 0.00d;
			// The returnable quantity is the plain sum of line quantities, e.g. lines of 2 and 1.5
			// give 3.5.
			if (orderDetails != null && orderDetails.size()>0){
				for (SaleOrderDetailModel sodm : orderDetails){
					totalQty += sodm.getQty();
				}
			}
			order.setReturnQty(totalQty);
			//pay_discount_value
			if(StringUtils.isEmpty(order.getPayDiscountValue())){
				order.setPayDiscountValue(new BigDecimal("0"));
			}
			//total_coupon_value
			if(StringUtils.isEmpty(order.getTotalCouponValue())){
				order.setTotalCouponValue(new BigDecimal("0"));
			}
			//是否人工审核
			if(StringUtils.isEmpty(order.getManulAudit())){
				order.setManulAudit(0);
			}

			//是否已回打
			if(null == order.getHasBackPrint()){
				order.setHasBackPrint(false);
			}

			SaleOrders saleOrder = new SaleOrders();

			preSaveParamInfo.put("saleOrders", order);
			saleOrder.setSaleOrders(order);
			//组装订单详情参数
			for(SaleOrderDetailModel sodm : orderDetails){
				sodm.setOdId(UniqueID.getUniqueID());
				sodm.setEntId(order.getEntId());
				sodm.setOid(order.getOid());
				sodm.setLang("CN");
				sodm.setCreateDate(nowDate);
				sodm.setReceiveDate(nowDate);
				//allow_return_copies (零售：qty  销售退货：0  餐饮退货：0)
				if(order.getSheetTypeCode().equals("1")){//零售
					sodm.setAllowReturnCopies(sodm.getQty());
				}else if(order.getSheetTypeCode().equals("4") || order.getSheetTypeCode().equals("2")){//餐饮退货、销售退货
					sodm.setAllowReturnCopies((double) 0);
				}else{
					// Other sheet types keep allowReturnCopies equal to the line's qty.
					sodm.setAllowReturnCopies(sodm.getQty());
				}
				//stockout_copies
				sodm.setStockoutCopies((double) 0);
				sodm.setShardingCode(shardingCode);
				//计价模式
				if(StringUtils.isEmpty(sodm.getPrcutMode())){
					sodm.setPrcutMode("2");
				}
				//是否称重商品
				if(StringUtils.isEmpty(sodm.getKlm())){
					sodm.setKlm("1");
				}
				//是否鱼虾类商品
				if(StringUtils.isEmpty(sodm.getFishGoods())){
					sodm.setFishGoods(0);
				}
				//treasureFlag默认0
				if(StringUtils.isEmpty(sodm.getTreasureFlag())) {
					sodm.setTreasureFlag(0);
				}
			}
			// The match list is always passed empty here.
			List<SaleOrderDetailModel> matchModels = new ArrayList<SaleOrderDetailModel>();
			preSaveParamInfo.put("saleOrderDetail", orderDetails);
			preSaveParamInfo.put("matchOriginDetail",matchModels);
			// Every section is stored both in preSaveParamInfo (used by the save and sent as the
			// cloud sync body) and in saleOrder; both hold the same objects, so later changes show
			// in both.
			saleOrder.setSaleOrderDetail(orderDetails);
			saleOrder.setMatchOriginDetail(matchModels);

			//组装扩展表参数
			if(orderExt != null){
				orderExt.setOeid(UniqueID.getUniqueID());
				orderExt.setOid(order.getOid());
				orderExt.setEntId(order.getEntId());
				orderExt.setLang("CN");
				orderExt.setShardingCode(shardingCode);
				preSaveParamInfo.put("saleOrdersExt", orderExt);
				saleOrder.setSaleOrdersExt(orderExt);
			}

			//组装member
			if(ordersMember != null){
				ordersMember.setOsId(UniqueID.getUniqueID());
				ordersMember.setOid(order.getOid());
				ordersMember.setEntId(order.getEntId());
				ordersMember.setLang("CN");
				ordersMember.setCreateDate(nowDate);
				ordersMember.setShardingCode(shardingCode);
				//会员名称最多保留32位
				String memberNameChinese = ordersMember.getMemberNameChinese();
				// Names longer than 32 characters are cut to their first 32.
				if(null != memberNameChinese && memberNameChinese.length() > 32){
					ordersMember.setMemberNameChinese(memberNameChinese.substring(0, 32));
				}
				preSaveParamInfo.put("saleOrdersMember", ordersMember);
				saleOrder.setSaleOrdersMember(ordersMember);
			}

			//组装支付表参数
			for (SaleOrderPayModel sopm : orderPays){
				sopm.setOpId(UniqueID.getUniqueID());
				sopm.setOid(order.getOid());
				sopm.setEntId(order.getEntId());
				sopm.setLang("CN");
				sopm.setCreateDate(nowDate);
				sopm.setShardingCode(shardingCode);
				if (!localcache && !hazelcast && isTH) {}
				//discount_value
				if(StringUtils.isEmpty(sopm.getDiscountValue())){
					sopm.setDiscountValue(new BigDecimal("0"));
				}
				//merchant_discount_value
				if(StringUtils.isEmpty(sopm.getMerchantDiscountValue())){
					sopm.setMerchantDiscountValue(new BigDecimal("0"));
				}
				//pay_channel_discount_value
				if(StringUtils.isEmpty(sopm.getPayChannelDiscountValue())){
					sopm.setPayChannelDiscountValue(new BigDecimal("0"));
				}
				//round_up_overage_value
				if(StringUtils.isEmpty(sopm.getRoundUpOverageValue())){
					sopm.setRoundUpOverageValue(new BigDecimal("0"));
				}
			}
			preSaveParamInfo.put("saleOrderPay", orderPays);
			saleOrder.setSaleOrderPay(orderPays);

			//组装详情促销表参数
			if(orderPops != null && orderPops.size() > 0){
				for(SaleOrderDetailPopModel sodpm : orderPops){
					sodpm.setOpId(UniqueID.getUniqueID());
					sodpm.setEntId(order.getEntId());
					sodpm.setOid(order.getOid());
					sodpm.setLang("CN");
					sodpm.setReceiveDate(nowDate);
					sodpm.setShardingCode(shardingCode);
				}
				preSaveParamInfo.put("saleOrderDetailPop", orderPops);
				saleOrder.setSaleOrderDetailPop(orderPops);
			}

			//组装积分表参数
			if(orderGains != null && orderGains.size() > 0){
				for(SaleOrderGainModel gain : orderGains){
					gain.setOgId(UniqueID.getUniqueID());
					gain.setOid(order.getOid());
					gain.setEntId(order.getEntId());
					gain.setLang("CN");
					gain.setReceiveDate(nowDate);
					gain.setShardingCode(shardingCode);
				}
				preSaveParamInfo.put("saleOrderGain", orderGains);
				saleOrder.setSaleOrderGain(orderGains);
			}

			//组装积分详情表参数
			if(orderGainDetails != null && orderGainDetails.size() > 0){
				for(SaleOrderGainDetailModel gd : orderGainDetails){
					gd.setOgdId(UniqueID.getUniqueID());
					gd.setOid(order.getOid());
					gd.setEntId(order.getEntId());
					gd.setLang("CN");
					gd.setReceiveDate(nowDate);
					gd.setShardingCode(shardingCode);
				}
				preSaveParamInfo.put("saleOrderGainDetail", orderGainDetails);
				saleOrder.setSaleOrderGainDetail(orderGainDetails);
			}

			//组装优惠券详情表参数
			if(orderUseCoupons != null && orderUseCoupons.size() > 0){
				for(SaleOrderUseCouponModel ucm : orderUseCoupons){
					ucm.setOucId(UniqueID.getUniqueID());
					ucm.setOid(order.getOid());
					ucm.setEntId(order.getEntId());
					ucm.setLang("CN");
					ucm.setReceiveDate(nowDate);
					ucm.setShardingCode(shardingCode);
				}
				preSaveParamInfo.put("saleOrderUseCoupon", orderUseCoupons);
				saleOrder.setSaleOrderUseCoupon(orderUseCoupons);
			}

			long t3 = System.currentTimeMillis();
			log.info("组装订单上传参数,初始化参数,耗时(ms): " + (t3-t2));

			// 检测本地是否有本地库
			if (localcache) {
				// 开始检测本地库是否存在
				log.info("开始检测本地库是否存在!!");
				LocalUtil.checkTodayDatabase();
			}

			RespBase uploadSr = orderPosCommonService.saveOrderInfoForCloud(session, saleOrder,preSaveParamInfo, order,modeDetailsVo);

			long t4 = System.currentTimeMillis();

			log.info("订单批量保存,返回结果 : " + uploadSr.getRetflag() + "---" + uploadSr.getData());
			log.info("组装订单上传参数,批量保存,耗时(ms): " + (t4-t3));

			// Retflag 10001 is turned into success: the existing order with this sheet number is
			// looked up and its oid returned with isAllReturn true. Any other failure is returned
			// unchanged.
			if (Code.SUCCESS.getIndex() != uploadSr.getRetflag()) {
				if("10001".equals(String.valueOf(uploadSr.getRetflag()))){
					Map<String, Object> param = new HashMap<>();
					param.put("sheetNo", order.getOrderNo());
					result.clear();
					result.put("oid", orderMapper.selectByMap(param, "orders").get(0).getOid());
					result.put("sheetNo",order.getOrderNo());
					result.put("terminalSno",order.getTerminalSno());
					result.put("isAllReturn",true);
					return new RespBase(Code.SUCCESS, result);
				}
				return uploadSr;
			}

			//false-同步线上订单失败
			boolean saveForCloud = false;
			// Syncing to the cloud happens only outside training mode with local caching on. A
			// netType of "0" skips the sync and leaves saveForCloud false. Otherwise the saved map
			// is posted with command_id SYNCLOCALORDER, and only a returncode of "0" marks
			// success. Errors are printed and also leave it false.
			if (!trainingMode && localcache){
				if (!"0".equals(netType)){
					try {
						preSaveParamInfo.put("command_id","SYNCLOCALORDER");
						log.info("同步线上订单入参：" + JSON.toJSONString(preSaveParamInfo));
						log.info("GlobalInfo.cloudUrl："+ GlobalInfo.cloudUrl);
						Http http = new Http();
						String res = http.httpPostData(GlobalInfo.cloudUrl,JSON.toJSONString(preSaveParamInfo),5000,false);
						log.info("同步线上订单返回："+ JSON.toJSONString(res));
						if (null != res && !"".equals(res)){
							ServiceResponse response = JSONObject.parseObject(res,ServiceResponse.class);
							if ("0".equals(response.getReturncode())){
								// 上传成功
								saveForCloud = true;
							}
						}
					}catch (Exception e){
						e.printStackTrace();
					}
				}
			}else{
				//收银机参数为事务或缓存关闭
				saveForCloud = true;
			}

			// The save's data must be a JSONObject, since isAllReturn is added to it and it is
			// returned to the caller.
			result = (JSONObject) uploadSr.getData();

			long t5 = System.currentTimeMillis();
			// The full-return check runs only for returns with a source order number when both
			// local cache and Hazelcast are off. If the first row's remaining allowed qty for the
			// source sheet is above zero, e.g. 2, the return is partial and isAllReturn becomes
			// false; 0, an empty result or a missing qty leaves it true.
			if(!localcache && !hazelcast && isTH && !StringUtils.isEmpty(order.getSourceNo())){
				//计算退货行是否为全额退货
				JSONObject checkPa = new JSONObject();
				checkPa.put("sheetNo", order.getSourceNo());
				List<Map<String,Object>> checkAllowQtyList = ordersDetailMapper.searchAllowReturnQty(checkPa,"ordersdetail",trainingMode);
				if(checkAllowQtyList != null && checkAllowQtyList.size() > 0){
					if(checkAllowQtyList.get(0) != null && !StringUtils.isEmpty(checkAllowQtyList.get(0).get("qty"))){
						double qty = Double.parseDouble(checkAllowQtyList.get(0).get("qty").toString());
						if(qty > 0){
							isAllReturn = false;
						}
					}
				}
			}

			log.info("组装订单上传参数,计算是否全单退货,耗时(ms): " + (t5-t4));

			result.put("isAllReturn", isAllReturn);
			log.info("组装订单上传参数,end ...... 订单号: " + order.getOrderNo());

			// A saved order whose cloud sync failed still returns its data, but under retflag 1
			// instead of SUCCESS, so the caller can tell the two apart.
			if (!saveForCloud){
				//同步线上订单失败返回retflag=1
				RespBase response = new RespBase();
				response.setRetflag(1);
				response.setData(result);
				return response;
			}
			return new RespBase(Code.SUCCESS, result);
		}catch (Exception e){
			log.error("组装订单上传参数,错误: " + e.getMessage());
			log.error(e.getMessage(), e);
			return Code.CODE_60028.getRespBase(new Object[]{e.getMessage()});
		}
	}

	/**
	 * 计算订单结算时间
	 * @param nowDate
	 * @return
	 */
	public Date computeBillDate(Date nowDate){
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
		try {
			//当天五点
			String billCloseDate = sdf1.format(nowDate) + BILL_END_TIME;
			// fastjson's TypeUtils parses the "yyyy-MM-dd 05:00:00" string into a Date for the
			// comparison.
			Date whenDate = TypeUtils.castToDate(billCloseDate);
			if (nowDate.after(whenDate)) {
				return nowDate;
			}else{
				return sdf1.parse(DateHelpUtil.getYestoryDate(sdf1.format(nowDate)));
			}
		}catch (Exception e){
			log.error("云端订单中心计算时间节点失败: " + e.getMessage());
			log.error(e.getMessage(), e);
			return null;
		}
	}

	/**
	 * 格式化日期
	 * @param billDate
	 * @return
	 */
	public String formatBillDate(Date billDate){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		try {
			return sdf.format(billDate);
		}catch (Exception e){
			log.error("解析订单时间失败: "+e.getMessage());
			log.error(e.getMessage(), e);
		}
		return null;
	}

	/**
	 * Returns false without creating anything when the source is absent; otherwise it creates the
	 * target directory (and parents) if needed and copies to outPath/outFileName.
	 */
	public final static boolean copyFile(String inPach, String outPath,String outFileName) {
		File in = new File(inPach);
		File out = new File(outPath);
		if (!in.exists()) {
			return false;
		}
		if (!out.exists()) {
			out.mkdirs();
		}
		File outFile = new File(outPath+File.separator+outFileName);
		return copyFile(in, outFile);
	}
	/**
	 * Copies in 1024-byte chunks, writing only the count each read returned, until read gives -1.
	 * Any IOException is printed and reported as false; true means every byte was written and both
	 * streams closed.
	 */
	public final static boolean copyFile(File in, File out) {
		try {
			FileInputStream fis = new FileInputStream(in);
			FileOutputStream fos = new FileOutputStream(out);
			byte[] buf = new byte[1024];
			int i = 0;
			while ((i = fis.read(buf)) != -1) {
				fos.write(buf, 0, i);
			}
			fis.close();
			fos.close();
		}catch(IOException ie) {
			ie.printStackTrace();
			return false;
		}
		return true;
	}
}
