/*
 * Lets an order be paid with card points: it asks how much of an order a card may cover, charges
 * the card, cancels or reverses a charge, and refunds to the card. Each operation checks its input
 * and reads the terminal's cached settings to get V3JYGS. It then builds a V3MzkRequestDef and
 * either posts it to GlobalInfo.cloudUrl when localcache is true, or passes it to executeCzk,
 * which checks it again and sends it through V3PointSaleDao. saleQuery returns a nine-field
 * description string whose first two fields hold the points and money of one exchange unit.
 * salePay, cancelPay, saleReserve and saleRefund each require that string back. Successful pay,
 * cancel and refund calls change the payment list of the CacheModel carried by the ResqVo, and the
 * result carries the recalculated order.
 */
package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.SoaAnnotation;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.bean.SellType;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.dao.V3PointSaleDao;
import com.calnotor.business.enumcase.MzkEnum;
import com.calnotor.business.exception.CalnotorException;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.commonkit.PosLogicCompoment;
import com.calnotor.business.javaPos.commonkit.PosLogicService;
import com.calnotor.business.javaPos.commonkit.beantransfer.OrderTransfer;
import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.javaPos.struct.BaseOutModel;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.PaymentMode;
import com.calnotor.business.javaPos.struct.request.MzkIn;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.model.Syspara;
import com.calnotor.business.model.mzk.request.V3MzkRequestDef;
import com.calnotor.business.model.mzk.response.V3MzkResultDef;
import com.calnotor.business.service.InitializationRemoteService;
import com.calnotor.business.service.V3PointSaleBS;
import com.calnotor.business.util.HttpClientUtils;
import com.calnotor.business.util.MzkSaleUtil;
import com.calnotor.business.util.PayModeUtils;
import com.calnotor.business.util.PayUtil;
import com.calnotor.business.util.RedisUtil;

import jakarta.annotation.Resource;

import java.io.IOException;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

public class V3PointSaleServiceIml implements V3PointSaleBS {

	protected static Logger logger = LoggerFactory.getLogger(V3MzkSaleServiceIml.class);

	@Autowired
	public OrderTransfer orderTransfer;

	/**
	 * Makes the card calls for executeCzk: sendmzkgoods for query types matched by
	 * MzkEnum.SALEQUERY, sendmzk for "055" queries and for every pay-type request.
	 */
	@Resource
	private V3PointSaleDao mzkSaleDao;


	@Autowired
	private RedisUtil redisUtil;

	@Autowired
	protected PosLogicService posLogicService;

	@Autowired
	PosLogicCompoment posLogicCompoment;

	/**
	 * Used only by reCacheMode, to rebuild a terminal's cached settings when Redis returns an
	 * empty entry.
	 */
	@SoaAnnotation(value = "/apiInitializeRemoteService.do")
	private InitializationRemoteService initializationRemoteService;

	/**
	 * Chooses the route of every card request in this class. When true, the request is posted to
	 * GlobalInfo.cloudUrl with command_id EXECUTECZK. When false, it goes through executeCzk and
	 * the DAO.
	 */
	@Value("${localcache.enabled}")
	private Boolean localcache;

	/**
	 * Returns a JSON result with the card's points value, the largest amount the card may pay for
	 * this order, the exchange rule and a description to hand back to salePay. It stops early when
	 * vo or its CacheModel is null, when cardNo is missing, when V3JYGS is not set, when the card
	 * matches no V3JFCARD entry, or when the card is already used on the order.
	 */
	@Override
	public RespBase saleQuery(ServiceSession session, ResqVo vo, JSONObject jsonObject) {
		//校验flownno acctno
		if(null==vo||null==vo.getCacheModel()) {
			return Code.CODE_1003.getRespBase(jsonObject.getString("flowNo"));
		}
		if(StringUtils.isEmpty(jsonObject.getString("cardNo"))) {
			return new RespBase(Code.CODE_500001.getIndex(),"查询必须包含参数[积分消费卡号]");
		}
		if(null==jsonObject.getDouble("amount")) {
			jsonObject.put("amount",0);
		}
		CacheModel cacheModel = vo.getCacheModel();
		// Settings are cached per shop and terminal under RedisKey.CACHEID followed by shop code
		// and terminal number. reCacheMode reloads them when the entry is empty.
		String obj = redisUtil.get(RedisKey.CACHEID +cacheModel.getOrder().getShopCode()+cacheModel.getOrder().getTerminalNo());
		obj = reCacheMode(obj,jsonObject);
		ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj.toString(),ModeDetailsVo.class);
		List<Syspara> syspara = modeDetailsVo.getSyspara();
		String v3jygs = ModeDetailsVo.getSysParaValue(syspara, "V3JYGS");
		String v3jfcard = ModeDetailsVo.getSysParaValue(syspara, "V3JFCARD");
		String mkt = cacheModel.getOrder().getShopCode();

		if(StringUtils.isEmpty(v3jygs)){
			return Code.CODE_30127.getRespBase();
		}
		//校验输入的卡号是否为指定积分消费卡,支持多卡号配置
		if(StringUtils.isNotEmpty(v3jfcard)){
			// The split keeps empty entries, and the loop stops at the first empty one, so for
			// "A,,B" only A is tried. The match is a substring test: a card "X123Y" passes for
			// entry "123".
			String[] rows = v3jfcard.split(",", -1);
			boolean hasfind = false;
			for(int i = 0 ;i < rows.length && StringUtils.isNotEmpty(rows[i]) ; i++){
				if(jsonObject.getString("cardNo").contains(rows[i])){
					hasfind = true;
					break;
				}
			}
			if(!hasfind){
				return Code.CODE_50025.getRespBase("\u8bf7\u4f7f\u7528\u6b63\u786e\u65b9\u5f0f\u4f7f\u7528\u79ef\u5206\u6d88\u8d39");
			}
		}
		V3MzkRequestDef  mzkRequestDef = new V3MzkRequestDef();
		mzkRequestDef.setFlow_no(cacheModel.getOrder().getFlowNo());
		// Type "05" is kept for sale orders. Other order types switch to "055" below, which
		// executeCzk turns back into "05" and sends through sendmzk without a goods list.
		mzkRequestDef.setType("05");
		mzkRequestDef.setSeqno(0l);
		mzkRequestDef.setTermno(cacheModel.getOrder().getTerminalNo());
		mzkRequestDef.setMktcode(mkt);
		mzkRequestDef.setJygs(v3jygs);
		mzkRequestDef.setSyjh(cacheModel.getOrder().getTerminalNo());
		mzkRequestDef.setFphm(Long.parseLong(cacheModel.getOrder().getTerminalSno()));
		mzkRequestDef.setSyyh(cacheModel.getOrder().getTerminalOperator());
		// For sales, each goods line becomes six comma fields: code, org, uid, a literal 00,
		// category and brand, with null fields left empty. Lines are joined by "|". Two lines
		// A(01,1,C,no brand) and B(02,2,D,E) give "A,01,1,00,C,|B,02,2,00,D,E". The result's
		// goodsruletype is read back later in the same line order.
		if(SellType.ISSALE(cacheModel.getOrder().getOrderType())){
			mzkRequestDef.setInvdjlb("1");
			String goodsList = "";
			String oneGoodsInfo = "";
			for(int i = 0 ;i < cacheModel.getGoodsList().size() ; i++){
				Goods goods = cacheModel.getGoodsList().get(i);
				//商品编码,分公司,商品流水号,00,分类,品牌
				oneGoodsInfo = (goods.getGoodsCode()==null?"":goods.getGoodsCode()) + "," +
						(goods.getOrgCode()==null?"":goods.getOrgCode()) + "," +
						(goods.getGoodsUid()==null?"":goods.getGoodsUid()) + "," +
						"00," +
						(goods.getCategoryCode()==null?"":goods.getCategoryCode()) + "," +
						(goods.getBrandCode()==null?"":goods.getBrandCode());
				if(i!=0){
					goodsList = goodsList+"|"+oneGoodsInfo;
				}else{
					goodsList = oneGoodsInfo;
				}
			}
			mzkRequestDef.setGoodsList(goodsList);
		}else{
			mzkRequestDef.setInvdjlb("4");
			mzkRequestDef.setType("055");
		}
		mzkRequestDef.setPaycode("");
		// The query sends amount 0 and an empty password; it only reads the card.
		mzkRequestDef.setJe(0);
		mzkRequestDef.setTrack1("");
		mzkRequestDef.setTrack2(jsonObject.getString("cardNo"));
		mzkRequestDef.setTrack3("");
		mzkRequestDef.setPasswd("");
		mzkRequestDef.setMemo("");
		JSONObject param = (JSONObject) JSON.toJSON(mzkRequestDef);
		RespBase respBase;
		logger.info("积分消费查询是否启用本地脱机:{}",localcache);
		// In the cloud route, an empty response or a returncode other than "0" throws
		// CalnotorException. The IOException handler does not catch it, so it leaves the method.
		// Only IO failures become a CODE_50025 response.
		if (localcache) {
			//本地脱机请求云
			try {
				param.put("command_id","EXECUTECZK");
				logger.info("[{}]--[{}]入参->{}",jsonObject.getString("flowNo"),"积分消费查询",param.toJSONString());
				String resp = HttpClientUtils.postJson(GlobalInfo.cloudUrl,param.toJSONString());
				logger.info("[{}]--[{}]出参->{}",jsonObject.getString("flowNo"),"积分消费查询",resp);
				//处理转换
				if(StringUtils.isEmpty(resp)){
					throw new CalnotorException(Code.CODE_50025.getRespBase("积分消费查询响应数据为空!"));
				}
				JSONObject object = (JSONObject) JSONObject.parse(resp);
				if(!"0".equals(object.getString("returncode"))){
					throw new CalnotorException(Code.CODE_50025.getRespBase(object.getString("data")));
				}
				// The "data" field is parsed into V3MzkResultDef, so the code below finds the same
				// type that executeCzk puts in its RespBase.
				V3MzkResultDef mzkResultDef = JSONObject.parseObject(object.getString("data"),V3MzkResultDef.class);
				respBase = new RespBase(Code.SUCCESS,mzkResultDef);
			} catch (IOException e) {
				logger.error(e.getMessage(),e);
				return Code.CODE_50025.getRespBase("积分消费查询异常:"+e.getMessage());
			}
		}else{
			//调用
			respBase = executeCzk(session,param);
		}

		if (Code.SUCCESS.getIndex() != respBase.getRetflag()) {
			return respBase;
		}
		V3MzkResultDef mzkResultDef = (V3MzkResultDef) respBase.getData();
		JSONObject json = new JSONObject();
		// A card that already appears as PayNo on a payment of this order is refused with
		// CODE_50073.
		for (Payment p : cacheModel.getPayments()) {
			if (mzkResultDef.getCardno().equals(p.getPayNo())) {
				return Code.CODE_50073.getRespBase("卡号重复");
			}
		}
		if(StringUtils.isEmpty(mzkResultDef.getMemo())){
			return Code.CODE_50025.getRespBase("积分兑换规则为空" );
		}
		// Field 0 of the result's memo is the points per exchange unit and field 1 the money per
		// unit. Only these two fields are used, so fewer than two is an error.
		String[] memo = mzkResultDef.getMemo().split(",",-1);
		if (memo.length < 2) {
			return Code.CODE_50025.getRespBase("积分兑换规则异常" + mzkResultDef.getMemo());
		}
		// goodsRuleType stays null for non-sale orders, which makes getCalcKfJe count every goods
		// line.
		String[] goodsRuleType = null;
		if(SellType.ISSALE(cacheModel.getOrder().getOrderType())){
			if(StringUtils.isEmpty(mzkResultDef.getGoodsruletype())){
				return Code.CODE_50025.getRespBase("积分查询[商品可用积分返回异常],规则:" + mzkResultDef.getGoodsruletype());
			}
			//标识为N的商品不可用积分,其余标识默认可用
			goodsRuleType = mzkResultDef.getGoodsruletype().split("\\|", -1);
			// Fewer flags than goods lines is refused so that getCalcKfJe can read one flag per
			// line. Extra flags are ignored.
			if(goodsRuleType.length < cacheModel.getGoodsList().size()){
				return Code.CODE_50025.getRespBase("积分查询[商品可用积分返回异常],商品数" + cacheModel.getGoodsList() + ",规则:" + mzkResultDef.getGoodsruletype());
			}
		}
		json.put("available", Double.valueOf(mzkResultDef.getValue1()));
		String yfphm = "";
		String ysyjh = "";
		// For returns, the original terminal and ticket go into the description only when both are
		// present. Otherwise both stay empty.
		if(SellType.ISBACK(cacheModel.getOrder().getOrderType())
				&& StringUtils.isNotEmpty(cacheModel.getOrder().getOriginTerminalNo())
				&& StringUtils.isNotEmpty(cacheModel.getOrder().getOriginTerminalSno())){
			yfphm = cacheModel.getOrder().getOriginTerminalSno();
			ysyjh = cacheModel.getOrder().getOriginTerminalNo();
		}
		double custNum4 = 0;
		String custStr2 = "";
		if(cacheModel.getOrder() != null && cacheModel.getOrder().getConsumersData() != null) {
			custNum4 = cacheModel.getOrder().getConsumersData().getNum4();
			custStr2 = cacheModel.getOrder().getConsumersData().getStr2() == null ? "" : cacheModel.getOrder().getConsumersData().getStr2();
		}
		//描述: 兑换积分,兑换金额,,,,会员num4,会员str2,原收银机号,原小票号
		json.put("description", memo[0] +"," + memo[1] + ",,,," + custNum4 + "," + custStr2 + "," + ysyjh + "," + yfphm);
		//可用金额取兑换金额的整数倍
		double multiple = ManipulatePrecision.mod(getCalcKfJe(cacheModel, goodsRuleType), Double.parseDouble(memo[1]));
		multiple = ManipulatePrecision.doubleConvert(getCalcKfJe(cacheModel,goodsRuleType) - multiple);
		double allowpayje = multiple;
		if(SellType.ISSALE(cacheModel.getOrder().getOrderType())){
			allowpayje = Math.min(multiple, mzkResultDef.getYe());
		}
		//防止传入错误的积分兑换规则
		if (Double.parseDouble(memo[1]) <= 0 || Double.parseDouble(memo[0]) <= 0) {
			allowpayje = 0;
		}
		json.put("maxAvailable", allowpayje);
		json.put("pointExchange", memo[0]);
		json.put("pointExchangeMoney", memo[1]);
		// rate is always 1.
		json.put("rate", 1);
		json.put("cardNo", mzkResultDef.getCardno());
		return new RespBase(Code.SUCCESS, json);
	}

	/**
	 * Charges the card for the requested amount and adds a payment line. The order of steps is:
	 * check the description, the cache model, that the order is unsent and that V3JYGS is set;
	 * compute what remains to pay; check the over-pay and multiple rules; apply the payment with
	 * calcPayAmout; then send a type "01" request. Because calcPayAmout runs first, a payment it
	 * rejects never reaches the card.
	 */
	@Override
	public RespBase salePay(ServiceSession session, ResqVo vo, JSONObject jsonObject) {
		if(jsonObject.containsKey("balance")&&!jsonObject.getString("balance").isEmpty()) {
			if (StringUtils.isEmpty(jsonObject.getString("description"))) {
				return new RespBase(Code.CODE_500001.getIndex(), "[付款]积分消费描述");
			}
			String[] memo = jsonObject.getString("description").split(",", -1);
			if (memo.length < 9) {
				return Code.CODE_50025.getRespBase("[付款]积分兑换规则为空");
			}
			// jfnum is the points per exchange unit and jenum the money per unit, taken from
			// description fields 0 and 1 as saleQuery wrote them.
			double jfnum = Double.parseDouble(memo[0].trim());
			double jenum = Double.parseDouble(memo[1].trim());
			if (jfnum <= 0 || jenum <= 0) {
				return Code.CODE_50025.getRespBase("[付款]积分兑换规则异常");
			}
			CacheModel cacheModel = vo.getCacheModel();
			//模板信息获取
			if (null == cacheModel) {
				return Code.CODE_55560.getRespBase(jsonObject.getString("flowNo"));
			}
			//已经上传网络
			if (cacheModel.getOrder().getSendSuccess()) {
				return Code.CODE_50043.getRespBase(vo.getCacheModel().getFlowNo());
			}
			//查询数据
			String obj = redisUtil.get(RedisKey.CACHEID +cacheModel.getOrder().getShopCode()+cacheModel.getOrder().getTerminalNo());
			obj = reCacheMode(obj,jsonObject);
			ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj.toString(),ModeDetailsVo.class);
			List<Syspara> syspara = modeDetailsVo.getSyspara();
			String v3jygs = ModeDetailsVo.getSysParaValue(syspara, "V3JYGS");
			String mkt = cacheModel.getOrder().getShopCode();
			//入参校验
			if(StringUtils.isEmpty(v3jygs)){
				return Code.CODE_30127.getRespBase();
			}
			// The card number from getMzkIn is kept as cardCode and stored as PayNo. saleQuery's
			// duplicate check compares against it.
			MzkIn mzkIn = MzkSaleUtil.getMzkIn(session, jsonObject,redisUtil);
			String cardCode = mzkIn.getCardNo();
			mzkIn.setCardNo(mzkIn.getCardNo());
			mzkIn.setBalance(jsonObject.getDouble("balance"));
			// The order's ent id is put on the session before calcBalance works out the remaining
			// amount.
			session.setEnt_id(cacheModel.getOrder().getEntId());
			//计算订单剩余应付
			cacheModel = posLogicCompoment.calcBalance(cacheModel);
			double remainValue = cacheModel.getOrder().getRemainValue();
			if(remainValue<=0){
				return Code.CODE_50007.getRespBase();
			}
			logger.info("积分消费入参：" + JSON.toJSONString(mzkIn));
			//判断是否允许超用支付
			if (remainValue - mzkIn.getAmount() < 0 && "N".equals(mzkIn.getIsOverage())) {
				return Code.CODE_50050.getRespBase();
			}
			// Example: amount 30, jenum 10, jfnum 100. mod is 0, bsnum is 3, and 300 points are
			// charged. An amount of 35 is refused here; 5 would give bsnum 0 and be refused below.
			if (ManipulatePrecision.mod(mzkIn.getAmount(), jenum) != 0) {
				return Code.CODE_50025.getRespBase("[付款]消费的金额必须为"+ jenum+"的倍数！");
			}
			int bsnum = ManipulatePrecision.integerDiv(mzkIn.getAmount(), jenum);
			if(bsnum < 1){
				return Code.CODE_50025.getRespBase("[付款]卡积分不足以折现，不能用此付款方式付款！");
			}
			double jfAmount = ManipulatePrecision.mul(jfnum, bsnum);

			Payment payment = MzkSaleUtil.buildPayment(mzkIn);
			// rowno is one past the current count. cancelPay re-sorts the list after removing a
			// line.
			payment.setRowno(cacheModel.getPayments().size() + 1);
			// The card's balance after this charge is stored on the payment, e.g. 1000 - 300 =
			// 700. cancelPay copies it back into jsonObject as balance.
			payment.setCouponBalance(ManipulatePrecision.sub(mzkIn.getBalance(), jfAmount));
			payment.setPayNo(cardCode);
			String description = jsonObject.getString("description");
			payment.setDescription(description);
			// RefCode holds the order number that becomes seqno below. cancelPay reads it back for
			// the reversal, and saleReserve finds the payment by it.
			payment.setRefCode(mzkIn.getOrderNo());
			payment.setAmountJF(jfAmount);
			// isOverage is forced to "N" when the payment leaves an amount unpaid. Otherwise it
			// stays as buildPayment set it.
			if(remainValue - mzkIn.getAmount() > 0){
				payment.setIsOverage("N");
			}
			logger.info("支付行信息：" + JSON.toJSONString(payment));
			cacheModel = posLogicCompoment.calcPayAmout(cacheModel, payment);
			if (-1 == cacheModel.getCalcResult()) {
				return Code.CODE_50025.getRespBase("积分消费消费失败:" + cacheModel.getErrMsg());
			}
			V3MzkRequestDef  mzkRequestDef = new V3MzkRequestDef();
			mzkRequestDef.setFlow_no(cacheModel.getOrder().getFlowNo());
			mzkRequestDef.setType("01");
			// seqno is parsed as a long from the order number; a non-numeric value throws
			// NumberFormatException.
			mzkRequestDef.setSeqno(Long.parseLong(mzkIn.getOrderNo()));
			mzkRequestDef.setTermno(cacheModel.getOrder().getTerminalNo());
			mzkRequestDef.setMktcode(mkt);
			mzkRequestDef.setJygs(v3jygs);
			mzkRequestDef.setSyjh(cacheModel.getOrder().getTerminalNo());
			mzkRequestDef.setFphm(Long.parseLong(cacheModel.getOrder().getTerminalSno()));
			mzkRequestDef.setSyyh(cacheModel.getOrder().getTerminalOperator());
			mzkRequestDef.setInvdjlb("1");
			mzkRequestDef.setPaycode(mzkIn.getPayCode());
			mzkRequestDef.setJe(jfAmount);
			mzkRequestDef.setTrack1("CARDNO");
			mzkRequestDef.setTrack2(mzkIn.getCardNo());
			mzkRequestDef.setTrack3("");
			mzkRequestDef.setPasswd(mzkIn.getPasswd()==null?"":mzkIn.getPasswd());
			// jfAmount is put in front of the description, so memo has ten fields. For
			// "100,10,..." and 300 points it begins "300.0,100,10,". executeCzk's positivity
			// checks then apply to 300.0 and 100.
			mzkRequestDef.setMemo(jfAmount+","+description);
			JSONObject param = (JSONObject) JSON.toJSON(mzkRequestDef);
			RespBase respBase;
			if (localcache) {
				//本地脱机请求云
				try {
					param.put("command_id","EXECUTECZK");
					logger.info("[{}]--[{}]入参->{}",jsonObject.getString("flowNo"),"积分消费消费",param.toJSONString());
					String resp = HttpClientUtils.postJson(GlobalInfo.cloudUrl,param.toJSONString());
					logger.info("[{}]--[{}]出参->{}",jsonObject.getString("flowNo"),"积分消费消费",resp);
					//处理转换
					if(StringUtils.isEmpty(resp)){
						throw new CalnotorException(Code.CODE_50025.getRespBase("积分消费消费数据为空!"));
					}
					JSONObject object = (JSONObject) JSONObject.parse(resp);
					if(!"0".equals(object.getString("returncode"))){
						throw new CalnotorException(Code.CODE_50025.getRespBase(object.getString("data")));
					}
					// A cloud success carries no data, unlike the query route.
					respBase = Code.SUCCESS.getRespBase();
				} catch (IOException e) {
					logger.error(e.getMessage(),e);
					return Code.CODE_50025.getRespBase("积分消费消费异常:"+e.getMessage());
				}
			}else{
				//调用
				respBase = executeCzk(session,param);
			}
			if (Code.SUCCESS.getIndex() != respBase.getRetflag()) {
				return respBase;
			}
			//输出门闭信息
			BaseOutModel out = new BaseOutModel();
			out.setOrder(orderTransfer.toOrderForPos(cacheModel));
			ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
			return new RespBase(Code.SUCCESS, resqVo);
		}else{
			// 余额参数必须存在
			throw new CalnotorException(Code.CODE_500001.getRespBase("支付必须包含参数[余额]"));
		}
	}

	/**
	 * Reverses one payment, found by puid, on the card. It rebuilds the points from the payment's
	 * stored description and the requested amount, and sends type "02" for sales or "04" for back
	 * and ISHCSALE orders unless transType is given. Only after the card call succeeds does it
	 * remove the line, re-sort the payments and recalculate the order.
	 */
	@Override
	public RespBase cancelPay(ServiceSession session, ResqVo vo, JSONObject jsonObject) {
		//取模板
		CacheModel cacheModel = vo.getCacheModel();
		if (null == cacheModel) {
			return Code.CODE_55560.getRespBase(jsonObject.getString("flowNo"));
		}
		//已经上传网络
		if (cacheModel.getOrder().getSendSuccess()) {
			return Code.CODE_50043.getRespBase(vo.getCacheModel().getFlowNo());
		}
		if (StringUtils.isEmpty(jsonObject.getString("puid"))) {
			return Code.CODE_64.getRespBase("[撤销]支付puid不能为空!");
		}
		if (!jsonObject.containsKey("description") || jsonObject.getString("description").isEmpty()) {
			return new RespBase(Code.CODE_500001.getIndex(), "[撤销]必须包含参数[描述]");
		}
		//查询数据
		String obj = redisUtil.get(RedisKey.CACHEID +cacheModel.getOrder().getShopCode()+cacheModel.getOrder().getTerminalNo());
		obj = reCacheMode(obj,jsonObject);
		ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj.toString(),ModeDetailsVo.class);
		List<Syspara> syspara = modeDetailsVo.getSyspara();
		String v3jygs = ModeDetailsVo.getSysParaValue(syspara, "V3JYGS");
		if(StringUtils.isEmpty(v3jygs)){
			return Code.CODE_30127.getRespBase();
		}
		String orderNo = "" , description = "";

		/**
		 * 区分 撤销 和 转入消费
		 * 对于转入消费从RETURNPAYMENTS取 参考号 + 余额 + 描述
		 */
		Payment preDeletePayment = null;
		for (Payment p : cacheModel.getPayments()) {
			if(p.getPuid() != null && p.getPuid().equals(jsonObject.getString("puid"))) {
				preDeletePayment = p;
				break;
			}
		}
		if(null == preDeletePayment){
			return Code.CODE_50053.getRespBase("撤销付款失败原因[付款行为空]!");
		}
		//对于转入消费挂载在RETURNPAYMENTS
		if(null == preDeletePayment){
			for (Payment p : cacheModel.getReturnPayments()) {
				if(p.getPuid() != null && p.getPuid().equals(jsonObject.getString("puid"))) {
					orderNo = p.getRefCode();
					jsonObject.put("balance", p.getCouponBalance());
					description = p.getDescription();
					break;
				}
			}
		}else{
			// The stored RefCode, description and balance of the found payment replace the
			// caller's values. The balance goes into jsonObject before getMzkIn builds the request
			// from it.
			orderNo = preDeletePayment.getRefCode();
			description =  preDeletePayment.getDescription();
			jsonObject.put("balance", preDeletePayment.getCouponBalance());
		}

		// The description stored by salePay is the nine-field string from saleQuery, so the same
		// checks and parsing apply.
		String[] memo = description.split(",",-1);
		if (memo.length < 9) {
			return Code.CODE_50025.getRespBase("[撤销]积分兑换规则为空");
		}
		double jfnum = Double.parseDouble(memo[0].trim());
		double jenum = Double.parseDouble(memo[1].trim());
		if (jfnum <= 0 || jenum <= 0) {
			return Code.CODE_50025.getRespBase("[撤销]积分兑换规则异常");
		}
		MzkIn mzkIn = MzkSaleUtil.getMzkIn(session, jsonObject,redisUtil);
		// The order number is replaced by the payment's RefCode, so the reversal's seqno matches
		// the original charge.
		mzkIn.setOrderNo(orderNo);
		//金额必须为兑换金额的整数倍
		if (ManipulatePrecision.mod(mzkIn.getAmount(), jenum) != 0) {
			return Code.CODE_50025.getRespBase("[撤销]消费的金额必须为"+ jenum+"的倍数！");
		}

		int bsnum = ManipulatePrecision.integerDiv(mzkIn.getAmount(), jenum);
		if(bsnum < 1){
			return Code.CODE_50025.getRespBase("[撤销]卡积分不足以折现，不能用此付款方式付款！");
		}
		double jfAmount = ManipulatePrecision.mul(jfnum, bsnum);
		V3MzkRequestDef mzkRequestDef = new V3MzkRequestDef();
		String transType = jsonObject.getString("transType");

		// A caller's transType takes priority over these defaults. For an order type that is
		// neither sale, back nor ISHCSALE, type is whatever was sent and invdjlb stays unset.
		if(SellType.ISSALE(cacheModel.getOrder().getOrderType())){
			if(StringUtils.isEmpty(transType)){
				transType = "02";
			}
			mzkRequestDef.setInvdjlb("1");
		}else if(SellType.ISBACK(cacheModel.getOrder().getOrderType()) ||
				SellType.ISHCSALE(cacheModel.getOrder().getOrderType())){
			if(StringUtils.isEmpty(transType)){
				transType = "04";
			}
			mzkRequestDef.setInvdjlb("4");
		}
		mzkRequestDef.setFlow_no(cacheModel.getOrder().getFlowNo());
		mzkRequestDef.setType(transType);
		mzkRequestDef.setSeqno(Long.parseLong(mzkIn.getOrderNo()));
		// Terminal and shop come from mzkIn, not the order. fphm comes from the payment's own
		// TerminalSno.
		mzkRequestDef.setTermno(mzkIn.getMzkTerminalNo());
		mzkRequestDef.setMktcode(mzkIn.getShopCode());
		mzkRequestDef.setJygs(v3jygs);
		mzkRequestDef.setSyjh(mzkIn.getMzkTerminalNo());
		mzkRequestDef.setFphm(Long.parseLong(preDeletePayment.getTerminalSno()));
		mzkRequestDef.setSyyh(cacheModel.getOrder().getTerminalOperator());
		mzkRequestDef.setPaycode(mzkIn.getPayCode());
		mzkRequestDef.setJe(jfAmount);
		mzkRequestDef.setTrack1("CARDNO");
		mzkRequestDef.setTrack2(mzkIn.getCardNo());
		mzkRequestDef.setTrack3("");
		mzkRequestDef.setPasswd(mzkIn.getPasswd()==null?"":mzkIn.getPasswd());
		mzkRequestDef.setMemo(jfAmount+","+description);
		JSONObject param = (JSONObject) JSON.toJSON(mzkRequestDef);
		RespBase respBase;
		if (localcache) {
			//本地脱机请求云
			try {
				param.put("command_id","EXECUTECZK");
				logger.info("[{}]--[{}]入参->{}",jsonObject.getString("flowNo"),"积分消费/券撤销",param.toJSONString());
				String resp = HttpClientUtils.postJson(GlobalInfo.cloudUrl,param.toJSONString());
				logger.info("[{}]--[{}]出参->{}",jsonObject.getString("flowNo"),"积分消费/券撤销",resp);
				//处理转换
				if(StringUtils.isEmpty(resp)){
					throw new CalnotorException(Code.CODE_50025.getRespBase("积分消费/券撤销!"));
				}
				JSONObject object = (JSONObject) JSONObject.parse(resp);
				if(!"0".equals(object.getString("returncode"))){
					throw new CalnotorException(Code.CODE_50025.getRespBase(object.getString("data")));
				}
				respBase = Code.SUCCESS.getRespBase();
			} catch (IOException e) {
				logger.error(e.getMessage(),e);
				return Code.CODE_50025.getRespBase("积分消费/券撤销异常:"+e.getMessage());
			}
		}else{
			//调用
			respBase = executeCzk(session,param);
		}
		if (Code.SUCCESS.getIndex() != respBase.getRetflag()) {
			return respBase;
		}
		// The line is removed only after the card reversal succeeded, so a failed reversal leaves
		// the order unchanged.
		cacheModel.getPayments().remove(preDeletePayment);
		/**
		 *  移除支付行的同时，同步更新Payments的顺序
		 */
		PayUtil.sortPayments(cacheModel.getPayments());
		cacheModel.setPayments(cacheModel.getPayments());
		// 计算总单
		cacheModel = posLogicService.CalcOrderAmountByDeletePayReturn(cacheModel);
		BaseOutModel out = new BaseOutModel();
		out.setOrder(orderTransfer.toOrderForPos(cacheModel));
		ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
		return new RespBase(Code.SUCCESS, resqVo);
	}

	/**
	 * 根据交易类型执行查询,消费,退款及冲正
	 * @param session
	 * @param jsonObject
	 * @return
	 */
	@Override
	public RespBase executeCzk(ServiceSession session, JSONObject jsonObject) {
		// The JSON built by the caller is turned back into a V3MzkRequestDef, so checks run on the
		// same fields the caller set.
		V3MzkRequestDef mzkreq = JSON.parseObject(jsonObject.toJSONString(),V3MzkRequestDef.class);
		V3MzkResultDef mzkResultDef = new V3MzkResultDef();
		// type is read before the "055" case rewrites the request to "05". A failed "055" query
		// therefore lands in the default branch below and returns CODE_55563.
		String type = mzkreq.getType();
		if(StringUtils.isEmpty(type)){
			return Code.CODE_64.getRespBase("支付必须包含参数[交易类型]!");
		}
		if(StringUtils.isEmpty(mzkreq.getTrack2())){
			return Code.CODE_500001.getRespBase("支付必须包含参数[积分消费卡号]");
		}
		/**
		 * 查询根据交易类型才能确定必要参数
		 */
		if(MzkEnum.SALEQUERY.compareCode(mzkreq.getType()) ||
				"055".equals(mzkreq.getType())){
			if("055".equals(mzkreq.getType())) {
				mzkreq.setType("05");
				mzkResultDef = mzkSaleDao.sendmzk(mzkreq);
			} else {
				mzkResultDef = mzkSaleDao.sendmzkgoods(mzkreq);
			}
		} else {
			/**
			 * 支付参数校验
			 */
			if (!checkPayType(type)) {
				return Code.CODE_64.getRespBase("交易类型不匹配:" + type);
			}
			if(StringUtils.isEmpty(mzkreq.getTermno())){
				return Code.CODE_500001.getRespBase("支付必须包含参数[收银机号]");
			}
			if(StringUtils.isEmpty(mzkreq.getSyyh())){
				return Code.CODE_500001.getRespBase("支付必须包含参数[收银员号]");
			}
			if(StringUtils.isEmpty(mzkreq.getTrack2())){
				return Code.CODE_500001.getRespBase("支付必须包含参数[积分消费卡号]");
			}
			if(StringUtils.isEmpty(mzkreq.getPaycode())){
				return Code.CODE_500001.getRespBase("支付必须包含参数[支付方式]");
			}
			if(StringUtils.isEmpty(mzkreq.getMktcode())){
				return Code.CODE_500001.getRespBase("支付必须包含参数[门店号]");
			}
			if(StringUtils.isEmpty(mzkreq.getJygs())){
				return Code.CODE_500001.getRespBase("支付必须包含参数[经营公司]");
			}
			if(StringUtils.isEmpty(mzkreq.getInvdjlb())){
				return Code.CODE_500001.getRespBase("支付必须包含参数[单据类型]");
			}
			if(StringUtils.isEmpty(mzkreq.getMemo())){
				return Code.CODE_500001.getRespBase("支付必须包含参数[描述]");
			}
			/**
			 * 对于消费的兑换率解析
			 */
			String[] memo = mzkreq.getMemo().split(",",-1);
			if (memo.length < 9) {
				return Code.CODE_50025.getRespBase("[支付]积分兑换规则为空");
			}
			double jfnum = Double.parseDouble(memo[0].trim());
			double jenum = Double.parseDouble(memo[1].trim());
			if (jfnum <= 0 || jenum <= 0) {
				return Code.CODE_50025.getRespBase("[支付]积分兑换规则异常");
			}
			mzkResultDef = mzkSaleDao.sendmzk(mzkreq);
		}
		/**
		 * 为空返回失败
		 */
		if(null == mzkResultDef){
			return new RespBase(Code.CODE_50058); // 第三方数据为空
		}
		// A non-zero recode is reported per transaction type, with the DAO's remsg appended to the
		// message.
		if (0 != mzkResultDef.recode) {
			switch (type){
				case "01":
					return Code.CODE_50025.getRespBase("积分消费[消费]失败:"+mzkResultDef.getRemsg());
				case "02":
					return Code.CODE_50025.getRespBase("积分消费[消费冲正]失败:"+mzkResultDef.getRemsg());
				case "03":
					return Code.CODE_50025.getRespBase("积分消费[退款]失败:"+mzkResultDef.getRemsg());
				case "04":
					return Code.CODE_50025.getRespBase("积分消费[退款冲正]失败:"+mzkResultDef.getRemsg());
				case "05":
					return Code.CODE_50025.getRespBase("积分消费[查询]失败:"+mzkResultDef.getRemsg());
				default:
					return Code.CODE_55563.getRespBase();
			}
		}

		String func = "";
		String syyh;
		String djlb;
		if (mzkResultDef.getFunc() != null && mzkResultDef.getFunc().length() >= 3) {
			func = mzkResultDef.getFunc().substring(1, 3);
		}
		syyh = mzkreq.getSyyh() == null ? "" : mzkreq.getSyyh();
		djlb = mzkreq.getInvdjlb() == null ? "" : mzkreq.getInvdjlb();
		//成功默认为00
		mzkResultDef.setRetcode("00");
		return new RespBase(Code.SUCCESS, mzkResultDef);
	}

	/**
	 * 支付功能校验
	 * @param payType
	 * @return
	 */
	private boolean checkPayType(String payType) {
		switch (payType){
			case "01":
			case "02":
			case "03":
			case "04":
			case "05":
				return true;
			default:
				return false;
		}
	}

	/**
	 * Reverses a charge ("02") or a refund ("04"). When flowNo is given, it finds the cached
	 * payment whose RefCode equals orderNo and hands over to cancelPay. Without flowNo, no order
	 * is used: the request is built from jsonObject and the settings from
	 * MzkSaleUtil.getRedisData, and success returns no order.
	 */
	@Override
	public RespBase saleReserve(ServiceSession session, ResqVo vo, JSONObject jsonObject) {
		if (!"02".equals(jsonObject.getString("transType")) && !"04".equals(jsonObject.getString("transType"))) {
			return new RespBase(Code.CODE_64.getIndex(), "冲正参数交易类型[transType]不匹配");
		}
		if (!jsonObject.containsKey("cardNo") || jsonObject.getString("cardNo").isEmpty()) {
			return new RespBase(Code.CODE_500001.getIndex(), "冲正必须包含参数[积分消费卡号]");
		}
		if (!jsonObject.containsKey("amount") || jsonObject.getString("amount").isEmpty()) {
			return new RespBase(Code.CODE_500001.getIndex(), "冲正必须包含参数[交易金额]");
		}
		if (!jsonObject.containsKey("terminalSno") || jsonObject.getString("terminalSno").isEmpty()) {
			return new RespBase(Code.CODE_500001.getIndex(), "冲正必须包含参数[小票号]");
		}
		if (!jsonObject.containsKey("description") || jsonObject.getString("description").isEmpty()) {
			return new RespBase(Code.CODE_500001.getIndex(), "冲正必须包含参数[描述]");
		}
		if (!jsonObject.containsKey("transType") || jsonObject.getString("transType").isEmpty()) {
			return new RespBase(Code.CODE_500001.getIndex(), "冲正必须包含参数[transType]");
		}
		// The nine-field description rule and the multiple-of-money-unit rule are the same as in
		// salePay.
		String[] memo = jsonObject.getString("description").split(",",-1);
		if (memo.length < 9) {
			return Code.CODE_50025.getRespBase("[付款]积分兑换规则为空");
		}
		double jfnum = Double.parseDouble(memo[0].trim());
		double jenum = Double.parseDouble(memo[1].trim());
		if (jfnum <= 0 || jenum <= 0) {
			return Code.CODE_50025.getRespBase("[付款]积分兑换规则异常");
		}
		/**
		 * 有流水号走撤销逻辑
		 */
		if(!StringUtils.isEmpty(jsonObject.getString("flowNo"))){
			//找到支付行的puid
			Payment delPayment = null;
			if (vo != null && vo.getCacheModel() != null) {
				CacheModel cacheModel = vo.getCacheModel();
				for (Payment p : cacheModel.getPayments()) {
					// The payment is matched by RefCode and its puid is copied into jsonObject,
					// because cancelPay looks payments up by puid.
					if(p.getRefCode() != null && p.getRefCode().equals(jsonObject.getString("orderNo"))){
						jsonObject.put("puid",p.getPuid());
						delPayment = p;
						break;
					}
				}
			}
			if(null != delPayment){
				return cancelPay(session,vo,jsonObject);
			}else{
				// A flowNo with no matching payment, or with no cache model, returns CODE_1003.
				return Code.CODE_1003.getRespBase(jsonObject.getString("flowNo"));
			}
		}
		JSONObject modeDetailsVo = MzkSaleUtil.getRedisData(jsonObject, redisUtil);
		ModeDetailsVo modeDetail = JSONObject.parseObject(modeDetailsVo.toString(), ModeDetailsVo.class);
		List<Syspara> syspara = modeDetail.getSyspara();
		String v3jygs = ModeDetailsVo.getSysParaValue(syspara, "V3JYGS");
		if(StringUtils.isEmpty(v3jygs)){
			return Code.CODE_30127.getRespBase();
		}
		JSONObject syjMain = modeDetailsVo.getJSONObject("syjmain");
		// 获取付款方式
		PaymentMode mzkPayMode = PayModeUtils.getPayMode(jsonObject.getString("payCode"), modeDetailsVo);
		MzkIn mzkIn = MzkSaleUtil.loadRequestPara(jsonObject,syjMain, mzkPayMode);
		String transType = jsonObject.getString("transType");
		// invdjlb is "1" for a charge reversal and "4" for a refund reversal, the same split as
		// cancelPay.
		String indjlb = "1";
		if("04".equals(transType)){
			indjlb = "4";
		}
		if (ManipulatePrecision.mod(mzkIn.getAmount(), jenum) != 0) {
			return Code.CODE_50025.getRespBase("[付款]消费的金额必须为"+ jenum+"的倍数！");
		}
		int bsnum = ManipulatePrecision.integerDiv(mzkIn.getAmount(), jenum);
		if(bsnum < 1){
			return Code.CODE_50025.getRespBase("[付款]卡积分不足以折现，不能用此付款方式付款！");
		}
		double jfAmount = ManipulatePrecision.mul(jfnum, bsnum);

		V3MzkRequestDef mzkRequestDef = new V3MzkRequestDef();
		// flow_no is empty because no order is involved. fphm comes from the caller's terminalSno
		// and the password is empty.
		mzkRequestDef.setFlow_no("");
		mzkRequestDef.setType(transType);
		mzkRequestDef.setSeqno(Long.parseLong(mzkIn.getOrderNo()));
		mzkRequestDef.setTermno(mzkIn.getMzkTerminalNo());
		mzkRequestDef.setMktcode(mzkIn.getShopCode());
		mzkRequestDef.setJygs(v3jygs);
		mzkRequestDef.setSyjh(mzkIn.getMzkTerminalNo());
		mzkRequestDef.setFphm(Long.parseLong(jsonObject.getString("terminalSno")));
		mzkRequestDef.setSyyh(mzkIn.getTerminalOperator());
		mzkRequestDef.setInvdjlb(indjlb);
		mzkRequestDef.setPaycode(mzkIn.getPayCode());
		mzkRequestDef.setJe(jfAmount);
		mzkRequestDef.setTrack1("CARDNO");
		mzkRequestDef.setTrack2(mzkIn.getCardNo());
		mzkRequestDef.setTrack3("");
		mzkRequestDef.setPasswd("");
		mzkRequestDef.setMemo(jfAmount + "," + jsonObject.getString("description"));
		JSONObject param = (JSONObject) JSON.toJSON(mzkRequestDef);
		RespBase respBase;
		if (localcache) {
			//本地脱机请求云
			try {
				param.put("command_id","EXECUTECZK");
				logger.info("[{}]--[{}]入参->{}",jsonObject.getString("flowNo"),"积分消费开机冲正",param.toJSONString());
				String resp = HttpClientUtils.postJson(GlobalInfo.cloudUrl,param.toJSONString());
				logger.info("[{}]--[{}]出参->{}",jsonObject.getString("flowNo"),"积分消费开机冲正",resp);
				//处理转换
				if(StringUtils.isEmpty(resp)){
					throw new CalnotorException(Code.CODE_50025.getRespBase("积分消费开机冲正!"));
				}
				JSONObject object = (JSONObject) JSONObject.parse(resp);
				if(!"0".equals(object.getString("returncode"))){
					throw new CalnotorException(Code.CODE_50025.getRespBase(object.getString("data")));
				}
				respBase = Code.SUCCESS.getRespBase();
			} catch (IOException e) {
				logger.error(e.getMessage(),e);
				return Code.CODE_50025.getRespBase("积分消费开机冲正异常:"+e.getMessage());
			}
		}else{
			//调用
			respBase = executeCzk(session,param);
		}
		if (Code.SUCCESS.getIndex() != respBase.getRetflag()) {
			return respBase;
		}
		return Code.SUCCESS.getRespBase();
	}

	/**
	 * Credits points back to the card for a return with type "03" and invdjlb "4", then adds a
	 * payment line. Here the card request is sent before calcPayAmout, the reverse of salePay's
	 * order.
	 */
	@Override
	public RespBase saleRefund(ServiceSession session, ResqVo vo, JSONObject jsonObject) {
		CacheModel cacheModel = vo.getCacheModel();
		//模板信息获取
		if (null == cacheModel) {
			return Code.CODE_55560.getRespBase(jsonObject.getString("flowNo"));
		}
		if (!jsonObject.containsKey("description") || jsonObject.getString("description").isEmpty()) {
			return new RespBase(Code.CODE_500001.getIndex(), "退货必须包含参数[描述]");
		}
		String[] memo = jsonObject.getString("description").split(",",-1);
		if (memo.length < 9) {
			return Code.CODE_50025.getRespBase("[付款]积分兑换规则为空");
		}
		double jfnum = Double.parseDouble(memo[0].trim());
		double jenum = Double.parseDouble(memo[1].trim());
		if (jfnum <= 0 || jenum <= 0) {
			return Code.CODE_50025.getRespBase("[付款]积分兑换规则异常");
		}
		// The amount and card come from getMzkIn. The points follow the same unit rule: 30 with
		// unit 10 and 100 points per unit gives 300.
		MzkIn mzkIn = MzkSaleUtil.getMzkIn(session, jsonObject,redisUtil);
		mzkIn.setAmount(mzkIn.getAmount());
		if (ManipulatePrecision.mod(mzkIn.getAmount(), jenum) != 0) {
			return Code.CODE_50025.getRespBase("[付款]消费的金额必须为"+ jenum+"的倍数！");
		}
		int bsnum = ManipulatePrecision.integerDiv(mzkIn.getAmount(), jenum);
		if(bsnum < 1){
			return Code.CODE_50025.getRespBase("[付款]卡积分不足以折现，不能用此付款方式付款！");
		}
		double jfAmount = ManipulatePrecision.mul(jfnum, bsnum);
		String obj = redisUtil.get(RedisKey.CACHEID +cacheModel.getOrder().getShopCode()+cacheModel.getOrder().getTerminalNo());
		obj = reCacheMode(obj,jsonObject);
		ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj.toString(),ModeDetailsVo.class);
		List<Syspara> syspara = modeDetailsVo.getSyspara();
		String v3jygs = ModeDetailsVo.getSysParaValue(syspara, "V3JYGS");
		if(StringUtils.isEmpty(v3jygs)){
			return Code.CODE_30127.getRespBase();
		}
		V3MzkRequestDef mzkRequestDef = new V3MzkRequestDef();
		mzkRequestDef.setFlow_no(cacheModel.getOrder().getFlowNo());
		mzkRequestDef.setType("03");
		mzkRequestDef.setSeqno(Long.parseLong(mzkIn.getOrderNo()));
		mzkRequestDef.setTermno(cacheModel.getOrder().getTerminalNo());
		mzkRequestDef.setMktcode(cacheModel.getOrder().getShopCode());
		mzkRequestDef.setJygs(v3jygs);
		mzkRequestDef.setSyjh(cacheModel.getOrder().getTerminalNo());
		mzkRequestDef.setFphm(Long.parseLong(cacheModel.getOrder().getTerminalSno()));
		mzkRequestDef.setSyyh(cacheModel.getOrder().getTerminalOperator());
		mzkRequestDef.setInvdjlb("4");
		mzkRequestDef.setPaycode(mzkIn.getPayCode());
		mzkRequestDef.setJe(jfAmount);
		mzkRequestDef.setTrack1("CARDNO");
		mzkRequestDef.setTrack2(mzkIn.getCardNo());
		mzkRequestDef.setTrack3("");
		mzkRequestDef.setPasswd(mzkIn.getPasswd()==null?"":mzkIn.getPasswd());
		mzkRequestDef.setMemo(jfAmount + "," + jsonObject.getString("description"));
		JSONObject param = (JSONObject) JSON.toJSON(mzkRequestDef);
		RespBase respBase = null;
		if (localcache) {
			//本地脱机请求云
			try {
				param.put("command_id","EXECUTECZK");
				logger.info("[{}]--[{}]入参->{}",jsonObject.getString("flowNo"),"积分消费/券退货",param.toJSONString());
				String resp = HttpClientUtils.postJson(GlobalInfo.cloudUrl,param.toJSONString());
				logger.info("[{}]--[{}]出参->{}",jsonObject.getString("flowNo"),"积分消费/券退货",resp);
				//处理转换
				if(StringUtils.isEmpty(resp)){
					throw new CalnotorException(Code.CODE_50025.getRespBase("积分消费/券退货!"));
				}
				JSONObject object = (JSONObject) JSONObject.parse(resp);
				if(!"0".equals(object.getString("returncode"))){
					throw new CalnotorException(Code.CODE_50025.getRespBase(object.getString("data")));
				}
				respBase = Code.SUCCESS.getRespBase();
			} catch (IOException e) {
				logger.error(e.getMessage(),e);
				return Code.CODE_50025.getRespBase("积分消费/券退货:"+e.getMessage());
			}
		}else{
			//调用
			respBase = executeCzk(session,param);
		}
		if (Code.SUCCESS.getIndex() != respBase.getRetflag()) {
			return respBase;
		}
		Payment payment = MzkSaleUtil.buildPayment(mzkIn);
		payment.setRowno(cacheModel.getPayments().size() + 1);
		payment.setDescription(jsonObject.getString("description"));
		// A refund adds the points back to the balance: a balance of 700 with 300 points gives
		// 1000.
		payment.setCouponBalance(ManipulatePrecision.add(mzkIn.getBalance(),jfAmount));
		payment.setAmountJF(jfAmount);
		// RefCode holds the order number used as seqno, as in salePay, so later reversals can find
		// this line.
		payment.setRefCode(mzkIn.getOrderNo());
		logger.info("支付行信息：" + JSON.toJSONString(payment));
		cacheModel = posLogicCompoment.calcPayAmout(cacheModel, payment);
		if (-1 == cacheModel.getCalcResult()) {
			return Code.CODE_50025.getRespBase("积分消费退货失败:" + cacheModel.getErrMsg());
		}

		//输出门闭信息
		BaseOutModel out = new BaseOutModel();
		out.setOrder(orderTransfer.toOrderForPos(cacheModel));
		ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
		return new RespBase(Code.SUCCESS, resqVo);
	}

	/**
	 * 检测缓存数据是否存在,如果不存在则重新调用api初始化缓存模板接口
	 *
     * @param obj      缓存
	 * @param jsonObject 查询信息
	 */
	private String reCacheMode(String obj, JSONObject jsonObject){
		// Only an empty or null entry triggers a reload. The second read builds its key from
		// jsonObject's shopCode and terminalNo, while callers built the first key from the order.
		// The two must match for the reload to find the entry.
		if("".equals(obj)||null == obj){
			initializationRemoteService.reSaveCacheModel(null,jsonObject);
			obj = redisUtil.get(RedisKey.CACHEID +jsonObject.getString("shopCode")+jsonObject.getString("terminalNo"));
		}
		return obj;
	}

	/**
	 * 计算可用金额: 需要减去不可用积分的商品总金额
	 *
	 * @param cacheModel
	 * @param goodsRuleType
	 * @return
	 */
	public double getCalcKfJe(CacheModel cacheModel, String[] goodsRuleType) {
		// A null model or an empty goods list gives 0.
		if (cacheModel == null || cacheModel.getGoodsList().size() == 0) {
			return 0;
		}
		double je, kfje = 0;
		Goods goods;
		for (int i = 0; i < cacheModel.getGoodsList().size(); i++) {
			goods = cacheModel.getGoodsList().get(i);
			//如果规则字符串对应出的标识位是N,则跳过可消费积分
			if(goodsRuleType == null || (!"N".equals(goodsRuleType[i]))){
				je = goods.getSaleAmount();
				kfje += je;
			}
		}
		return ManipulatePrecision.doubleConvert(kfje);
	}

}
