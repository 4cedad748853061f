/*
 * Member points serve as a payment method for a POS order held in a CacheModel, through four
 * operations: querying the balance, paying with points, reversing a points row, and points on a
 * return. Each public method checks the cached order and reads MBKEY, MBSTORE and JFXF from the
 * terminal's configuration in Redis. It then fetches a token and calls the remote card endpoints
 * through httpUtils. The JFXF ratio is put into paramsObject as dkbl so that loadRequestPara can
 * turn a money amount into points. A successful trade becomes a Payment row whose refCode keeps
 * the trade serial, which deletePointPay later sends as the origin of a revoke.
 */
package com.calnotor.business.service.localize;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.SoaAnnotation;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.bean.SellType;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.commonkit.PosLogicCompoment;
import com.calnotor.business.javaPos.commonkit.PosLogicService;
import com.calnotor.business.javaPos.commonkit.beantransfer.OrderTransfer;
import com.calnotor.business.javaPos.global.GlobalInfo;
import com.calnotor.business.javaPos.struct.BaseOutModel;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.PaymentMode;
import com.calnotor.business.javaPos.struct.klxy.KlxyRespVo;
import com.calnotor.business.javaPos.struct.request.PaymentIn;
import com.calnotor.business.model.klxy.MbPointIn;
import com.calnotor.business.service.InitializationRemoteService;
import com.calnotor.business.service.PointSaleBS;
import com.calnotor.business.util.CastUtil;
import com.calnotor.business.util.HttpUtils;
import com.calnotor.business.util.ParamsValidateUtils;
import com.calnotor.business.util.PayModeUtils;
import com.calnotor.business.util.PayUtil;
import com.calnotor.business.util.RedisUtil;
import com.calnotor.business.util.UniqueID;
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Keeps no per-request state; every call works on the CacheModel and paramsObject it is given, and
 * it changes paramsObject by adding dkbl and, in deletePointPay, replacing amount.
 */
public class PointSaleBSImpl_KLXY implements PointSaleBS {

	private static final Logger log = LoggerFactory.getLogger(PointSaleBSImpl_KLXY.class);

	/**
	 * HTTP client bean picked by name; each remote points call goes through doKlxyPost or
	 * doKlxyGetById, whose ServiceResponse returncode "0" the methods treat as a completed
	 * exchange.
	 */
	@Resource(name = "possvHttpUtils")
	protected HttpUtils httpUtils;

	@Autowired
	public OrderTransfer orderTransfer;

	@Autowired
	PosLogicCompoment posLogicCompoment;

	@Autowired
	PosLogicService posLogicService;

	@Autowired
	private RedisUtil redisUtil;

	/**
	 * Source of the token each remote call carries; it is requested anew on every call here and
	 * not kept.
	 */
	@SoaAnnotation("/apiInitializeRemoteService.do")
	protected InitializationRemoteService initRemoteService;

	/**
	 * Pays part of the order with points: validates the input, reads the configuration, deducts
	 * points remotely, then adds a local payment row, revoking the remote trade if the local step
	 * fails.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public RespBase pointPay(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
		CacheModel cacheModel = vo.getCacheModel();
		// Without a cached order nothing can be paid, so CODE_60003 is returned with the flowNo
		// from the request.
		if (cacheModel == null) {
			return Code.CODE_60003.getRespBase(paramsObject.getString("flowNo"));
		}
		Order order = cacheModel.getOrder();
		// 判断是否已经登录会员！！！
		if (null == order.getConsumersData() || StringUtils.isBlank(order.getConsumersData().getConsumersId())) {
			return Code.CODE_50025.getRespBase("积分支付失败：请先登录会员！");
		}
		String consumersCard = order.getConsumersData().getConsumersCard();
		// The whole request is parsed as PaymentIn, so amount, payCode and terminalNo come from
		// it; a zero or negative amount stops here before any remote call.
		PaymentIn in = JSON.parseObject(paramsObject.toJSONString(), PaymentIn.class);
		if (in.getAmount() <= 0) {
			return Code.CODE_50025.getRespBase("积分支付失败：支付金额必须大于0");
		}

		// The terminal configuration is cached under CACHEID plus shop code plus terminal number,
		// and is parsed twice: as ModeDetailsVo for syspara and as raw JSON for PayModeUtils to
		// find the mode matching payCode.
		String obj = redisUtil.get(RedisKey.CACHEID + order.getShopCode() + order.getTerminalNo());
		ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
		PaymentMode model = PayModeUtils.getPayMode(paramsObject.getString("payCode"), JSONObject.parseObject(obj));

		String mbkey = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "MBKEY");
		String mallId = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "MBSTORE");
		// 设置积分兑现比例
		String jfxf = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "JFXF");
		if (StringUtils.isBlank(jfxf)) {
			return Code.CODE_1009.getRespBase("积分抵扣比例未设置");
		} else {
			// 设置抵扣比例
			double dkbl = CastUtil.castDouble(jfxf.split(",")[0]);
			paramsObject.put("dkbl", dkbl);
		}

		if (StringUtils.isBlank(mbkey)) {
			return Code.CODE_1013.getRespBase("appKey未设置");
		}
		if (StringUtils.isBlank(mallId)) {
			return Code.CODE_1009.getRespBase("mallId未设置");
		}

		// Trade serial made of shop code, terminal number and current milliseconds, e.g. "S01" +
		// "02" + millis; it is sent as clientTradeSn and kept as the row's refCode.
		String rnd = order.getShopCode() + order.getTerminalNo() + System.currentTimeMillis();

		String token = "";
		JSONObject j = new JSONObject();
		j.put("shopCode", order.getShopCode());
		j.put("terminalNo", order.getTerminalNo());
		// The token is requested with the caller's paramsObject; any non-success retflag leaves
		// token empty.
		RespBase res = this.initRemoteService.getToken(session, paramsObject);
		if (Code.SUCCESS.getIndex() == res.getRetflag()) {
			JSONObject resp = (JSONObject) res.getData();
			token = resp.getString("token");
		}
		// A blank token ends the call here, before any points move.
		if (StringUtils.isBlank(token)) {
			return Code.CODE_50025.getRespBase("积分支付：token获取失败");
		}

		// 调用积分交易接口 /api/v3/card/credit/trade（消费）
		MbPointIn pointPayIn = loadRequestPara(order, paramsObject);
		pointPayIn.setClientTradeSn(rnd);
		pointPayIn.setMallId(mallId);
		// Trade amount and type come from loadRequestPara: a sale order sends a negative consume
		// amount, a return order a positive recharge.
		ServiceResponse resp = this.httpUtils.doKlxyPost(mbkey, GlobalInfo.mburl, "/api/v3/card/credit/trade", session,
				JSON.toJSONString(pointPayIn), KlxyRespVo.class, "墨博云舟", "会员积分余额增减（消费）", token, rnd);

		// Two checks: returncode "0" means the HTTP exchange completed, and errorCode PUB-00000
		// means the remote side accepted the trade; other outcomes report the remote message or a
		// connection failure.
		if ("0".equals(resp.getReturncode())) {
			KlxyRespVo res1 = (KlxyRespVo) resp.getData();
			if ("PUB-00000".equals(res1.getErrorCode())) {

				JSONObject body = res1.getBody();
				// The balance after the trade is read from the response body and stored as the
				// row's couponBalance.
				String canRefund = body.getString("balance");
				body.getString("accountValue");

				Payment payment = new Payment();
				payment.setPuid(String.valueOf(UniqueID.getUniqueID()));
				payment.setPayCode(in.getPayCode());
				// Name, code, rounding settings and rate of the row are copied from the pay mode
				// found for payCode.
				payment.setPayName(model.getName());
				payment.setPayType(model.getCode());
				payment.setPayNo(consumersCard);// 标识
				payment.setRefCode(rnd);// 交易流水号，用于冲正
				payment.setCouponBalance(CastUtil.castDouble(canRefund));// 支付后积分余额
				payment.setAmount(in.getAmount());
				payment.setMoney(in.getAmount());
				payment.setTerminalNo(in.getTerminalNo());
				payment.setPrecision(String.valueOf(model.getSswrjd()));
				payment.setPrcutMode(model.getSswrfs());
				payment.setRate(model.getZlhl());
				payment.setFlag("1");
				// The new row is numbered after the existing rows.
				payment.setRowno(cacheModel.getPayments().size() + 1);

				// 计算支付行信息
				log.info("支付行信息：" + JSON.toJSONString(payment));
				// The points have already been deducted remotely at this point.
				cacheModel = calcPayAmoutOrRevoke(cacheModel, payment, session, order, paramsObject, mbkey, mallId, token, rnd);
				// On -1 the remote trade has already been revoked inside calcPayAmoutOrRevoke;
				// only the error message is returned, under code 10000.
				if (cacheModel.getCalcResult() == -1) {
					return new RespBase(10000, cacheModel.getErrMsg());
				}

				BaseOutModel out = new BaseOutModel();
				// The response carries the order as rebuilt by orderTransfer from the recalculated
				// cacheModel.
				out.setOrder(this.orderTransfer.toOrderForPos(cacheModel));

				ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
				return new RespBase(Code.SUCCESS, resqVo);
			}
			return Code.CODE_50025.getRespBase("积分支付失败：" + res1.getErrorMessage());
		}
		return Code.CODE_50025.getRespBase("积分支付失败：连接异常");
	}

	/**
	 * Read-only: queries the member's point balance and converts it to money with dkbl; it needs
	 * no MBSTORE and adds no payment row.
	 */
	@Override
	public RespBase<ResqVo> availablePoint(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
		CacheModel cacheModel = vo.getCacheModel();
		if (cacheModel == null) {
			return Code.CODE_60003.getRespBase(paramsObject.getString("flowNo"));
		}
		Order order = cacheModel.getOrder();

		// 判断是否已经登录会员！！！
		if (null == order.getConsumersData() || StringUtils.isBlank(order.getConsumersData().getConsumersId())) {
			return Code.CODE_50025.getRespBase("积分余额查询失败：请先登录会员！");
		}
		String obj = redisUtil.get(RedisKey.CACHEID + order.getShopCode() + order.getTerminalNo());
		ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
		String mbkey = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "MBKEY");

		// 设置积分兑现比例
		String jfxf = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "JFXF");
		if (StringUtils.isBlank(jfxf)) {
			return Code.CODE_1009.getRespBase("积分抵扣比例未设置");
		}
		// 设置积分兑现比例
		double dkbl = CastUtil.castDouble(jfxf.split(",")[0]);
		if (StringUtils.isBlank(mbkey)) {
			return Code.CODE_1013.getRespBase("appKey未设置");
		}
		// 唯一标识
		String rnd = order.getShopCode() + order.getTerminalNo() + System.currentTimeMillis();

		String token = "";
		JSONObject j = new JSONObject();
		j.put("shopCode", order.getShopCode());
		j.put("terminalNo", order.getTerminalNo());
		RespBase res = this.initRemoteService.getToken(session, paramsObject);
		if (Code.SUCCESS.getIndex() == res.getRetflag()) {
			JSONObject resp = (JSONObject) res.getData();
			token = resp.getString("token");
		}
		if (StringUtils.isBlank(token)) {
			return Code.CODE_50025.getRespBase("积分余额查询：token获取失败");
		}

		// The balance is looked up by consumersId, while trades identify the member by card
		// number.
		String consumersId = order.getConsumersData().getConsumersId();
		// 调用积分余额查询接口 /api/v3/card/accountBalance/query/
		ServiceResponse resp = this.httpUtils.doKlxyGetById(mbkey, GlobalInfo.mburl,
				"/api/v3/card/accountBalance/query/", session, consumersId, KlxyRespVo.class, "墨博云舟", "积分余额查询", token, rnd);
		if ("0".equals(resp.getReturncode())) {
			KlxyRespVo res1 = (KlxyRespVo) resp.getData();
			if ("PUB-00000".equals(res1.getErrorCode())) {
				JSONObject body = res1.getBody();
				// The point balance is read from the pointString field of the response body.
				double canRefund = body.getDouble("pointString");
				// The int cast drops any fraction, e.g. 1234 points at dkbl 0.01 give 12.34,
				// returned as pointMoney 12.
				int pointMoney = (int) ManipulatePrecision.mul(canRefund, dkbl);
				JSONObject json = new JSONObject();
				json.put("pointMoney", pointMoney);// 兑现金额
				json.put("point", canRefund);
				json.put("dkbl", dkbl);
				ResqVo resqVo = ResqVo.buildReqVo(cacheModel, json);
				return new RespBase(Code.SUCCESS, resqVo);
			}
			return Code.CODE_50025.getRespBase("积分余额查询失败：" + res1.getErrorMessage());
		}
		return Code.CODE_50025.getRespBase("积分余额查询失败：连接异常");
	}

	@SuppressWarnings("unchecked")
	@Override
	public RespBase deletePointPay(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
		// Common session and request parameters are checked first.
		ParamsValidateUtils paramsValidateUtils = new ParamsValidateUtils(session, paramsObject);
		if (!paramsValidateUtils.validate()) {
			return Code.CODE_3.getRespBase("公共参数缺失");
		}
		// amount must be present and non-empty, though the value sent remotely is replaced later
		// by the row's own amount.
		if (!paramsObject.containsKey("amount") || paramsObject.getString("amount").isEmpty()) {
			return new RespBase(Code.CODE_50053.getIndex(),
					"撤销必须包含参数[交易金额]", vo.getCacheModel().getFlowNo());
		}
		CacheModel cacheModel = vo.getCacheModel();
		if (cacheModel == null) {
			return Code.CODE_60003.getRespBase(paramsObject.getString("flowNo"));
		}
		Order order = cacheModel.getOrder();
		// Once the order has been sent, its payments can no longer be removed, so CODE_50043 is
		// returned.
		if (cacheModel.getOrder().getSendSuccess()) {
			return Code.CODE_50043.getRespBase(cacheModel.getFlowNo());
		}
		String puid = paramsObject.getString("puid");
		Payment PreDeletePayment = null;

		// Linear search by puid; the first matching row is the one reversed.
		for (Payment p : cacheModel.getPayments()) {
			if (p.getPuid().equals(puid)) {
				PreDeletePayment = p;
				break;
			}
		}
		if (PreDeletePayment == null) {
			return Code.CODE_50025.getRespBase("删除积分支付行失败：未找到支付行");
		}

		String obj = redisUtil.get(RedisKey.CACHEID + order.getShopCode() + order.getTerminalNo());
		ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
		String mbkey = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "MBKEY");
		String mallId = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "MBSTORE");
		// 设置积分兑现比例
		String jfxf = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "JFXF");
		if (StringUtils.isBlank(jfxf)) {
			return Code.CODE_1009.getRespBase("积分抵扣比例未设置");
		} else {
			// 设置抵扣比例
			double dkbl = CastUtil.castDouble(jfxf.split(",")[0]);
			paramsObject.put("dkbl", dkbl);
		}

		if (StringUtils.isBlank(mbkey)) {
			return Code.CODE_1013.getRespBase("appKey未设置");
		}
		if (StringUtils.isBlank(mallId)) {
			return Code.CODE_1009.getRespBase("mallId未设置");
		}
		// 唯一标识
		String rnd = order.getShopCode() + order.getTerminalNo() + System.currentTimeMillis();

		String token = "";
		JSONObject j = new JSONObject();
		j.put("shopCode", order.getShopCode());
		j.put("terminalNo", order.getTerminalNo());
		RespBase res = this.initRemoteService.getToken(session, paramsObject);
		if (Code.SUCCESS.getIndex() == res.getRetflag()) {
			JSONObject resp = (JSONObject) res.getData();
			token = resp.getString("token");
		}
		if (StringUtils.isBlank(token)) {
			return Code.CODE_50025.getRespBase("删除积分支付行：token获取失败");
		}

		// 调用积分交易接口 /api/v3/card/credit/trade（冲正）
		if (PreDeletePayment != null) {
			// 冲正金额以原支付行金额为准
			paramsObject.put("amount", PreDeletePayment.getAmount());
		}
		// isDel makes the body a revoke with a positive point amount, e.g. a row of 5 at dkbl 0.01
		// sends 500 points.
		MbPointIn pointPayIn = loadRequestPara(order, paramsObject, true);
		pointPayIn.setClientTradeSn(rnd);
		pointPayIn.setMallId(mallId);
		// The origin serial is the refCode stored when the row was created, which links the revoke
		// to that trade.
		pointPayIn.setOriginClientTradeSn(PreDeletePayment.getRefCode());
		ServiceResponse resp = this.httpUtils.doKlxyPost(mbkey, GlobalInfo.mburl, "/api/v3/card/credit/trade", session,
				JSON.toJSONString(pointPayIn), KlxyRespVo.class, "墨博云舟", "会员积分余额增减（冲正）", token, rnd);

		if ("0".equals(resp.getReturncode())) {
			KlxyRespVo res1 = (KlxyRespVo) resp.getData();
			if ("PUB-00000".equals(res1.getErrorCode())) {
				if (PreDeletePayment != null) {
					// 删除指定支付行
					cacheModel.getPayments().remove(PreDeletePayment);
					// 对支付行重新排序
					PayUtil.sortPayments(cacheModel.getPayments());
					cacheModel.setPayments(cacheModel.getPayments());
					// 撤销支付行 计算金额
					cacheModel = this.posLogicService.CalcOrderAmountByDeletePayReturn(cacheModel);
					if (cacheModel.getCalcResult() == -1) {
						return new RespBase(10000, cacheModel.getErrMsg());
					}
				}

				BaseOutModel out = new BaseOutModel();
				out.setOrder(this.orderTransfer.toOrderForPos(cacheModel));
				ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
				return new RespBase(Code.SUCCESS, resqVo);
			}
			return Code.CODE_50025.getRespBase("删除积分支付行失败：" + res1.getErrorMessage());
		}
		return Code.CODE_50025.getRespBase("删除积分支付行失败：连接异常");
	}

	@SuppressWarnings("unchecked")
	@Override
	public RespBase<ResqVo> refundPointPay(ServiceSession session, ResqVo vo, JSONObject paramsObject) {
		CacheModel cacheModel = vo.getCacheModel();
		if (cacheModel == null) {
			return Code.CODE_60003.getRespBase(paramsObject.getString("flowNo"));
		}
		Order order = cacheModel.getOrder();
		// 判断是否已经登录会员！！！
		if (null == order.getConsumersData() || StringUtils.isBlank(order.getConsumersData().getConsumersId())) {
			return Code.CODE_50025.getRespBase("积分退款失败：请先登录会员！");
		}
		String consumersCard = order.getConsumersData().getConsumersCard();
		PaymentIn in = JSON.parseObject(paramsObject.toJSONString(), PaymentIn.class);

		if (in.getAmount() <= 0) {
			return Code.CODE_50025.getRespBase("积分退款失败：退款金额必须大于0");
		}

		// calcBalance refreshes the order so remainValue reflects the current payments before the
		// checks.
		cacheModel = posLogicCompoment.calcBalance(cacheModel);
		double remainValue = cacheModel.getOrder().getRemainValue();

		// With nothing left to pay, CODE_50007 is returned.
		if (remainValue <= 0) {
			return Code.CODE_50007.getRespBase();
		}
		// 校验支付总金额是否大于应付金额
		if (remainValue - in.getAmount() < 0) {
			// Over-payment is refused only when isOverage is exactly "N", e.g. remainValue 8 and
			// amount 10 fails with "N" but passes with any other value, null included.
			if ("N".equals(in.getIsOverage())) {
				return new RespBase(Code.CODE_50050.getIndex(),
						"支付金额不能大于剩余付款！", vo.getCacheModel().getFlowNo());
			}
		}

		String obj = redisUtil.get(RedisKey.CACHEID + order.getShopCode() + order.getTerminalNo());
		ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
		PaymentMode model = PayModeUtils.getPayMode(paramsObject.getString("payCode"), JSONObject.parseObject(obj));

		String mbkey = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "MBKEY");
		String mallId = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "MBSTORE");
		// 设置积分兑现比例
		String jfxf = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "JFXF");
		if (StringUtils.isBlank(jfxf)) {
			return Code.CODE_1009.getRespBase("积分抵扣比例未设置");
		} else {
			// 设置抵扣比例
			double dkbl = CastUtil.castDouble(jfxf.split(",")[0]);
			paramsObject.put("dkbl", dkbl);
		}

		if (StringUtils.isBlank(mbkey)) {
			return Code.CODE_1013.getRespBase("appKey未设置");
		}
		if (StringUtils.isBlank(mallId)) {
			return Code.CODE_1009.getRespBase("mallId未设置");
		}
		// 唯一标识
		String rnd = order.getShopCode() + order.getTerminalNo() + System.currentTimeMillis();

		String token = "";
		JSONObject j = new JSONObject();
		j.put("shopCode", order.getShopCode());
		j.put("terminalNo", order.getTerminalNo());
		RespBase res = this.initRemoteService.getToken(session, paramsObject);
		if (Code.SUCCESS.getIndex() == res.getRetflag()) {
			JSONObject resp = (JSONObject) res.getData();
			token = resp.getString("token");
		}
		if (StringUtils.isBlank(token)) {
			return Code.CODE_50025.getRespBase("积分退款失败：token获取失败");
		}

		// 调用积分交易接口 /api/v3/card/credit/trade（退货）
		MbPointIn pointPayIn = loadRequestPara(order, paramsObject);
		// Same serial scheme as pointPay; this serial becomes the row's refCode for a later
		// revoke.
		pointPayIn.setClientTradeSn(rnd);
		pointPayIn.setMallId(mallId);
		ServiceResponse resp = this.httpUtils.doKlxyPost(mbkey, GlobalInfo.mburl, "/api/v3/card/credit/trade", session,
				JSON.toJSONString(pointPayIn), KlxyRespVo.class, "墨博云舟", "会员积分余额增减（退货）", token, rnd);

		if ("0".equals(resp.getReturncode())) {
			KlxyRespVo res1 = (KlxyRespVo) resp.getData();
			if ("PUB-00000".equals(res1.getErrorCode())) {

				JSONObject body = res1.getBody();
				String canRefund = body.getString("balance");
				body.getString("accountValue");

				Payment payment = new Payment();
				payment.setPuid(String.valueOf(UniqueID.getUniqueID()));
				payment.setPayCode(in.getPayCode());
				payment.setPayName(model.getName());
				payment.setPayType(model.getCode());
				payment.setPayNo(consumersCard);// 标识
				payment.setRefCode(rnd);// 交易流水号，用于冲正
				payment.setCouponBalance(CastUtil.castDouble(canRefund));// 交易后积分余额
				payment.setAmount(in.getAmount());
				payment.setMoney(in.getAmount());
				payment.setTerminalNo(in.getTerminalNo());
				payment.setPrecision(String.valueOf(model.getSswrjd()));
				payment.setPrcutMode(model.getSswrfs());
				payment.setRate(model.getZlhl());
				payment.setFlag("1");
				payment.setRowno(cacheModel.getPayments().size() + 1);

				// 计算支付行信息
				log.info("支付行信息：" + JSON.toJSONString(payment));
				// Same compensation as pointPay: a failed local calculation revokes the remote
				// trade before returning.
				cacheModel = calcPayAmoutOrRevoke(cacheModel, payment, session, order, paramsObject, mbkey, mallId, token, rnd);
				if (cacheModel.getCalcResult() == -1) {
					return new RespBase(10000, cacheModel.getErrMsg());
				}

				BaseOutModel out = new BaseOutModel();
				out.setOrder(this.orderTransfer.toOrderForPos(cacheModel));

				ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
				return new RespBase(Code.SUCCESS, resqVo);
			}
			return Code.CODE_50025.getRespBase("积分退款失败：" + res1.getErrorMessage());
		}
		return Code.CODE_50025.getRespBase("积分退款失败：连接异常");
	}

	/**
	 * Adds the payment row of the trade sent under clientTradeSn. If calcPayAmout reports -1 or throws, no local
	 * payment row is kept, so the trade is revoked.
	 */
	private CacheModel calcPayAmoutOrRevoke(CacheModel cacheModel, Payment payment, ServiceSession session, Order order,
			JSONObject paramsObject, String mbkey, String mallId, String token, String clientTradeSn) {
		// kept stays false both when calcPayAmout reports -1 and when it throws, so the finally
		// block sends the revoke in either case; a thrown exception still propagates afterwards.
		boolean kept = false;
		try {
			cacheModel = this.posLogicCompoment.calcPayAmout(cacheModel, payment);
			kept = cacheModel.getCalcResult() != -1;
			return cacheModel;
		} finally {
			if (!kept) {
				// The revoke reuses amount and dkbl from paramsObject, so it reverses as many
				// points as the trade just sent, under a fresh serial whose origin is
				// clientTradeSn.
				MbPointIn revokeIn = loadRequestPara(order, paramsObject, true);
				String revokeSn = order.getShopCode() + order.getTerminalNo() + System.currentTimeMillis();
				revokeIn.setClientTradeSn(revokeSn);
				revokeIn.setMallId(mallId);
				revokeIn.setOriginClientTradeSn(clientTradeSn);
				// The revoke's response is not inspected; the caller gets the -1 result or the
				// exception whether or not the revoke went through.
				this.httpUtils.doKlxyPost(mbkey, GlobalInfo.mburl, "/api/v3/card/credit/trade", session,
						JSON.toJSONString(revokeIn), KlxyRespVo.class, "墨博云舟", "会员积分余额增减（冲正）", token, revokeSn);
			}
		}
	}

	/**
	 * Body for a normal consume or recharge trade, without the revoke override.
	 */
	private MbPointIn loadRequestPara(Order order, JSONObject paramsObject) {
		return loadRequestPara(order, paramsObject, false);
	}

	private MbPointIn loadRequestPara(Order order, JSONObject paramsObject, boolean isDel) {
		MbPointIn in = new MbPointIn();
		// dkbl must already be in paramsObject; every caller puts it there before building the
		// body.
		double dkbl = paramsObject.getDouble("dkbl");
		// 按抵扣比例折算为积分
		double amount = ManipulatePrecision.div(paramsObject.getDouble("amount"), dkbl);
		in.setCardNo(order.getConsumersData().getConsumersCard());
		// Return orders add points back as recharge with a positive amount; other orders consume
		// with a negative amount, e.g. "-500.0".
		if (SellType.ISBACK(order.getOrderType())) {
			// 为增加
			in.setTradeType("recharge");
			in.setTradeAmount(String.valueOf(amount));
			in.setRemark("墨博云舟退货积分抵现--返还");
		} else {
			// 为减少
			in.setTradeAmount(String.valueOf(amount * -1));
			in.setTradeType("consume");
			in.setRemark("墨博云舟销售积分抵现--减少");
		}
		// The revoke override replaces type and sign after the branch, so the remark keeps the
		// sale or return text while the amount is always positive.
		if (isDel) {
			in.setTradeType("revoke");
			in.setTradeAmount(String.valueOf(amount));
		}
		return in;
	}
}
