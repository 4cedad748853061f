/*
 * Extends the WSLF order-sale service with store-specific rules. After a successful payment
 * confirmation it pushes the order's earned points to an external CRM. Cancellation is limited to
 * same-day returns of order type "2" at the original store and terminal, with at least one
 * UnionPay return payment. Orders are queried by posId or terminal serial. Confirmation output and
 * cached models both pass through addGoodsDiscount, which sums each promotion detail into one of
 * four order-level discount totals and removes three of those kinds from the goods' detail lists.
 */
package com.calnotor.business.service.localize;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.bean.SellType;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.exception.CalnotorException;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.ConsumersData;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.GoodsForPos;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.PopDetail;
import com.calnotor.business.javaPos.struct.orderCentre.SaleOrders_WSLF;
import com.calnotor.business.javaPos.struct.orderCentre.request.OrderQueryIn;
import com.calnotor.business.javaPos.struct.request.GetOrderIn;
import com.calnotor.business.javaPos.struct.request.SaleReturnQueryIn;
import com.calnotor.business.javaPos.struct.response.PayConfirmOut;
import com.calnotor.business.model.UploadIntegralIn;
import com.calnotor.business.util.DateUtils;
import com.calnotor.business.util.ParamsValidateUtil;
import com.calnotor.business.microBase.ServiceSession;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Async;

public class OrderSaleBSImpl_SJGW extends OrderSaleBSImpl_WSLF {
	private static final Logger log = LoggerFactory.getLogger(OrderSaleBSImpl_SJGW.class);

	@Override
	public RespBase payConfirm(ServiceSession session, ResqVo vo) {
		// The parent does the actual confirmation. Points are uploaded only when its retflag is 0,
		// and the parent's response is returned unchanged either way.
		RespBase respBase = super.payConfirm(session, vo);
		if (0 != respBase.getRetflag()) {
			return respBase;
		}
		// On success the parent's data is a ResqVo carrying the updated cache model, which
		// supplies the order and flow number for the upload.
		ResqVo vo1 = (ResqVo) respBase.getData();
		// 查询成功，则请求上传积分的接口
		uploadIntegral(vo1.getCacheModel());
		return respBase;
	}

	/**
	 * 上传积分接口
	 * 
	 * @param cacheModel
	 */
	@Async
	public void uploadIntegral(CacheModel cacheModel) {
		// Every exception in the upload ends in the catch below and is only logged, including a
		// missing Redis entry or an error from the HTTP call, so the caller still returns its own
		// confirmation result.
		try {
			// 获取积分 上传
			log.info("积分" + cacheModel.getOrder().getThisTimePoint());
			ConsumersData consumersData = cacheModel.getOrder().getConsumersData();
			// The upload is skipped for orders without consumers data or with a blank consumer id,
			// and when this sale earned exactly 0 points. The comparison is exact, so 0.001 points
			// would still upload.
			if (null != consumersData && StringUtils.isNotBlank(consumersData.getConsumersId())
					&& cacheModel.getOrder().getThisTimePoint() != 0.00) {
				// 会员信息存在且积分不为0
				UploadIntegralIn uploadIntegralIn = new UploadIntegralIn();
				uploadIntegralIn.setCardId(consumersData.getConsumersCard());
				// The score is sent as the double's string form, e.g. 12.0 becomes "12.0".
				uploadIntegralIn.setScore(String.valueOf(cacheModel.getOrder().getThisTimePoint()));
				uploadIntegralIn.setTranId(cacheModel.getFlowNo());
				if (SellType.ISBACK(cacheModel.getOrder().getOrderType())) {
					// 退货流水使用原交易流水
					uploadIntegralIn.setTranId(cacheModel.getOrder().getOriginFlowNo());
				}
				// crm需要上传的额外数据
				JSONObject j = new JSONObject();
				j.put("storeId", cacheModel.getOrder().getShopCode());
				j.put("posId", cacheModel.getOrder().getTerminalNo());
				j.put("operatorId", cacheModel.getOrder().getTerminalOperator());
				uploadIntegralIn.setExtra(j);

				// 获取上传积分url
				String obj = redisUtil
						.get(RedisKey.CACHEID + cacheModel.getOrder().getShopCode() + cacheModel.getOrder().getTerminalNo());
				ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
				String url = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "SJCRMURL");
				String sjkey = ModeDetailsVo.getSysParaValue(modeDetailsVo.getSyspara(), "SJKEY");

				// 上传积分
				httpUtils.doSjgwPoint(sjkey, url, "/crm/adjustScore/authorize/cardNum", null,
						uploadIntegralIn.toString(), JSONObject.class, "样例CRM", "会员积分同步", null);
			}
		} catch (Exception e) {
			log.info("上传积分发生异常");
		}
	}

	@Override
	public RespBase saleReturnQuery(ServiceSession session, ResqVo vo) {
		// Runs this class's own returnQuery instead of the parent's saleReturnQuery, then adds a
		// payment-type rule on top of its result.
		RespBase respBase = returnQuery(session, vo);
		if (Code.SUCCESS.getIndex() != respBase.getRetflag()) {
			return respBase;
		}
		CacheModel cacheModel = vo.getCacheModel();
		boolean yxth = false;
		// Cancellation passes when at least one return payment's memo starts with 银联. Memos
		// ["银联刷卡", "现金"] pass, while an empty return payment list or cash alone fails with
		// CODE_60028.
		for (Payment p : cacheModel.getReturnPayments()) {
			if (StringUtils.isNotBlank(p.getPayMemo()) && p.getPayMemo().startsWith("银联")) {
				yxth = true;
			}
		}
		if (!yxth) {
			return Code.CODE_60028.getRespBase(new Object[] { "非银联交易不允许消单" });
		}
		return respBase;
	}

	/**
	 * 退货查询
	 * 
	 * @param session
	 * @param vo
	 * @return
	 */
	public RespBase returnQuery(ServiceSession session, ResqVo vo) {
		// The checks run in this order: parameter validation, cache present, order type, same
		// store, terminal and day, then posId present. The first failure returns its code, and
		// only a request that passes all of them reaches getReturnOrder.
		try {
			// 请求参数版本校验
			JSONObject paramsObject = vo.getJsonObject();
			ParamsValidateUtil paramsValidateUtil = new ParamsValidateUtil(session, paramsObject);
			if (!paramsValidateUtil.validate()) {
				return paramsValidateUtil.getRespBase();
			}
			SaleReturnQueryIn saleReturnQueryIn = JSON.parseObject(paramsObject.toJSONString(),
					SaleReturnQueryIn.class);
			// 缓存处理以及会员权限判断
			CacheModel cacheModel = vo.getCacheModel();
			if (null == cacheModel) {
				// This branch only runs when the cache model is null, so the flow number is empty.
				return Code.CODE_60003.getRespBase(new Object[] { "" });

			}
			// 转化请求参数
			OrderQueryIn orderQueryIn = new OrderQueryIn();
			// Only order type "2" may be returned here. Any other type is answered with CODE_60028
			// and the message to use the cancellation path.
			if (!"2".equals(cacheModel.getOrder().getOrderType())) {
				return Code.CODE_60028.getRespBase(new Object[] { "订单不允许退货，请走消单通道" });
			}
			// 要求不允许跨店、跨机退货，不是当天的单据要走原始凭证退货
			if (!saleReturnQueryIn.getShopCode().equals(saleReturnQueryIn.getOldShopCode())
					|| !saleReturnQueryIn.getTerminalNo().equals(saleReturnQueryIn.getOldTerminalNo())
					|| !DateUtils.isOrderToday(saleReturnQueryIn.getBillDate())) {
				// 不允许跨机退货
				return Code.CODE_60046.getRespBase(new Object[0]);
			}
			// Search type 1 is fixed. The query targets the original store and terminal, with the
			// bill date and posId.
			orderQueryIn.setSearchType(1);
			if (StringUtils.isBlank(saleReturnQueryIn.getPosId())) {
				return Code.CODE_60001.getRespBase(new Object[] { "posId" });
			}
			orderQueryIn.setTerminalNo(saleReturnQueryIn.getOldTerminalNo());
			orderQueryIn.setBusiTakeMarketCode(saleReturnQueryIn.getOldShopCode());
			orderQueryIn.setCreateDate(saleReturnQueryIn.getBillDate());
			orderQueryIn.setPosId(saleReturnQueryIn.getPosId());
			return getReturnOrder(session, paramsObject, saleReturnQueryIn, cacheModel, orderQueryIn);
		} catch (CalnotorException e) {
			throw e;
		} catch (Exception e) {
			log.info("调用订单异常", e);
			return Code.CODE_60007.getRespBase(new Object[] { e.getMessage() });
		}
	}

	@Override
	public RespBase getOrder(ServiceSession session, GetOrderIn getOrderIn) {
		try {
			// posId is required even for a type 1 lookup by terminal serial, where it is then not
			// put into the query.
			if (StringUtils.isBlank(getOrderIn.getPosId())) {
				return Code.CODE_60001.getRespBase(new Object[] { "posId" });
			}
			// 入参转换
			OrderQueryIn in = new OrderQueryIn();
			in.setBusiTakeMarketCode(getOrderIn.getShopCode());
			in.setTerminalNo(getOrderIn.getTerminalNo());
			if (1 == getOrderIn.getType()) {
				// 按终端流水号
				in.setTerminalSno(getOrderIn.getTerminalSno());
			} else {
				// 否则按posId查询
				in.setPosId(getOrderIn.getPosId());
			}
			in.setCreateDate(getOrderIn.getBillDate());
			// 查询方式
			in.setSearchType(getOrderIn.getSearchType());
			// 分片码
			if (StringUtils.isNotBlank(getOrderIn.getShardingCode())) {
				in.setShardingCode(getOrderIn.getShardingCode());
			}
			// Hands off to the three-argument getOrder, which is not defined in this class,
			// passing the built OrderQueryIn.
			return getOrder(session, getOrderIn, in);
		} catch (Exception e) {
			e.printStackTrace();
			log.info("调用订单异常", e);
			// Unlike returnQuery, failures here are built directly as a RespBase with CODE_60007's
			// index and the raw exception message.
			return new RespBase(Code.CODE_60007.getIndex(), e.getMessage());
		}
	}

	@Override
	public PayConfirmOut toPayConfirmOut(ServiceSession session, SaleOrders_WSLF saleOrder, SaleOrders_WSLF oriOrder,
			List<String> calcPriceType, boolean isReprint) {
		// The parent builds the output, then the discount split runs on its order and goods, so
		// the returned output carries the four totals and trimmed detail lists.
		PayConfirmOut out = super.toPayConfirmOut(session, saleOrder, oriOrder, calcPriceType, isReprint);
		out = addGoodsDiscount(out);
		return out;
	}

	/**
	 * 对商品优惠金额做区分
	 */
	@Override
	public CacheModel addGoodsDiscount(CacheModel cacheModel) {
		/**
		 * 新增按类别优惠总金额 hyDiscountAmount(会员折扣金额) zkDiscountAmount(折扣金额)
		 * tmDiscountAmount(单品折扣总金额) qtDiscountAmount(其他优惠总金额)
		 */
		double hyDiscountAmount = 0.00;
		double zkDiscountAmount = 0.00;
		double tmDiscountAmount = 0.00;
		double qtDiscountAmount = 0.00;
		// Each positive-discount detail goes to exactly one bucket: types 9999/96111 to zk,
		// 9998/96112 to hy, 96110 to tm, and all others to qt. Example: details [9999: 5.00,
		// other: 2.00, 96110: 1.50] give zk 5.00, tm 1.50 and qt 2.00, with a goods
		// payDiscountValue of 6.50.
		for (Goods goods : cacheModel.getGoodsList()) {
			double totalHyDiscountAmount = 0;
			for (int i = 0; i < goods.getPopDetailsInfo().size(); i++) {
				boolean dygl = false;
				PopDetail pop = goods.getPopDetailsInfo().get(i);
				// Discounts are compared at 2 decimals. Zero or negative ones are counted in no
				// bucket and stay in the list.
				if (ManipulatePrecision.doubleCompare(pop.getDiscountAmount(), 0, 2) > 0) {
					if ("9999".equals(pop.getPopPolicyType()) || "96111".equals(pop.getPopPolicyType())) {
						// 折扣总金额
						zkDiscountAmount = ManipulatePrecision.add(zkDiscountAmount, pop.getDiscountAmount());
						totalHyDiscountAmount = ManipulatePrecision.add(totalHyDiscountAmount, pop.getDiscountAmount());
						dygl = true;
					} else if ("9998".equals(pop.getPopPolicyType()) || "96112".equals(pop.getPopPolicyType())) {
						// 会员中
						hyDiscountAmount = ManipulatePrecision.add(hyDiscountAmount, pop.getDiscountAmount());
						totalHyDiscountAmount = ManipulatePrecision.add(totalHyDiscountAmount, pop.getDiscountAmount());
						dygl = true;
					} else if ("96110".equals(pop.getPopPolicyType())) {
						// 单品折扣总金额
						tmDiscountAmount = ManipulatePrecision.add(tmDiscountAmount, pop.getDiscountAmount());
						totalHyDiscountAmount = ManipulatePrecision.add(totalHyDiscountAmount, pop.getDiscountAmount());
						dygl = true;// 单一
					} else {
						qtDiscountAmount = ManipulatePrecision.add(qtDiscountAmount, pop.getDiscountAmount());
					}
					// Details counted in zk, hy or tm are removed. The i-- keeps the element that
					// shifted into slot i from being skipped.
					if (dygl) {// 单一时
						goods.getPopDetailsInfo().remove(i);
						i--;
					}
				}
			}
			// 商品会员卡折扣
			goods.setPayDiscountValue(totalHyDiscountAmount);
		}
		// The four order totals are overwritten, not added to. Since the zk, hy and tm details
		// were removed, a second pass over the same model would set those three totals to 0.
		cacheModel.getOrder().setHyDiscountAmount(hyDiscountAmount);
		cacheModel.getOrder().setZkDiscountAmount(zkDiscountAmount);
		cacheModel.getOrder().setTmDiscountAmount(tmDiscountAmount);
		cacheModel.getOrder().setQtDiscountAmount(qtDiscountAmount);
		return cacheModel;
	}

	/**
	 * Same bucket rules as the CacheModel version, applied to the GoodsForPos list and its
	 * popDetails, with the totals set on out's order.
	 */
	public PayConfirmOut addGoodsDiscount(PayConfirmOut out) {
		/**
		 * 新增按类别优惠总金额 hyDiscountAmount(会员折扣金额) zkDiscountAmount(折扣金额)
		 * tmDiscountAmount(单品折扣总金额) qtDiscountAmount(其他优惠总金额)
		 */
		double hyDiscountAmount = 0.00;
		double zkDiscountAmount = 0.00;
		double tmDiscountAmount = 0.00;
		double qtDiscountAmount = 0.00;
		for (GoodsForPos goods : out.getOrder().getGoodsList()) {
			double totalHyDiscountAmount = 0;
			for (int i = 0; i < goods.getPopDetails().size(); i++) {
				boolean dygl = false;
				PopDetail pop = goods.getPopDetails().get(i);

				if (ManipulatePrecision.doubleCompare(pop.getDiscountAmount(), 0, 2) > 0) {
					if ("9999".equals(pop.getPopPolicyType()) || "96111".equals(pop.getPopPolicyType())) {
						// 折扣总金额
						zkDiscountAmount = ManipulatePrecision.add(zkDiscountAmount, pop.getDiscountAmount());
						totalHyDiscountAmount = ManipulatePrecision.add(totalHyDiscountAmount, pop.getDiscountAmount());
						dygl = true;
					} else if ("9998".equals(pop.getPopPolicyType()) || "96112".equals(pop.getPopPolicyType())) {
						// 会员中
						hyDiscountAmount = ManipulatePrecision.add(hyDiscountAmount, pop.getDiscountAmount());
						totalHyDiscountAmount = ManipulatePrecision.add(totalHyDiscountAmount, pop.getDiscountAmount());
						dygl = true;
					} else if ("96110".equals(pop.getPopPolicyType())) {
						// 单品折扣总金额
						tmDiscountAmount = ManipulatePrecision.add(tmDiscountAmount, pop.getDiscountAmount());
						totalHyDiscountAmount = ManipulatePrecision.add(totalHyDiscountAmount, pop.getDiscountAmount());
						dygl = true;
					} else {
						qtDiscountAmount = ManipulatePrecision.add(qtDiscountAmount, pop.getDiscountAmount());
					}
					if (dygl) {// 单一时
						// Same in-place removal as the CacheModel version, so out's popDetails
						// keep only qt and non-positive entries.
						goods.getPopDetails().remove(i);
						i--;
					}
				}
			}
			// 商品会员卡折扣
			goods.setPayDiscountValue(totalHyDiscountAmount);
		}
		out.getOrder().setHyDiscountAmount(hyDiscountAmount);
		out.getOrder().setZkDiscountAmount(zkDiscountAmount);
		out.getOrder().setTmDiscountAmount(tmDiscountAmount);
		out.getOrder().setQtDiscountAmount(qtDiscountAmount);
		return out;
	}
}
