/*
 * Extends the WSLF sale calculation with return handling that talks to a V3 CRM, plus
 * store-specific hooks. saleReturn reads system parameters from the terminal's Redis cache entry.
 * When the order has a member card, it converts the cached order, goods and payments into V3
 * requests through AssemblySaleHeadDef, getSaleGoodsFromCacheMode and
 * getSalePaymentsFromCacheMode, uploads them, and then asks the CRM for the claw-back amount. That
 * amount travels in the request JSON as v3returnje, which calSaleReturnKhje reads back when
 * present, and it is appended as an extra payment once the parent return succeeds. The other
 * overrides adjust stock checks, coupon payments, cancel detection and the goods line limit.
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
import com.calnotor.business.javaPos.struct.promotionCentre.response.CalSaleReturnOut;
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
import com.calnotor.business.microBase.ServiceResponse;
import com.calnotor.business.microBase.ServiceSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CalcPopSaleBSImpl_XHD extends CalcPopSaleBSImpl_WSLF {
	private static final Logger log = LoggerFactory.getLogger(CalcPopSaleBSImpl_XHD.class);

	/**
	 * DAO behind the two CRM calls in saleReturn: uploading the return bill and querying the
	 * claw-back amount for it.
	 */
	@Resource
	V3GetSalekhjeDao v3GetSalekhjeDao;
	/**
	 * Used only by reCacheMode, to rebuild the terminal cache in Redis when the entry is missing.
	 */
	@SoaAnnotation("/apiInitializeRemoteService.do")
	private InitializationRemoteService initializationRemoteService;

	/**
	 * 退货：有会员卡时先上传单据到V3 CRM并查询可扣回积分金额，有扣回金额时追加积分扣回付款
	 *
	 * @param session
	 * @param vo
	 * @return
	 */
	@Override
	public RespBase saleReturn(ServiceSession session, ResqVo vo) {
		CacheModel cacheModel = vo.getCacheModel();
		JSONObject paramsObject = vo.getJsonObject();
		SaleReturnIn salesReturnIn = JSON.parseObject(paramsObject.toJSONString(), SaleReturnIn.class);
		// Cache key is RedisKey.CACHEID followed by shop code and terminal number; appendJdCoupon
		// builds the same key from the order instead of the request.
		String obj = redisUtil.get(RedisKey.CACHEID + salesReturnIn.getShopCode() + salesReturnIn.getTerminalNo());
		// An empty or absent entry is rebuilt remotely and read again before it is parsed.
		obj = reCacheMode(obj, paramsObject);
		ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj.toString(), ModeDetailsVo.class);
		List<Syspara> sysparaOut = modeDetailsVo.getSyspara();
		String thMode = ModeDetailsVo.getSysParaValue(sysparaOut, "KHTH");//KHTH(会员积分退回)
		String khPayCode = ModeDetailsVo.getSysParaValue(sysparaOut, "V3Q3");//积分扣回走固定的付款方式
		String v3jygs = ModeDetailsVo.getSysParaValue(sysparaOut, "V3JYGS");
		String returnmode = ModeDetailsVo.getSysParaValue(sysparaOut, "KHMS");//KHMS(会员积分退回模式)
		// Both the claw-back pay code and V3JYGS are needed for the CRM upload and the extra
		// payment, so a blank value refuses the return with 30127 before any remote call.
		if (StringUtils.isEmpty(khPayCode) || StringUtils.isEmpty(v3jygs)) {
			return Code.CODE_30127.getRespBase();
		}
		// Created up front so the checks after super.saleReturn can read it even when the
		// member-card branch is skipped.
		V3GetSalekhjeResp v3GetSalekhjeResp = new V3GetSalekhjeResp();
		// Passed unchanged through checkreturn to the promotion service's checkReturn.
		Boolean flg = true;
		//有会员卡才走上传CRM，并查询扣回积分金额
		if (null != cacheModel.getOrder().getConsumersData().getConsumersCard()
				&& !"".equals(cacheModel.getOrder().getConsumersData().getConsumersCard().trim())) {
			// 组装上传CRM的参数
			V3SaleHeadDefReq saleHead = AssemblySaleHeadDef(cacheModel.getOrder(), cacheModel.getSyjmain().getSyjgroup());
			// Replaces the jygs that AssemblySaleHeadDef took from the order's ERP code with the
			// V3JYGS parameter.
			saleHead.setJygs(v3jygs);
			// Shift is forced to '#' and market to the original shop code, overriding the values
			// taken from the order.
			saleHead.setBc('#');
			saleHead.setMkt(cacheModel.getOrder().getOriginShopCode());
			// Goods rows copy syjh, fphm, ysyjh and yfphm from this head, so the head must be
			// assembled before the goods.
			List<V3SaleGoodsDefReq> saleGoods = getSaleGoodsFromCacheMode(cacheModel, saleHead);
			List<V3SalePayDefReq> salePayment = getSalePaymentsFromCacheMode(cacheModel);
			// 传递json
			JSONObject saleHeadjson = (JSONObject) JSONObject.toJSON(saleHead);
			// 转一下--虽然转回去还是一个字符串，但好兼容
			JSONArray saleGoodsjson = (JSONArray) JSONArray.toJSON(saleGoods);
			JSONArray salePaymentjson = (JSONArray) JSONArray.toJSON(salePayment);
			JSONObject json = new JSONObject();
			// Each part goes in as a JSON string nested inside the outer object, not as a nested
			// structure.
			json.put("salehead", saleHeadjson.toString());
			json.put("salegoods", saleGoodsjson.toString());
			json.put("salepayment", salePaymentjson.toString());
			// 上传单据
			V3SendSaleDataCRMResp v3SendSaleDataCRMResp = v3GetSalekhjeDao.sendSaleDataCRMResp(json.toString(), saleHead.getFlow_no());
			// A non-zero recode aborts the return with 30128, carrying the CRM code and message.
			if (v3SendSaleDataCRMResp.getRecode() != 0) {
				return Code.CODE_30128.getRespBase(
						"retcode:" + v3SendSaleDataCRMResp.getRecode() + "," + v3SendSaleDataCRMResp.getRemsg());
			}
			// 单据上传之后，再获取该订单可扣积分金额
			// 参数：JSONObject类型
			JSONObject jsonGetSaleKhje = new JSONObject();
			// The claw-back query names the bill by the same market, jygs, terminal, invoice
			// number and flow number just uploaded, so it sees the overrides above.
			jsonGetSaleKhje.put("mkt", saleHead.mkt);
			jsonGetSaleKhje.put("jygs", saleHead.getJygs());
			jsonGetSaleKhje.put("syjh", saleHead.getSyjh());
			jsonGetSaleKhje.put("fphm", saleHead.fphm);
			jsonGetSaleKhje.put("flowNo", saleHead.getFlow_no());
			v3GetSalekhjeResp = v3GetSalekhjeDao.getSalekhje(jsonGetSaleKhje);
			if (v3GetSalekhjeResp.getRecode() != 0) {
				return Code.CODE_30129.getRespBase(
						"retcode:" + v3GetSalekhjeResp.getRecode() + "," + v3GetSalekhjeResp.getRemsg());
			}
			// 积分扣回金额大于订单剩余金额时不允许退货，否则把扣回金额以v3returnje传给后续计算
			if (v3GetSalekhjeResp.getJfkhje() > 0) {
				// Compared at 2 decimals: a claw-back of 50.00 against a remaining value of 40.00
				// is refused with 30123 carrying the 30136 message, while 40.00 against 40.00
				// passes.
				if (ManipulatePrecision.doubleCompare(v3GetSalekhjeResp.getJfkhje(), cacheModel.getOrder().getRemainValue(), 2) > 0) {
					return Code.CODE_30123.getRespBase(Code.CODE_30136.getRespBase().getRetmsg());
				}
				// The amount is written into the same JSON that super.saleReturn receives through
				// vo.
				JSONObject jsonObject = vo.getJsonObject();
				jsonObject.put("v3returnje", v3GetSalekhjeResp.getJfkhje());
				vo.setJsonObject(jsonObject);
			}
		}

		// The promotion pre-check runs only for a partial return when KHTH is exactly "N" and KHMS
		// is exactly "0"; full returns and other settings go straight to the parent calculation.
		if (!cacheModel.getOrder().getIsAllReturn() && !StringUtils.isEmpty(thMode) && thMode.equals("N") && !StringUtils.isEmpty(returnmode) && returnmode.equals("0")) {
			RespBase respcheckreturn = checkreturn(session, vo, salesReturnIn, returnmode, flg);
			if (respcheckreturn.getRetflag() != 0) {
				return respcheckreturn;
			}
		}
		RespBase resp = super.saleReturn(session, vo);
		// The parent's result is returned unchanged unless it succeeded and the CRM reported a
		// positive claw-back.
		if (null == resp || Code.SUCCESS.getIndex() != resp.getRetflag() || !(v3GetSalekhjeResp.getJfkhje() > 0)) {
			return resp;
		}
		// 退货计算成功，添加积分扣回付款
		ResqVo resqVoOld = (ResqVo) resp.getData();
		CacheModel cacheModelOld = resqVoOld.getCacheModel();
		JSONObject jsonObjectOld = resqVoOld.getJsonObject();
		// The claw-back payment is added only when resultMode in the parent's response JSON is
		// "99" or "0"; any other mode returns the parent result as is.
		if (!"99".equals(jsonObjectOld.getString("resultMode")) && !"0".equals(jsonObjectOld.getString("resultMode"))) {
			return resp;
		}

		// Pay code comes from V3Q3 and the rate is 1. Amount and money both equal the rounded
		// claw-back, and one fresh unique id serves as both puid and rownoId.
		Payment sp = new Payment();
		sp.setPayCode(khPayCode);
		sp.setPayName("积分扣回");
		sp.setAmount(ManipulatePrecision.doubleConvert(v3GetSalekhjeResp.getJfkhje()));
		sp.setMoney(sp.getAmount());
		sp.setRate(1);
		sp.setPayType("2");
		sp.setFlag("1");
		sp.setPuid(String.valueOf(UniqueID.getUniqueID()));
		sp.setRownoId(sp.getPuid());
		sp.setIsAutoDelOnly(true);
		sp.setIsAllowCharge("N");
		sp.setIsOverage("N");
		// Row number is one past the current payment count, placing the row after the existing
		// payments.
		sp.setRowno(cacheModelOld.getPayments().size() + 1);
		cacheModelOld.getPayments().add(sp);
		// posLogicCompoment recalculates the payment balance after the row is added, and that
		// recalculated model is what the certify response carries.
		cacheModelOld = posLogicCompoment.calcPayBalance(cacheModelOld);
		ResqVo resqVo = ResqVo.buildReqVo(cacheModelOld, jsonObjectOld);
		return new RespBase(Code.SUCCESS, resqVo, "CALCULATERETURNCERTIFY");
	}

	/**
	 * 退货接口预校验接口
	 * @param session
	 * @param vo
	 * @param salesReturnIn
	 * @param returnmode
	 * @param flg
	 * @return
	 */
	private RespBase checkreturn(ServiceSession session, ResqVo vo, SaleReturnIn salesReturnIn, String returnmode, boolean flg) {

		CacheModel cacheModel = vo.getCacheModel();
		JSONObject paramsObject = vo.getJsonObject();
		String notYpopPayCodes = paramsObject.getString("notYpopPayCodes");
		String calcMode = paramsObject.getString("calcMode");
		try {
			//调用营销接口计算
			ServiceResponse sr = promotionOfMssService.checkReturn(session, cacheModel, salesReturnIn, returnmode, flg);
			// Any return code other than "0" from the promotion service aborts with 30123,
			// carrying the response data as text.
			if (!sr.getReturncode().equals("0")) {
				log.info("营销退货订单计算检查失败!==>{}", JSONObject.toJSON(sr));
				return Code.CODE_30123.getRespBase(sr.getData().toString());
			}
			// On success the data is a CalSaleReturnOut, which posLogicCompoment applies to the
			// cache model; a calcResult of -1 from that step aborts with 30125 and its error
			// message.
			CalSaleReturnOut calSaleReturnOut = (CalSaleReturnOut) sr.getData();
			cacheModel = posLogicCompoment.CalcOrderAfterCheckReturnMode0(cacheModel, calSaleReturnOut, notYpopPayCodes, session);
			if (cacheModel.getCalcResult() == -1) {
				return Code.CODE_30125.getRespBase(cacheModel.getErrMsg());
			}
			// The promotion calculation's bill id becomes the order's sequence number.
			cacheModel.getOrder().setSeqNo(calSaleReturnOut.getCalcBilid());
			//只能整单退
			double fqkhje = 0.0;
			// Sums the money of all deducted coupons. If that sum or any of the fourteen bc and kh
			// amounts on the model is non-zero, this partial return is refused with 30140; for
			// example, one deducted coupon worth 5.0 is enough. The message is stored on the
			// model, and the response carries the model's error code.
			if (cacheModel.getDeductedCoupons().size() > 0) {
				for (int i = 0; i < cacheModel.getDeductedCoupons().size(); i++) {
					fqkhje += cacheModel.getDeductedCoupons().get(i).getMoney();
				}
			}
			if (fqkhje != 0 || cacheModel.getZkbcAmount() != 0 || cacheModel.getDkbcAmount() != 0
					|| cacheModel.getYqbcAmount() != 0 || cacheModel.getYjbcAmount() != 0
					|| cacheModel.getFqbcAmount() != 0 || cacheModel.getJfbcAmount() != 0
					|| cacheModel.getYfbcAmount() != 0 || cacheModel.getZkkhAmount() != 0
					|| cacheModel.getDkkhAmount() != 0 || cacheModel.getYqkhAmount() != 0
					|| cacheModel.getYjkhAmount() != 0 || cacheModel.getFqkhAmount() != 0
					|| cacheModel.getJfkhAmount() != 0 || cacheModel.getYfkhAmount() != 0) {
				cacheModel.setCalcResult(-1);
				cacheModel.setErrMsg("本筆退貨存在扣回，只允許整單退貨");
				return Code.CODE_30140.getRespBase(cacheModel.getErrCode());
			}
			// 积分抵现部分除税也不扣回
			double sykhje = cacheModel.getDkkhAmount() + cacheModel.getZkkhAmount() + cacheModel.getYqkhAmount() + cacheModel.getYjkhAmount() + cacheModel.getYfkhAmount();
			cacheModel.getDeductedCoupons().clear();
			if (sykhje > 0) {
				cacheModel.setCalcResult(-1);
				cacheModel.setErrMsg("本筆退貨存在扣回，只允許整單退貨");
				return Code.CODE_30140.getRespBase(cacheModel.getErrCode());
			}
			return new RespBase(Code.SUCCESS, vo);
		} catch (Exception e) {
			// Any exception from the remote check or the calculation is logged and mapped to
			// 30123.
			log.info("营销退货订单计算检查失败!==>{}", JSONObject.toJSON(e));
			return Code.CODE_30123.getRespBase(e);
		}
	}

	/**
	 * 重新赋值cacheModel
	 *
	 * @param obj
	 * @param jsonObject
	 * @return
	 */
	private String reCacheMode(String obj, JSONObject jsonObject) {
		// Treats both empty and null as missing. The rebuild is called with null and the request
		// JSON, whose shopCode and terminalNo form the key read back, and the method returns
		// whatever that second read yields.
		if ("".equals(obj) || null == obj) {
			initializationRemoteService.reSaveCacheModel(null, jsonObject);
			obj = redisUtil.get(RedisKey.CACHEID + jsonObject.getString("shopCode") + jsonObject.getString("terminalNo"));
		}
		return obj;
	}

	/**
	 * 把缓存中的商品组装成V3商品明细
	 *
	 * @param cacheModel
	 * @param saleHead
	 * @return
	 */
	public List<V3SaleGoodsDefReq> getSaleGoodsFromCacheMode(CacheModel cacheModel, V3SaleHeadDefReq saleHead) {
		// Builds one V3 goods row per cached item, in list order, all keyed to the given head; an
		// empty goods list gives an empty list.
		List<V3SaleGoodsDefReq> saleGoodsDefReqs = new ArrayList<V3SaleGoodsDefReq>();
		for (int i = 0; i < cacheModel.getGoodsList().size(); i++) {
			Goods goods = cacheModel.getGoodsList().get(i);
			saleGoodsDefReqs.add(AssemblySaleGoodsDef(goods, saleHead));
		}
		return saleGoodsDefReqs;
	}

	/**
	 * 把缓存中的付款组装成V3付款明细
	 *
	 * @param cacheModel
	 * @return
	 */
	public List<V3SalePayDefReq> getSalePaymentsFromCacheMode(CacheModel cacheModel) {
		// Builds one V3 payment row per cached payment, in list order; an empty payment list gives
		// an empty list.
		List<V3SalePayDefReq> salePayDefReqs = new ArrayList<V3SalePayDefReq>();
		for (int i = 0; i < cacheModel.getPayments().size(); i++) {
			Payment payment = cacheModel.getPayments().get(i);
			salePayDefReqs.add(AssemblySalePayDef(payment));
		}
		return salePayDefReqs;
	}

	/**
	 * Returns null for a null order. Otherwise it copies order fields onto the V3 head, turns null
	 * strings into empty ones through getEmptyStr, and fills fixed defaults for the flags and the
	 * spare str and num slots.
	 */
	public V3SaleHeadDefReq AssemblySaleHeadDef(Order order, String syjgroup) {
		if (order == null) {
			return null;
		}
		V3SaleHeadDefReq saleHead = new V3SaleHeadDefReq();
		saleHead.flow_no = order.getFlowNo();
		saleHead.billno = getEmptyStr(order.getYpopBillNo());
		saleHead.syjh = getEmptyStr(order.getTerminalNo());
		// Invoice number is parsed as a long from the terminal serial number, so that value must
		// be numeric.
		saleHead.fphm = Long.parseLong(order.getTerminalSno());
		saleHead.djlb = getEmptyStr(order.getOrderType());
		saleHead.mkt = getEmptyStr(order.getShopCode());
		// Shift is the first character of the schedule code, or '?' when there is none; saleReturn
		// later replaces it with '#'.
		saleHead.bc = (order.getScheduleCode() == null) ? '?' : order.getScheduleCode().charAt(0);
		saleHead.syyh = getEmptyStr(order.getTerminalOperator());
		saleHead.rqsj = getEmptyStr(order.getSaleDate());
		saleHead.hykh = getEmptyStr(order.getConsumersData().getConsumersCard());
		saleHead.jfkh = getEmptyStr(order.getConsumersData().getConsumersId());
		saleHead.thsq = getEmptyStr(order.getRefundAuthzCardNo());
		saleHead.ghsq = getEmptyStr(order.getTerminalOperatorAuthzCardNo());
		saleHead.hysq = getEmptyStr(order.getMemberAuthzCardNo());
		saleHead.sqkh = getEmptyStr(order.getTotalDiscAuthzCardNo());
		// Authorization card type falls back to '1' when null.
		saleHead.sqktype = (order.getTotalDiscAuthzCardType() != null) ? order.getTotalDiscAuthzCardType().charAt(0) : '1';
		saleHead.sqkzkfd = order.getTotalDiscAuthzCardShare();
		// Amount due adds the round-up overage to the amount payable; for example, 99.97 plus 0.03
		// gives 100.00.
		saleHead.ysje = ManipulatePrecision.doubleConvert(order.getOughtPay() + order.getRoundUpOverageValue());
		saleHead.sjfk = order.getExistPay();
		saleHead.zl = CastUtil.castDouble(order.getChangeValue());
		// Rounding surplus is that same overage negated and converted to 4 decimals with mode 1,
		// so an overage of 0.03 is sent as -0.03.
		saleHead.sswr_sysy = -ManipulatePrecision.doubleConvert(order.getRoundUpOverageValue(), 4, 1);
		saleHead.fk_sysy = order.getOverageValue() + order.getPayOverageValue();
		saleHead.hjzje = ManipulatePrecision.doubleConvert(order.getSaleValue());
		saleHead.hjzsl = order.getQty();
		saleHead.hjzke = order.getTotalDiscountValue();
		saleHead.hyzke = order.getMemberDiscAmount();
		saleHead.yhzke = order.getPreferentialDiscAmount();
		saleHead.lszke = order.getTemporaryDiscAmount();
		saleHead.netbz = 'Y';
		saleHead.printbz = 'N';
		saleHead.hcbz = 'N';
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
		saleHead.str11 = getEmptyStr(order.getErpCode());
		// str11 and jygs both take the ERP code here; saleReturn replaces jygs with V3JYGS
		// afterwards.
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
		saleHead.num10 = 0;
		saleHead.hykname = getEmptyStr(order.getConsumersData().getConsumersCName());
		saleHead.yfphm = order.getOriginTerminalSno();
		saleHead.ysyjh = getEmptyStr(order.getOriginTerminalNo());
		saleHead.channel = getEmptyStr(order.getChannel());
		// str1 was blanked above and is set last to the terminal group passed in, so this value is
		// the one sent.
		saleHead.str1 = getEmptyStr(syjgroup);
		return saleHead;
	}

	/**
	 * Returns null for null goods. Each row shares syjh, fphm, ysyjh and yfphm with the head,
	 * which ties the uploaded goods to the uploaded head.
	 */
	public V3SaleGoodsDefReq AssemblySaleGoodsDef(Goods goods, V3SaleHeadDefReq saleHead) {
		if (goods == null) {
			return null;
		}
		V3SaleGoodsDefReq saleGoodsDef = new V3SaleGoodsDefReq();
		saleGoodsDef.syjh = getEmptyStr(saleHead.syjh);
		saleGoodsDef.fphm = saleHead.fphm;
		saleGoodsDef.rowno = goods.getFlowId();
		saleGoodsDef.yyyh = getEmptyStr(goods.getAssistantId());
		saleGoodsDef.barcode = getEmptyStr(goods.getBarNo());
		saleGoodsDef.code = getEmptyStr(goods.getGoodsCode());
		//type栏位做对应转换
		char type = '1';
		if ("2".equals(goods.getGoodsType())) {
			type = 'C';
		} else if ("12".equals(goods.getGoodsType())) {
			type = '7';
		} else if ("14".equals(goods.getGoodsType())) {
			type = 'Z';
		} else if ("41".equals(goods.getGoodsType())) {
			type = 'T';
		} else if ("11".equals(goods.getGoodsType())) {
			type = '9';
		}
		saleGoodsDef.type = type;
		saleGoodsDef.gz = getEmptyStr(goods.getOrgCode());
		saleGoodsDef.catid = getEmptyStr(goods.getCategoryCode());
		saleGoodsDef.ppcode = getEmptyStr(goods.getBrandCode());
		saleGoodsDef.uid = getEmptyStr(goods.getGoodsUid());
		saleGoodsDef.yhdjbh = "";
		// Name is trimmed, and a null name becomes empty.
		saleGoodsDef.name = getEmptyStr(goods.getGoodsName() == null ? "" : goods.getGoodsName().trim());
		saleGoodsDef.unit = getEmptyStr(goods.getSaleUnit());
		saleGoodsDef.bzhl = goods.getPartsNum();
		// Quantity is converted to 4 decimals and price to 2, both with doubleConvert mode 1.
		saleGoodsDef.sl = ManipulatePrecision.doubleConvert(goods.getQty(), 4, 1);
		saleGoodsDef.lsj = goods.getListPrice();
		saleGoodsDef.jg = ManipulatePrecision.doubleConvert(goods.getSalePrice(), 2, 1);
		saleGoodsDef.hjzk = goods.getTotalDiscountValue();
		saleGoodsDef.hjje = goods.getSaleValue();
		saleGoodsDef.hyzke = goods.getCustomDiscountValue();
		saleGoodsDef.hyzkfd = goods.getVipfdzkfd();
		saleGoodsDef.yhzke = goods.getPopDiscountValue();
		saleGoodsDef.yhzkfd = 1;
		saleGoodsDef.lszke = 0;
		saleGoodsDef.lszre = 0;
		saleGoodsDef.lszzk = goods.getAdjustDiscountValue();
		saleGoodsDef.lszzr = 0;
		saleGoodsDef.plzke = 0;
		saleGoodsDef.plzkfd = 1;
		saleGoodsDef.zszke = 0;
		saleGoodsDef.sqkh = getEmptyStr(goods.getHandmadeNumber());
		saleGoodsDef.sqktype = '1';
		saleGoodsDef.sqkzkfd = 1;
		saleGoodsDef.isvipzk = 'N';
		saleGoodsDef.xxtax = goods.getOutputTax();
		saleGoodsDef.goodssxm = "00";
		// flag栏位做对应转换，电子秤商品固定为2
		char flag = '4';
		if (StringUtils.isEmpty(goods.getFlag())) {
			flag = ' ';
		} else {
			if ("1".equals(goods.getFlag())) {
				flag = '4';
			} else if ("0".equals(goods.getFlag())) {
				flag = '1';
			}
			if ("Y".equals(goods.getEscaleFlag())) {
				flag = '2';
			}
		}
		saleGoodsDef.flag = flag;
		saleGoodsDef.isdzc = "Y".equals(goods.getEscaleFlag()) ? 'Y' : 'N';
		saleGoodsDef.guid = getEmptyStr(goods.getGuid());
		saleGoodsDef.inputbarcode = getEmptyStr(goods.getGoodsNo());
		saleGoodsDef.ysyjh = getEmptyStr(saleHead.getYsyjh());
		// The head's original serial number is parsed as a long for every row, so it must be
		// numeric whenever goods are uploaded.
		saleGoodsDef.yfphm = Long.parseLong(saleHead.getYfphm());
		saleGoodsDef.fhdd = "";
		saleGoodsDef.memo = "";
		saleGoodsDef.str1 = "N";
		saleGoodsDef.str2 = "";
		saleGoodsDef.num1 = 0;
		// num2 keeps its default unless the item has an original flow id.
		if (goods.getOriginalFlowId() != null) {
			saleGoodsDef.num2 = goods.getOriginalFlowId();
		}
		return saleGoodsDef;
	}

	/**
	 * Returns null for a null payment. Otherwise strings are null-safe, the flag is cut to its
	 * first character (' ' when null), and overPay goes into num1.
	 */
	public V3SalePayDefReq AssemblySalePayDef(Payment payment) {
		if (payment == null) {
			return null;
		}
		V3SalePayDefReq salepay = new V3SalePayDefReq();
		salepay.paycode = getEmptyStr(payment.getPayCode());
		salepay.payname = getEmptyStr(payment.getPayName());
		salepay.paytype = getEmptyStr(payment.getPayType());
		salepay.hl = payment.getRate();
		salepay.payno = getEmptyStr(payment.getPayNo());
		salepay.ybje = payment.getAmount();
		salepay.je = payment.getMoney();
		salepay.memo = getEmptyStr(payment.getPayMemo());
		salepay.batch = getEmptyStr(payment.getBatchNo());
		salepay.flag = (payment.getFlag() == null) ? ' ' : payment.getFlag().charAt(0);
		salepay.consumers_id = getEmptyStr(payment.getConsumersId());
		salepay.coupon_type = getEmptyStr(payment.getCouponType());
		salepay.accnt_no = getEmptyStr(payment.getAccntNo());
		salepay.num1 = payment.getOverPay();
		salepay.guid = getEmptyStr(payment.getPuid());
		return salepay;
	}

	/**
	 * Turns null into an empty string and returns any other value unchanged.
	 */
	public String getEmptyStr(String obj) {
		if (obj == null) {
			return "";
		}
		return obj;
	}

	/**
	 * Always returns an empty operator, whatever is passed in.
	 */
	@Override
	public String getReturnTerminalOperator(String strTerminalOperator) {
		return "";
	}

	/**
	 * Adds the V3 claw-back that saleReturn stored as v3returnje (0 when absent) to khje and
	 * refuses when the total exceeds remianValue at 2 decimals. For example, khje 20 plus 15
	 * against 30 fails with 30123 and a message naming 20, 15, the total 35 and 30; against 35 it
	 * passes.
	 */
	@Override
	public RespBase calSaleReturnKhje(double khje, String tip, double remianValue, ResqVo vo) {
		try {
			double v3khje = 0;
			JSONObject paramsObject = vo.getJsonObject();
			if(paramsObject.containsKey("v3returnje")) {
				v3khje = ManipulatePrecision.doubleConvert(paramsObject.getDouble("v3returnje"));
			}
			if (ManipulatePrecision.doubleCompare(khje+v3khje, remianValue, 2) > 0) {
				return Code.CODE_30123.getRespBase(tip + "金额" + khje + " V3扣回金额"+ v3khje+"的合计" + ManipulatePrecision.doubleConvert(khje + v3khje) + ",超出退货金额" + remianValue + "不允许退货");
			}
			return Code.SUCCESS.getRespBase("");
		} catch (Exception e) {
			// Any exception while reading or comparing returns FAIL with a fixed message instead
			// of propagating.
			return Code.FAIL.getRespBase("计算V3扣回异常");
		}
	}

	/**
	 * The remote stock check runs only when the first goods item has a machine code, so the goods
	 * list must not be empty. A non-zero retflag is copied onto the model as error code and
	 * message, and the model is returned either way.
	 */
	@Override
	protected CacheModel validateJDStock(ServiceSession session, CacheModel cacheModel) {

		//商品带机器码时走这个逻辑
		if (StringUtils.isNotEmpty(cacheModel.getGoodsList().get(0).getMachineCode())) {
			//校验库存
			RespBase respBase = goodsRemoteService.searchShopStockJD(session, ResqVo.buildReqVo(cacheModel, null));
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
		// Reads the terminal cache entry without the rebuild fallback that saleReturn uses.
		String obj = redisUtil.get(RedisKey.CACHEID + cacheModel.getOrder().getShopCode() + cacheModel.getOrder().getTerminalNo());
		ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
		//认筹券付款方式
		String RCZF = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "RCZF");
		//先普遍判断该订单是否是认筹订单，不是认筹订单走通用流程
		if (StringUtils.isNotEmpty(RCZF) && StringUtils.isNotEmpty(cacheModel.getGoodsList().get(0).getMachineCode())
				&& cacheModel.getOrder().getHasEbill() == 1) {

			// mapMoney sums jdcouponAmount per coupon number, and mapUid assigns one unique id the
			// first time each number appears, so items sharing a coupon yield one payment. For
			// example, two items with coupon A at 10 and 5 give A=15.
			Map<String, Double> mapMoney = new HashMap<>();
			Map<String, String> mapUid = new HashMap<>();
			for (int i = 0; i < cacheModel.getGoodsList().size(); i++) {
				Goods goods = cacheModel.getGoodsList().get(i);
				// Only items with a non-empty, positive amount count; the amount must parse as a
				// double.
				if (StringUtils.isNotEmpty(goods.getJdcouponAmount()) && Double.parseDouble(goods.getJdcouponAmount()) > 0) {
					if (mapMoney.containsKey(goods.getJdcouponNo())) {
						mapMoney.put(goods.getJdcouponNo(), ManipulatePrecision.doubleConvert(mapMoney.get(goods.getJdcouponNo()) + Double.parseDouble(goods.getJdcouponAmount())));
					} else {
						mapMoney.put(goods.getJdcouponNo(), Double.parseDouble(goods.getJdcouponAmount()));
						mapUid.put(goods.getJdcouponNo(), String.valueOf(UniqueID.getUniqueID()));
					}
				}
			}


			//新增付款明细
			if (mapMoney.size() > 0) {
				// Adds one RCZF payment per coupon number, with the summed amount and the coupon
				// number as payNo. Rows are numbered in HashMap iteration order, which is
				// unspecified rather than goods order.
				for (String key : mapMoney.keySet()) {
					Payment p = new Payment();
					p.setPayCode(RCZF);
					p.setPayName("认筹券");
					p.setTerminalNo(cacheModel.getOrder().getTerminalNo());
					p.setTerminalSno(cacheModel.getOrder().getTerminalSno());
					p.setRate(1);
					p.setAmount(mapMoney.get(key));
					p.setMoney(mapMoney.get(key));
					p.setPayNo(key);
					p.setIsAutoDelOnly(true);
					p.setIsDirectDel(false);
					p.setFlag("1");
					p.setRownoId(mapUid.get(key));
					p.setPuid(mapUid.get(key));
					p.setRowno(cacheModel.getPayments().size() + 1);
					cacheModel.getPayments().add(p);
				}

			}
			//新增可用券信息
			for (int i = 0; i < cacheModel.getGoodsList().size(); i++) {
				Goods goods = cacheModel.getGoodsList().get(i);
				// Each qualifying item gets a new one-element coupon-use list holding its own
				// share, not the coupon total; its rownoId matches the id of that coupon's
				// payment.
				if (StringUtils.isNotEmpty(goods.getJdcouponAmount()) && Double.parseDouble(goods.getJdcouponAmount()) > 0) {
					CouponUse couponUse = new CouponUse();
					couponUse.setCouponNo(goods.getJdcouponNo());
					couponUse.setPayRowNo(1);
					couponUse.setPayCode("7");
					couponUse.setRownoId(mapUid.get(goods.getJdcouponNo()));
					couponUse.setCouponGroup("A");
					couponUse.setCouponType("RC");
					couponUse.setAmount(Double.parseDouble(goods.getJdcouponAmount()));
					couponUse.setOriAmount(couponUse.getAmount());
					couponUse.setEntId(cacheModel.getSyjmain().getEntId().intValue());
					couponUse.setTerminalNo(cacheModel.getSyjmain().getSyjh());
					couponUse.setTerminalSno(cacheModel.getOrder().getTerminalSno());
					List< CouponUse> couponUses=new ArrayList<>();
					couponUses.add(couponUse);
					goods.setOutCouponUses(couponUses);
				}
			}

			return cacheModel;
		}
		return cacheModel;
	}

	/**
	 * 营销中台返回的返回码信息是否为表示取消订单的返回码
	 * @param sr
	 * @return boolean
	 */
	@Override
	public boolean isCancelFlag(ServiceResponse sr) {
		// Only the return code "40000" counts as a cancellation; any other code, including "0",
		// gives false.
		if (sr.getReturncode().equals("40000")) {
			return true;
		}
		return false;
	}

	/**
	 * Scans every system parameter for SPHS, keeping the last match, and returns true when the
	 * goods line count exceeds it. A missing or empty SPHS gives false, and a present value must
	 * parse as an int. For example, SPHS "50" with 51 lines gives true, and with 50 lines gives
	 * false.
	 */
	@Override
	public boolean checkMaxLineCount(CacheModel cacheModel, ModeDetailsVo modeDetailsVo) {

		List<Syspara> sysParaList = modeDetailsVo.getSyspara();
		String SPHS = "";
		if (sysParaList.size() != 0) {
			for (int i = 0; i < sysParaList.size(); i++) {
				Syspara sys = sysParaList.get(i);
				if (sys.getCode().equals("SPHS")) {
					SPHS = sys.getParavalue();
				}
			}
		}

		// SPHS为单据允许的最大商品行数
		if (StringUtils.isNotEmpty(SPHS)) {
			int SPHSCount = Integer.parseInt(SPHS);
			if (cacheModel.getGoodsList().size() > SPHSCount) {
				return true;
			}
		}
		return false;
	}
}
