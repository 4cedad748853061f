/*
 * Handles the order side of a point-of-sale backend: confirming payment and uploading sales or
 * returns to an order centre, preparing returns and voids from an original sale, checking
 * balances, changing receipt numbers or order types, and syncing orders kept offline. ResqVo-based
 * methods read and change the CacheModel it carries, which is the open order with its goods,
 * payments and system parameters. On confirm, saveOrder or saveSaleReturnOrder runs coupon
 * write-off, calcCouponGain and the upload in turn, and signals failure through calcResult -1 with
 * errCode and errMsg. An upload answered with code 1 is queued by excuteZuul for later syncing by
 * synLocalOrder.
 */
package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.calnotor.business.annotation.HessianService;
import com.calnotor.business.annotation.SoaAnnotation;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.bean.SellType;
import com.calnotor.business.bean.YPopStatusType;
import com.calnotor.business.component.OrderPosCommonService;
import com.calnotor.business.component.OrderPosOuterService;
import com.calnotor.business.component.OrderPosUploadService;
import com.calnotor.business.component.OrderStatisticsService;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.commonkit.PosLogicCompoment;
import com.calnotor.business.javaPos.commonkit.PosLogicServiceImpl;
import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.javaPos.struct.BaseOutModel;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Coupon;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.GoodsForPos;
import com.calnotor.business.javaPos.struct.OperUser;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.OrderForPos;
import com.calnotor.business.javaPos.struct.OrderGains;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.PaymentForPos;
import com.calnotor.business.javaPos.struct.PopDetail;
import com.calnotor.business.javaPos.struct.PrintInfo;
import com.calnotor.business.javaPos.struct.SyncTradeModel;
import com.calnotor.business.javaPos.struct.SysPara;
import com.calnotor.business.javaPos.struct.SysParaInfo;
import com.calnotor.business.javaPos.struct.mainDataCentre.GoodsInfo;
import com.calnotor.business.javaPos.struct.mainDataCentre.request.GetGoodsDetailIn;
import com.calnotor.business.javaPos.struct.mainDataCentre.response.GetGoodsDetailOut;
import com.calnotor.business.javaPos.struct.orderCentre.OrderStateEnum;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersPrintLogInfoModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderDetailModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderDetailPopModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrderPayModel;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrders;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrdersModel;
import com.calnotor.business.javaPos.struct.orderCentre.request.OrderQueryIn;
import com.calnotor.business.javaPos.struct.orderCentre.request.PrintLogIn;
import com.calnotor.business.javaPos.struct.orderCentre.response.GetOrdersDetailOut;
import com.calnotor.business.javaPos.struct.orderCentre.response.OrdersQueryOut;
import com.calnotor.business.javaPos.struct.orderCentre.response.SaveOrdersOut;
import com.calnotor.business.javaPos.struct.posManager.BankCardInfoDef;
import com.calnotor.business.javaPos.struct.posManager.request.GetBankCardInfoIn;
import com.calnotor.business.javaPos.struct.posManager.request.OperUserIn;
import com.calnotor.business.javaPos.struct.posManager.response.GetBankCardInfoOut;
import com.calnotor.business.javaPos.struct.posManager.response.OperUserOut;
import com.calnotor.business.javaPos.struct.promotionCentre.SellCoupon;
import com.calnotor.business.javaPos.struct.promotionCentre.SellPayment;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CalcsingleIn;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CouponGainCalcIn;
import com.calnotor.business.javaPos.struct.promotionCentre.request.CouponuseConsumeIn;
import com.calnotor.business.javaPos.struct.promotionCentre.response.CouponGainCalcOut;
import com.calnotor.business.javaPos.struct.request.ChangeOrderSnoIn;
import com.calnotor.business.javaPos.struct.request.ChangeOrderTypeIn;
import com.calnotor.business.javaPos.struct.request.ConfirmSaleReturnIn;
import com.calnotor.business.javaPos.struct.request.CountAllIn;
import com.calnotor.business.javaPos.struct.request.GetOrderIn;
import com.calnotor.business.javaPos.struct.request.GetOrdersIn;
import com.calnotor.business.javaPos.struct.request.PayConfirmIn;
import com.calnotor.business.javaPos.struct.request.RecordPrintLogIn;
import com.calnotor.business.javaPos.struct.request.SaleReturnQueryIn;
import com.calnotor.business.javaPos.struct.response.PayConfirmOut;
import com.calnotor.business.model.Syspara;
import com.calnotor.business.service.AllVpayRemoteService;
import com.calnotor.business.service.CalcPopRemoteService;
import com.calnotor.business.service.CouponRemoteService;
import com.calnotor.business.service.FunctionRemoteService;
import com.calnotor.business.service.GoodsRemoteService;
import com.calnotor.business.service.InitializationRemoteService;
import com.calnotor.business.service.OrderRemoteService;
import com.calnotor.business.service.SyncTradeService;
import com.calnotor.business.util.CastUtil;
import com.calnotor.business.util.DataExchageUtils;
import com.calnotor.business.util.HttpUtils;
import com.calnotor.business.util.JsonUtils;
import com.calnotor.business.util.OrderCheckUtil;
import com.calnotor.business.util.ParamsValidateUtil;
import com.calnotor.business.util.RedisUtil;
import com.calnotor.business.util.UniqueID;
import com.calnotor.business.util.db.MultipleDataSource;
import com.calnotor.business.vo.FindOperUserInVo;
import com.calnotor.ocp.common.rest.ServiceMethodReflect;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.microBase.ParamValidateUtil;
import com.calnotor.business.util.Utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

@HessianService(value = "/apiOrderRemoteService.do",interf = OrderRemoteService.class)
@Service
public class OrderRemoteServiceImpl implements OrderRemoteService {
	/**
	 * Both log and LOGGER are created for this same class, so messages from either one land in the
	 * same logger category.
	 */
	private static final Logger log = LoggerFactory.getLogger(OrderRemoteServiceImpl.class);

	@Autowired
    public OrderPosOuterService orderPosOuterService;

	@Autowired
	private OrderPosCommonService orderPosCommonService;

	@Autowired
	SyncTradeService syncTradeService;

	@Autowired
	OrderPosUploadService orderPosUploadService;

	@SoaAnnotation("/apiGoodsRemoteService.do")
	private GoodsRemoteService goodsRemoteService;

	@SoaAnnotation("/apiFunctionRemoteService.do")
	private FunctionRemoteService functionRemoteService;

	@SoaAnnotation("/apiInitializeRemoteService.do")
	private InitializationRemoteService initRemoteService;

	@SoaAnnotation("/apiCouponRemoteService.do")
	private CouponRemoteService couponRemoteService;

	@Autowired
	OrderStatisticsService orderStatisticsService;

	@Autowired
	private OrdersModelServiceImpl ordersModelService;

	@Autowired
	private OrdersPrintLogInfoModelServiceImpl ordersPrintLogInfoModelService;

	@SoaAnnotation("/apiCalcPopRemoteService.do")
	private CalcPopRemoteService calcPopRemoteService;

	@SoaAnnotation("/allVpayServer.do")
	private AllVpayRemoteService allVpayRemoteService;

	//缓存开关
	@Value("${localcache.enabled}")
	private Boolean localcache;

	/**
	 * localcache and hazelcast together act as the offline switch. saveOrderInfoForCloud refuses
	 * to run when either is true, while getSyncList and synLocalOrder return early unless at least
	 * one is true.
	 */
	@Value("${hazelcast.enabled}")
	private Boolean hazelcast;

	@Autowired
	private RedisUtil redisUtil;

	@Autowired
	private PosLogicServiceImpl posLogicServiceImpl;

	@Autowired
	private PosLogicCompoment posLogicCompoment;
	@Resource(name = "possvHttpUtils")
	public HttpUtils httpUtils;
	//对接营销中心的ocp编码 begin
	public static String COUPONGAINCALC_URL = "calnotor.omp.event.coupongain.saveorder";
	/**
	 * coupongainCalc posts to COUPONGAINCALC_URL first. It switches to this second code only on
	 * the non-local route, after a failed save for an order whose invoice type is "4".
	 */
	public static String COUPONGAINCALC1_URL = "calnotor.omp.event.coupongain.calc";
	//对接营销中心的ocp编码 end
	private static final Logger LOGGER = LoggerFactory.getLogger(OrderRemoteServiceImpl.class);
	/**
	 * coupongainCalc reads globalInfo.mssLocalIsOpen. When it is "1", promotion calls may run
	 * in-process through rcm instead of going over HTTP.
	 */
	@Autowired
	private GlobalInfo globalInfo;
	@Autowired
	private OrderCheckUtil orderCheckUtil;
	/**
	 * rcm对象进行初始化(初始化反射类)
	 */
	public ServiceMethodReflect rcm = new ServiceMethodReflect();
	/**
	 * Confirms payment for the cached order and returns the POS view of it. An order that is not
	 * yet sent is saved first: saveSaleReturnOrder handles return types that carry an original
	 * receipt number, and saveOrder handles everything else. An order already marked as sent skips
	 * the save and only rebuilds the view, so a repeated confirm does not upload it a second time.
	 * Exceptions become CODE_60007 carrying the exception message.
	 */
	@Override
	public RespBase payConfirm(ServiceSession session, ResqVo vo) {
		RespBase respBase;
		try {
			JSONObject paramsObject = vo.getJsonObject();
			String splitCode = null;
			String netType="";
			// netType stays an empty string when absent. Downstream it is compared with "2" to
			// choose the HTTP route in coupongainCalc.
			if (null!=paramsObject.getString("netType")){
				netType = paramsObject.getString("netType");
			}
			// splitCode stays null unless the key is present. The save paths copy it into the
			// sharding code only when it is neither null nor empty.
			if (paramsObject.containsKey("splitCode")) {
				splitCode = paramsObject.getString("splitCode");
			}
			PayConfirmIn in = JSON.parseObject(paramsObject.toJSONString(),PayConfirmIn.class);
			PayConfirmOut out = new PayConfirmOut();
			CacheModel cacheModel= vo.getCacheModel();
			if(cacheModel == null){
				return  Code.CODE_60003.getRespBase(vo.getCacheModel().getFlowNo());
			}
			session.setEnt_id(cacheModel.getOrder().getEntId());
			// sendSuccess is set true only at the end of a successful save, so this guard keeps a
			// retried confirm from uploading again.
			if (!cacheModel.getOrder().getSendSuccess()) {
				// A return needs both a return order type and an original receipt number to take
				// the return path. A return type without an original receipt number goes through
				// saveOrder like a sale.
				if(SellType.ISBACK(cacheModel.getOrder().getOrderType())&&StringUtils.isNotBlank(cacheModel.getOrder().getOriginTerminalSno())){
					cacheModel = saveSaleReturnOrder(cacheModel, session,in.getNewTerminalSno(),splitCode,netType);
					if(cacheModel.getCalcResult() == -1){
						String errCode="100000";
						if(StringUtils.isNotBlank(cacheModel.getErrCode())){
							errCode=cacheModel.getErrCode();
						}
						// The save paths set errCode "2002" when the order centre answers 101 or
						// 201. In that case errMsg holds a receipt number, either the order
						// centre's or the current one, and it is returned through CODE_60006 so
						// the terminal can react to it.
						if("2002".equals(errCode)){
							return Code.CODE_60006.getRespBase(cacheModel.getErrMsg());
						}
						return  new RespBase(-1, cacheModel.getErrMsg(),vo.getCacheModel().getFlowNo());
					}
				} else {
					cacheModel = saveOrder(cacheModel, session,in.getNewTerminalSno(),splitCode,netType);
					if(cacheModel.getCalcResult() == -1){
						String errCode="100000";
						if(StringUtils.isNotBlank(cacheModel.getErrCode())){
							errCode=cacheModel.getErrCode();
						}
						if("2002".equals(errCode)){
							return Code.CODE_60006.getRespBase(cacheModel.getErrMsg());
						}
						return  new RespBase(-1, cacheModel.getErrMsg(),vo.getCacheModel().getFlowNo());
					}
				}
				// These clean-ups run only after a save that did not end with calcResult -1. They
				// leave the cache model holding the stored order's goods for the print view built
				// below.
				cacheModel.clearOrderlist();
				cacheModel.clearBakGoodsAndPayments();
				if (null != cacheModel.getReturnPayments()) {
					cacheModel.getReturnPayments().clear();
				}
			}
			// convertPrintInfo produces print-ready goods plus merged promotion details. The order
			// view is built from the print goods list, and the merged promotions are sent
			// alongside it as popInfo.
			PrintInfo printInfo=PrintInfo.convertPrintInfo(cacheModel.getGoodsList());
    		out.setOrder(OrderForPos.toOrderForPosOrderSave(cacheModel,printInfo.getGoodsListForPrint()));
			out.setPopInfo(PopDetail.transferPopForPos(printInfo.getMergedPopDetails()));
    		ResqVo resqVo = ResqVo.buildReqVo(cacheModel,(JSONObject)JSON.toJSON(out));
    		respBase = new RespBase(Code.SUCCESS, resqVo,"SALESCONFIRECERTIFY");
		} catch (Exception e) {
			e.printStackTrace();
			StringWriter stringWriter = new StringWriter();
			e.printStackTrace(new PrintWriter(stringWriter));
			respBase = new RespBase(Code.CODE_60007.getCode(e.getMessage()));
		}
		return respBase;
	}

	/**
	 * Finds the original sale for a return (order type "4") or a void (order type "2"). It
	 * validates the request, loads the terminal's parameter set from Redis, and records a refund
	 * authoriser who holds return permission. It then fetches the original from the order centre,
	 * applies the cut-off date, quantity, sheet-type and payment rules, and converts the original
	 * into the cache model through TransferCacheModelForReturn.
	 */
	@Override
	public RespBase saleReturnQuery(ServiceSession session, ResqVo vo) {
		RespBase respBase;
		try {
			JSONObject paramsObject = vo.getJsonObject();
			ParamsValidateUtil paramsValidateUtil = new ParamsValidateUtil(session, paramsObject);
			if (!paramsValidateUtil.validate()) {
				return paramsValidateUtil.getRespBase();
			}
			SaleReturnQueryIn saleReturnQueryIn = JSON.parseObject(paramsObject.toJSONString(), SaleReturnQueryIn.class);
			// The key is RedisKey.CACHEID followed by the shop code and the terminal number, the
			// same key toSyspara uses. The stored ModeDetailsVo supplies the QHRQ and XDFS
			// parameters read below.
			String obj = redisUtil.get(RedisKey.CACHEID + saleReturnQueryIn.getShopCode() + saleReturnQueryIn.getTerminalNo());
			ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj.toString(), ModeDetailsVo.class);
			CacheModel cacheModel= vo.getCacheModel();
			if(null == cacheModel){
				return  Code.CODE_60003.getRespBase(vo.getCacheModel().getFlowNo());
			}
			Order order = cacheModel.getOrder();
			//查询sheno订单
			OrderQueryIn orderQueryIn = new OrderQueryIn();
			orderQueryIn.setTerminalNo(saleReturnQueryIn.getOldTerminalNo());
			orderQueryIn.setTerminalSno(saleReturnQueryIn.getOldTerminalSno());
			orderQueryIn.setBusiTakeMarketCode(saleReturnQueryIn.getOldShopCode());
			orderQueryIn.setCreateDate(saleReturnQueryIn.getBillDate());
			// A void searches with search type 1, and any other order type searches with type 2.
			// The optional splitCode becomes the sharding code only when it is not blank.
			if ("2".equals(cacheModel.getOrder().getOrderType())) {
				orderQueryIn.setSearchType(1);
			} else {
				orderQueryIn.setSearchType(2);
			}
			if (paramsObject.containsKey("splitCode")) {
				String shardingCode = paramsObject.getString("splitCode");
				if(StringUtils.isNotBlank(shardingCode)){
					orderQueryIn.setShardingCode(shardingCode);
				}
			}

			// The authoriser lookup runs only while no refund authoriser is recorded. Once the
			// card number is stored on the order, later queries for the same cached order skip it.
			// A non-blank accreditNo takes precedence over the terminal operator as the card to
			// look up.
			if(StringUtils.isBlank(cacheModel.getOrder().getRefundAuthzCardNo())){
				String cardnoString= saleReturnQueryIn.getTerminalOperator();
				if(StringUtils.isNotBlank(saleReturnQueryIn.getAccreditNo())){
					cardnoString= saleReturnQueryIn.getAccreditNo();
				}
				OperUserIn posManagerOperUserIn = new OperUserIn();
				posManagerOperUserIn.setCardno(cardnoString);
				posManagerOperUserIn.setMkt(saleReturnQueryIn.getShopCode());
				posManagerOperUserIn.setErpCode(cacheModel.getOrder().getErpCode());
				posManagerOperUserIn.setFlag("N");
				posManagerOperUserIn.setSyjh(saleReturnQueryIn.getTerminalNo());
				OperUser op1 = new OperUser();
				// The current grant is replaced with a blank OperUser before the lookup. It is set
				// to the real operator only after the response has an operuser entry and the
				// role's privth flag is "Y".
				cacheModel.setCurGrant(op1);
				JSONObject response = initRemoteService.empower(session, posManagerOperUserIn);
				if(null == response || null == response.get("operuser")){
					return new RespBase(-1, "当前收银员或授权人员信息无法找到", vo.getCacheModel().getFlowNo());
				}
				OperUserOut posManagerOperUserOut = JSONObject.parseObject(response.toJSONString(), OperUserOut.class);
				if (!posManagerOperUserOut.getPosrole().getPrivth().equals("Y")) {
					return new RespBase(-1, "当前收银员或授权人员没有退货权限", vo.getCacheModel().getFlowNo());
				}
				OperUser operUser = new OperUser(posManagerOperUserOut);
				cacheModel.setCurGrant(operUser);
				order.setRefundAuthzCardNo(operUser.getGh());
			}
			// The order-centre detail response is read as a JSON object. Its orderInfo entry is
			// the original sale that every rule below checks.
			ServiceResponse resp = orderPosOuterService.searchOrdersDetail(session,(JSONObject)(JSONObject.toJSON(orderQueryIn)));
			// On a failed lookup, return code 60003 maps to CODE_60021. Otherwise a return gets
			// CODE_60010 and a void gets CODE_60033.
			if(!resp.getReturncode().equals("0")){
				if("60003".equals(resp.getReturncode())){
					return Code.CODE_60021.getRespBase(resp.getData());
				}
				LOGGER.info("请求订单中心获取订单失败:"+resp.getData());
				if(order.getOrderType().equals("4")) {
					return Code.CODE_60010.getRespBase();
				}
				if(order.getOrderType().equals("2")) {
					return Code.CODE_60033.getRespBase();
				}
			}
			JSONObject json=(JSONObject)JSON.toJSON(resp.getData());
			SaleOrders orderInfo = JSONObject.toJavaObject((JSONObject) json.get("orderInfo"), SaleOrders.class);
			GetOrdersDetailOut getOrdersDetailOut=new GetOrdersDetailOut();
			getOrdersDetailOut.setOrderInfo(orderInfo);
			SaleOrders orderQueryOut=getOrdersDetailOut.getOrderInfo();
			if(null == orderQueryOut){
                return Code.CODE_60011.getRespBase();
			}
			// QHRQ is a yyyyMMdd cut-off date, and originals sold on an earlier calendar day are
			// rejected with CODE_60030. isBefore is strict, so an original sold on the cut-off day
			// itself passes. A blank or missing QHRQ disables the check.
			String thrq=modeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(),"QHRQ");
			if(null!=thrq&&thrq.trim().length()>0){
				DateTimeFormatter formatter1 = DateTimeFormatter.ofPattern("yyyyMMdd");
				DateTimeFormatter formater2 = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
				LocalDate thDate = LocalDate.parse(thrq, formatter1);
				// The sale date is formatted to text and parsed back with a date-only LocalDate,
				// which drops the time of day. The comparison is therefore by calendar day.
				LocalDate orderDate = LocalDate.parse(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(orderQueryOut.getSaleOrders().getSaleDate()), formater2);
				if(orderDate.isBefore(thDate)){
					return Code.CODE_60030.getRespBase(thDate);
				}
			}
			// Adds up allowReturnCopies over the goods lines, skipping lines whose goodsFlag is
			// "0". A void also needs every counted line to be returnable in full, compared to four
			// decimals. For example, a line of qty 2 with only 1 copy still returnable blocks the
			// void with CODE_60019.
			double allowReturnCopies = 0.0;
			for(SaleOrderDetailModel detail : orderQueryOut.getSaleOrderDetail()){
				if("0".equals(detail.getGoodsFlag())){
					continue;
				}
				if("2".equals(cacheModel.getOrder().getOrderType())){
					if(ManipulatePrecision.doubleCompare(detail.getAllowReturnCopies(),detail.getQty(),4)!=0) {
						return Code.CODE_60019.getRespBase();
					}
				}
				allowReturnCopies+=detail.getAllowReturnCopies();
			}
			// A total of zero or less means everything has already been returned, so the query
			// stops with CODE_60020.
			if(allowReturnCopies<=0){
				return Code.CODE_60020.getRespBase();
			}
			boolean isHc=false;
			if("2".equals(cacheModel.getOrder().getOrderType())){
				isHc=true;
			}
			String message= "退货";
			if("2".equals(cacheModel.getOrder().getOrderType())){
				message= "消单";
			}
			// The message word is 退货 (return) for returns and 消单 (void) for voids. An original
			// that is itself a return sheet cannot be returned or voided again.
			if(SellType.ISBACK(orderQueryOut.getSaleOrders().getSheetTypeCode())){
				return new RespBase(Code.CODE_60013.getIndex(), "退货订单不允许" + message, vo.getCacheModel().getFlowNo());
			}
			if("Y6".equals(orderQueryOut.getSaleOrders().getSheetTypeCode())){
				//尾款支付订单不允许退货
				return new RespBase(Code.CODE_60013.getIndex(), "尾款支付订单不允许" + message);
			}
			if("Y19".equals(orderQueryOut.getSaleOrders().getSheetTypeCode())){
				//死卡激活订单不允许退货
				return new RespBase(Code.CODE_60013.getIndex(), "死卡激活订单不允许" + message);
			}
			if("Y12".equals(orderQueryOut.getSaleOrders().getSheetTypeCode())){
				//印花换购订单不允许退货
				return new RespBase(Code.CODE_60013.getIndex(), "印花换购订单不允许" + message);
			}
			// The cached order must already carry a return type according to SellType.ISBACK.
			// Otherwise the request is answered as not being a return operation.
			if(!SellType.ISBACK(order.getOrderType())){
				return new RespBase(Code.CODE_60013.getIndex(), "请确认端的操作是退货请求", vo.getCacheModel().getFlowNo());
			}
			//不参与订单折扣分摊处理的支付方式: 系统参数 [XDFS]-[线下消单支付方式] 中维护的支付方式
			String paraValue = SysPara.getSysParaInfo(cacheModel.getSysPara(),"XDFS");
			List<String> unDisOrderPayCodes = new ArrayList<>();
			String payString = "";
			if(null != paraValue){
				payString = paraValue;
			}
			if (StringUtils.isNotEmpty(payString)){
				Collections.addAll(unDisOrderPayCodes, payString.split(","));
			}

			//线下消单不能采用不支持线下的支付方式进行消单
			if("2".equals(cacheModel.getOrder().getOrderType())){
				// For a void, XDFS is read again from the raw parameter list: the first entry with
				// code XDFS and its paravalue key, defaulting to "1" when not found. Any pay code
				// of the original that matches one of these values stops the void with CODE_60032.
				// For example, paravalue "03,07" with an original paid by "07" is refused. The
				// labelled loops simply test every pair.
				String paravalue1 = "1";
				JSONArray array=new JSONArray();
				List<Syspara> sysParaList= modeDetailsVo.getSyspara();
				JSONArray sysParaArray= JSONArray.parseArray(JSON.toJSONString(sysParaList));
				if(sysParaArray.size()!=0) {
					for (int i = 0; i < sysParaArray.size(); i++) {
						JSONObject sys = sysParaArray.getJSONObject(i);
						//判断参数编码是否符合
						if (sys.get("code").equals("XDFS") ) {
							array.add(sys);
						}
					}
				}
				if(array.size()!=0){
					JSONObject object3 =array.getJSONObject(0);
					//判断是否含有paravalue的key
					if(object3.containsKey("paravalue")) {
						paravalue1=object3.getString("paravalue");
					}
				}
				String[] temp = paravalue1.split(",");
				List<SaleOrderPayModel> payModeList = orderInfo.getSaleOrderPay();
				if(temp.length>0){
					l2:for(int j = 0;j< temp.length ;j++)
					{
						l1:for(SaleOrderPayModel payModel: payModeList)
						{
							if(payModel.getPayCode().equals(temp[j])) {
								return Code.CODE_60032.getRespBase();
							}
							continue l1;
						}
						continue l2;
					}
				}
			}
			// The two card numbers are saved before the conversion replaces the order, and they
			// are written back onto the converted order afterwards. This keeps the operator
			// authorisation and the refund authorisation obtained above.
			String authCardNo = cacheModel.getOrder().getTerminalOperatorAuthzCardNo();
			String thAuthCardNo = cacheModel.getOrder().getRefundAuthzCardNo();
			cacheModel= TransferCacheModelForReturn(orderInfo,saleReturnQueryIn,cacheModel,unDisOrderPayCodes,isHc);
			// The return receives the current time as its own sale date. The original's date was
			// used only for the cut-off check.
			LocalDateTime dateTime =LocalDateTime.now();
			DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
			String nowDateTime=dateTime.format(df).toString();
			cacheModel.getOrder().setSaleDate(nowDateTime);
			cacheModel.getOrder().setTerminalOperatorAuthzCardNo(authCardNo);
			cacheModel.getOrder().setRefundAuthzCardNo(thAuthCardNo);
			respBase = new RespBase(Code.SUCCESS, cacheModel,"GETRETURNMESSCERTIFY");
		} catch (Exception e) {
			e.printStackTrace();
			respBase = new RespBase(Code.CODE_60007.getCode(e.getMessage()), vo.getCacheModel().getFlowNo());
		}
		return respBase;
    }

	@Override
	public RespBase copySno(ServiceSession session, ResqVo vo) {

		return null;
	}

    /**
     * Loads one stored order and converts it into the POS view: the order header, its payments,
     * goods with attached promotion details, merged promotion info and coupon gains. Return codes
     * 60003 and 10001 both map to CODE_60021, and any other failure maps to CODE_60035.
     */
    @Override
	public RespBase getOrder(ServiceSession session,GetOrderIn getOrderIn) {
		RespBase respBase;
		try {
			OrderQueryIn in = new OrderQueryIn();
			in.setBusiTakeMarketCode(getOrderIn.getShopCode());
			in.setTerminalNo(getOrderIn.getTerminalNo());
			in.setTerminalSno(getOrderIn.getTerminalSno());
			in.setCreateDate(getOrderIn.getBillDate());
			in.setSearchType(getOrderIn.getSearchType());
			if (StringUtils.isNotBlank(getOrderIn.getShardingCode())) {
				in.setShardingCode(getOrderIn.getShardingCode());
			}
			ServiceResponse resp=orderPosOuterService.searchOrdersDetail(session,(JSONObject)(JSONObject.toJSON(in)));
			LOGGER.info("查订单返回："+ JSON.toJSONString(resp.getData()));
			if(!"0".equals(resp.getReturncode())){
				if("60003".equals(resp.getReturncode())){
					return Code.CODE_60021.getRespBase(resp.getData());
				}
				if("10001".equals(resp.getReturncode())){
					return Code.CODE_60021.getRespBase(resp.getData());
				}
				LOGGER.info("获取订单失败:"+resp.getData());
                return Code.CODE_60035.getRespBase(resp.getData());
			}
			GetOrdersDetailOut getOrdersDetailOut =JSONObject.toJavaObject((JSONObject) JSONObject.toJSON(resp.getData()),GetOrdersDetailOut.class);
			SaleOrders saleOrder = new SaleOrders();
			SaleOrders oriOrder = null;
			// searchType decides which part of the response is shown. Type 4 shows originInfo, and
			// types 3 and every other value show orderInfo.
			if (in.getSearchType() == 3) {
				oriOrder = getOrdersDetailOut.getOriginInfo();
				saleOrder = getOrdersDetailOut.getOrderInfo();
			} else if (in.getSearchType() == 4) {
				saleOrder = getOrdersDetailOut.getOriginInfo();
			} else {
				saleOrder = getOrdersDetailOut.getOrderInfo();
			}
			// A response without an order header is reported as CODE_60016 together with the raw
			// response data.
			if (saleOrder.getSaleOrders() == null) {
				return Code.CODE_60016.getRespBase(resp.getData());
			}
			PayConfirmOut out = new PayConfirmOut();
			OrderForPos orderOut = OrderForPos.toOrderForPos(saleOrder);
			final List<PaymentForPos> sellPayments = new ArrayList<>();
			for(SaleOrderPayModel s :saleOrder.getSaleOrderPay()){
				Payment p = new Payment();
				Payment.SaleOrderPayToPayment(s,p);
				LOGGER.info("payment转换完成1");
				((List) sellPayments).add(p);
			}
			orderOut.setSalePayments(sellPayments);
			LOGGER.info("payment转换完成");
			List<Goods> goodsList = new ArrayList<>();
			for(SaleOrderDetailModel s :saleOrder.getSaleOrderDetail()){
				Goods goods = new Goods();
				Goods.SaleOrderDetailToGoods(goods,s);
				goodsList.add(goods);
			}
			LOGGER.info("goods转换完成");
			if(null != saleOrder.getSaleOrderDetailPop() && saleOrder.getSaleOrderDetailPop().size() > 0){
				for(SaleOrderDetailPopModel orderPop : saleOrder.getSaleOrderDetailPop()){
					// Promotion rows carry 1-based row numbers that match the order of the detail
					// lines, so row 1 attaches to goodsList index 0.
					int rowNo=orderPop.getRowNo()-1;
					goodsList.get(rowNo).getPopDetailsInfo().add(PopDetail.transferPopDetail(orderPop));
				}
			}
			LOGGER.info("orderPop转换完成");
			PrintInfo printInfo=PrintInfo.convertPrintInfo(goodsList);
			LOGGER.info("printInfo转换完成");
			out.setPopInfo(new ArrayList<>());
			out.getPopInfo().addAll(printInfo.getMergedPopDetails());
			List<GoodsForPos> goodListPops = Goods.transferGoodsToPosGoodsListSingle(printInfo.getGoodsListForPrint());
			orderOut.getGoodsList().addAll(goodListPops);
			// Coupon gains are converted from saleOrderGain. When the conversion gives null,
			// couponGain is left unset on the output.
			OrderGains orderGain = OrderGains.convertOrderGains(Coupon.transferCoupon3(saleOrder.getSaleOrderGain()));
			LOGGER.info("orderGain转换完成");
			if(null != orderGain) {
				out.setCouponGain(orderGain.getOrderCouponGains());
			}
			out.setOrder(orderOut);
			respBase = new RespBase(Code.SUCCESS, out,"GETORDERMESSCERTIFY");
		} catch (Exception e) {
			e.printStackTrace();
			respBase = new RespBase(Code.CODE_60007.getIndex(), e.getMessage());
		}
		return respBase;
	}

	/**
	 * Requires shopCode, entId, pageNo and pageSize. Each one that is blank is reported through
	 * CODE_60001 with its own field label, checked in that order. The enterprise id is copied into
	 * the session before the search so the query runs for that retailer.
	 */
	@Override
	public RespBase getOrders(ServiceSession session, JSONObject paramsObject) {
		RespBase respBase;
		if(StringUtils.isBlank(paramsObject.getString("shopCode"))){
			return Code.CODE_60001.getRespBase("门店号");
		}
		if(StringUtils.isBlank(paramsObject.getString("entId"))){
			return Code.CODE_60001.getRespBase("零售商id");
		}
		if(StringUtils.isBlank(paramsObject.getString("pageNo"))){
			return Code.CODE_60001.getRespBase("起始页");
		}
		if(StringUtils.isBlank(paramsObject.getString("pageSize"))){
			return Code.CODE_60001.getRespBase("分页每页大小");
		}
		GetOrdersIn getOrdersIn = JSON.parseObject(paramsObject.toJSONString(), GetOrdersIn.class);
		if(getOrdersIn == null){
			return Code.CODE_60015.getRespBase("入参转换失败");
		}
		session.setEnt_id(getOrdersIn.getEntId());
		OrderQueryIn orderQueryIn =OrderQueryIn.transferGetOrdersInToOrderQueryIn(getOrdersIn);
		if (paramsObject.containsKey("splitCode")) {
			String shardingCode = paramsObject.getString("splitCode");
			if(StringUtils.isNotBlank(shardingCode)){
				orderQueryIn.setShardingCode(shardingCode);
			}
		}
		ServiceResponse response = orderPosOuterService.searchOrders(session, (JSONObject) JSONObject.toJSON(orderQueryIn));
		if("0".equals(response.getReturncode())){
			OrdersQueryOut data= new OrdersQueryOut();
			// A successful search returns its data as a list of SaleOrdersModel. total_results
			// counts the orders in this response.
			List<SaleOrdersModel> ordersList =(List<SaleOrdersModel>)response.getData();
			data.setSaleOrders(ordersList);
			data.setTotal_results(ordersList.size());
			respBase = new RespBase(Code.SUCCESS,data,"ORDERLISTCERTIFY");
		}else{
			return Code.CODE_60015.getRespBase(response.getData().toString());
		}
		return respBase;
	}
	/**
	 * 确认销售退货(新一代)
	 * @param session
	 * @param vo
	 * @return
	 */
	@Override
	public RespBase confirmSalesReturn(ServiceSession session, ResqVo vo) {
		// Builds the actual return lines from the client's selection. Each selected GUID is
		// matched against the cached returnable goods, cloned, given an art code from master data,
		// renumbered, and scaled to the quantity being returned. The refund total is then checked
		// against the authoriser's limit, except for voids. Finally order amounts and the pay
		// balance are recalculated on the new goods list.
		RespBase respBase;
		JSONObject paramsObject = vo.getJsonObject();
		ParamsValidateUtil paramsValidateUtil = new ParamsValidateUtil(session, paramsObject);
		if (!paramsValidateUtil.validate()) {
			return paramsValidateUtil.getRespBase();
		}
		ConfirmSaleReturnIn confirmSalesReturnIn = JSON.parseObject(paramsObject.toJSONString(), ConfirmSaleReturnIn.class);
		CacheModel cacheModel= vo.getCacheModel();
		List<Goods> orderGoods = cacheModel.getReturnGoodsList();
		List<Goods> selectGoods = confirmSalesReturnIn.getGoodsList();
		List<Goods> returnGoods = new ArrayList<>();
		int i=0;
		double refundAmount = 0.0;
		// An original whose order state is 7 and whose logistics state is 16 or 1 allows only a
		// whole-order return. A selection whose size differs from the returnable list is refused,
		// whether it has fewer lines or more.
		if(cacheModel.getOrder().getOriginOrderState()==7&&(cacheModel.getOrder().getOriginLogisticsState()==16||cacheModel.getOrder().getOriginLogisticsState()==1)&&orderGoods.size()!=selectGoods.size()) {
			return  Code.CODE_60023.getRespBase("当前订单状态只允许整单退货");
		}
		// Each selected line takes the first cached line with the same GUID and then breaks.
		// Selected GUIDs with no match add nothing to returnGoods.
		for(Goods goodsA :selectGoods){
			for(Goods goodsB :orderGoods){
				if(goodsB.getGuid().equals(goodsA.getGuid())){
					if(goodsB.getAllowReturnCopies() <= 0.0){
						return Code.CODE_60023.getRespBase("商品CODE" + goodsB.getGoodsCode() +"可退数量" +  goodsB.getAllowReturnCopies());
					}
					Goods goods= new Goods();
					String precisionMode = DataExchageUtils.exchangePrecisionMode(goodsB.getPrcutMode());
					//线上退货商品深拷贝
					if("2".equals(cacheModel.getOrder().getOrderType())){
						goods  = goodsB.deepClone();
					} else {
						goods  = goodsB.deepCloneWithOutPopInfo();
					}
					// 是否进行缩码到大类处理的建议参数编码
					String jyms = SysPara.getSysParaInfo(cacheModel.getSysPara(),"JYMS");
					//码数段编码
					String artCode = "";
					String serchType = "1";  // 条码查询
					GetGoodsDetailIn getGoodsDetailIn = new GetGoodsDetailIn();
					getGoodsDetailIn.setEntId(cacheModel.getOrder().getEntId());
					getGoodsDetailIn.setShopCode(cacheModel.getOrder().getShopCode());
					getGoodsDetailIn.setTerminalNo(cacheModel.getOrder().getTerminalNo());
					getGoodsDetailIn.setCode(goods.getBarNo());
					getGoodsDetailIn.setSearchType(serchType);
					getGoodsDetailIn.setOrgCode(goods.getOrgCode());
					getGoodsDetailIn.setErpCode(cacheModel.getOrder().getErpCode());
					// Master data is queried by barcode for every selected line, and a non-success
					// reply rejects the whole return. An empty goods result keeps artCode as an
					// empty string.
					RespBase resp = goodsRemoteService.getGoodsFromMDM(session,(JSONObject)  JSON.toJSON(getGoodsDetailIn));
					if(Code.SUCCESS.getIndex() != resp.getRetflag()){
						return Code.CODE_60023.getRespBase("请求主数据中心查询商品信息失败");
					}
					GetGoodsDetailOut goodsDetailOut = (GetGoodsDetailOut)resp.getData();
					if(goodsDetailOut.getGoods() != null && goodsDetailOut.getGoods().size() > 0){
						GoodsInfo goodsInfo = (GoodsInfo) goodsDetailOut.getGoods().get(0);
						artCode = goodsInfo.getArtCode();
					}
					goods.setArtCode(artCode);

					//分类码
					if("1".equals(jyms)){  //参数编码值为1，则表示取码数段编码的建议，否则取单品的商行大类编码
						goods.setTempCategory(goods.getArtCode());  //此处临时用tempCategory存储，到时后面取的时候，根据参数优先取
					}else {
						goods.setTempCategory(goods.getCategoryCode());
					}
					// originalFlowId points back to the original line. New flow ids run 1, 2, 3
					// and so on in selection order.
					goods.setOriginalFlowId(goodsB.getFlowId());
					i++;
					goods.setFlowId(i);
					if (goodsA.getQty() != goods.getAllowReturnCopies()) {
						if (cacheModel.getOrder().getOriginOrderState() == 7 && (cacheModel.getOrder().getOriginLogisticsState() == 16 || cacheModel.getOrder().getOriginLogisticsState() == 1) && orderGoods.size() != selectGoods.size()) {
							return Code.CODE_60023.getRespBase("前订单状态只允许整单退货");
						}
					}
					// The quantity may not exceed what is still returnable. For example, asking to
					// return 3 when 2 copies remain is rejected, and the message names the GUID
					// and both numbers.
					if(goodsA.getQty() > goods.getAllowReturnCopies()){
						return new RespBase(Code.CODE_60023.getIndex(), "商品GUID-" + goods.getGuid() + "退货数量" + goodsA.getQty() + ">可退数量" + goods.getAllowReturnCopies());
					}
					// When only part of a line is returned, each amount is scaled by returned qty
					// over original qty and rounded with the line's precision mode. For example, a
					// line of qty 4 with saleValue 100 and popDiscountValue 20, returning 1, gives
					// 25 and 5. The total discount is then recomputed from the scaled parts. A
					// full return keeps the original amounts unchanged.
					if (goods.getQty() != goodsA.getQty()) {//全退的情况下可能不一样
						goods.setSaleValue(ManipulatePrecision.getDetailOverFlow(goods.getSaleValue() * goodsA.getQty() / goodsB.getQty(), precisionMode));
						goods.setCouponValue(ManipulatePrecision.getDetailOverFlow(goods.getCouponValue()*goodsA.getQty() / goodsB.getQty(), precisionMode));
						goods.setPopDiscountValue(ManipulatePrecision.getDetailOverFlow(goods.getPopDiscountValue() * goodsA.getQty() / goodsB.getQty(), precisionMode));
						goods.setAdjustDiscountValue(ManipulatePrecision.getDetailOverFlow(goods.getAdjustDiscountValue() * goodsA.getQty() / goodsB.getQty(), precisionMode));
						goods.setCustomDiscountValue(ManipulatePrecision.getDetailOverFlow(goods.getCustomDiscountValue()* goodsA.getQty() / goodsB.getQty(), precisionMode));
						goods.setMealDiscountValue(ManipulatePrecision.getDetailOverFlow(goods.getMealDiscountValue() * goodsA.getQty() / goodsB.getQty(), precisionMode));
						goods.setPayDiscountValue(ManipulatePrecision.getDetailOverFlow(goods.getPayDiscountValue() * goodsA.getQty() / goodsB.getQty(), precisionMode));
						goods.setStudentCardDiscountValue(ManipulatePrecision.getDetailOverFlow(goods.getStudentCardDiscountValue() * goodsA.getQty() / goodsB.getQty(), precisionMode));
						goods.setTotalDiscountValue(PosLogicCompoment.getZZK(goods));
					}
					// saleAmount is always recomputed as saleValue minus the total discount, so
					// refundAmount is the sum of these net amounts across the selected lines.
					goods.setSaleAmount(ManipulatePrecision.getDetailOverFlow(goods.getSaleValue() - goods.getTotalDiscountValue(), precisionMode));
					goods.setQty(goodsA.getQty());
					returnGoods.add(goods);
					refundAmount += goods.getSaleAmount();
					break;
				}
			}
		}
		// Voids and orders with a null type skip the limit check. Otherwise a refund above the
		// current grant's privthje is refused. For example, a refund of 350 against a limit of 300
		// fails.
		if(cacheModel.getOrder().getOrderType() != null && !cacheModel.getOrder().getOrderType().equals("2") ) {
			if(refundAmount > cacheModel.getCurGrant().getPrivthje()) {
			    return Code.CODE_60023.getRespBase("退货金额超出当前授权人员权限金额，不允许退货");
			}
		}
		// The selected lines replace the goods list. Order amounts are recomputed on them before
		// the pay balance is computed, and a calcResult of -1 reports the accumulated errMsg.
		cacheModel.setGoodsList(returnGoods);
    	posLogicCompoment.calcOrderAmount(cacheModel);
		posLogicServiceImpl.calcPayBalance(cacheModel);
		if(cacheModel.getCalcResult() == -1){
			return new RespBase(Code.CODE_60023.getIndex(), "calcOrderAmount计算错误提示" + cacheModel.getErrMsg());
		}
		// The request's orderType replaces the cached type only when it is itself a return type.
		if(null != confirmSalesReturnIn.getOrderType() && SellType.ISBACK(confirmSalesReturnIn.getOrderType())) {
			cacheModel.getOrder().setOrderType(confirmSalesReturnIn.getOrderType());
		}
		respBase = new RespBase(Code.SUCCESS, cacheModel,"FINISHBACKSALEGOODS");
		return respBase;
	}

	/**
	 * Replaces the receipt number on an unsent, editable cached order and on each of its payments.
	 * It can optionally switch the authoriser. It then replays the temporary whole-order discounts
	 * so they are recalculated on the current goods.
	 */
	@Override
	public RespBase<ResqVo> changeOrderSno(ServiceSession session, ResqVo vo) {
		RespBase<ResqVo> respBase;
		JSONObject paramsObject = vo.getJsonObject();
		ChangeOrderSnoIn in = JSON.parseObject(paramsObject.toJSONString(), ChangeOrderSnoIn.class);
		ParamsValidateUtil paramsValidateUtil = new ParamsValidateUtil(session, paramsObject);
		if (!paramsValidateUtil.validate()) {
			return paramsValidateUtil.getRespBase();
		}
		if(StringUtils.isBlank(paramsObject.getString("terminalSno"))){
			return Code.CODE_60001.getRespBase("小票号");
		}
		CacheModel cacheModel = vo.getCacheModel();
		if(cacheModel == null){
			return  Code.CODE_60003.getRespBase(vo.getCacheModel().getFlowNo());
		}
		// Editing is refused once goods editing is closed (CODE_60008) or the order has been sent
		// (CODE_60009).
		if(!cacheModel.getOrder().getAllowEditGoods()){
			return  Code.CODE_60008.getRespBase(vo.getCacheModel().getFlowNo());
		}
		if (cacheModel.getOrder().getSendSuccess()) {
			return  Code.CODE_60009.getRespBase(vo.getCacheModel().getFlowNo());
		}
		cacheModel.getOrder().setTerminalSno(in.getTerminalSno());
		LocalDateTime dateTime = LocalDateTime.now();
		DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
		String nowDateTime = dateTime.format(df).toString();
		// A non-blank accreditNo looks up that operator. A non-zero retflag or a missing operuser
		// or posrole entry is refused with CODE_60024. The operator becomes the current grant, and
		// on return orders it must also hold privth "Y" and becomes the refund authoriser.
		if(StringUtils.isNotBlank(in.getAccreditNo())){
			//查询操作员信息
			FindOperUserInVo posManagerOperUserIn = new FindOperUserInVo();
			posManagerOperUserIn.setErpCode(cacheModel.getOrder().getErpCode());
			posManagerOperUserIn.setCardNo(in.getAccreditNo());
			posManagerOperUserIn.setShopCode(in.getShopCode());
			RespBase response = functionRemoteService.getOperUser(session, posManagerOperUserIn);
			if (0 != response.getRetflag()) {
				return Code.CODE_60024.getRespBase("当前收银员或授权人员信息无法找到");
			}
			OperUserOut posManagerOperUserOut = (OperUserOut) response.getData();
			if (posManagerOperUserOut.getOperuser() == null || posManagerOperUserOut.getPosrole() == null) {
				return Code.CODE_60024.getRespBase("当前收银员或授权人员信息不完整");
			}
			OperUser operUser = new OperUser(posManagerOperUserOut);
			cacheModel.setCurGrant(operUser);
			if(SellType.ISBACK(cacheModel.getOrder().getOrderType())){
				if (!posManagerOperUserOut.getPosrole().getPrivth().equals("Y")) {
					return Code.CODE_60024.getRespBase("当前收银员或授权人员没有退货权限");
				}
				cacheModel.getOrder().setRefundAuthzCardNo(operUser.getGh());
			}
		}
		// Payments carry their own copy of the receipt number, so each one is rewritten to match
		// the header.
		if(cacheModel.getPayments().size() > 0){
			for(Payment p : cacheModel.getPayments()){
				p.setTerminalSno(in.getTerminalSno());
			}
		}
		if(cacheModel.getGoodsList() != null && cacheModel.getGoodsList().size() > 0){
			//获取临时整单折扣,折抹,做临时抹分、整单折扣的冲正处理
			double tempZZk=cacheModel.getOrder().getTempZzk();
			double tempZZr=cacheModel.getOrder().getTempZzr();
			CalcsingleIn.memberLoginCreateCalcsingleIn(cacheModel.getOrder(),cacheModel.getGoodsList());
			LOGGER.info("TempZZr:"+tempZZr);
			if(tempZZk!=100){//临时整单折扣不等于100的时候需要操作
				if(tempZZr!=0){//有临时折抹分时先冲掉临时折抹分
					cacheModel = posLogicServiceImpl.CalcOrderRebateByAmountBeforeOrder(cacheModel,cacheModel.getCurGrant().getGh(),0d,0);
				}
				cacheModel = posLogicServiceImpl.CalcOrderRebateByRateBeforeOrder(cacheModel,cacheModel.getCurGrant().getGh(),tempZZk);
				cacheModel = posLogicServiceImpl.CalcOrderRebateByAmountBeforeOrder(cacheModel,cacheModel.getCurGrant().getGh(),tempZZr,0);
			}else if(tempZZr!=0){//临时整单折扣等于100且临时折抹分不等于0才需要操作
				cacheModel = posLogicServiceImpl.CalcOrderRebateByAmountBeforeOrder(cacheModel,cacheModel.getCurGrant().getGh(),tempZZr,0);
			}
		}
		vo.setCacheModel(cacheModel);
		respBase = new RespBase<>(Code.SUCCESS, vo,"CHANGEORDERFPHM");
		return respBase;
	}

	/***
	 * 退货订单转换成cacheModel;
	 * @param orderQueryOut
	 * @param saleReturnQueryIn
	 * @param cacheModel
	 * @param unDisOrderPayCodes
	 * @param isHc
	 * @return
	 */
	public CacheModel TransferCacheModelForReturn(SaleOrders orderQueryOut, SaleReturnQueryIn saleReturnQueryIn, CacheModel cacheModel
			, List<String> unDisOrderPayCodes, boolean isHc){
		//商品列表等数据
		List<Goods> goodslist= new ArrayList<>();
		//商品转换
		for(SaleOrderDetailModel saleDetail : orderQueryOut.getSaleOrderDetail()){
			// Goods are converted in detail order, so index i corresponds to promotion row number
			// i+1 used further down.
			goodslist.add(Goods.transferGoods2(saleDetail));
		}
		//支付条目
		cacheModel.setReturnPayments(Payment.transferPayment3(orderQueryOut.getSaleOrderPay()));
		// The type defaults to "4" (return). A requested void ("2") becomes a real void only when
		// the original was sold today and none of its pay codes appears in unDisOrderPayCodes;
		// otherwise it stays "4". A Y1 original then overrides either choice with "Y2". A
		// ParseException only prints its trace and keeps whatever type was decided by then.
		String orderType="4";
		try{
			//获取当前日期
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			//原始订单的日期
			Date saleDate = orderQueryOut.getSaleOrders().getSaleDate();
			//当前日期
			Date nowDate = sdf.parse(sdf.format(new Date()));
			// nowDate is today at midnight, built by formatting and reparsing as yyyy-MM-dd.
			// before() is therefore true exactly for originals sold on an earlier day.
			if(cacheModel.getOrder().getOrderType().equals("2")){
				if(saleDate.before(nowDate)){
					orderType="4";
				}else{
					orderType="2";
					List<Payment> payments = cacheModel.getReturnPayments();
					boolean unDis = true;
					for(Payment payment : payments){
						for(String paycode : unDisOrderPayCodes){
							if(paycode.equals(payment.getPayCode())){
								unDis=false;
								break;
							}
						}
					}
					//不参与折扣分摊则走退货流程
					if(!unDis){
						orderType="4";
					}
				}
			}
			if(orderQueryOut.getSaleOrders().getSheetTypeCode().equals("Y1")) {
				orderType = "Y2";
			}
		}catch (ParseException e){
			e.printStackTrace();
		}
		//订单转换
		cacheModel.setOrder(Order.transferRetrunOrder(orderQueryOut,cacheModel.getOrder(),orderType));
		LOGGER.info("转换popDetail前 orderType=[{}]",orderType);
		// Promotion details are attached only for a real void. Rows whose number is past the end
		// of the goods list are skipped.
		if("2".equals(orderType) && null != orderQueryOut.getSaleOrderDetailPop() &&orderQueryOut.getSaleOrderDetailPop().size() > 0){
			for(SaleOrderDetailPopModel orderPop : orderQueryOut.getSaleOrderDetailPop()){
				int rowNo=orderPop.getRowNo()-1;
				if (goodslist.size() < rowNo+1) {
					continue;
				}
				goodslist.get(rowNo).getPopDetailsInfo().add(PopDetail.transferPopDetail(orderPop));
			}
		}
		// The converted lines are stored as the returnable list rather than as the goods list.
		// confirmSalesReturn later picks the actual return lines from this list.
		cacheModel.setReturnGoodsList(goodslist);
		return cacheModel;
	}

	/***
	 * 退货订单上传中台
	 * @param cacheModel
	 * @param session
	 * @param newTerminalSno
	 * @param splitCode
	 * @param netType
	 * @return
	 */
	private CacheModel saveSaleReturnOrder(CacheModel cacheModel, ServiceSession session,String newTerminalSno, String splitCode, String netType) {
		// Promotion handling runs only for pop modes 1 or 2 on orders other than voids. A retried
		// confirm with a non-zero payConfirmStatus is reversed with that status and fails.
		// Otherwise coupon payments are consumed with type "0", and a failed consume is reversed
		// with status 5. Returns that originate from "javapos" with an origin receipt number, and
		// are not group-buy, then go through calcCouponGain. After that the receipt number is
		// refreshed and the order is uploaded with state T_YWC.
		ServiceResponse response = null;
		SaveOrdersOut saveOrdersOut;
		ServiceResponse sp = null;
		if(( cacheModel.getPopMode() == 1 || cacheModel.getPopMode() == 2)&&(!"2".equals(cacheModel.getOrder().getOrderType()))) {
			//退货核销失败释放信息处理;
			if(cacheModel.getPayConfirmStatus() != 0 && ( cacheModel.getPopMode() == 1 || cacheModel.getPopMode() == 2)&&(!"2".equals(cacheModel.getOrder().getOrderType()))) {
				//调用营销的核销冲正接口；
				response = couponConsume(cacheModel, session,cacheModel.getPayConfirmStatus(),netType);
				cacheModel.setCalcResult(-1);
				cacheModel.setErrCode(response.getReturncode());
				if (null != response.getData() && !"".equals(response.getData().toString())) {
					cacheModel.setErrMsg(response.getData().toString());
				} else {
					cacheModel.setErrMsg(response.getData().toString());
				}
				return cacheModel;
			}
			LOGGER.info("冲正后的cacheResult{} ,errCode{} ,errmsg{} ," ,cacheModel.getCalcResult(),cacheModel.getErrCode(),cacheModel.getErrMsg());
			//调营销系统的二次核销接口
			CouponuseConsumeIn couponuseConsumeIn = new CouponuseConsumeIn();
			couponuseConsumeIn.setBillno(cacheModel.getOrder().getFlowNo());
			couponuseConsumeIn.setCalcBillId(cacheModel.getOrder().getSeqNo());
			//判断流程中是否有需要进行营销核销的流程;
			List<Payment> couponPayments = posLogicServiceImpl.getCouponPayments(cacheModel.getPayments());
			if(couponPayments!=null&&couponPayments.size()!=0) {
				List<SellPayment> sellPayments = Payment.transferSellPayment(couponPayments, SellType.ISBACK(cacheModel.getOrder().getOrderType()));
				couponuseConsumeIn.setSellPayments(sellPayments);
				couponuseConsumeIn.setType("0");
				cacheModel.callMarketClear();
				RespBase<ResqVo> respBase = couponRemoteService.couponAndPointsConsume(session, cacheModel, couponuseConsumeIn, netType);
				// On a failed consume, the pay lines just sent are recorded as reverse payments,
				// so the status-5 reversal acts on exactly those lines.
				if (0 != respBase.getRetflag()) {
					List<SellPayment> reversePayments = couponuseConsumeIn.getSellPayments();
					cacheModel.setReversePayments(reversePayments);
					response = couponConsume(cacheModel, session, 5,netType);
					cacheModel.setCalcResult(-1);
					cacheModel.setErrCode(response.getReturncode());
					if (null != response.getData() && !"".equals(response.getData().toString())) {
						cacheModel.setErrMsg(response.getData().toString());
					} else {
						cacheModel.setErrMsg(response.getData().toString());
					}
					return cacheModel;
				}
			}
			LOGGER.info("核销后的cacheResult{} ,errCode{} ,errmsg{} ,",cacheModel.getCalcResult(),cacheModel.getErrCode(),cacheModel.getErrMsg());
			//调营销的是否计算促销规划接口
			if("javapos".equals(cacheModel.getOrder().getOriginChannel())&&(null != cacheModel.getOrder().getOriginTerminalSno())&&cacheModel.getOrder().getOriginTerminalSno().length() > 0&&//调用营销计算的条件;
					!SellType.isGroupbuy(cacheModel.getOrder().getOrderType())&&(cacheModel.getPopMode() == 1 || cacheModel.getPopMode() == 2|| cacheModel.getPopMode() == 3)) {
				cacheModel = calcCouponGain(session, cacheModel, netType, newTerminalSno);
				if (cacheModel.getCalcResult() == -1){
					return cacheModel;
				}
			}
		}
		String oldinvoiceNo = cacheModel.getOrder().getTerminalSno();
		//更新小票号
		if(null != newTerminalSno && newTerminalSno.length() > 0){
			cacheModel = posLogicServiceImpl.RefreshTerminalSno(cacheModel, newTerminalSno);
		}
		SaleOrders order = SaleOrders.fromCacheModel(cacheModel);
		if(null != splitCode && !"".equals(splitCode)){
			order.getSaleOrders().setShardingCode(splitCode);
		}
		// The uploaded return is stored with order state T_YWC, whereas saveSaleOrder stores sales
		// with state 7.
		order.getSaleOrders().setOrderState(OrderStateEnum.T_YWC.getCode());
		sp = orderPosUploadService.receiveOrderUpload(session,order);
		saveOrdersOut = null;
		String sheetNo = "";
		// Upload codes 0 and 1 are accepted. Codes 101 and 201 set errCode "2002" with the current
		// receipt number as errMsg. If the order centre returns its own receipt number, that
		// number replaces errMsg and a status-8 coupon reversal is attempted, and a parse error is
		// swallowed. Any other code gives errCode 100000.
		if (!"0".equals(sp.getReturncode()) && !"1".equals(sp.getReturncode())) {
			if ("101".equals(sp.getReturncode()) || "201".equals(sp.getReturncode())) {
				cacheModel.setCalcResult(-1);
				cacheModel.setErrCode("2002");
				cacheModel.setErrMsg(cacheModel.getOrder().getTerminalSno());
				//获取订单中心的小票号
				try {
					saveOrdersOut = JSON.parseObject(sp.getData().toString(), SaveOrdersOut.class);
					String terminalSno = saveOrdersOut.getTerminalSno();
					String serviceSno = "";
					ServiceResponse sNoResponse = new ServiceResponse();
					//表示订单中心返回了新的小票号
					if (StringUtils.isNotBlank(terminalSno)) {
						serviceSno=terminalSno;
						sNoResponse.setReturncode("2002");
						sNoResponse.setData(serviceSno);
						ServiceResponse couponResponse = couponConsume(cacheModel, session, 8,netType);
						cacheModel.setCalcResult(-1);
						cacheModel.setErrCode("2002");
						cacheModel.setErrMsg(serviceSno);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return cacheModel;
			} else {
				cacheModel.setCalcResult(-1);
				cacheModel.setErrCode("100000");
				cacheModel.setErrMsg("订单中心保存失败" + sp.getData().toString());
				return cacheModel;
			}
		} else {
			// On code 0 or 1, the sheet number is read and excuteZuul gets the return code, sheet
			// number, order type, receipt number and paid amount.
			saveOrdersOut = JSON.parseObject(JSONObject.toJSONString(sp.getData()), SaveOrdersOut.class);
			sheetNo = saveOrdersOut.getSheetNo();
			//返回码容错
			Order o = cacheModel.getOrder();
			if(excuteZuul(sp.getReturncode(),sheetNo,o.getOrderType(),o.getTerminalSno(),o.getExistPay())) {
				cacheModel.setCalcResult(-1);
				cacheModel.setErrCode(sp.getReturncode());
				if (null != sp.getData() && !"".equals(sp.getData().toString())) {
					cacheModel.setErrMsg(sp.getData().toString());
				} else {
					cacheModel.setErrMsg(sp.getData().toString());
				}
				return cacheModel;
			}
		}
		// saveStatus keeps the accepted return code, sendSuccess blocks a second upload in
		// payConfirm, and idSheetNo stores the order centre's sheet number.
		cacheModel.getOrder().setSaveStatus(sp.getReturncode());
		cacheModel.getOrder().setSendSuccess(true);
		cacheModel.getOrder().setIdSheetNo(sheetNo);
		return cacheModel;
	}


	/***
	 * 正常流程保存订单到订单中心；
	 * @param cacheModel
	 * @param session
	 * @param newTerminalSno
	 * @param splitCode
	 * @return
	 */
	private CacheModel saveOrder(CacheModel cacheModel, ServiceSession session,String newTerminalSno, String splitCode,String netType) {
		// Runs the sale path in order: reversal for a retried confirm, receipt renumbering, coupon
		// write-off, calcCouponGain, then saveSaleOrder. Each step returns at once when calcResult
		// is -1. A retried confirm with a non-zero payConfirmStatus under pop mode 1 to 3 is
		// reversed and always reported as failed.
		ServiceResponse response = null;
		log.info("cacheModel.getPayConfirmStatus[{}],cacheModel.getPopMode[{}]",cacheModel.getPayConfirmStatus(),cacheModel.getPopMode());
		if(cacheModel.getPayConfirmStatus() != 0 && ( cacheModel.getPopMode() == 1 || cacheModel.getPopMode() == 2|| cacheModel.getPopMode() == 3 )) {
			response =couponConsume(cacheModel,session,cacheModel.getPayConfirmStatus(),netType);
			cacheModel.setCalcResult(-1);
			cacheModel.setErrCode(response.getReturncode());
			cacheModel.setErrMsg(response.getData().toString());
			return cacheModel;
		}
		LOGGER.info("调用券冲正完毕");
		//更新小票号
		if(StringUtils.isNotBlank(newTerminalSno)){
			//更新小票号
			cacheModel = RefreshTerminalSno(cacheModel,newTerminalSno);
			//对于这种跳号处理的订单，置空sheno，让营销那边单独记录该订单;
			//调用营销计算券或者积分则需要seqNo要由营销端传入；

			cacheModel.getOrder().setSeqNo("");
			// Renumbering appends "1" to ypopBillNo, so "B100" becomes "B1001".
			cacheModel.getOrder().setYpopBillNo(cacheModel.getOrder().getYpopBillNo()+"1");
		}
		LOGGER.info("跳号处理完毕");
		// Coupon write-off runs only on the first confirm (status 0). A thrown exception is
		// logged, and the cache model is marked as failed.
		if(cacheModel.getPayConfirmStatus() == 0 && ( cacheModel.getPopMode() == 1 || cacheModel.getPopMode() == 2|| cacheModel.getPopMode() == 3 )) {
			// The write-off's returned cache model replaces the local one. Any exception,
			// including one raised by a reply without data, marks the confirm as failed with the
			// exception message.
			RespBase <ResqVo> respBase = new RespBase<>();
			try{
				respBase = couponRemoteService.couponuseConsumeForPay(session, cacheModel,netType);
				cacheModel=respBase.getData().getCacheModel();
			}catch (Exception e) {
				LOGGER.info("营销券核销失败："+e.getMessage());
				e.printStackTrace();
				cacheModel.setCalcResult(-1);
				cacheModel.setErrMsg("营销券核销失败："+e.getMessage());
			}
		}
		LOGGER.info("营销券核销完毕");
		if (cacheModel.getCalcResult() == -1) {
			return cacheModel;
		}
		//计算会员券和结算时分摊用券产生的收入
		if( cacheModel.getPopMode() == 1 || cacheModel.getPopMode() == 2|| cacheModel.getPopMode() == 3) {
			// Pop modes 1 to 3 send the order to the promotion centre so that member points and
			// coupon shares are booked before the upload.
			cacheModel = calcCouponGain(session, cacheModel, netType, newTerminalSno);
			if (cacheModel.getCalcResult() == -1){
				return cacheModel;
			}
		}
		LOGGER.info("营销保存完毕");
		//保存订单数据
		cacheModel = saveSaleOrder(cacheModel,session,splitCode);
		if (cacheModel.getCalcResult() == -1){
			return cacheModel;
		}
		return cacheModel;
	}


	/***
	 * 保存订单到订单中心；
	 * @param cacheModel
	 * @param session
	 * @param splitCode
	 * @return
	 */
	private CacheModel saveSaleOrder(CacheModel cacheModel, ServiceSession session,String splitCode){
		// payState 2 and orderState 7 are set on the cache model before SaleOrders is built, so
		// the uploaded snapshot carries them. checkOrderBalance sets the same states for sales.
		LOGGER.info("saveSaleOrder");
		ServiceResponse response = null;
		SaveOrdersOut saveOrdersOut=null;
		cacheModel.getOrder().setPayState(2);
		cacheModel.getOrder().setOrderState(7);
		SaleOrders order = SaleOrders.fromCacheModel(cacheModel);
		if(null != splitCode && !"".equals(splitCode)){
			order.getSaleOrders().setShardingCode(splitCode);
		}
		CouponuseConsumeIn couponuseConsumeIn = new CouponuseConsumeIn();
		couponuseConsumeIn.setBillno(cacheModel.getOrder().getFlowNo());
		couponuseConsumeIn.setCalcBillId(cacheModel.getOrder().getSeqNo());
		couponuseConsumeIn.setType("0");
		// Orders for which SellType.ISEXERCISE holds are uploaded with sheet type "1" and are not
		// submitted to allVpayRemoteService. Every other order is submitted there before the
		// upload, so that submission happens even when the upload fails afterwards.
		if(SellType.ISEXERCISE(cacheModel.getOrder().getOrderType())) {//演销订单的标识需要维护为1
			order.getSaleOrders().setSheetTypeCode("1");
		}
		if(!SellType.ISEXERCISE(cacheModel.getOrder().getOrderType())) {
			allVpayRemoteService.saleSubmit(cacheModel,null,session);
		}
		response = orderPosUploadService.receiveOrderUpload(session,order);
		saveOrdersOut=null;
		String sheetNo = "";
		// Upload codes are handled as in saveSaleReturnOrder, except that no coupon reversal runs.
		// For codes 101 and 201, errMsg starts as the current receipt number and is replaced by
		// the order centre's receipt number when one comes back.
		if (!"0".equals(response.getReturncode()) && !"1".equals(response.getReturncode())) {
			if ("101".equals(response.getReturncode()) || "201".equals(response.getReturncode())) {
				//获取订单中心的小票号
				saveOrdersOut = JSON.parseObject(response.getData().toString(), SaveOrdersOut.class);
				String terminalSno = saveOrdersOut.getTerminalSno();
				LOGGER.info("小票号terminalSno：" + terminalSno);
				String serviceSno = "";
				ServiceResponse sNoResponse = new ServiceResponse();
				sNoResponse.setReturncode("2002");
				sNoResponse.setData(cacheModel.getOrder().getTerminalSno());
				cacheModel.setErrMsg(cacheModel.getOrder().getTerminalSno());
				if (StringUtils.isNotBlank(terminalSno)) {
					serviceSno=terminalSno;
					sNoResponse.setData(serviceSno);
					cacheModel.setErrMsg(serviceSno);
				}
				cacheModel.setCalcResult(-1);
				cacheModel.setErrCode("2002");
				return cacheModel;
			} else {
				cacheModel.setCalcResult(-1);
				cacheModel.setErrCode("100000");
				cacheModel.setErrMsg("订单中心保存失败:" + response.getData());
				return cacheModel;
			}
		} else  {
			saveOrdersOut = JSON.parseObject(JSONObject.toJSONString(response.getData()), SaveOrdersOut.class);
			sheetNo = saveOrdersOut.getSheetNo();
			Order o = cacheModel.getOrder();
			if(excuteZuul(response.getReturncode(),sheetNo,o.getOrderType(),o.getTerminalSno(),o.getExistPay())){
				cacheModel.setCalcResult(-1);
				cacheModel.setErrCode(response.getReturncode());
				if (null != response.getData()  && !"".equals(response.getData().toString())) {
	                cacheModel.setErrMsg(response.getData().toString());
				} else {
					cacheModel.setErrMsg(response.getData().toString());
				}
				return cacheModel;
			}
		}
		cacheModel.getOrder().setSaveStatus(response.getReturncode());
		cacheModel.getOrder().setSendSuccess(true);
		cacheModel.getOrder().setIdSheetNo(sheetNo);
		return cacheModel;
	}

	//过滤出核销的优惠卷支付方式，去优惠券进行核销
	public List<Payment> getCouponPayments(List<Payment> payments){
		// A null or empty input gives null. Otherwise the result holds the payments whose isCoupon
		// flag is "Y" in any letter case, and it may be empty.
		if(null != payments && payments.size() != 0){
			List<Payment> list = new ArrayList<>();
			for (Payment payment : payments){
				if("Y".equalsIgnoreCase(payment.getIsCoupon()) ){
					list.add(payment);
				}
			}
			return list;
		}
		return null;
	}

	/***
	 * 核销
	 * @param cacheModel
	 * @param session
	 * @return
	 */
	private ServiceResponse couponConsume(CacheModel cacheModel, ServiceSession session, int payConfirmStatus,String netType) {
		// payConfirmStatus is forwarded as the kind of consume or reversal. Callers pass 2, 3, 4,
		// 5, 8 or the stored confirm status. A successful reply is rebuilt as a ServiceResponse
		// from the returned vo's JSON.
		RespBase<ResqVo> respBase = new RespBase<>();
		try {
			respBase =couponRemoteService.couponConsume(session,cacheModel,payConfirmStatus,netType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(respBase.getRetflag() != 0){
			return ServiceResponse.buildFailure(session, "10003", "惠go券冲正数据异常");
		}
		ServiceResponse response = JSONObject.parseObject(respBase.getData().getJsonObject().toJSONString(), ServiceResponse.class);
		return response;

	}

	/**
	 * Sums the amounts of coupons in group "01". Returns read them from billDetail's couponGains,
	 * and sales read them from the top-level coupons list. For example, 1.5 plus 2.25 gives 3.75
	 * before rounding with precision mode "4". An empty or null list gives 0.
	 */
	protected double getRevenuePoint(CouponGainCalcOut couponGainCalcOut, Order order) {
		double memberPoints = 0.00;
		List<SellCoupon> sellCoupons=null;
		if(SellType.ISBACK(order.getOrderType())) {
			sellCoupons = couponGainCalcOut.getBillDetail().getCouponGains();
		}else{
			sellCoupons = couponGainCalcOut.getCoupons();
		}
		if(CollectionUtils.isNotEmpty(sellCoupons)){
			for(SellCoupon sellCoupon:sellCoupons){
				//找出所有会员积分购买的数据
				if("01".equals(sellCoupon.getCouponGroup())){
					memberPoints = ManipulatePrecision.add(memberPoints,sellCoupon.getAmount());
				}
			}
		}
		return ManipulatePrecision.getDetailOverFlow(memberPoints,"4");
	}


	/**
	 * Upper-case alias that delegates to refreshTerminalSno. saveOrder calls this alias.
	 */
	public CacheModel RefreshTerminalSno(CacheModel cacheModel, String newTerminalSno){
		return refreshTerminalSno(cacheModel,newTerminalSno);
	}
	/**
	 * 跳号处理.更新小票号、支付明细小票号
	 */
	public CacheModel refreshTerminalSno(CacheModel cacheModel, String newTerminalSno){
		//更新小票号;
		cacheModel.getOrder().setTerminalSno(newTerminalSno);

		// An empty payment list updates only the order header.
		if(cacheModel.getPayments().size() > 0){
			for(Payment p : cacheModel.getPayments()){
				p.setTerminalSno(newTerminalSno);
			}
		}
		return cacheModel;
	}


	/**
	 * Returns true, meaning a failed upload, for every code other than "0" and "1". Code "1"
	 * queues a sync trade with the current time and the amount as a string, while "0" does
	 * nothing. For example, "2" gives true and "1" gives false after queuing.
	 */
	private boolean excuteZuul(String returnCode,String orderNo, String type,String shopCode,double money){
		boolean ischanage=false;
		switch (returnCode){
			case "0":
				break;
			case "1": {
				String billDate = "";
				try {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					billDate = sdf.format(new Date());
				} catch (Exception e) {
				}
				syncTradeService.addSyncTrade(orderNo, type, billDate, shopCode, String.valueOf(money));
				break;
			}
			case "2":{
				ischanage=true;
				break;
			}
			default:{
				ischanage = true;
				break;
			}
		}
		return ischanage;
	}


	/**
	 * Checks that the order balances. A sale value of zero is first filled in as oughtPay plus
	 * totalDiscountValue, rounded to two decimals. With payments present, existPay minus change
	 * must equal oughtPay plus overage to two decimals. For example, 100 minus 5 against 94.5 plus
	 * 0.5 passes.
	 */
	public boolean checkOrder(CacheModel cacheModel){
		Order saleOrder = cacheModel.getOrder();
		List<Payment> payments = cacheModel.getPayments();
		if(saleOrder.getSaleValue() == 0){
			saleOrder.setSaleValue(ManipulatePrecision.doubleConvert(saleOrder.getOughtPay() + saleOrder.getTotalDiscountValue(), 2,1));  //补充销售额
		}
		if(payments.size() > 0  &&  ManipulatePrecision.doubleCompare(saleOrder.getExistPay()-saleOrder.getChangeValue(), saleOrder.getOughtPay()+ saleOrder.getOverageValue(),2) !=0){
			cacheModel.setErrMsg("交易主单数据相互不平!\n\n实际付款 - 找零  = " +  ManipulatePrecision.doubleToString(saleOrder.getExistPay()-saleOrder.getChangeValue()) + "\n应收金额 + 损溢   = " + ManipulatePrecision.doubleToString(saleOrder.getOughtPay()-saleOrder.getRoundUpOverageValue() + saleOrder.getOverageValue()));
			return false;
		}
		//即使没有指定金额,也应该判断付款与应收是期恒等
		double amount=0;
		double changeValue=0;
		// Flag "2" payments count as change, flag "3" overage lines are ignored, and the rest are
		// summed. For example, lines of 60 and 40 plus a change line of 5 give 100, which is
		// compared with existPay after both are rounded with the order's precision mode.
		for(int i =0 ; i<payments.size();i++){
			Payment payment = payments.get(i);
			if("2".equals(payment.getFlag())){  /*找零影响*/
				changeValue += payment.getMoney();
			} else if("3".equals(payment.getFlag())){/*损溢*/
				continue;  //不影响，直接跳出
			} else {
				amount += payment.getMoney();
			}
		}
		if(ManipulatePrecision.doubleCompare(calcOrderOughtPay(saleOrder.getExistPay(), saleOrder.getPrecisionMode()), calcOrderOughtPay(amount, saleOrder.getPrecisionMode()),2) != 0){
			cacheModel.setErrMsg("交易主单和付款明细不平!\n\n主单实际付款 = " + ManipulatePrecision.doubleToString(calcOrderOughtPay(saleOrder.getExistPay(), saleOrder.getPrecisionMode())) + "\n付款合计金额  = " + ManipulatePrecision.doubleToString(calcOrderOughtPay(amount, saleOrder.getPrecisionMode())));
			return false;
		}
		return true;
	}

	/**
	 * Rounds an amount with the given precision mode. checkOrder applies it to both sides before
	 * comparing.
	 */
	public double calcOrderOughtPay(double OughtPay,String precisionMode) {
		double saleyfje = ManipulatePrecision.getDetailOverFlow(OughtPay, precisionMode); //实收金额
		return saleyfje;
	}

	/**
	 * Changes the type only on an editable, unsent order that has no goods yet. The view is
	 * captured before calcOrderAmount runs, and its sale value, discount and ought-pay are
	 * returned as zero.
	 */
	@Override
	public RespBase changeOrderType(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
		ChangeOrderTypeIn in = JSON.parseObject(paramsObject.toJSONString(),ChangeOrderTypeIn.class);
		ParamsValidateUtil paramsValidateUtil = new ParamsValidateUtil(session, paramsObject);
		if (!paramsValidateUtil.validate()) {
			return paramsValidateUtil.getRespBase();
		}
		if(StringUtils.isBlank(paramsObject.getString("orderType"))){
			return new RespBase(-1, "修改订单类型必须包含参数[{0}]","订单类型");
		}
		CacheModel cacheModel= vo.getCacheModel();
		if(cacheModel == null){
			return  Code.CODE_60003.getRespBase(vo.getCacheModel().getFlowNo());
		}
		if(!cacheModel.getOrder().getAllowEditGoods()){
			return  Code.CODE_60008.getRespBase(vo.getCacheModel().getFlowNo());
		}
		if (cacheModel.getOrder().getSendSuccess()) {
			return  Code.CODE_60009.getRespBase(vo.getCacheModel().getFlowNo());
		}
		if(cacheModel.getGoodsList().size() > 0){
			return  new RespBase(-1, "订单[{0}]已有商品，不允许修改订单信息",vo.getCacheModel().getFlowNo());
		}
		cacheModel.getOrder().setOrderType(in.getOrderType());
		OrderForPos ofp = OrderForPos.toOrderForPos(cacheModel);
		posLogicServiceImpl.calcOrderAmount(cacheModel);
		vo.setCacheModel(cacheModel);
		ofp.setSaleValue(0);
		ofp.setTotalDiscountValue(0);
		ofp.setOughtPay(0);
		BaseOutModel out = new BaseOutModel();
		out.setOrder(ofp);
		ResqVo resqVo = ResqVo.buildReqVo(cacheModel,(JSONObject)JSON.toJSON(out));
		return new RespBase(Code.SUCCESS, resqVo,"PAYCERTIFY");
	}

    /**
     * Accepts an order upload only while running online; offline mode is refused with CODE_60017.
     * Return code 10001 is reported as a success flagged isAllReturn, carrying the oid, order
     * number and receipt number. Other failures return the service's message, and a plain success
     * returns an empty result.
     */
    @Override
    public RespBase saveOrderInfoForCloud(ServiceSession session, JSONObject jsonObject) {
		LOGGER.info("saveOrderInfoForCloud:" + jsonObject.toJSONString());
		if(localcache || hazelcast){
			return new RespBase(Code.CODE_60017.getIndex(), "脱机不允许访问本地上传订单接口，请确认请求地址");
		}
		JSONObject result = new JSONObject();
		try {
			SaleOrdersModel order = JSON.parseObject(jsonObject.getJSONObject("saleOrders").toJSONString(), SaleOrdersModel.class);
			if(order == null){
				return new RespBase(Code.CODE_60017.getIndex(), "订单上传失败:订单不存在");
			}
			//PDS 数据源参数
			MultipleDataSource.setDataSourceKey("dataSource01");
			// The data source key "dataSource01" is set before the save so the save uses that data
			// source.
			ServiceResponse uploadSr = orderPosCommonService.saveOrderInfoForCloud(session,jsonObject, order);
			if(!"0".equals(uploadSr.getReturncode())){
				if("10001".equals(uploadSr.getReturncode())){
					//单据全冲 返回对应的小票号并销单
					result.clear();
					result.put("oid", order.getOid());
					result.put("sheetNo", order.getOrderNo());
					result.put("terminalSno", order.getTerminalSno());
					result.put("isAllReturn", true);
					return new RespBase(Code.SUCCESS,result,"SYNCLOCALORDER");
				}
				return new RespBase(Code.CODE_60017.getIndex(), uploadSr.getData().toString());
			}
			return new RespBase(Code.SUCCESS,result,"SYNCLOCALORDER");
		} catch (Exception e) {
			log.error("上传订单错误: " + e.getMessage());
			log.error(e.getMessage(),e);
			return new RespBase(Code.CODE_60017.getIndex(), e.getMessage());
		}
    }
    /**
     * Saves each order in the orders array through the same service as saveOrderInfoForCloud.
     * Order numbers go into the success list on code "0" and into the fail list otherwise, which
     * includes 10001. An exception ends the loop and only its message is returned.
     */
    @Override
    public RespBase receiveOrderSync(ServiceSession session, JSONObject paramsObject) {
		LOGGER.info("同步订单入参：" + paramsObject.toJSONString());
        ParamValidateUtil.paramCheck(session,paramsObject,"orders");
		try {
			Iterator<Object> orderArray = paramsObject.getJSONArray("orders").iterator();
			List<String> succList = new ArrayList<>();
			List<String> failList = new ArrayList<>();
			while (orderArray.hasNext()) {
				JSONObject orderJson = (JSONObject) orderArray.next();
				LOGGER.info("orderJson:" + orderJson.toJSONString());
                SaleOrdersModel ordersModel = JSON.toJavaObject(orderJson.getJSONObject("saleOrders"), SaleOrdersModel.class);
				//PDS 数据源参数
                MultipleDataSource.setDataSourceKey("dataSource01");
                ServiceResponse uploadSr = orderPosCommonService.saveOrderInfoForCloud(session,orderJson, ordersModel);
				// Unlike saveOrderInfoForCloud there is no offline guard here, and every non-zero
				// code counts as a failure.
				if("0".equals(uploadSr.getReturncode())){
					succList.add(ordersModel.getOrderNo());
				}else{
					failList.add(ordersModel.getOrderNo());
				}
			}
			JSONObject result = new JSONObject();
			result.put("success",succList);
			result.put("fail",failList);
			return new RespBase(Code.SUCCESS,result);
		} catch (Exception e) {
            log.error(e.getMessage(),e);
			return new RespBase(-1, e.getMessage());
		}
    }

    /**
     * Lists the trades queued by excuteZuul, and works only in offline mode. An empty queue is
     * reported as CODE_60022 rather than as an empty success.
     */
    @Override
    public RespBase getSyncList(ServiceSession session) {
		if(!localcache && !hazelcast){
			return new RespBase(Code.CODE_60022.getIndex(), "请求线上接口，无同步数据");
		}
		List<SyncTradeModel> tradeList = syncTradeService.getSyncTradeList();
		if(tradeList.size() > 0){
			JSONObject json = new JSONObject();
			json.put("total_results",tradeList.size());
			json.put("tradeList",tradeList);
			return new RespBase(Code.SUCCESS,json);
		}else{
			return new RespBase(Code.CODE_60022.getIndex(), "未上传小票列表为空");
		}
	}

    /**
     * Uses the caller's list when it is non-empty, and otherwise the stored queue. All trades are
     * sent in one syncOrder call. Trades that the remote lists as successful are deleted from the
     * queue. isSyn is "1" only when the remote names failed trades. When the call throws or
     * returns a non-zero code, both lists stay empty and the queue is unchanged.
     */
    @Override
    public RespBase synLocalOrder(ServiceSession session, List<SyncTradeModel> synTradeList){
		if(!localcache && !hazelcast ){
			return new RespBase(-1, "请求线上接口，无需同步数据");
		}
		List<SyncTradeModel> tradeList ;
		if(null != synTradeList && synTradeList.size() > 0){
			tradeList = synTradeList;
		}else{
			tradeList = syncTradeService.getSyncTradeList();
		}
		if(tradeList.isEmpty()){
			return new RespBase(Code.SUCCESS);
		}
		// delList holds trade numbers to delete from the queue, and failList holds the trades the
		// remote named as failed.
		List<String> delList=new ArrayList<>();
		List<SyncTradeModel> failList=new ArrayList<>();
		ServiceResponse synSalesResp;
		try {
			if(tradeList.size() > 0){
				JSONObject in = new JSONObject();
				in.put("syncOrder",tradeList);
				synSalesResp = orderPosOuterService.syncLocalData(session,in);
				if("0".equals(synSalesResp.getReturncode())){
					LOGGER.info("synSalesResp:" + JSON.toJSONString(synSalesResp));
					doResult((JSONObject) synSalesResp.getData(),delList,failList,tradeList);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Deletion runs only when at least one success was reported, and toalSyn counts those
		// deletions.
		if(!delList.isEmpty()){
			syncTradeService.deleteSyncTrade(delList);
		}
		JSONObject res = new JSONObject();
		res.put("toalSyn",delList.size());
		if(failList.isEmpty()){
			res.put("isSyn","0");
			res.put("unSyn",0);
			res.put("failList",new JSONObject());
		}else{
			res.put("isSyn","1");
			res.put("unSyn",failList.size());
			res.put("failList",failList);
		}
		return new RespBase(Code.SUCCESS,res);
	}

	/**
	 * success entries are used as trade numbers directly. fail entries are matched against
	 * tradeList by tradeNo, so each matching trade, including duplicates, is added to failList.
	 */
	private void doResult(JSONObject resultData, List<String> delList, List<SyncTradeModel> failList, List<SyncTradeModel> tradeList){
		JSONArray success = resultData.getJSONArray("success");
		JSONArray fail = resultData.getJSONArray("fail");
		if(success != null && success.size() > 0){
			for (int m=0; m<success.size(); m++) {
				String obj  = (String) success.get(m);
				delList.add(obj);
			}
		}
		if(fail != null && fail.size() > 0){
			for (int m=0; m<fail.size(); m++) {
				String obj  = (String) fail.get(m);
				for(SyncTradeModel trade:tradeList){
					if(obj.equals(trade.getTradeNo())) {
						failList.add(trade);
					}
				}
			}
		}
	}

	/**
	 * Maps each known parameter code onto a SysParaInfo field and ignores unknown codes. A code
	 * that appears twice keeps its last value, except where a branch only sets a field for certain
	 * values.
	 */
	public SysParaInfo initSysParaInfo(List<SysPara> sysParaList){
		SysParaInfo sysParaInfo = new SysParaInfo();
		for (SysPara s : sysParaList) {
			switch (s.getCode()) {
				case "ZKSX": //整单促销顺序
					if(StringUtils.isNotBlank(s.getValue())){
						sysParaInfo.setOrderDiscSeq(s.getValue());
					}
					break;
				case "ZRFS": //按总金额折抹分计算方式
					sysParaInfo.setDiscByAmountMode(s.getValue());
					break;
				case "DISCNAME": //整单折扣、折抹描述
					if(StringUtils.isNotBlank(s.getValue())){
						// DISCNAME is pipe-separated, and positions 0 to 4 feed the five
						// descriptions while blank positions are skipped. For example, "A||C" sets
						// dpRateDes to A and zpRateDes to C.
						String names[]=s.getValue().split("\\|");
						for(int i=0; i<names.length && i<=4; i++){
							String name=names[i];
							if(StringUtils.isNotBlank(name)){
								switch (i){
									case 0:
										sysParaInfo.setDpRateDes(name);
										break;
									case 1:
										sysParaInfo.setDpAmountDes(name);
										break;
									case 2:
										sysParaInfo.setZpRateDes(name);
										break;
									case 3:
										sysParaInfo.setZpAmountDes(name);
										break;
									case 4:
										sysParaInfo.setBarCodeDes(name);
										break;
								}
							}
						}
					}
					break;
				case "CMJY": //电子小票参数
					// CMJY and JYMS both affect barCodeMode, so their order in the list matters.
					// JYMS "1" followed by CMJY "1" leaves 2. CMJY "2" followed by JYMS "1" leaves
					// 3, because 3 is not below 2. eleMode always takes the raw CMJY value.
					if("1".equals(s.getValue()) && sysParaInfo.getBarCodeMode() != 2){
						sysParaInfo.setBarCodeMode(1);
					}else if("2".equals(s.getValue())){
						sysParaInfo.setBarCodeMode(3);
					}
					sysParaInfo.setEleMode(s.getValue());
					break;
				case "QHRQ": //退货时间范围参数
					sysParaInfo.setNoRefundDate(s.getValue());
					break;
				case "JYMS": //建议参数
					// JYMS "1" raises barCodeMode to 2 only from a value below 2.
					if("1".equals(s.getValue()) && sysParaInfo.getBarCodeMode() < 2){
						sysParaInfo.setBarCodeMode(2);
					}
					break;
				case "SJKDZ":
					sysParaInfo.setMzkUrl(s.getValue());
					break;
				case "BKPT": //补打地址
					sysParaInfo.setBackPrintUrl(s.getValue());
					break;
				case "POPPRTMODE": //结算单、尾单促销明细打印配置
					sysParaInfo.setPopPrtMode(s.getValue());
					break;
				case "ZBMCID": //指定对外ERPCODE参数
					sysParaInfo.setOutErpCode(s.getValue());
					break;
				case "ZBUP":
					sysParaInfo.setIsSendCust(s.getValue());
					break;
				case "ZBHY": //会员模式#会员地址
					// ZBHY is "mode#url". The first part sets custMode and an optional second part
					// sets custUrl.
					if(StringUtils.isNotBlank(s.getValue())){
						String values[]=s.getValue().split("#");
						if(values.length >= 1){
							sysParaInfo.setCustMode(values[0]);
						}
						if(values.length >= 2){
							sysParaInfo.setCustUrl(values[1]);
						}
					}
					break;
				case "YGGW": //员工模式
					sysParaInfo.setStaffMode(s.getValue());
					break;
				case "40": //是否启导购业绩参数
					sysParaInfo.setAssistantMode(s.getValue());
					break;
				case "SLXS": //数量是否允许小数
					if("Y".equals(s.getValue())){
						sysParaInfo.setDecimalNum(true);
					}
					break;
				case "PRTSEQ": //促销打印顺序
					if(StringUtils.isNotBlank(s.getValue())){
						sysParaInfo.setPopPrtSeq(new ArrayList<>());
						String codes[]=s.getValue().split(",");
						for(String code:codes){
							sysParaInfo.getPopPrtSeq().add(code);
						}
					}
					break;
				case "XDFS": //不允许消单的支付方式
					if(StringUtils.isNotBlank(s.getValue())){
						sysParaInfo.setNoVoidPaymentCodes(new ArrayList<>());
						String codes[]=s.getValue().split(",");
						for(String code:codes){
							sysParaInfo.getNoVoidPaymentCodes().add(code);
						}
					}
					break;
				case "KHMS": //会员折扣促销扣减模式
					sysParaInfo.setDeductMode(s.getValue());
					break;
				case "SYMS": //整单金额调整分摊模式
					sysParaInfo.setOverageMode(s.getValue());
					break;
				case "ZTKEY":
					sysParaInfo.setZtKey(s.getValue());
					break;
				case "BBFS": //基准收款方式
					sysParaInfo.setBasePaymentCode(s.getValue());
					break;
				case "SCHS": //最大删除个数,最少保留个数
					// SCHS is "max,min", converted with CastUtil.castInt into the maximum number
					// of deletions and the minimum number of items kept.
					if(StringUtils.isNotBlank(s.getValue())){
						String values[]=s.getValue().split(",");
						if(values.length >= 1){
							sysParaInfo.setMaxDelNum(CastUtil.castInt(values[0]));
						}
						if(values.length >= 2){
							sysParaInfo.setMinRemainNum(CastUtil.castInt(values[1]));
						}
					}
					break;
				case "YQSX": //用券上限
					sysParaInfo.setMaxCoupon(CastUtil.castInt(s.getValue()));
					break;
				case "KHTH": //是否允许扣回
					// Only "N" switches deduction off, and any other value leaves the default
					// untouched.
					if("N".equals(s.getValue())){
						sysParaInfo.setIsAllowDeduct(false);
					}
					break;
				case "WKFS": //尾款支付方式
					sysParaInfo.setTailPaymentCode(s.getValue());
					break;
				case "HYPU": //营销快捷支付跳转链接
					sysParaInfo.setPayUrl(s.getValue());
					break;
				case "HYQZ":
					sysParaInfo.setHyqz(s.getValue());
					break;
				case "4J":
					sysParaInfo.setMaxChangeValue(CastUtil.castDouble(s.getValue()));
					break;
				case "CMFT":
					sysParaInfo.setCmft(s.getValue());
					break;
				case "CWYH":// 计价类型
					if(StringUtils.isNotBlank(s.getValue())){
						sysParaInfo.setCalcPriceType(new ArrayList<>());
						String codes[]=s.getValue().split(",");
						for(String code:codes){
							sysParaInfo.getCalcPriceType().add(code);
						}
					}
					break;
			}
		}
		return sysParaInfo;
	}

	/**
	 * Passes the request through to the statistics service. A non-zero code returns its data as a
	 * -1 message.
	 */
	@Override
	public RespBase searchTerminalReport(ServiceSession session, JSONObject paramsObject) {
		LOGGER.info("查询订单报表入参：" + paramsObject.toJSONString());
		ServiceResponse resp  = orderStatisticsService.searchTerminalReport(session,paramsObject);
		LOGGER.info("查询订单报表出参：" + JSON.toJSONString(resp));
		if(!resp.getReturncode().equals("0")){
            return new RespBase(-1, resp.getData().toString());
        }
		return new RespBase(Code.SUCCESS,resp.getData(),"");
	}

    /**
     * Maps the request's P-prefixed fields onto the origin fields and records the reprint
     * in-process through postBackPrintLog. A retflag of 0 or 1 counts as recorded, and the caller
     * receives "success" rather than the log id.
     */
    @Override
    public RespBase recordPrintLog(ServiceSession session, JSONObject paramsObject) {
        try {
            RecordPrintLogIn in = JSONObject.toJavaObject(paramsObject, RecordPrintLogIn.class);
            //记录重印日志
			PrintLogIn appLogIn = new PrintLogIn();
			appLogIn.setMarketCode(in.getShopCode());
			appLogIn.setTerminalNo(in.getTerminalNo());
			appLogIn.setTerminalOperator(in.getTerminalOperator());
			appLogIn.setOriginMarketCode(in.getPShopCode());
			appLogIn.setOriginTerminalNo(in.getPTerminalNo());
			appLogIn.setOriginTerminalSno(in.getPTerminalSno());
			RespBase resp= postBackPrintLog(session,(JSONObject)JSON.toJSON(appLogIn));
            String opgId = "";
			if (resp.getRetflag() == 0 || resp.getRetflag() == 1) {
				opgId = resp.getData().toString();
			}else {
				return new RespBase(-1, "请求订单中心记录重印日志失败");
			}
			String back = "success";
			return new RespBase(Code.SUCCESS,back);
        } catch (Exception e) {
            log.error(e.getMessage());
            e.printStackTrace();
			StringWriter stringWriter = new StringWriter();
			e.printStackTrace(new PrintWriter(stringWriter));
            return new RespBase(-1, "统计打印次数失败" + Utils.getLastExceptionMessage(e));
        }
    }

	/**
	 * Finds the original order by market code, terminal number and receipt number in the orders
	 * table. It then inserts one print log row with a count of 1 and the current time, and answers
	 * with the log id.
	 */
	@Override
	public RespBase postBackPrintLog(ServiceSession session,JSONObject paramsObject){
		ServiceResponse sr = ParamValidateUtil.checkParam(session, paramsObject, "marketCode", "terminalNo", "terminalOperator", "originMarketCode", "originTerminalNo", "originTerminalSno");
		if(!sr.getReturncode().equals("0")) {
			return new RespBase(Code.SUCCESS,sr);
		}
		try {
			QueryWrapper<SaleOrdersModel> orderqueryWrapper = new QueryWrapper<>();
			orderqueryWrapper.eq("busiTakeMarketCode",paramsObject.getString("originMarketCode"))
					.eq("terminalNo",paramsObject.getString("originTerminalNo"))
					.eq("terminalSno",paramsObject.getString("originTerminalSno"));
			SaleOrdersModel order = ordersModelService.selectOne(orderqueryWrapper,"orders");
			if(order == null){
				return new RespBase(-1,"订单不存在");
			}
			OrdersPrintLogInfoModel model = new OrdersPrintLogInfoModel();
			Long opgId;
			// A non-empty opgId from the request is reused as the log id. Otherwise a new id comes
			// from UniqueID.
			if(paramsObject.containsKey("opgId") && !StringUtils.isEmpty(paramsObject.getString("opgId"))){
				opgId = paramsObject.getLong("opgId");
			}else{
				opgId = UniqueID.getUniqueID();
			}
			model.setOpgId(opgId);
			model.setOid(order.getOid());
			model.setSheetNo(order.getOrderNo());
			model.setMarketCode(paramsObject.getString("marketCode"));
			model.setTerminalNo(paramsObject.getString("terminalNo"));
			model.setTerminalOperator(paramsObject.getString("terminalOperator"));
			model.setPrintCnt(1);
			model.setPrintTime(new Date());
			ordersPrintLogInfoModelService.insert(model,"ordersprintloginfo");
			return new RespBase(Code.SUCCESS, opgId);
		} catch (Exception e) {
			log.error(e.getMessage(),e);
			return new RespBase(-1,"10000",e.getMessage());
		}
	}

	/**
	 * 通过门店号和终端号去缓存中获取sysPara；
	 * @param shopCode
	 * @param terminalNo
	 * @return
	 */
	public SysParaInfo toSyspara(String shopCode,String terminalNo){
		// Reads the same Redis entry as saleReturnQuery. Each code and paravalue pair is copied
		// into a SysPara, and the list is passed to initSysParaInfo.
		String obj = redisUtil.get(RedisKey.CACHEID + shopCode + terminalNo);
		ModeDetailsVo modeDetailsVo= JSONObject.parseObject(obj.toString(),ModeDetailsVo.class);
		List<Syspara> sysparaOut=modeDetailsVo.getSyspara();
		List<SysPara> sysParaList = new ArrayList<>();
		for(int i=0;i<sysparaOut.size();i++){
			SysPara newPara = new SysPara();
			newPara.setCode(sysparaOut.get(i).getCode());
			newPara.setValue(sysparaOut.get(i).getParavalue());
			sysParaList.add(newPara);
		}
		return this.initSysParaInfo(sysParaList);
	}

	/**
	 * Builds a promotion recalculation request for the given GUIDs and passes the vo to
	 * calcAllPop. The method returns the cache model from the reply, and an exception during the
	 * call is only logged.
	 */
	private CacheModel calcOrderPop(ServiceSession session, String calcMode, CacheModel cacheModel, ResqVo vo, List<String> guidList) {
		RespBase respBase = new RespBase();
		CountAllIn countAllIn = new CountAllIn();
		countAllIn.setGuidList(guidList);
		// count is the number of GUIDs. qty sums the quantity of every goods line whose GUID is
		// listed, once per listing. For example, GUIDs A and B on lines of qty 2 and 1.5 give a
		// count of 2 and a qty of 3.5.
		countAllIn.setCount(guidList.size());
		double qty = 0;
		for(Goods g : cacheModel.getGoodsList()){
			for(String guid : countAllIn.getGuidList()){
				if(guid.equals(g.getGuid())){
					qty += g.getQty();
				}
			}
		}
		countAllIn.setQty(qty);
		countAllIn.setNoPriceGiftList(cacheModel.getChoiceGiftsHaveNoPrice());
		countAllIn.setCalcMode(calcMode);
		List<String> limitedPayCodes=CountAllIn.gainLimitedPayCodes(cacheModel,countAllIn);
		countAllIn.setLimitedPayCodes(limitedPayCodes);
		RespBase<ResqVo> respBase1=new RespBase<>();
		try {
			respBase1 = calcPopRemoteService.calcAllPop(session, vo, countAllIn);
		} catch (Exception e) {
			log.error(e.getMessage(),e);
		}
		ResqVo resqVo = respBase1.getData();
		cacheModel = resqVo.getCacheModel();
		return cacheModel;
	}

	public List<BankCardInfoDef> getBankCardInfo(ServiceSession session){
		try {
			GetBankCardInfoIn getIn = new GetBankCardInfoIn();
			getIn.setPageNo(1);
			getIn.setPageSize(1000);
			ServiceResponse response =null;
			if(!"0".equals(response.getReturncode())) {
				return null;
			}
    		GetBankCardInfoOut getBankCardInfoOut = (GetBankCardInfoOut)response.getData();
    		if(null == getBankCardInfoOut.getBankCardInfo() || getBankCardInfoOut.getBankCardInfo().size() == 0) {
    			return null;
    		}
			return getBankCardInfoOut.getBankCardInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/***
	 * 校验订单金额是否和支付方式完全相等
	 * @param session
	 * @param vo
	 * @return
	 */
	@Override
	public RespBase checkOrderBalance(ServiceSession session, ResqVo vo){
		// Before an order is sent, the client's guidList and puidList must match the cached goods
		// (no-back gifts excluded) and payments exactly. Each count must agree, each cached item
		// must be found, and the number of matches must equal the list size. For example, with
		// goods A and B, the list [A,A] fails because B is not found. Sales must then also pass
		// checkOrder.
		RespBase respBase;
		JSONObject paramsObject = vo.getJsonObject();
		ParamsValidateUtil paramsValidateUtil = new ParamsValidateUtil(session, paramsObject);
		if (!paramsValidateUtil.validate()) {
			return paramsValidateUtil.getRespBase();
		}
		if(!JsonUtils.checkJsonArray(paramsObject, "guidList", true)){
			return Code.CODE_60001.getRespBase("商品串");
		}
		if(!JsonUtils.checkJsonArray(paramsObject, "puidList", true)){
			return Code.CODE_60001.getRespBase("支付方式串");
		}
		PayConfirmIn in = JSON.parseObject(paramsObject.toJSONString(),PayConfirmIn.class);
		CacheModel cacheModel= vo.getCacheModel();
		if(cacheModel == null){
			return  Code.CODE_60003.getRespBase(vo.getCacheModel().getFlowNo());
		}
		session.setEnt_id(cacheModel.getOrder().getEntId());
		if (!cacheModel.getOrder().getSendSuccess()) {
			int m = 0;
			for(Goods g : cacheModel.getGoodsList()) {
				if(g.getIsNoBackGift()) {
					m++;
				}
			}
			List<String> guidList =in.getGuidList();
			// m counts no-back gifts, so three goods with one gift need exactly two GUIDs.
			if(guidList.size() != cacheModel.getGoodsList().size() - m){
				return Code.CODE_60004.getRespBase();
			}
			int num = 0;
			for(Goods g : cacheModel.getGoodsList()){
				if(g.getIsNoBackGift()) {
					continue;
				}
				boolean flag = false;
				for(String guid : guidList){
					if(guid.equals(g.getGuid())){
						num++;
						flag = true;
					}
				}
				if(!flag){
					return Code.CODE_60004.getRespBase();
				}
			}
			if(num != guidList.size()){
				return Code.CODE_60004.getRespBase();
			}
			List<String> puidList = in.getPuidList();
			if(puidList.size() != cacheModel.getPayments().size()){
				return Code.CODE_60005.getRespBase();
			}
			int num1 = 0;
			for(Payment p : cacheModel.getPayments()){
				boolean flag = false;
				for(String puid :puidList){
					if(puid.equals(p.getPuid())){
						num1++;
						flag = true;
					}
				}
				if(!flag){
					return Code.CODE_60005.getRespBase();
				}
			}
			if(num1 != puidList.size()){
				return Code.CODE_60005.getRespBase();
			}
		}
		// Sales receive the same pay and order states that saveSaleOrder sets, so the balance
		// check sees the order as it will be uploaded.
		if(SellType.ISSALE(cacheModel.getOrder().getOrderType())){
			if (!checkOrder(cacheModel)){
				return Code.CODE_60031.getRespBase(cacheModel.getErrMsg());
			}
			cacheModel.getOrder().setPayState(2);
			cacheModel.getOrder().setOrderState(7);
		}
		SaleOrders order = SaleOrders.fromCacheModel(cacheModel);
		//调订单中心校验订单平衡
		ServiceResponse check2 = orderCheckUtil.checkSaleBalance(session,order,in,cacheModel);
		// A failed order-centre check returns its code as an integer retflag together with a
		// duplicate-receipt message and the check's data.
		if(!check2.getReturncode().equals("0")){
			return new RespBase(Integer.valueOf(check2.getReturncode()), "小票号重复",check2.getData());
		}
		respBase = new RespBase(Code.SUCCESS, cacheModel);
		return respBase;
	}
	/**
	 * Delegates to the sync-trade service's recalc and returns its response unchanged.
	 */
	@Override
	public RespBase recalc(ServiceSession session) {
		RespBase respBase = syncTradeService.recalc(session);
		return respBase;
	}

	/**
	 * Reverses the given sell payments with status 4 and keeps only the reversal's return code.
	 */
	private ServiceResponse reversePromotion(ServiceSession session,CacheModel cacheModel,CouponuseConsumeIn couponuseConsumeIn,String  NetType) {
		ServiceResponse serviceResponse = new ServiceResponse();
		List<SellPayment> reversePayments = couponuseConsumeIn.getSellPayments();
		cacheModel.setReversePayments(reversePayments);
		serviceResponse.setReturncode(couponConsume(cacheModel,session,4,NetType).getReturncode());
		return serviceResponse;
	}


	/**
	 * 会员积分和券分摊统一按照这个接口返回的
	 */
	public CacheModel calcCouponGain(ServiceSession session, CacheModel cacheModel, String netType ,String newTerminalSno) {
		// Sends the order to the promotion centre and applies the coupon and points shares it
		// returns. discountAmount captures the order's promotion discount before the call. After
		// RefreshOrderAfterOrderSave, JYPopDiscountAmount compares the two. A mismatch deletes the
		// promotion details, reverses with status 3 and fails the confirm.
		CouponuseConsumeIn couponuseConsumeIn = new CouponuseConsumeIn();
		couponuseConsumeIn.setBillno(cacheModel.getOrder().getFlowNo());
		couponuseConsumeIn.setCalcBillId(	cacheModel.getOrder().getSeqNo());
		couponuseConsumeIn.setType("0");
		CouponGainCalcIn couponGainCalcIn=new CouponGainCalcIn();
		couponGainCalcIn.fromCacheModel(cacheModel);
		//券校验，校验券金额在小票中分摊的正确性；检查分摊到的金额是否与折扣金额一致
		//计算之前的小票中，折扣金额
		double discountAmount=posLogicServiceImpl.CalcPopDetail(cacheModel);//计算快照前的折扣金额
		// No RestTemplate is passed, and newTerminalSno decides inside coupongainCalc whether the
		// promotion cache id is cleared first.
		ServiceResponse response = coupongainCalc(null,session,couponGainCalcIn,netType,cacheModel,newTerminalSno);
		LOGGER.info("returncode = " + response.getReturncode());
		ServiceResponse responseNew = null;
		if (!response.getReturncode().equals("0")) {
			// On 88888 the calcBillid is cleared and the call repeated once. This comes on top of
			// the retries coupongainCalc makes on its own.
			if(YPopStatusType.returncode_88888.equals(response.getReturncode())){
				couponGainCalcIn.setCalcBillid("");
				response = coupongainCalc(null,session,couponGainCalcIn,netType,cacheModel,newTerminalSno);
				LOGGER.info("第二次returncode = " + response.getReturncode());
				if (!response.getReturncode().equals("0")) {
					//调用物流渠道会员券，特批销售异常单，创建SOA服务的异常是不需要销券；
					if (!"Y10".equals(cacheModel.getOrder().getOrderType()) && !"Y11".equals(cacheModel.getOrder().getOrderType())&&!SellType.ISEXERCISE(cacheModel.getOrder().getOrderType())) {
						// For types other than Y10, Y11 and exercise orders, a failure ends the
						// confirm. 60003 keeps its code without a reversal, and any other code
						// triggers a status-2 reversal. Y10, Y11 and exercise orders carry on to
						// the data handling below even after a failure.
						if("60003".equals(response.getReturncode())) {
							response.setReturncode(response.getReturncode());
						}else {
							List<SellPayment> reversePayments = couponuseConsumeIn.getSellPayments();
							cacheModel.setReversePayments(reversePayments);
							response.setReturncode(couponConsume(cacheModel, session, 2,netType).getReturncode());
						}
						cacheModel.setCalcResult(-1);
						cacheModel.setErrCode(response.getReturncode());
						cacheModel.setErrMsg("促銷中心保存訂單失敗");
						return cacheModel;
					}
				}
			}else{
				//调用物流渠道会员券，特批销售异常单，创建SOA服务的异常是不需要销券；
				if (!"Y10".equals(cacheModel.getOrder().getOrderType()) && !"Y11".equals(cacheModel.getOrder().getOrderType())&&!SellType.ISEXERCISE(cacheModel.getOrder().getOrderType())) {
					if("60003".equals(response.getReturncode())) {
						response.setReturncode(response.getReturncode());
					}else {
						List<SellPayment> reversePayments = couponuseConsumeIn.getSellPayments();
						cacheModel.setReversePayments(reversePayments);
						response.setReturncode(couponConsume(cacheModel, session, 2,netType).getReturncode());
					}
					cacheModel.setCalcResult(-1);
					cacheModel.setErrCode(response.getReturncode());
					cacheModel.setErrMsg("促銷中心保存訂單失敗");
					return cacheModel;
				}
			}
		}
		LOGGER.info("营销保存完毕");
		// The data is expected to be a CouponGainCalcOut whenever it is present.
		if (null != response.getData() && !"".equals(response.getData())) {
			CouponGainCalcOut couponGainCalcOut=(CouponGainCalcOut)response.getData();
			//先将优惠券分摊的结果刷新到小票上，小票中对应的支付方式，如果有折扣券则抹零；
			log.info("111111+cacheModel"+JSONObject.toJSONString(cacheModel));
			log.info("111111+couponGainCalcOut"+JSONObject.toJSONString(couponGainCalcOut));
			cacheModel=posLogicServiceImpl.RefreshOrderAfterOrderSave(cacheModel,couponGainCalcOut);
			log.info("22222+cacheModel"+JSONObject.toJSONString(cacheModel));
			//此函数会给小票重新计算减免金额，产生新的折扣信息；
			//判断下产生的折扣金额之和是否相等，如果不相等则冲正；
			log.info("22222=======>" + cacheModel);
			log.info("33333=======》" + posLogicServiceImpl.JYPopDiscountAmount(discountAmount,cacheModel));
			try{
				if (null != cacheModel) {
					// The discount check runs only after the refresh. A mismatch, or a null model
					// returned by the refresh, leads to the same status-3 reversal and failure.
					if (!posLogicServiceImpl.JYPopDiscountAmount(discountAmount, cacheModel)) {
						cacheModel = posLogicServiceImpl.deletePopDetail(cacheModel);
						List<SellPayment> reversePayments = couponuseConsumeIn.getSellPayments();
						cacheModel.setReversePayments(reversePayments);
						response = ServiceResponse.buildFailure(session,couponConsume(cacheModel,session,3,netType).getReturncode(),"促销折扣不一致!");
						cacheModel.setCalcResult(-1);
						cacheModel.setErrCode(response.getReturncode());
						cacheModel.setErrMsg("促销折扣不一致!");
						return cacheModel;
					}
				} else {
					cacheModel = posLogicServiceImpl.deletePopDetail(cacheModel);
					List<SellPayment> reversePayments = couponuseConsumeIn.getSellPayments();
					cacheModel.setReversePayments(reversePayments);
					response = ServiceResponse.buildFailure(session,couponConsume(cacheModel,session,3,netType).getReturncode(),"促销折扣不一致!");
					cacheModel.setCalcResult(-1);
					cacheModel.setErrCode(response.getReturncode());
					cacheModel.setErrMsg("促销折扣不一致!");
					return cacheModel;
				}
			}
			catch (Exception e){
				e.printStackTrace();
				log.error(e.getMessage(),e);
				cacheModel.setCalcResult(-1);
				cacheModel.setErrMsg("促销折扣校验失败:" + e.getMessage());
			}
			log.info("33333");
		}
		return cacheModel;
	}

	/**
	 * Routes the order-save call to the promotion centre and returns its reply with
	 * CouponGainCalcOut as data. The route depends on globalInfo.mssLocalIsOpen and NetType, and
	 * some routes retry with a cleared calcBillid.
	 */
	public ServiceResponse coupongainCalc(RestTemplate restTemplate,ServiceSession session, CouponGainCalcIn in,String NetType,CacheModel cacheModel ,String newTerminalSno){
		//营销接口的区分
		String calcurl= COUPONGAINCALC_URL;
		String inParams = JSON.toJSONString(in);
		log.info("coupongainCalc====>" + inParams);
		log.info("coupongainCalc NetType====>" + NetType);
		ServiceResponse resp=null;
		// With the local switch at "1", NetType "2" tries HTTP first and falls back to an
		// in-process call on 60003. Every other NetType calls in-process directly.
		if("1".equals(globalInfo.mssLocalIsOpen)){//如果开启mss服务地址配置
			// Code 88888 leads to one retry with an empty calcBillid.
			if("2".equals(NetType)){
				resp = httpUtils.doPost(restTemplate,HttpUtils.RemoteService.PROMOTION,calcurl, session, inParams, CouponGainCalcOut.class, "营销中心", "保存订单");
				// The retry serialises the request again after calcBillid is cleared, so the
				// second post carries the empty id.
				if("88888".equals(resp.getReturncode())){
					in.setCalcBillid("");
					inParams = JSON.toJSONString(in);
					resp = httpUtils.doPost(restTemplate,HttpUtils.RemoteService.PROMOTION,calcurl, session, inParams, CouponGainCalcOut.class, "营销中心", "保存订单");
				}
				// On 60003 the same method code is run in-process through rcm. The result is
				// copied into a new ServiceResponse so the caller receives a CouponGainCalcOut as
				// data.
				if("60003".equals(resp.getReturncode())){
					log.info("coupongainCalc loc====>" + inParams);
					//重载参数
					inParams = JSON.toJSONString(in);
					// The synthetic session copies the enterprise id, the user id as user code,
					// and the user name, with "localhost" as the remote address and empty log
					// keys.
					com.calnotor.ocp.common.entity.ServiceSession sessionobj = new com.calnotor.ocp.common.entity.ServiceSession();
					sessionobj.setRemoteaddr("localhost");
					sessionobj.setMethod(calcurl);
					sessionobj.setEnt_id(session.getEnt_id());
					sessionobj.setUser_code(String.valueOf(session.getUser_id()));
					sessionobj.setUser_name(session.getUser_name());
					sessionobj.setLogkey("");
					sessionobj.setRootkey("");
					sessionobj.setParentkey("");
					com.calnotor.ocp.common.entity.ServiceResponse ocpresp = null;
					try {
						ocpresp = (com.calnotor.ocp.common.entity.ServiceResponse) rcm.executeClassMethod(calcurl, sessionobj, inParams);
						if("88888".equals(ocpresp.getReturncode())){
							in.setCalcBillid("");
							inParams = JSON.toJSONString(in);
							ocpresp = (com.calnotor.ocp.common.entity.ServiceResponse) rcm.executeClassMethod(calcurl, sessionobj, inParams);
						}
						log.info("coupongainCalc2.5====>" + ocpresp.getReturncode() + "-----" + ocpresp.getData());
					} catch (Exception e) {
						log.error(e.getMessage(),e);
						e.printStackTrace();
					}
					JSONObject jsonObject = (JSONObject) JSONObject.toJSON(ocpresp.getData());
					CouponGainCalcOut couponGainCalcOut = JSONObject.toJavaObject(jsonObject, CouponGainCalcOut.class);
					resp = new ServiceResponse();
					resp.setReturncode(ocpresp.getReturncode());
					resp.setData(couponGainCalcOut);
				}
			}else{
				// Direct in-process route for other NetType values. Unlike the branch above, it
				// makes no 88888 retry here.
				com.calnotor.ocp.common.entity.ServiceSession sessionobj = new com.calnotor.ocp.common.entity.ServiceSession();
				sessionobj.setRemoteaddr("localhost");
				sessionobj.setMethod(calcurl);
				sessionobj.setEnt_id(session.getEnt_id());
				sessionobj.setUser_code(String.valueOf(session.getUser_id()));
				sessionobj.setUser_name(session.getUser_name());
				sessionobj.setLogkey("");
				sessionobj.setRootkey("");
				sessionobj.setParentkey("");
				com.calnotor.ocp.common.entity.ServiceResponse ocpresp = null;
				try {
					ocpresp = (com.calnotor.ocp.common.entity.ServiceResponse) rcm.executeClassMethod(calcurl, sessionobj, inParams);
					log.info("coupongainCalc3 ====>" + ocpresp.getReturncode() + "-----" + ocpresp.getData());
				} catch (Exception e) {
					log.error(e.getMessage(),e);
					e.printStackTrace();
				}
				JSONObject jsonObject = (JSONObject) JSONObject.toJSON(ocpresp.getData());
				CouponGainCalcOut couponGainCalcOut = JSONObject.toJavaObject(jsonObject, CouponGainCalcOut.class);
				resp = new ServiceResponse();
				resp.setReturncode(ocpresp.getReturncode());
				resp.setData(couponGainCalcOut);
			}

		}else{
			//发票号发生变化
			if(null!=newTerminalSno&&!newTerminalSno.equals("")&&"1".equals(in.getBillDetail().getInvoiceType())){
				// On the non-local route, a renumbered receipt with invoice type "1" clears
				// calcBillid before the first post.
				log.info("小票号重复将营销缓存ID设置成空");
				in.setCalcBillid("");
			}
			inParams = JSON.toJSONString(in);
			resp = httpUtils.doPost(restTemplate,HttpUtils.RemoteService.PROMOTION,calcurl, session, inParams, CouponGainCalcOut.class, "营销中心", "保存订单");
			//营销那边发生异常后可能存在促销数据，再次保存订单，把缓存ID置为空
			if("88888".equals(resp.getReturncode())){
				in.setCalcBillid("");
				inParams = JSON.toJSONString(in);
				resp = httpUtils.doPost(restTemplate,HttpUtils.RemoteService.PROMOTION,calcurl, session, inParams, CouponGainCalcOut.class, "营销中心", "保存订单");
			}
			// If the post still fails and the invoice type is "4", the request is resent with
			// calcBillid "SYNC" and calcMode "SAVE" to COUPONGAINCALC1_URL.
			if(!"0".equals(resp.getReturncode())){
				//尝试用标准方式重新调下营销
				if("4".equals(in.getBillDetail().getInvoiceType())){
					in.setCalcBillid("SYNC");
					in.setCalcMode("SAVE");
					inParams = JSON.toJSONString(in);
					calcurl= COUPONGAINCALC1_URL;
					resp = httpUtils.doPost(restTemplate,HttpUtils.RemoteService.PROMOTION,calcurl, session, inParams, CouponGainCalcOut.class, "营销中心", "保存订单");
				}
			}
		}
		log.info("coupongainCalc====>"+JSONObject.toJSON(resp).toString());
		return resp;
	}

}
