/*
 * Runs the final duplicate and balance check on a sale before it is accepted, overriding
 * checkSaleBalance from the wslf OrderCheckServiceImpl. It first rejects the order if the receipt
 * number has reached its digit limit. It then rejects it if the receipt number is already stored
 * under a different flow number. Last, it cross-checks discount totals, paid against owed amounts,
 * goods line amounts, payment lines and per-line promotion details. Shop settings come from Redis,
 * orders are queried through the inherited orderMapper, and any failure comes back as a RespBase
 * code instead of an exception.
 */
package com.calnotor.business.service.localize;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.SellType;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.javaPos.commonkit.Convert;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.PopDetail;
import com.calnotor.business.javaPos.struct.orderCentre.OrdersModel;
import com.calnotor.business.javaPos.struct.request.PayConfirmIn;
import com.calnotor.business.model.Syjmain;
import com.calnotor.business.service.impl.wslf.OrderCheckServiceImpl;
import com.calnotor.business.util.ArrayUtils;
import com.calnotor.business.util.CastUtil;
import com.calnotor.business.util.DateHelpUtil;
import com.calnotor.business.util.LocalUtil;
import com.calnotor.business.microBase.ServiceSession;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

/**
 * 订单幂等性检验，最终检验
 */
public class OrderCheckServiceImpl_SJGW extends OrderCheckServiceImpl {
	private static final Logger log = LoggerFactory.getLogger(OrderCheckServiceImpl_SJGW.class);

	/**
	 * 销售订单校验
	 *
	 * @param session   ServiceSession
	 * @param cacheModel 订单实体
	 */
	@Override
	public RespBase checkSaleBalance(ServiceSession session, PayConfirmIn  in,CacheModel cacheModel) {
		// Spring's StringUtils.isEmpty on an object is true for null or an empty string, so in
		// practice this only stops a missing order.
		if (StringUtils.isEmpty(cacheModel.getOrder())) {
			return Code.CODE_60031.getRespBase("订单数据不存在");
		}
		String splitodevalue = "";
		try {
			Order order = cacheModel.getOrder();
			List<Goods> orderDetails = cacheModel.getGoodsList();
			// The shop's sharding code is kept in a Redis hash under field splitCode; when the key
			// is absent splitodevalue stays empty and no shardingCode filter is added below.
			String splitcode = "posshop:log:" + order.getShopCode();
			log.info("redis分库码key值：" + splitcode);
			if (redisUtil.hasKey(splitcode)) {
				splitodevalue = (String) redisUtil.hget(splitcode, "splitCode");
				log.info("shardingcode Value : " + splitodevalue);
			}
			if (localcache) {
				LocalUtil.checkTodayDatabase();
			}
			List<Payment> orderPays = cacheModel.getPayments();
			// 查询数据SYJMAIN
			String maxterminalSno = "";
			// Terminal mode details are cached in Redis as JSON per shop and terminal; they drive
			// the training-mode table choice and the fphmMode check further down.
			String obj = redisUtil.get(RedisKey.CACHEID + order.getShopCode() + order.getTerminalNo());
			ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
			Map<String, Object> map = new HashMap<>();
			map.put("busiTakeMarketCode", order.getShopCode());
			map.put("terminalNo", order.getTerminalNo());
			if (org.apache.commons.lang.StringUtils.isNotBlank(splitodevalue)) {
				map.put("shardingCode", splitodevalue);
			}
			// Without the local cache the lookup is limited to today's and yesterday's bill dates.
			if (!localcache) {
				String today = computeBillDateForSearch(new Date());
				map.put("today", today);
				String yesterday = DateHelpUtil.getYestoryDate(today);
				map.put("yesterday", yesterday);
			}
			int xpws = cacheModel.getOrder().getSysPara().getXpws();
			int fphmMode=cacheModel.getOrder().getSysPara().getFphmMode();
			StringBuffer sb = new StringBuffer();
			// Builds the largest allowed receipt number as a string of nines; in multi-terminal
			// mode six extra digits are allowed, so xpws 4 with fphmMode 1 gives ten nines. With
			// xpws 0 the string stays empty, and every later use of it is guarded by xpws > 0.
			if(xpws>0) {
				if(fphmMode==1){//多收银机模式
					xpws=xpws+6;
				}
				map.put("xpws", xpws);
				for (int i = 0; i < xpws; i++) {
					sb.append("9");
				}
			}
			maxterminalSno = orderMapper.getMaxTerminalSno(map, "orders", modeDetailsVo.isTrainingMode());
			if (null != maxterminalSno) {
				// When the stored maximum has reached the limit, the terminal's current number in
				// SYJMAIN is tried instead. If that row is missing or the lookup throws, the
				// order's own terminalSno is used. Only if this second value still reaches the
				// limit is CODE_60034 returned.
				if (xpws > 0 && Long.valueOf(maxterminalSno) >= CastUtil.castLong(sb)) {
					Syjmain syjmain = new Syjmain();
					syjmain.setMkt(order.getShopCode());
					syjmain.setErpCode(cacheModel.getOrder().getErpCode());
					syjmain.setSyjh(order.getTerminalNo());
					try {
						Syjmain syjObj = syjmainRemoteService.selectOneByMKTAndSYJ(syjmain);
						if (null != syjObj) {
							maxterminalSno = String.valueOf(syjObj.getSyjcurnum());
							log.info("当前收银机小票号:" + maxterminalSno);
						} else {
							maxterminalSno = cacheModel.getOrder().getTerminalSno();
						}
					} catch (Exception e) {
						maxterminalSno = cacheModel.getOrder().getTerminalSno();
					}
					if (null != maxterminalSno && Long.valueOf(maxterminalSno) >= CastUtil.castLong(sb)) {
						return Code.CODE_60034.getRespBase(xpws);
					}
				}
			}else {
				// 到SYJMAIN主表里查上小票号SYJCURNUM
				Syjmain syjmain = new Syjmain();
				syjmain.setMkt(order.getShopCode());
				syjmain.setErpCode(cacheModel.getOrder().getErpCode());
				syjmain.setSyjh(order.getTerminalNo());
				try {
					Syjmain syjObj = syjmainRemoteService.selectOneByMKTAndSYJ(syjmain);
					if (null != syjObj) {
						maxterminalSno = String.valueOf(syjObj.getSyjcurnum());
						log.info("当前收银机小票号:" + maxterminalSno);
					} else {
						maxterminalSno = cacheModel.getOrder().getTerminalSno();
					}
				} catch (Exception e) {
					maxterminalSno = cacheModel.getOrder().getTerminalSno();
				}
				// With no stored maximum, the SYJMAIN number alone is compared. In multi-terminal
				// mode the first six characters are dropped from it, so "1234560099" with xpws 4
				// compares 0099 against 9999 and passes.
				if (null != maxterminalSno && xpws > 0) {
					String maxFphm = maxterminalSno;
					String maxLimit = sb.toString();
					if(1==modeDetailsVo.getSysparainfo().getFphmMode() && maxFphm.length() > 6) {
						maxFphm = maxFphm.substring(6);
						// The limit is cut only when the order's own fphmMode is 1, which is
						// checked separately from the cached sysparainfo value above.
						maxLimit = maxLimit.substring(fphmMode == 1 ? 6 : 0);
					}
					if (Long.parseLong(maxFphm) >= Long.parseLong(maxLimit)) {
						return Code.CODE_60034.getRespBase(xpws);
					}
				}
			}

			log.info(">>>maxterminalSno:{}", maxterminalSno);
			double oriTotalDiscountValue = 0.0;
			double qtyTotal = 0.0;
			List<PopDetail> popDetails = new ArrayList<>();
			// Adds up the six kinds of line discount, skipping NaN and zero values and lines
			// flagged as no-back gifts. Promotion detail rows are also collected so the per-line
			// promotion check at the end runs only when some exist.
			for (Goods orderDetail : cacheModel.getGoodsList()) {
				if (orderDetail.getIsNoBackGift()) {
					continue;
				}
				if (!Double.isNaN(orderDetail.getAdjustDiscountValue()) && orderDetail.getAdjustDiscountValue() != 0) {
					oriTotalDiscountValue = ManipulatePrecision.add(oriTotalDiscountValue, orderDetail.getAdjustDiscountValue());
				}
				if (!Double.isNaN(orderDetail.getPopDiscountValue()) && orderDetail.getPopDiscountValue() != 0) {
					oriTotalDiscountValue = ManipulatePrecision.add(oriTotalDiscountValue, orderDetail.getPopDiscountValue());
				}
				if (!Double.isNaN(orderDetail.getCustomDiscountValue()) && orderDetail.getCustomDiscountValue() != 0) {
					oriTotalDiscountValue = ManipulatePrecision.add(oriTotalDiscountValue, orderDetail.getCustomDiscountValue());
				}
				if (!Double.isNaN(orderDetail.getPayDiscountValue()) && orderDetail.getPayDiscountValue() != 0) {
					oriTotalDiscountValue = ManipulatePrecision.add(oriTotalDiscountValue, orderDetail.getPayDiscountValue());
				}
				if (!Double.isNaN(orderDetail.getMealDiscountValue()) && orderDetail.getMealDiscountValue() != 0) {
					oriTotalDiscountValue = ManipulatePrecision.add(oriTotalDiscountValue, orderDetail.getMealDiscountValue());
				}
				if (!Double.isNaN(orderDetail.getStudentCardDiscountValue()) && orderDetail.getStudentCardDiscountValue() != 0) {
					oriTotalDiscountValue = ManipulatePrecision.add(oriTotalDiscountValue, orderDetail.getStudentCardDiscountValue());
				}
				qtyTotal += orderDetail.getQty();
				if (orderDetail.getPopDetailsInfo().size() > 0) {
					popDetails.addAll(orderDetail.getPopDetailsInfo());
				}
			}

			// 查询数据
			QueryWrapper<OrdersModel> queryWrapper = new QueryWrapper<>();
			String terminalSno=order.getTerminalSno();

			// A non-empty new receipt number from the request replaces the order's own number for
			// the duplicate lookup.
			if (null != in.getNewTerminalSno()&& !in.getNewTerminalSno().equals("")){
				terminalSno=in.getNewTerminalSno();
			}
			queryWrapper.eq("busiTakeMarketCode", order.getShopCode());
			queryWrapper.eq("terminalNo", order.getTerminalNo());
			queryWrapper.eq("terminalSno", terminalSno);
			if (org.apache.commons.lang.StringUtils.isNotBlank(splitodevalue)) {
				queryWrapper.eq("shardingCode", splitodevalue);
			}
			List<OrdersModel> saleOrdersModels = orderMapper.selectList(queryWrapper, "orders", modeDetailsVo.isTrainingMode());
			log.info("checkSaleBalance=====>"+in.getNewTerminalSno());
			if(ArrayUtils.isNotEmpty(saleOrdersModels)){
				// A single matching row whose posId equals this order's flowNo counts as a
				// resubmission of the same order and passes. More rows, or a different posId, mean
				// the number is taken.
				if(saleOrdersModels.size()>1||!saleOrdersModels.get(0).getPosId().equals(order.getFlowNo())){
					log.info("订单上传处理-最终校验,小票号已存在:"+order.getTerminalSno());
					if(1==modeDetailsVo.getSysparainfo().getFphmMode()) {
						// In multi-terminal mode the suggested number keeps the six-character
						// prefix of the order's receipt number and appends the maximum, run
						// through Convert.increaseCharForward with '0' at the configured xpws
						// width.
						maxterminalSno = order.getTerminalSno().substring(0,6)+ Convert.increaseCharForward(maxterminalSno, '0', modeDetailsVo.getSysparainfo().getXpws());

					}
					return new RespBase(Code.CODE_60006, maxterminalSno, in.getFlowNo());
				}
			}else {
				if (in.getNewTerminalSno()!=null && !in.getNewTerminalSno().equals("") ){
					// The receipt number is written onto the cached order only when no stored
					// order uses it.
					cacheModel.getOrder().setTerminalSno(in.getNewTerminalSno());
				}
			}
			// 检验折扣金额和订单金额是否相等
			if (ManipulatePrecision.sub(oriTotalDiscountValue,  order.getTotalDiscountValue()) != 0) {
				return Code.CODE_60031.getRespBase("促销数据不相等");
			}
			// 检验实付金额和应付金额是否相等
			log.info("检查实付金额和应付金额是否相等");

			// Tendered minus change must equal the amount owed plus overage to two decimals, for
			// example 100 - 12.5 = 87.5 against 87.5 + 0.
			double factPay = ManipulatePrecision.sub(order.getExistPay(), order.getChangeValue());
			double ougthPay= ManipulatePrecision.doubleConvert(order.getOughtPay()+order.getOverageValue());
			if (ManipulatePrecision.doubleCompare(factPay,ougthPay, 2) != 0) {
				log.info("factPay==>{},ougthPay==>{}",factPay,ougthPay);
				return Code.CODE_60031.getRespBase("实付金额和应付金额不匹配");
			}
			// 检验商品行数量和支付行金额
			log.info("检查商品行数据是否相等");
			double detailOugthPay = 0;
			if (orderDetails == null || orderDetails.size() == 0) {
				return Code.CODE_60031.getRespBase("商品行空");
			}
			for (Goods orderDe : orderDetails) {
				detailOugthPay = ManipulatePrecision.add(detailOugthPay, orderDe.getSaleAmount());
			}
			log.info("ougthPay:" + order.getOughtPay());
			// Goods line sale amounts are checked against oughtPay plus the round-up overage, not
			// against the overage used for payments.
			if (ManipulatePrecision.doubleCompare(detailOugthPay,(order.getOughtPay() + order.getRoundUpOverageValue()), 2) != 0) {
				log.info("detailOugthPay===>{},order.getOughtPay()==>{},order.getRoundUpOverageValue()==>{}",detailOugthPay,order.getOughtPay(),order.getRoundUpOverageValue());
				return Code.CODE_60031.getRespBase("实付金额和商品总额不匹配");
			}
			log.info("检查付款行金额=====>");
			// 检验付款行数量和支付行金额
			double detailPayAll = 0;
			if (orderPays == null || orderPays.size() <= 0) {
				return Code.CODE_60031.getRespBase("支付行空");
			}
			// Flag "1" payment rows add and flag "2" rows subtract, so 100 paid and 12.5 returned
			// nets 87.5; rows with any other flag are ignored.
			for (Payment pay : orderPays) {
				if ("1".equals(pay.getFlag())) {
					detailPayAll = ManipulatePrecision.add(detailPayAll, pay.getMoney());
				} else if ("2".equals(pay.getFlag())) {
					detailPayAll = ManipulatePrecision.sub(detailPayAll, pay.getMoney());
				}
			}
			if (ManipulatePrecision.doubleCompare(detailPayAll,ougthPay, 2) != 0) {
				return Code.CODE_60031.getRespBase("付款行总金额和付款总额不匹配");
			}
			log.info("校验商品促销行和商品行促销是否匹配=====>");
			if (popDetails.size() > 0) {
				for (Goods orderDetail : orderDetails) {
					// Each line's discount, less coupons, must match the sum of its promotion
					// detail amounts. Lines with no detail rows must therefore carry no discount
					// other than coupons.
					double totalDiscount = ManipulatePrecision.sub(orderDetail.getTotalDiscountValue(), orderDetail.getCouponValue());
					log.info("totalDiscount:{}",totalDiscount);
					String orderType = order.getOrderType();
					if (SellType.ISSALE(orderType) && !SellType.NOPOP(cacheModel.getOrder().getOrderType())
							&& !SellType.isGroupbuy(cacheModel.getOrder().getOrderType(), cacheModel.getOrder().getHasGroupBuy())) {
						// For ordinary sales in pop modes 1 to 3, adjust and student-card
						// discounts are removed and the barcode discount is added. The custom
						// discount is subtracted and then added back, so it stays in the total.
						if (cacheModel.getPopMode() == 1 || cacheModel.getPopMode() == 2 || cacheModel.getPopMode() == 3) {
							log.info("AdjustDiscountValue:{},StudentCardDiscountValue:{},CustomDiscountValue:{},BarcodeDiscount:{}",
									orderDetail.getAdjustDiscountValue(), orderDetail.getStudentCardDiscountValue(),orderDetail.getCustomDiscountValue(), orderDetail.getBarcodeDiscount());
							totalDiscount = ManipulatePrecision.sub(totalDiscount, orderDetail.getAdjustDiscountValue());
							totalDiscount = ManipulatePrecision.sub(totalDiscount, orderDetail.getStudentCardDiscountValue());
							totalDiscount = ManipulatePrecision.sub(totalDiscount, orderDetail.getCustomDiscountValue());
							totalDiscount = ManipulatePrecision.add(totalDiscount, orderDetail.getBarcodeDiscount());
							totalDiscount = ManipulatePrecision.add(totalDiscount, orderDetail.getCustomDiscountValue());
						}
					}
					log.info("totalDiscount:{}",totalDiscount);
					// 总折扣
					double totalPops = 0;
					if (orderDetail.getPopDetailsInfo().size() > 0) {
						for (PopDetail popDetail : orderDetail.getPopDetailsInfo()) {
							totalPops = ManipulatePrecision.add(totalPops, popDetail.getDiscountAmount());
						}
					}
					log.info("totalPops:{}",totalPops);
					if (ManipulatePrecision.doubleCompare(totalDiscount, totalPops, 2) != 0) {
						return Code.CODE_60031.getRespBase("商品行折扣数据不相等");
					}
				}
				return Code.SUCCESS.getRespBase();
			}else {
				return Code.SUCCESS.getRespBase();
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		   return Code.CODE_60031.getRespBase("发生异常" +e.getMessage());
		}

	}
}
