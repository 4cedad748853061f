/*
 * Handles a sales return for this localized flow. It rebuilds the original sale's head, goods and
 * payments as V3 request objects and sends them to V3, then asks V3 for the points claw-back
 * amount (jfkhje). A positive amount is checked against the KHTH parameter and the order's
 * remaining value, passed to the parent's return logic under "v3returnje", and after a successful
 * parent result added as a claw-back payment before the balance is recalculated. The class also
 * overrides the claw-back limit check, cloud stock validation and turning per-goods coupon amounts
 * into payments. Terminal settings come from the Redis entry keyed by CACHEID + shopCode +
 * terminalNo.
 */
package com.calnotor.business.service.localize;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.SoaAnnotation;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.dao.V3GetSalekhjeDao;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.CouponUse;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.request.SaleReturnIn;
import com.calnotor.business.javaPos.struct.request.V3SaleGoodsDefReq;
import com.calnotor.business.javaPos.struct.request.V3SaleHeadDefReq;
import com.calnotor.business.javaPos.struct.request.V3SalePayDefReq;
import com.calnotor.business.javaPos.struct.response.V3GetSalekhjeResp;
import com.calnotor.business.javaPos.struct.response.V3SendSaleDataCRMResp;
import com.calnotor.business.model.Syspara;
import com.calnotor.business.service.InitializationRemoteService;
import com.calnotor.business.util.CastUtil;
import com.calnotor.business.util.UniqueID;
import com.calnotor.business.microBase.ServiceSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Uses redisUtil, posLogicCompoment and goodsRemoteService, which are not declared here and so
 * come from CalcPopSaleBSImpl_WSLF.
 */
public class CalcPopSaleBSImpl_ZZBH extends CalcPopSaleBSImpl_WSLF {

	private static final Logger log = LoggerFactory.getLogger(CalcPopSaleBSImpl_ZZBH.class);

	/**
	 * Makes both V3 calls in saleReturn: first sending the original sale data, then querying the
	 * remaining claw-back amount.
	 */
	@Resource
	V3GetSalekhjeDao v3GetSalekhjeDao;

	/**
	 * Used only by reCacheMode, to rebuild a terminal's cache entry when Redis returns nothing.
	 */
	@SoaAnnotation("/apiInitializeRemoteService.do")
	private InitializationRemoteService initializationRemoteService;

	/**
	 * Order matters here: the original sale must reach V3 before the claw-back query, and the
	 * claw-back amount must sit in the request JSON before super.saleReturn runs so the parent's
	 * calculation can see it.
	 */
	@Override
	public RespBase saleReturn(ServiceSession session, ResqVo vo) {
		try {
			// 上笔业务缓存的信息
			CacheModel cacheModel = vo.getCacheModel();
			JSONObject paramsObject = vo.getJsonObject();
			SaleReturnIn salesReturnIn = JSON.parseObject(paramsObject.toJSONString(), SaleReturnIn.class);

			// The cache key joins the shop code and terminal number with no separator, the same
			// way appendJdCoupon builds it.
			String obj = redisUtil.get(RedisKey.CACHEID + salesReturnIn.getShopCode() + salesReturnIn.getTerminalNo());
			// A null or empty cache entry triggers a remote rebuild and a second Redis read before
			// the parameters are parsed.
			obj = reCacheMode(obj, paramsObject);

			// 查询系统参数
			ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj.toString(), ModeDetailsVo.class);
			// All three system parameters come from this one cached parameter list.
			List<Syspara> sysparaOut = modeDetailsVo.getSyspara();
			// KHTH 有v3扣回时的退货模式
			String thMode = ModeDetailsVo.getSysParaValue(sysparaOut, "KHTH");
			// V3Q3 becomes the pay code of the claw-back payment added after the parent returns,
			// and V3JYGS becomes the head's jygs, so a missing value for either ends the call with
			// CODE_30127 before any V3 call.
			String khPayCode = ModeDetailsVo.getSysParaValue(sysparaOut, "V3Q3");
			String v3jygs = ModeDetailsVo.getSysParaValue(sysparaOut, "V3JYGS");
			if (StringUtils.isEmpty(khPayCode) || StringUtils.isEmpty(v3jygs)) {
				// 系统参数有误
				return Code.CODE_30127.getRespBase();
			}

			// 组装调用v3接口的入参
			V3SaleHeadDefReq saleHead = AssemblySaleHeadDef(cacheModel.getOrder(),
					cacheModel.getSyjmain().getSyjgroup());
			// 连锁总店接口使用
			saleHead.setJygs(v3jygs);
			// Overrides the shift character that AssemblySaleHeadDef set from the order's schedule
			// code.
			saleHead.setBc('#');
			// 门店取原单门店
			saleHead.setMkt(cacheModel.getOrder().getOriginShopCode());
			// Goods rows are built after the head is complete, because each row copies syjh, fphm,
			// ysyjh and yfphm from it.
			List<V3SaleGoodsDefReq> saleGoods = getSaleGoodsFromCacheMode(cacheModel, saleHead);
			List<V3SalePayDefReq> salePayment = getSalePaymentsFromCacheMode(cacheModel);

			// Each part is serialized and then stored as a string value, so the body sent to V3 is
			// a JSON object whose three fields hold JSON text.
			JSONObject saleHeadjson = (JSONObject) JSONObject.toJSON(saleHead);
			JSONArray saleGoodsjson = (JSONArray) JSONArray.toJSON(saleGoods);
			JSONArray salePaymentjson = (JSONArray) JSONArray.toJSON(salePayment);
			JSONObject json = new JSONObject();
			json.put("salehead", saleHeadjson.toString());
			json.put("salegoods", saleGoodsjson.toString());
			json.put("salepayment", salePaymentjson.toString());
			// 调用v3接口将原单数据传给v3
			V3SendSaleDataCRMResp v3SendSaleDataCRMResp = v3GetSalekhjeDao.sendSaleDataCRMResp(json.toString(),
					saleHead.getFlow_no());
			// Any non-zero recode stops the return, and V3's code and message are appended to
			// CODE_30128.
			if (v3SendSaleDataCRMResp.getRecode() != 0) {
				// 调用v3接口失败
				return Code.CODE_30128.getRespBase("retcode:" + v3SendSaleDataCRMResp.getRecode() + ","
						+ v3SendSaleDataCRMResp.getRemsg());
			}
			// 开始查询v3剩余扣回金额
			JSONObject jsonGetSaleKhje = new JSONObject();
			// The claw-back query uses the same mkt, jygs, syjh, fphm and flow number that were
			// just sent, so V3 can match it to that sale.
			jsonGetSaleKhje.put("mkt", saleHead.mkt);
			jsonGetSaleKhje.put("jygs", saleHead.getJygs());
			jsonGetSaleKhje.put("syjh", saleHead.getSyjh());
			jsonGetSaleKhje.put("fphm", saleHead.fphm);
			jsonGetSaleKhje.put("flowNo", saleHead.getFlow_no());

			V3GetSalekhjeResp v3GetSalekhjeResp = v3GetSalekhjeDao.getSalekhje(jsonGetSaleKhje);
			if (v3GetSalekhjeResp.getRecode() != 0) {
				// 获取扣回金额失败
				return Code.CODE_30129
						.getRespBase("retcode:" + v3GetSalekhjeResp.getRecode() + "," + v3GetSalekhjeResp.getRemsg());
			}

			// Only a positive jfkhje triggers the checks. For example, jfkhje 50.00 against a
			// remainValue of 40.00 compares greater at two decimals and is rejected with the
			// CODE_30136 message. Zero goes straight to the parent unchanged.
			if (v3GetSalekhjeResp.getJfkhje() > 0.00) {
				// KHTH 为 N 时有v3扣回不允许退货
				if ("N".equals(thMode)) {
					// With KHTH set to "N", any claw-back blocks the return, and the CODE_30136
					// text is wrapped in CODE_30123.
					return Code.CODE_30123.getRespBase(Code.CODE_30135.getRespBase().getRetmsg());
				}
				// 有积分扣回
				if (ManipulatePrecision.doubleCompare(v3GetSalekhjeResp.getJfkhje(),
						cacheModel.getOrder().getRemainValue(), 2) > 0) {
					// 实际扣回的大于 剩余金额
					return Code.CODE_30123.getRespBase(Code.CODE_30136.getRespBase().getRetmsg());
				}
				// calSaleReturnKhje reads the "v3returnje" key later to add this amount to the
				// parent's own claw-back.
				JSONObject jsonObject = vo.getJsonObject();
				jsonObject.put("v3returnje", v3GetSalekhjeResp.getJfkhje());
				// 扣回金额放入请求参数,供后续计算使用
				vo.setJsonObject(jsonObject);
			}
			// The parent performs the main return calculation, using the possibly enriched
			// request.
			RespBase resp = super.saleReturn(session, vo);

			// A null result, a failure, or no claw-back returns the parent's response unchanged,
			// with no extra payment.
			if (null == resp || Code.SUCCESS.getIndex() != resp.getRetflag() || !(v3GetSalekhjeResp.getJfkhje() > 0.00)) {
				return resp;
			}

			// Expects the parent's success data to be a ResqVo carrying the updated cache model
			// and JSON.
			ResqVo resqVoOld = (ResqVo) resp.getData();
			CacheModel cacheModelOld = resqVoOld.getCacheModel();
			JSONObject jsonObjectOld = resqVoOld.getJsonObject();
			// Only resultMode "99" or "0" goes on to add the claw-back payment. Any other mode
			// returns the parent's result as is.
			if (!"99".equals(jsonObjectOld.getString("resultMode"))
					&& !"0".equals(jsonObjectOld.getString("resultMode"))) {
				return resp;
			}
			// 将扣回的金额作为支付加入缓存并重新计算
			Payment sp = new Payment();
			// The amount is rounded by doubleConvert, and money equals amount because the rate is
			// 1.0.
			sp.setPayCode(khPayCode);
			sp.setPayName("积分扣回");
			sp.setAmount(ManipulatePrecision.doubleConvert(v3GetSalekhjeResp.getJfkhje()));
			sp.setMoney(sp.getAmount());
			sp.setRate(1.0);
			sp.setPayType("2");
			sp.setFlag("1");
			sp.setPuid(String.valueOf(UniqueID.getUniqueID()));
			sp.setRownoId(sp.getPuid());
			sp.setIsAutoDelOnly(true);
			sp.setIsAllowCharge("N");
			sp.setIsOverage("N");
			// Row numbers start at 1, so the new payment takes the next number after the existing
			// payments and is appended last.
			sp.setRowno(cacheModelOld.getPayments().size() + 1);
			cacheModelOld.getPayments().add(sp);
			// Recalculating the balance makes the claw-back count toward the amount already
			// settled.
			cacheModelOld = posLogicCompoment.calcPayBalance(cacheModelOld);

			ResqVo resqVo = ResqVo.buildReqVo(cacheModelOld, jsonObjectOld);
			// The recalculated cache model and the parent's JSON are returned as a success tagged
			// "CALCULATERETURNCERTIFY".
			return new RespBase(Code.SUCCESS, resqVo, "CALCULATERETURNCERTIFY");

		} catch (Throwable ex) {
			// Errors of any kind propagate to the caller unchanged.
			throw ex;
		}
	}

	/**
	 * The second read takes shopCode and terminalNo from the request JSON, and the rebuild call
	 * passes null as its first argument.
	 */
	private String reCacheMode(String obj, JSONObject jsonObject) {
		if ("".equals(obj) || null == obj) {
			initializationRemoteService.reSaveCacheModel(null, jsonObject);
			obj = redisUtil
					.get(RedisKey.CACHEID + jsonObject.getString("shopCode") + jsonObject.getString("terminalNo"));
		}
		return obj;
	}

	/**
	 * 将从缓存中取出的数据组装成退货所需要的商品信息
	 * 
	 * @param cacheModel 缓存中的数据
	 * @param saleHead   原单头数据
	 * 
	 * @return 退货商品信息
	 */
	public List<V3SaleGoodsDefReq> getSaleGoodsFromCacheMode(CacheModel cacheModel, V3SaleHeadDefReq saleHead) {
		// Produces one request row per cached goods, in list order. A null goods adds a null
		// entry, because AssemblySaleGoodsDef returns null for it.
		List<V3SaleGoodsDefReq> saleGoodsDefReqs = new ArrayList<V3SaleGoodsDefReq>();
		for (int i = 0; i < cacheModel.getGoodsList().size(); i++) { // 组装商品信息
			Goods goods = cacheModel.getGoodsList().get(i);
			saleGoodsDefReqs.add(AssemblySaleGoodsDef(goods, saleHead));
		}

		return saleGoodsDefReqs;
	}

	/**
	 * 将从缓存中取出的数据组装成退货所需要的支付信息
	 * 
	 * @param cacheModel 缓存中的数据
	 * 
	 * @return 支付信息
	 */
	public List<V3SalePayDefReq> getSalePaymentsFromCacheMode(CacheModel cacheModel) {
		// Produces one request row per cached payment, in list order. A null payment adds a null
		// entry.
		List<V3SalePayDefReq> salePayDefReqs = new ArrayList<V3SalePayDefReq>();
		for (int i = 0; i < cacheModel.getPayments().size(); i++) { // 组装支付信息
			Payment payment = cacheModel.getPayments().get(i);
			salePayDefReqs.add(AssemblySalePayDef(payment));
		}

		return salePayDefReqs;
	}

	/**
	 * 数据封装方法
	 * 
	 * @param order    原单头数据
	 * @param syjgroup 机组
	 */
	public V3SaleHeadDefReq AssemblySaleHeadDef(Order order, String syjgroup) {
		// A null order gives a null head.
		if (order == null)
			return null;

		V3SaleHeadDefReq saleHead = new V3SaleHeadDefReq();

		saleHead.flow_no = order.getFlowNo(); // 流水号
		saleHead.billno = getEmptyStr(order.getYpopBillNo()); // 小票号
		saleHead.syjh = getEmptyStr(order.getTerminalNo()); // 收银机号
		// Parsed with Long.parseLong, so a null or non-numeric terminal serial number throws.
		saleHead.fphm = Long.parseLong(order.getTerminalSno()); // 发票号码
		saleHead.djlb = getEmptyStr(order.getOrderType()); // 单据类别
		saleHead.mkt = getEmptyStr(order.getShopCode()); // 成交门店编号
		// Takes the first character of the schedule code, or '?' if it is null. saleReturn later
		// replaces it with '#'.
		saleHead.bc = (order.getScheduleCode() == null) ? '?' : order.getScheduleCode().charAt(0); // 班次
		saleHead.syyh = getEmptyStr(order.getTerminalOperator()); // 收银员的id
		saleHead.rqsj = getEmptyStr(order.getSaleDate()); // 成交的日期+时间
		// getConsumersData() must not be null, since its card, id and name are read directly.
		saleHead.hykh = getEmptyStr(order.getConsumersData().getConsumersCard()); // 会员卡号
		saleHead.jfkh = getEmptyStr(order.getConsumersData().getConsumersId()); // 集分卡号
		saleHead.thsq = getEmptyStr(order.getRefundAuthzCardNo()); // 退货授权卡
		saleHead.ghsq = getEmptyStr(order.getTerminalOperatorAuthzCardNo());// 改价授权卡
		saleHead.hysq = getEmptyStr(order.getMemberAuthzCardNo()); // 会员折扣授权卡
		saleHead.sqkh = getEmptyStr(order.getTotalDiscAuthzCardNo()); // 授权卡号
		// Takes the first character of the authorization card type, or '1' if it is null.
		saleHead.sqktype = order.getTotalDiscAuthzCardType() != null ? order.getTotalDiscAuthzCardType().charAt(0)
				: '1';
		saleHead.sqkzkfd = order.getTotalDiscAuthzCardShare(); // 授权折扣分担
		// Example: oughtPay 99.97 plus roundUpOverageValue 0.03 gives ysje 100.00 after rounding.
		saleHead.ysje = ManipulatePrecision.doubleConvert(order.getOughtPay() + order.getRoundUpOverageValue()); // 应收金额
		saleHead.sjfk = order.getExistPay(); // 实际付款
		saleHead.zl = CastUtil.castDouble(order.getChangeValue()); // 找零
		// The round-up value is negated after rounding to 4 decimals, so a round-up of 0.03 is
		// stored as -0.03.
		saleHead.sswr_sysy = -ManipulatePrecision.doubleConvert(order.getRoundUpOverageValue(), 4, 1); // 四舍五入金额，（四舍为负数，五入正数，单位元），不参与找零计算
		// Adds the order's overage and payment overage with no rounding.
		saleHead.fk_sysy = order.getOverageValue() + order.getPayOverageValue(); // 付款盈余
		saleHead.hjzje = ManipulatePrecision.doubleConvert(order.getSaleValue()); // 合计总金额
		saleHead.hjzsl = order.getQty(); // 合计总数量
		saleHead.hjzke = order.getTotalDiscountValue(); // 合计总折扣
		saleHead.hyzke = order.getMemberDiscAmount(); // 会员折扣
		saleHead.yhzke = order.getPreferentialDiscAmount(); // 优惠折扣
		saleHead.lszke = order.getTemporaryDiscAmount(); // 临时折扣
		saleHead.netbz = 'Y'; // 是否联网处理
		saleHead.printbz = 'N'; // 是否打印小票
		saleHead.hcbz = 'N'; // 是否换错标志
		saleHead.buyerinfo = "";
		saleHead.jdfhdd = "";
		saleHead.salefphm = "";
		saleHead.printnum = 0;
		saleHead.bcjf = 0;
		saleHead.memo = "";
		saleHead.saleflg = 0;
		saleHead.str1 = "";
		saleHead.str2 = "";
		saleHead.str3 = "";
		saleHead.str4 = "";
		saleHead.str5 = "";
		saleHead.str6 = "";
		saleHead.str7 = "";
		saleHead.str8 = "";
		saleHead.str9 = "";
		saleHead.str10 = "";
		// Both str11 and jygs start as the ERP code, and saleReturn then replaces jygs with the
		// V3JYGS parameter.
		saleHead.str11 = getEmptyStr(order.getErpCode());
		saleHead.setJygs(getEmptyStr(order.getErpCode()));
		saleHead.num1 = 0;
		saleHead.num2 = 0;
		saleHead.num3 = 0;
		saleHead.num4 = 0;
		saleHead.num5 = 0;
		saleHead.num6 = 0;
		saleHead.num7 = 0;
		saleHead.num8 = 0;
		saleHead.num9 = 0;
		saleHead.num10 = 0.0;

		saleHead.hykname = getEmptyStr(order.getConsumersData().getConsumersCName());// 会员名称
		// Stored without converting null to an empty string. AssemblySaleGoodsDef parses it with
		// Long.parseLong, so returns need a numeric original serial.
		saleHead.yfphm = order.getOriginTerminalSno();
		saleHead.ysyjh = getEmptyStr(order.getOriginTerminalNo());
		saleHead.channel = getEmptyStr(order.getChannel());
		// Replaces the empty str1 set above with the terminal group.
		saleHead.str1 = getEmptyStr(syjgroup);

		return saleHead;
	}

	/**
	 * 商品数据封装方法
	 * 
	 * @param goods    原单商品数据
	 * @param saleHead 原单头数据
	 */
	public V3SaleGoodsDefReq AssemblySaleGoodsDef(Goods goods, V3SaleHeadDefReq saleHead) {

		// A null goods gives a null row.
		if (goods == null)
			return null;

		V3SaleGoodsDefReq saleGoodsDef = new V3SaleGoodsDefReq();

		saleGoodsDef.syjh = getEmptyStr(saleHead.syjh);// 收银机号
		saleGoodsDef.fphm = saleHead.fphm; // 发票号码
		saleGoodsDef.rowno = goods.getFlowId(); // 行号
		saleGoodsDef.yyyh = getEmptyStr(goods.getAssistantId()); // 营业员号
		saleGoodsDef.barcode = getEmptyStr(goods.getBarNo()); // 条码
		saleGoodsDef.code = getEmptyStr(goods.getGoodsCode()); // 商品编号
		// Maps goodsType to the type character: "2" to 'C', "12" to '7', "14" to 'Z', "41" to 'T',
		// "11" to '9', and anything else to '1'.
		char type = '1';
		if ("2".equals(goods.getGoodsType())) // 礼券
			type = 'C';
		else if ("12".equals(goods.getGoodsType())) // 赠品
			type = '7';
		else if ("14".equals(goods.getGoodsType())) // 非商品
			type = 'Z';
		else if ("41".equals(goods.getGoodsType())) // 样品
			type = 'T';
		else if ("11".equals(goods.getGoodsType())) // 赠品
			type = '9';

		saleGoodsDef.type = type; // 商品性质
		saleGoodsDef.gz = getEmptyStr(goods.getOrgCode()); // 柜组
		saleGoodsDef.catid = getEmptyStr(goods.getCategoryCode()); // 品类号
		saleGoodsDef.ppcode = getEmptyStr(goods.getBrandCode()); // 品牌编号
		saleGoodsDef.uid = getEmptyStr(goods.getGoodsUid()); // 商品UID
		saleGoodsDef.yhdjbh = "";
		saleGoodsDef.name = getEmptyStr(goods.getGoodsName() == null ? "" : goods.getGoodsName().trim()); // 商品名称
		saleGoodsDef.unit = getEmptyStr(goods.getSaleUnit()); // 单位
		saleGoodsDef.bzhl = goods.getPartsNum(); // 包装含量
		// Quantity is rounded to 4 decimals and price to 2, using the same mode argument 1.
		saleGoodsDef.sl = ManipulatePrecision.doubleConvert(goods.getQty(), 4, 1); // 数量
		saleGoodsDef.lsj = goods.getListPrice(); // 零售价
		saleGoodsDef.jg = ManipulatePrecision.doubleConvert(goods.getSalePrice(), 2, 1); // 交易价
		saleGoodsDef.hjzk = goods.getTotalDiscountValue(); // 合计总折扣
		saleGoodsDef.hjje = goods.getSaleValue(); // 合计总金额
		saleGoodsDef.hyzke = goods.getCustomDiscountValue(); // 顾客折扣额
		saleGoodsDef.hyzkfd = goods.getVipfdzkfd(); // 会员折扣分担
		saleGoodsDef.yhzke = goods.getPopDiscountValue(); // 优惠折扣
		saleGoodsDef.yhzkfd = 1.0; // 优惠折扣分担
		saleGoodsDef.lszke = 0; // 临时折扣
		saleGoodsDef.lszre = 0; // 临时折让
		saleGoodsDef.lszzk = goods.getAdjustDiscountValue(); // 改单折扣值
		saleGoodsDef.lszzr = 0; // 改单折让值
		saleGoodsDef.plzke = 0; // 批量折扣
		saleGoodsDef.plzkfd = 1; // 批量折扣分担
		saleGoodsDef.zszke = 0; // 赠送折扣
		saleGoodsDef.sqkh = getEmptyStr(goods.getHandmadeNumber()); // 授权卡号
		saleGoodsDef.sqktype = '1'; // 授权卡类别
		saleGoodsDef.sqkzkfd = 1; // 授权折扣分担
		saleGoodsDef.isvipzk = 'N'; // 是否享受VIP折扣
		saleGoodsDef.xxtax = goods.getOutputTax();
		saleGoodsDef.goodssxm = "00";
		// An empty flag gives ' ' and ignores the scale flag. "1" gives '4', "0" gives '1', and
		// other non-empty values stay '4'. An escale flag of "Y" turns any non-empty case into
		// '2'.
		char flag = '4'; // 销售类型
		if (StringUtils.isEmpty(goods.getFlag()))
			flag = ' ';
		else {
			if ("1".equals(goods.getFlag()))
				flag = '4';
			else if ("0".equals(goods.getFlag()))
				flag = '1';
			if ("Y".equals(goods.getEscaleFlag()))
				flag = '2';
		}
		saleGoodsDef.flag = flag;
		// Depends only on the scale flag, so an empty-flag item can still have isdzc 'Y'.
		saleGoodsDef.isdzc = "Y".equals(goods.getEscaleFlag()) ? 'Y' : 'N';
		saleGoodsDef.guid = getEmptyStr(goods.getGuid());
		saleGoodsDef.inputbarcode = getEmptyStr(goods.getGoodsNo()); // 输入条码
		saleGoodsDef.ysyjh = getEmptyStr(saleHead.getYsyjh()); // 原购收银机号
		// Throws if the head's yfphm is null or not numeric.
		saleGoodsDef.yfphm = Long.parseLong(saleHead.getYfphm()); // 原购发票号码
		saleGoodsDef.fhdd = "";
		saleGoodsDef.memo = "";
		saleGoodsDef.str1 = "N";
		saleGoodsDef.str2 = "";
		saleGoodsDef.num1 = 0;
		// Calls intValue() directly, so originalFlowId must not be null.
		saleGoodsDef.num2 = goods.getOriginalFlowId().intValue(); // 原行号
		return saleGoodsDef;
	}

	/**
	 * 支付数据封装方法
	 * 
	 * @param payment 原单支付数据
	 */
	public V3SalePayDefReq AssemblySalePayDef(Payment payment) {
		// A null payment gives a null row.
		if (payment == null)
			return null;

		V3SalePayDefReq salepay = new V3SalePayDefReq();
		salepay.paycode = getEmptyStr(payment.getPayCode()); // 付款代码
		salepay.payname = getEmptyStr(payment.getPayName()); // 付款名称
		salepay.paytype = getEmptyStr(payment.getPayType()); // 付款类型
		salepay.hl = payment.getRate(); // 汇率
		salepay.payno = getEmptyStr(payment.getPayNo()); // 付款号
		salepay.ybje = payment.getAmount(); // 原币金额
		salepay.je = payment.getMoney(); // 付款金额
		salepay.memo = getEmptyStr(payment.getPayMemo()); // 付款备注
		salepay.batch = getEmptyStr(payment.getBatchNo()); // 具体的付款单号
		// Takes the first character of the flag, or ' ' if it is null.
		salepay.flag = payment.getFlag() == null ? ' ' : payment.getFlag().charAt(0); // 付款标志位
		salepay.consumers_id = getEmptyStr(payment.getConsumersId()); // 顾客Id
		salepay.coupon_type = getEmptyStr(payment.getCouponType()); // 券类型
		salepay.accnt_no = getEmptyStr(payment.getAccntNo()); // 付款账号
		// The payment's overpay is carried in num1.
		salepay.num1 = payment.getOverPay(); // 溢余金额
		salepay.guid = getEmptyStr(payment.getPuid());

		return salepay;
	}

	/**
	 * 判断传入的字符串是否为空 为空返回空字符串
	 */
	public String getEmptyStr(String obj) {
		// Only null is replaced, so an empty or blank string passes through unchanged.
		if (obj == null)
			return "";
		else
			return obj;
	}

	@Override
	public String getReturnTerminalOperator(String strTerminalOperator) {
		// Returns an empty string whatever operator is passed in.
		return "";
	}

	/**
	 * Adds V3's amount from "v3returnje" to khje and compares the sum with remianValue at two
	 * decimals. For example, khje 30 plus v3khje 20 gives 50, which exceeds 45 and is rejected.
	 * Any exception gives FAIL.
	 */
	@Override
	public RespBase calSaleReturnKhje(double khje, String tip, double remianValue, ResqVo vo) {
		try {
			double v3khje = 0;
			JSONObject paramsObject = vo.getJsonObject();
			if (paramsObject.containsKey("v3returnje")) {
				v3khje = ManipulatePrecision.doubleConvert(paramsObject.getDouble("v3returnje"));
			}
			if (ManipulatePrecision.doubleCompare(khje + v3khje, remianValue, 2) > 0) {
				return Code.CODE_30123.getRespBase(tip + "金额" + khje + " V3扣回金额" + v3khje + "的合计"
						+ ManipulatePrecision.doubleConvert(khje + v3khje) + ",超出退货金额" + remianValue + "不允许退货");
			} else {
				return Code.SUCCESS.getRespBase("");
			}
		} catch (Exception e) {
			return Code.FAIL.getRespBase("计算V3扣回异常");
		}
	}

	@Override
	protected CacheModel validateJDStock(ServiceSession session, CacheModel cacheModel) {
		// 走云库存查询接口
		if (StringUtils.isNotEmpty((cacheModel.getGoodsList().get(0)).getMachineCode())) {
			RespBase respBase = goodsRemoteService.searchShopStockJD(session, ResqVo.buildReqVo(cacheModel, null));
			// A non-zero retflag is recorded on the model as an error code and message instead of
			// being thrown. The same model is returned either way.
			if (0 != respBase.getRetflag()) {
				cacheModel.setErrCode(String.valueOf(respBase.getRetflag()));
				cacheModel.setErrMsg(respBase.getRetmsg());
			}
			return cacheModel;
		}
		return cacheModel;
	}

	@Override
	protected CacheModel appendJdCoupon(ServiceSession session, CacheModel cacheModel) {

		// Reads the terminal's cached parameters to get the RCZF pay code. Nothing here handles a
		// missing cache entry.
		String obj = redisUtil.get(RedisKey.CACHEID + cacheModel.getOrder().getShopCode()
				+ cacheModel.getOrder().getTerminalNo());
		ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
		String RCZF = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "RCZF");

		// 有机器码且有电子账单时:1 按券号汇总金额 2 生成支付信息 3 写入商品用券信息
		if (StringUtils.isNotEmpty(RCZF) && StringUtils.isNotEmpty((cacheModel.getGoodsList().get(0)).getMachineCode())
				&& cacheModel.getOrder().getHasEbill() == 1) {
			// 1 按券号汇总金额
			Map<String, Double> mapMoney = new HashMap<>();
			// Each coupon number gets one generated id the first time it is seen. The id becomes
			// the payment's puid and rownoId, and each goods' couponUse rownoId, which links them
			// together.
			Map<String, String> mapUid = new HashMap<>();
			for (int i = 0; i < cacheModel.getGoodsList().size(); i++) {
				Goods goods = cacheModel.getGoodsList().get(i);
				// Only goods with a positive coupon amount count. For example, two goods using
				// coupon A with 10 and 5.5 add up to a single A payment of 15.5.
				if (StringUtils.isNotEmpty(goods.getJdcouponAmount())
						&& Double.parseDouble(goods.getJdcouponAmount()) > 0) {
					if (mapMoney.containsKey(goods.getJdcouponNo())) {
						mapMoney.put(goods.getJdcouponNo(), ManipulatePrecision.doubleConvert(
								mapMoney.get(goods.getJdcouponNo()) + Double.parseDouble(goods.getJdcouponAmount())));
					} else {
						mapMoney.put(goods.getJdcouponNo(), Double.parseDouble(goods.getJdcouponAmount()));
						mapUid.put(goods.getJdcouponNo(), String.valueOf(UniqueID.getUniqueID()));
					}
				}
			}

			// 2 初始化支付信息
			if (mapMoney.size() > 0) {

				// Iterates a HashMap, so the row order of coupon payments need not follow the
				// goods order.
				for (String key : mapMoney.keySet()) {

					Payment p = new Payment();
					p.setPayCode(RCZF);
					p.setPayName("认筹券");
					p.setTerminalNo(cacheModel.getOrder().getTerminalNo());
					p.setTerminalSno(cacheModel.getOrder().getTerminalSno());
					p.setRate(1.0d);
					p.setAmount(mapMoney.get(key));
					p.setMoney(mapMoney.get(key));
					p.setPayNo(key);
					p.setIsAutoDelOnly(true);
					p.setIsDirectDel(false);
					p.setFlag("1");
					p.setRownoId(mapUid.get(key));
					p.setPuid(mapUid.get(key));
					// Each new payment takes the next row number after those already present.
					p.setRowno(cacheModel.getPayments().size() + 1);
					cacheModel.getPayments().add(p);

				}

			}
			// 3 写入下游单据信息
			for (int i = 0; i < cacheModel.getGoodsList().size(); i++) {
				// A second pass over the goods gives each qualifying goods a new single-entry
				// list, replacing any outCouponUses it already had.
				Goods goods = cacheModel.getGoodsList().get(i);
				if (StringUtils.isNotEmpty(goods.getJdcouponAmount())
						&& Double.parseDouble(goods.getJdcouponAmount()) > 0) {
					CouponUse couponUse = new CouponUse();
					couponUse.setCouponNo(goods.getJdcouponNo());
					// payRowNo is fixed at 1 and payCode at "7", independent of the RCZF code used
					// for the payment itself.
					couponUse.setPayRowNo(1);
					couponUse.setPayCode("7");
					couponUse.setRownoId(mapUid.get(goods.getJdcouponNo()));
					couponUse.setCouponGroup("A");
					couponUse.setCouponType("RC");
					couponUse.setAmount(Double.parseDouble(goods.getJdcouponAmount()));
					couponUse.setOriAmount(couponUse.getAmount());
					// getEntId() must not be null, since intValue() is called on it.
					couponUse.setEntId(cacheModel.getSyjmain().getEntId().intValue());
					couponUse.setTerminalNo(cacheModel.getSyjmain().getSyjh());
					couponUse.setTerminalSno(cacheModel.getOrder().getTerminalSno());
					List<CouponUse> couponUses = new ArrayList<>();
					couponUses.add(couponUse);
					goods.setOutCouponUses(couponUses);
				}

			}
			// The cache model is changed in place, and the same instance is returned on both
			// branches.
			return cacheModel;
		} else {
			return cacheModel;
		}

	}

}
