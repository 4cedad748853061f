/*
 * Serves coupon search, payment, cancellation, refund and refund-undo requests for a POS order
 * held in a CacheModel. Each request goes to the java_sendfjk stored procedure through
 * callJavaSendFjk, and the cached order's payment lines are updated afterwards. A search stores
 * the coupon rows returned by the procedure on the order (couponListV3), and a later payment
 * depends on them: getValidJe picks the row for the coupon type, getCouponJe groups the qualifying
 * goods into threshold rules and stores those groups on the order, and paymentApportion spreads
 * the paid amount over those goods. Apportionment first runs as a trial that only moves scratch
 * tallies, then runs for real once the procedure confirms the payment, writing per-goods share
 * entries (payft) and CouponUse records that getftje and getValidValue read back.
 */
package com.calnotor.business.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.HessianService;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.javaPos.commonkit.Convert;
import com.calnotor.business.javaPos.commonkit.PosLogicCompoment;
import com.calnotor.business.javaPos.struct.BaseOutModel;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.CalcRulePopDef;
import com.calnotor.business.javaPos.struct.Coupon;
import com.calnotor.business.javaPos.struct.CouponUse;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.OrderForPos;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.model.Syspara;
import com.calnotor.business.service.DepartmentCouponService;
import com.calnotor.business.util.ArrayUtils;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.util.RedisUtil;
import com.calnotor.business.util.ReflectUtils;
import com.calnotor.business.bean.SellType;
import com.calnotor.business.util.StoredProcedureUtils;
import com.calnotor.business.util.ThreadContextUtils;
import com.calnotor.business.util.UUIDUtils;
import com.calnotor.business.vo.DeptCouponCancelPayInVO;
import com.calnotor.business.vo.DeptCouponPayInVO;
import com.calnotor.business.vo.DeptCouponRefundPayInVO;
import com.calnotor.business.vo.DeptCouponSearchInVO;
import com.calnotor.business.microBase.ServiceSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * Published as a Hessian endpoint at /apiDeptCouponService.do and as a Spring bean. Each interface
 * operation receives the request body and the cached order inside one ResqVo and answers with a
 * RespBase carrying either a Code error or the updated cache.
 */
@HessianService(value = "/apiDeptCouponService.do", interf = DepartmentCouponService.class)
@Service
public class DepartmentCouponServiceImpl implements DepartmentCouponService {

	private static final Logger log = LoggerFactory.getLogger(DepartmentCouponServiceImpl.class);

	/**
	 * These three injected values, with the JDBC template, are passed unchanged to
	 * StoredProcedureUtils.callProcedureBean on every procedure call made by callJavaSendFjk.
	 */
	@Value("${java_sendfjk}")
	private String java_sendfjk;

	@Value("${java_sendfjkIn}")
	private String java_sendfjkIn;

	@Value("${java_sendfjkOut}")
	private String java_sendfjkOut;

	@Autowired
	@Qualifier("jdbcTemplate")
	private JdbcTemplate jdbcTemplate;

	/**
	 * Source of the terminal's configuration JSON (system parameters and pay modes), read under
	 * RedisKey.CACHEID plus shop code plus terminal number.
	 */
	@Autowired
	private RedisUtil redisUtil;

	/**
	 * Recomputes order totals after a payment line is added (calcPayAmout) or removed
	 * (calcDeletePay); the cache it returns is the one used from then on.
	 */
	@Autowired
	private PosLogicCompoment posLogicCompoment;

	@Autowired
	private ThreadContextUtils threadContextUtils;

	@Override
	public RespBase couponSearch(ServiceSession session, ResqVo vo) {

		JSONObject jsonObject = vo.getJsonObject();
		// Required fields are checked by reflection, and the name of a missing field comes back in
		// a CODE_100001 response before any procedure call.
		DeptCouponSearchInVO inVO = JSONObject.parseObject(jsonObject.toJSONString(), DeptCouponSearchInVO.class);
		String nullParam = ReflectUtils.checkNotNull(inVO);
		if (StringUtils.isNotBlank(nullParam)) {
			return Code.CODE_100001.getRespBase(nullParam);
		}

		// Type "05" with the fixed sequence "0". For this type callJavaSendFjk sends 0 as the
		// amount and an empty memo, so the amount given here does not reach the procedure.
		Map<String, Object> result = callJavaSendFjk("05", vo.getCacheModel(), "0", inVO.getTerminalOperator(),
				inVO.getCouponNo(), inVO.getPayCode(), inVO.getAmount().toString(), null);

		log.info("券查询[java_sendfjk]过程返回==>{}", JSONObject.toJSON(result));
		String message = "券查询执行过程异常";
		// A null map ends in CODE_50068 with the default message, and so does a zero recode with
		// no memo; only a non-zero recode replaces the message with the procedure's remsg.
		if (null != result) {
			if ("0".equals(result.get("recode").toString())) {

				List<Coupon> couponList = new ArrayList<Coupon>();
				if (null != result.get("memo")) {

					String memos = result.get("memo").toString();
					// The normalised rows kept on the order are what couponPay and getValidJe
					// later look up by coupon type, so a search must run before a payment on the
					// same order.
					List<String[]> couponListV3 = initList(memos);
					CacheModel cacheModel = vo.getCacheModel();
					cacheModel.getOrder().setCouponListV3(couponListV3);

					if (StringUtils.isNotBlank(memos)) {
						// Records are separated by "|" and fields by ",", and each record needs at
						// least five fields. For example "A,Name,100,1,1" becomes type A, name
						// Name, amount 100.0, rate 1.0, class "1".
						String[] memo = memos.split("\\|");
						for (String couponMemo : memo) {
							String[] couponDetail = couponMemo.split(",");
							Coupon coupon = new Coupon();
							coupon.setCouponType(couponDetail[0]);
							coupon.setCouponName(couponDetail[1]);
							coupon.setAmount(Double.parseDouble(couponDetail[2]));
							coupon.setRate(Double.parseDouble(couponDetail[3]));
							coupon.setCouponclass(couponDetail[4]);
							couponList.add(coupon);
						}
					}
					// This is the same Order object held by cacheModel, so the response carries
					// both the stored coupon rows and the parsed details.
					Order order = vo.getCacheModel().getOrder();
					order.setCouponDetails(couponList);

					JSONObject response = new JSONObject();
					response.put("order", order);

					ResqVo resqVo = ResqVo.buildReqVo(cacheModel, response);
					return new RespBase(Code.SUCCESS, resqVo);
				}
			} else {
				message = result.get("remsg").toString();
			}
		}
		return Code.CODE_50068.getRespBase(message);
	}

	/**
	 * Turns the procedure's memo into rows with a fixed layout: 0 coupon type, 1 name, 2 balance,
	 * 3 rate, 4 the marker "-1", then the remaining fields. "A,N,100,1,1" becomes
	 * {A,N,100,1,-1,1}. A nine-field record keeps fields 0-3, inserts "-1", then keeps fields 4,
	 * 5, 7 and 8, dropping field 6. Records of any other length are skipped. A null or blank memo,
	 * or any exception, returns null rather than an empty list.
	 */
	public List<String[]> initList(String memo) {
		try {

			List<String[]> couponList = new ArrayList<String[]>();
			if (memo != null && memo.trim().length() > 0) {
				String[] row = memo.split("\\|");
				if (row.length <= 0) {
					return null;
				}

				for (int i = 0; i < row.length; i++) {
					String[] line = row[i].split(",");
					if (line.length != 5) {
						if (line.length == 9) {

							String[] lines = { line[0], line[1], line[2], line[3], "-1", line[4], line[5],
									line[7],
									line[8],
							};
							couponList.add(lines);
						}
						continue;
					}
					// The inserted "-1" at index 4 is passed by getValidJe to getCouponJe as
					// oldpayindex, and that value makes getCouponJe look up the existing payment
					// line by itself.
					String[] lines = { line[0], line[1], line[2], line[3], "-1", line[4] };
					couponList.add(lines);
				}

				return couponList;

			}
			log.info("当前没有有效券余额\n或\n此券已经消费或者过期");
		} catch (Exception er) {
			log.info("initList异常", er);
			er.printStackTrace();

		}

		return null;

	}

	/**
	 * 获取券实际可用金额
	 */
	public double getValidJe(CacheModel cacheModel, String paycode, String payNo, String couponType) {

		// Starts at 0 and stays 0 for any order type that SellType.ISSALE rejects; couponPay then
		// refuses the payment.
		double allowpayje = 0;
		List<String[]> couponListV3 = cacheModel.getOrder().getCouponListV3();
		String[] rows = null;
		// There is no break, so when several rows share the coupon type, the last one is used.
		for (String[] couponRule : couponListV3) {

			if (couponType.equals(couponRule[0])) {
				rows = couponRule;
			}

		}

		String line = "";
		if (SellType.ISSALE(cacheModel.getOrder().getOrderType())) {

			// A row longer than six fields, with "1" at index 5 and a non-empty index 6, uses
			// index 6 as the pay number. Otherwise the request's pay number is used. Index 4 is
			// passed on as oldpayindex in both cases.
			if (rows.length > 6 && "1".equals(rows[5]) && rows[6].length() > 0) {
				allowpayje = getCouponJe(cacheModel, paycode, rows[6], rows[0], rows[3], rows[4]);
			} else {
				allowpayje = getCouponJe(cacheModel, paycode, payNo, rows[0], rows[3], rows[4]);
			}

			double hl = Convert.toDouble(rows[3]);
			// The amount from getCouponJe is divided by the rate at index 3, raised by 0.009 and
			// set to two decimals. For example, 50 at rate 1 becomes 50.009 before the conversion.
			allowpayje = ManipulatePrecision
					.doubleConvert(ManipulatePrecision.div(allowpayje, hl) + 0.009/* 允许0.009的四舍五入误差 */, 2, 0);

			double showprice = ManipulatePrecision.getDetailOverFlow(allowpayje, "0");
			line = "可收" + rows[1] + "金额为： " + ManipulatePrecision.doubleToString(allowpayje);
			line += "汇率为 " + ManipulatePrecision.doubleToString(hl);

			double qje = Convert.toDouble(rows[2]);
			log.info("该券的余额为:{}", qje);
			// 优惠券消费时支持尾数优惠
			allowpayje = Math.max(allowpayje, showprice);
			log.info("allowpayje:{}", allowpayje);
			allowpayje = Math.min(allowpayje, qje);
		}
		log.info(">>>>>tips:{}", line);
		return allowpayje;
	}

	/**
	 * Returns how much this coupon can still cover across the order. Goods are grouped into
	 * threshold rules, each reached threshold earns the rule's amount, same-letter coupon payments
	 * already made are subtracted, and a trial apportionment is run. The groups built here replace
	 * the order's CalcRulePopDefList, which paymentApportion reads next.
	 */
	public double getCouponJe(CacheModel cacheModel, String paycode, String payno, String couponID, String hl,
			String oldpayindex) {
		CalcRulePopDef calPop = null;
		// "-1" means no payment line was given, so the code finds the puid of an existing payment
		// with the same pay code, pay number and coupon letter. That payment's shares are then
		// left out of the goods' used amounts, so re-checking a coupon already paid does not count
		// it against itself.
		if ("-1".equals(oldpayindex)) {
			oldpayindex = getpaymentIndex(cacheModel, paycode, payno, couponID);
		}

		List<CalcRulePopDef> vi = new ArrayList<CalcRulePopDef>();
		List<Goods> goodsList = cacheModel.getGoodsList();
		for (int i = 0; i < goodsList.size(); i++) {
			Goods goods = goodsList.get(i);
			String mode = goods.getGoodsPopDef().getMode();
			log.info("mode==>{}", mode);
			if (mode == null || mode.length() <= 0) {
				continue;
			}
			// A goods line qualifies when its mode contains the coupon ID followed by a comma. The
			// rule is the text from there up to the next "|". Its fields are rule code, threshold
			// (catid), amount per threshold (str1), code and an optional flag that defaults to
			// "Y". For example "A,100,20,C1" reads as threshold 100 with amount 20 per threshold.
			if (mode.indexOf(couponID + ",") >= 0) {
				String line = mode.substring(mode.indexOf(couponID + ","));
				if (line.indexOf("|") >= 0) {
					line = line.substring(0, line.indexOf("|"));
				}
				String[] values = line.split(",");
				String isOverGz = "Y";
				if (values.length > 4) {
					isOverGz = values[4];
				}
				// The goods' open value (sales value minus discounts minus other shares) plus what
				// other payments of this coupon letter already hold on it. This is the amount this
				// coupon letter may claim on the goods.
				double je = getValidValue(cacheModel, i, oldpayindex);
				log.info("剩余可分摊金额:{}", je);
				double je1 = getftje(cacheModel, goods.getPayft(), paycode, payno, couponID.charAt(0));
				log.info("相同券已分摊金额:{}", je1);
				je = ManipulatePrecision.doubleConvert(je + je1);
				if (je >= 0) {
					int j = 0;
					for (j = 0; j < vi.size(); j++) {
						boolean isMerge = false;
						calPop = vi.get(j);
						// With flag "Y", goods with the same code, threshold and amount pool into
						// one group across organisations. Any other flag also requires the same
						// org code, so each org reaches its thresholds separately.
						if ("Y".equals(isOverGz)) {
							if (calPop.getCode().equals(values[3]) && calPop.getCatid().equals(values[1])
									&& calPop.getStr1().equals(values[2])) {
								isMerge = true;
							}
						} else {
							if (calPop.getStr4().equals(goods.getOrgCode()) && calPop.getCode().equals(values[3])
									&& calPop.getCatid().equals(values[1]) && calPop.getStr1().equals(values[2])) {
								isMerge = true;
							}
						}
						if (!isMerge) {
							continue;
						}
						// A merge adds the goods' amount to the group total, records the goods
						// index and amount in row_set, and adds the same-letter share to str2.
						calPop.setPopje(ManipulatePrecision.doubleConvert(calPop.getPopje() + je));
						calPop.getRow_set().add(new String[] { String.valueOf(i), String.valueOf(je) });
						log.info("row_set==>{}", JSONArray.toJSONString(calPop.getRow_set(), true));
						calPop.setStr2(ManipulatePrecision.doubleToString(Convert.toDouble(calPop.getStr2()) + je1));
						break;
					}

					// A merge ends the work for this goods line. Otherwise a new group is created
					// only when the threshold is above zero, so catid is never zero when it is
					// later used as a divisor.
					if (j < vi.size() || Convert.toDouble(values[1]) <= 0) {
						continue;
					}

					calPop = new CalcRulePopDef();

					calPop.setRulecode(values[0]);
					calPop.setCatid(values[1]);
					calPop.setStr1(values[2]);
					calPop.setCode(values[3]);
					if (values.length > 4) {
						calPop.setStr3(values[4]);
					} else {
						calPop.setStr3("Y");
					}
					calPop.setStr4(goods.getOrgCode());
					// popje starts from the CalcRulePopDef default. str3 carries the flag until a
					// trial run of paymentApportion overwrites it with str2.
					calPop.setPopje(ManipulatePrecision.doubleConvert(calPop.getPopje() + je));
					calPop.setRow_set(new ArrayList<String[]>());
					calPop.getRow_set().add(new String[] { String.valueOf(i), String.valueOf(je) });
					vi.add(calPop);
				}
			}
		}

		double ksje = 0;
		// Groups below their threshold are removed, and i steps back so the next group is not
		// skipped. For each remaining group, the number of whole thresholds reached times the
		// per-threshold amount is capped by the summed goods amounts. For example, total 250,
		// threshold 100 and amount 20 give 2 x 20 = 40, and 40 is added.
		for (int i = 0; i < vi.size(); i++) {
			calPop = vi.get(i);

			double syje = 0;
			if (calPop.getPopje() >= Convert.toDouble(calPop.getCatid())) {
				for (int j = 0; j < calPop.getRow_set().size(); j++) {
					String[] row = calPop.getRow_set().get(j);
					syje += Convert.toDouble(row[1]);
				}

				int num = ManipulatePrecision.integerDiv(calPop.getPopje(), Convert.toDouble(calPop.getCatid()));
				double je1 = ManipulatePrecision.doubleConvert(num * Convert.toDouble(calPop.getStr1()));
				ksje += Math.min(je1, syje);
			} else {
				vi.remove(i);
				i--;
			}
		}

		cacheModel.getOrder().setCalcRulePopDefList(vi);

		double yfje = 0;
		// Sums amount minus overage of the other "0701" payment lines whose ID starts with the
		// same coupon letter. The line with the same pay code and pay number is skipped so that it
		// is not subtracted from itself.
		List<Payment> paymentList = cacheModel.getPayments();
		for (int i = 0; i < paymentList.size(); i++) {
			Payment sp = paymentList.get(i);
			if ("0701".equals(sp.getPayCode())) {
				if (!(sp.getPayCode().equals(paycode) && sp.getPayNo().equals(payno))) {
					if (sp.getIdno().charAt(0) == couponID.charAt(0)) {
						yfje += ManipulatePrecision
								.doubleConvert(sp.getAmount() - sp.getOverage());
					}
				}
			}
		}

		log.info("ksje==>{}", ksje);
		// For example, 40 available minus 15 already paid leaves 25.
		double maxkfje = ManipulatePrecision.doubleConvert(ksje - yfje);
		log.info("paymentApportion befor==>{}", maxkfje);
		// A local Payment carrying the candidate amount drives a trial run. In trial mode only the
		// groups' str3 tallies move, not the goods shares, and the amount returned here is only
		// re-rounded.
		Payment sp = new Payment();
		sp.setAmount(maxkfje);
		sp.setPayCode(paycode);
		sp.setPayNo(payno);
		sp.setIdno(couponID);

		if (paymentApportion(cacheModel, sp, payno, true)) {
			maxkfje = ManipulatePrecision.doubleConvert(maxkfje);
		}

		log.info("paymentApportion after==>{}", maxkfje);
		return maxkfje;
	}

	/**
	 * Spreads spay's amount, less its overage, over the goods in the order's rule groups. With
	 * test true it only adds to each group's str3, which starts from the committed str2. With test
	 * false it appends a payft share and a CouponUse to each goods line, adds to str2, and puts
	 * any unplaced remainder into spay's overage. Return orders are left untouched. The method
	 * returns true on every path.
	 */
	public boolean paymentApportion(CacheModel cacheModel, Payment spay, String payno, boolean test) {
		if (SellType.ISBACK(cacheModel.getOrder().getOrderType())) {
			return true;
		}

		int num1;

		List<CalcRulePopDef> vi = cacheModel.getOrder().getCalcRulePopDefList();
		List v = new ArrayList();

		for (int z = 0; z < vi.size(); z++) {
			CalcRulePopDef calPop = vi.get(z);
			if (test) {
				calPop.setStr3(calPop.getStr2());
			}

			// Group discount: the number of whole thresholds reached times the per-threshold
			// amount.
			num1 = ManipulatePrecision.integerDiv(calPop.getPopje(), Convert.toDouble(calPop.getCatid()));
			double cxje = ManipulatePrecision.doubleConvert(num1 * Convert.toDouble(calPop.getStr1()));
			double yfje = 0.0;
			// Rows are walked from last to first. Each goods line gets its net value divided by
			// the threshold, times the amount. Every row except index 0 is capped at what is left
			// of the group discount, and index 0 takes the larger of its own share and that
			// remainder. Example: two goods at 100 net, threshold 100, amount 20 give a discount
			// of 40; the last row gets 20 and the first gets max(20, 20) = 20.
			for (int x = calPop.getRow_set().size() - 1; x >= 0; x--) {

				int i = Convert.toInt(calPop.getRow_set().get(x)[0]);
				Goods goods = cacheModel.getGoodsList().get(i);
				double ksje = 0;

				ksje = ManipulatePrecision.doubleConvert((goods.getSaleValue() - goods.getTotalDiscountValue())
						/ Convert.toDouble(calPop.getCatid()) * Convert.toDouble(calPop.getStr1()));
				// 最后一个商品的优惠金额=整张单据的优惠金额-之前已经分配的总金额
				if (x == 0) {
					// 如果是第一个商品，那么优惠金额就取大的
					ksje = Math.max(ksje, ManipulatePrecision.sub(cxje, yfje));
				} else {
					if (ksje > ManipulatePrecision.sub(cxje, yfje)) {
						// 其余商品的优惠金额不超过剩余可分配金额
						ksje = ManipulatePrecision.sub(cxje, yfje);
					}
				}

				yfje = ManipulatePrecision.add(yfje, ksje);
				// Candidate entry: goods index, the string "0", the number of "|" rules in the
				// goods' mode, the group, and the row's share.
				Object[] rows = new Object[] { String.valueOf(i), String.valueOf(0),
						String.valueOf(goods.getGoodsPopDef().getMode().split("\\|").length), calPop,
						String.valueOf(ksje) };

				// Keeps v sorted by rule count ascending, so goods tied to fewer rules are filled
				// first. Among equal counts, a new entry goes before the first entry with a lower
				// goods index, which gives descending index order.
				int j = 0;
				for (j = 0; j < v.size(); j++) {
					Object[] rows1 = (Object[]) v.get(j);
					if (Convert.toInt(rows1[2]) > Convert.toInt(rows[2])) {
						break;
					}

					if (Convert.toInt(rows1[2]) != Convert.toInt(rows[2])) {
						continue;
					}

					if (Convert.toInt(rows1[0]) < Convert.toInt(rows[0])) {
						break;
					}
				}
				if (j < v.size()) {
					v.add(j, rows);
				} else {
					v.add(rows);
				}
			}
		}

		// Amount still to place, reduced after each goods share.
		double syje = ManipulatePrecision.doubleConvert(spay.getAmount() - spay.getOverage());
		int i = 0;
		for (i = 0; i < v.size(); i++) {
			Object[] rows1 = (Object[]) v.get(i);
			Goods goods = cacheModel.getGoodsList().get(Convert.toInt(rows1[0]));

			CalcRulePopDef calPop = (CalcRulePopDef) rows1[3];
			String oldpayindex = "-1";
			// In trial mode the payment's existing line, if any, is left out of the goods' used
			// amount. In commit mode the index stays "-1".
			if (test) {
				oldpayindex = getpaymentIndex(cacheModel, spay.getPayCode(), payno, spay.getIdno());
			}

			// The share is the smallest of: the amount left to place, the goods' open value (je1),
			// the group discount not yet taken (je4, counted from str2 when committing and from
			// str3 in trial), and this row's share less what other same-letter coupon payments
			// already put on the goods (je5). For example, 25, 60, 40 and 20 give 20.
			double je1 = getValidValue(cacheModel, Convert.toInt(rows1[0]), oldpayindex);
			double je2 = Convert.toDouble(rows1[4]);

			num1 = ManipulatePrecision.integerDiv(calPop.getPopje(), Convert.toDouble(calPop.getCatid()));
			double je3 = ManipulatePrecision.doubleConvert(num1 * Convert.toDouble(calPop.getStr1()));

			double je4 = 0;
			if (!test) {
				je4 = ManipulatePrecision.doubleConvert(je3 - Convert.toDouble(calPop.getStr2()));
			} else {
				je4 = ManipulatePrecision.doubleConvert(je3 - Convert.toDouble(calPop.getStr3()));
			}

			log.info("goods.getPayft()==>{},spay.getIdno()==>,{}", goods.getPayft(), spay.getIdno());
			double tqfk = getftje(cacheModel, goods.getPayft(), spay.getPayCode(), spay.getPayNo(),
					spay.getIdno().charAt(0));

			double je5 = ManipulatePrecision.doubleConvert(je2 - tqfk);
			double je6 = Math.min(je4, je5);

			je6 = Math.min(je6, je1);
			if (ArrayUtils.isEmpty(goods.getPayft())) {
				goods.setPayft(new ArrayList());
			}
			double spje = ManipulatePrecision.doubleConvert(Math.min(syje, je6));
			if (!test) {
				// Index 0 (puid) and index 3 (amount) of this entry are the fields getftje and
				// getValidValue read back.
				String[] ft = new String[] { spay.getPuid(), spay.getPayCode(), spay.getPayName(),
						String.valueOf(spje) };
				log.info("{}分摊金额:{}", goods.getGoodsCode(), spje);
				goods.getPayft().add(ft);

				// 添加使用表
				CouponUse couponUse = new CouponUse();
				couponUse.setCouponNo(spay.getPayNo());
				couponUse.setPayRowNo(spay.getRowno()); 
				couponUse.setCouponGroup(spay.getCouponGroup());
				couponUse.setCouponType(spay.getCouponType());
				couponUse.setAmount(spje);
				couponUse.setOriAmount(spje);
				// Event and policy IDs are fixed at 0, and the goods flow ID links the use record
				// to its goods line.
				couponUse.setEventId(0l);
				couponUse.setPolicyId(0l);
				couponUse.setPayCode(spay.getPayCode()); 
				couponUse.setEntId(cacheModel.getSyjmain().getEntId().intValue());
				couponUse.setTerminalNo(cacheModel.getOrder().getTerminalNo());
				couponUse.setTerminalSno(cacheModel.getOrder().getTerminalSno());
				couponUse.setGoodsRowNo(goods.getFlowId());
				couponUse.setRownoId(spay.getPuid());
				goods.getCouponUses().add(couponUse);
				 
				calPop.setStr2(ManipulatePrecision.doubleToString(Convert.toDouble(calPop.getStr2()) + spje));
			} else {
				calPop.setStr3(ManipulatePrecision.doubleToString(Convert.toDouble(calPop.getStr3()) + spje));
			}

			syje = ManipulatePrecision.doubleConvert(syje - spje);
			// Stops once the payment is fully placed, so the remaining entries get nothing.
			if (syje <= 0) {
				break;
			}

		}

		// Any leftover is added to the existing overage. In the trial from getCouponJe the Payment
		// is a local object, so the change stays there.
		if (syje > 0) {
			spay.setOverage(ManipulatePrecision.doubleConvert(syje + spay.getOverage()));
		}

		return true;
	}

	/**
	 * Sums the amounts (index 3) of payft entries whose puid (index 0) names a "0701" payment line
	 * whose ID starts with couponid, other than the line with this pay code and pay number.
	 * Entries for other pay codes, for the current line, or with no matching payment add nothing.
	 * A null list gives 0.
	 */
	public double getftje(CacheModel cacheModel, List<String[]> payft, String paycode, String payno, char couponid) {
		if (payft == null) {
			return 0.0;
		}

		double tqfk = 0.0;
		for (int aa = 0; aa < payft.size(); aa++) {
			String[] ft = payft.get(aa);

			for (int ab = 0; ab < cacheModel.getPayments().size(); ab++) {
				Payment sp = cacheModel.getPayments().get(ab);
				// Each share entry counts against at most one payment, because matching the
				// current line or the coupon letter ends the inner search.
				if (sp.getPuid().equals(ft[0])) {
					if (!"0701".equals(sp.getPayCode())) {
						continue;
					}

					if (sp.getPayCode().equals(paycode) && sp.getPayNo().equals(payno)) {
						break;
					}

					if (sp.getIdno().charAt(0) == couponid) {
						tqfk += Convert.toDouble(ft[3]);
						break;
					}
				}
			}
		}
		return tqfk;
	}

	/**
	 * Open value of a goods line: sales value minus total discount minus every payft share except
	 * the one whose puid equals oldIndex. For example, with shares of 30 and 20 and oldIndex
	 * naming the 20 share, 100 - 10 - 30 = 60.
	 */
	public double getValidValue(CacheModel cacheModel, int index, String oldIndex) {
		Goods goods = cacheModel.getGoodsList().get(index);
		log.info("goods.getPayft() ==>{}", goods.getPayft());
		double ftje = 0;
		if (goods.getPayft() != null) {
			for (int j = 0; j < goods.getPayft().size(); j++) {
				String[] s = goods.getPayft().get(j);
				if (!(oldIndex.equals(s[0]))) {
					ftje += Convert.toDouble(s[3]);
				}
			}
		}

		double maxfdje = ManipulatePrecision
				.doubleConvert(goods.getSaleValue() - goods.getTotalDiscountValue() - ftje);

		return maxfdje;
	}

	/**
	 * Finds the puid of the first payment with the given pay code and pay number whose ID starts
	 * with the same character as payidno. payidno may carry a second comma field. When that field
	 * is non-empty, the payment's ID must also have at least four comma fields, with the fourth
	 * equal to it ignoring case. Returns "-1" when nothing matches.
	 */
	public String getpaymentIndex(CacheModel cacheModel, String paycode, String payno, String payidno) {

		String mzqno = null;
		if (payidno != null) {
			String[] payidnoArr = null;
			payidnoArr = payidno.split(",");
			payidno = payidnoArr[0];
			if (payidnoArr.length > 1) {
				mzqno = payidnoArr[1];
			}
		}

		List<Payment> paymentList = cacheModel.getPayments();
		for (int n = 0; n < paymentList.size(); n++) {
			Payment sp = paymentList.get(n);
			if (sp.getPayCode().equals(paycode) && sp.getPayNo().equals(payno)) {
				if (StringUtils.isNotBlank(sp.getIdno()) && payidno.length() > 0
						&& sp.getIdno().charAt(0) == payidno.charAt(0)) {
					if (mzqno != null && mzqno.length() > 0) {
						String[] idnoArr = sp.getIdno().split(",");
						if (idnoArr.length >= 4 && idnoArr[3].equalsIgnoreCase(mzqno)) {
							return sp.getPuid();
						}
					} else {
						return sp.getPuid();
					}
				}
			}
		}
		return "-1";
	}

	/**
	 * Parses a sample memo string the same way couponSearch does and logs the resulting list under
	 * "couponDetail".
	 */
	public static void main(String[] args) {
		List<Coupon> couponList = new ArrayList<>();
		String memos = "A,A券,0,1,1|B,B券,0,1,1|C,C券,0,1,1|M,M买券,0,1,1|N,N买券,0,1,1|T,T券,0,1,1|a,返利券,0,1,1";
		String[] memo = memos.split("\\|");
		for (String couponMemo : memo) {
			Coupon coupon = new Coupon();

			String[] couponDetail = couponMemo.split(",");
			coupon.setCouponType(couponDetail[0]);
			coupon.setCouponName(couponDetail[1]);
			coupon.setAmount(Double.parseDouble(couponDetail[2]));
			coupon.setRate(Double.parseDouble(couponDetail[3]));
			coupon.setCouponclass(couponDetail[4]);
			couponList.add(coupon);

		}

		JSONObject response = new JSONObject();

		response.put("couponDetail", couponList);
		log.info("response==>{}", JSONObject.toJSON(response));

	}

	/**
	 * Pays part of the order with a coupon. It checks input, cache, payment row limit, pay mode
	 * and coupon type, computes the payable amount, has the procedure redeem it with type "01",
	 * then adds an apportioned payment line. It relies on couponSearch having filled couponListV3.
	 */
	@Override
	public RespBase couponPay(ServiceSession session, ResqVo vo) {

		JSONObject jsonObject = vo.getJsonObject();
		DeptCouponPayInVO inVO = JSONObject.parseObject(jsonObject.toJSONString(), DeptCouponPayInVO.class);
		String nullParam = ReflectUtils.checkNotNull(inVO);
		if (StringUtils.isNotBlank(nullParam)) {
			return Code.CODE_100001.getRespBase(nullParam);
		}

		CacheModel cacheModel = vo.getCacheModel();
		if (cacheModel == null) {
			return Code.CODE_60.getRespBase("POS服务缓存不存在，请重新初始化订单");

		}
		log.info(">>>>>pay>couponV3==>{}", JSONArray.toJSONString(cacheModel.getOrder().getCouponListV3()));

		// Terminal configuration JSON stored under CACHEID plus shop code plus terminal number. It
		// supplies both the system parameters and the pay modes used below.
		String obj = redisUtil.get(RedisKey.CACHEID + inVO.getShopCode() + inVO.getTerminalNo());

		// 判断是否超过最大支付行数
		ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj, ModeDetailsVo.class);
		// The one-field default leaves the row limit unlimited. An "OZ" parameter such as "Y,5"
		// limits the order to 5 payment lines, so once five exist a sixth is refused with
		// CODE_50044.
		String paravalue = "1";
		JSONArray array = new JSONArray();

		List<Syspara> sysParaList = modeDetailsVo.getSyspara();
		JSONArray sysParaArray = JSONArray.parseArray(JSON.toJSONString(sysParaList));

		if (sysParaArray.size() != 0) {
			for (int i = 0; i < sysParaArray.size(); i++) {
				JSONObject sys = sysParaArray.getJSONObject(i);
				if ("OZ".equals(sys.get("code"))) {
					array.add(sys);
					break;
				}
			}

		}
		if (array.size() != 0) {
			JSONObject ozPara = array.getJSONObject(0);
			if (ozPara.containsKey("paravalue")) {
				paravalue = ozPara.getString("paravalue");
			}
		}

		String[] temp = paravalue.split(",");
		int maxSalePayCount = temp.length > 1 ? Integer.valueOf(temp[1]) : Integer.MAX_VALUE;
		if (cacheModel.getPayments().size() >= maxSalePayCount) {
			return Code.CODE_50044.getRespBase();
		}

		// 判断券类型是否有支付方式
		JSONArray paymodes = JSONObject.parseObject(obj).getJSONArray("paymode");
		boolean isMatchPaycode = false;
		// 设置当前支付POS参数
		Payment paymentmethod = new Payment();
		// Uses the first pay mode whose code equals the request's pay code and copies its settings
		// onto the new payment. When both "PayType" and "paytype" exist, the lowercase key is
		// written last.
		for (int j = 0; j < paymodes.size(); j++) {
			isMatchPaycode = false;
			JSONObject model = paymodes.getJSONObject(j);
			if (inVO.getPayCode().equals(model.getString("code"))) {
				isMatchPaycode = true;
				paymentmethod.setPayCode(model.getString("code"));
				paymentmethod.setPayName(model.getString("name"));
				paymentmethod.setPayType(model.getString("PayType"));
				paymentmethod.setRate(model.getDouble("pyhl"));
				paymentmethod.setAuthCode(model.getString("authCode"));
				paymentmethod.setChargeRate(model.getDouble("zlhl"));
				paymentmethod.setIsAllowCharge(model.getString("iszl"));
				paymentmethod.setIsOverage(model.getString("isyy"));
				paymentmethod.setMinVal(model.getBigDecimal("minval").doubleValue());
				paymentmethod.setMaxVal(model.getBigDecimal("maxval").doubleValue());
				paymentmethod.setPrecision(model.getString("sswrjd"));
				paymentmethod.setParentCode(model.getString("sjcode"));
				paymentmethod.setPrcutMode(model.getString("sswrfs"));
				paymentmethod.setPayType(model.getString("paytype"));
				paymentmethod.setIsDirectDel(true);
				// 获取当前券类型
				List<String[]> couponListV3 = cacheModel.getOrder().getCouponListV3();
				String[] rows = null;
				for (String[] couponRule : couponListV3) {

					if (inVO.getCouponType().equals(couponRule[0])) {
						rows = couponRule;
					}

				}
				// A coupon type not found for this order ends with CODE_50071. Otherwise the
				// payment ID becomes the coupon type, whose first character getftje,
				// getpaymentIndex and getCouponJe compare.
				if (rows == null) {
					return Code.CODE_50071.getRespBase(inVO.getCouponType());
				}
				paymentmethod.setIdno(rows[0]);
			}
			if (isMatchPaycode) {
				break;
			}
		}
		// If no pay mode matched, the pay code is still empty, which yields CODE_50069.
		if (StringUtils.isEmpty(paymentmethod.getPayCode())) {
			return Code.CODE_50069.getRespBase(inVO.getPayCode());
		}
		// Besides the amount, this call stores the rule groups that the commit apportionment below
		// relies on, so it must stay before paymentApportion.
		double allowpayje = getValidJe(cacheModel, inVO.getPayCode(), inVO.getPayNo(), inVO.getCouponType());
		if (allowpayje <= 0) {
			return Code.CODE_50071.getRespBase(inVO.getCouponType());
		}
		log.info("查询可付金额为:{}", allowpayje);
		// The request amount can lower the payable amount but never raise it: with 25 allowed, a
		// request of 30 pays 25 and a request of 10 pays 10.
		if (inVO.getAmount().doubleValue() < allowpayje) {
			allowpayje = inVO.getAmount().doubleValue();
		}

		// A millisecond timestamp used as the procedure's sequence number. It is later stored as
		// couponTraceSeqno and refCode, which cancellation and refund match on.
		String merchantOrderNo = String.valueOf(System.currentTimeMillis());
		Map<String, Object> result = callJavaSendFjk("01", vo.getCacheModel(), merchantOrderNo,
				inVO.getTerminalOperator(), inVO.getPayNo(), inVO.getPayCode(), String.valueOf(allowpayje),
				inVO.getCouponType());
		log.info("券核销[java_sendfjk]过程返回==>{}", JSONObject.toJSON(result));

		String message = "券核销执行过程异常";
		if (null != result) {

			if ("0".equals(result.get("recode").toString())) {

				paymentmethod.setPuid(UUIDUtils.buildPuid());
				paymentmethod.setRownoId(paymentmethod.getPuid());
				// The row number is one past the current count. The puid doubles as the row ID and
				// is what couponCancelPay and couponReserve look up.
				paymentmethod.setRowno(cacheModel.getPayments().size() +1);
				paymentmethod.setPayNo(inVO.getPayNo());
				paymentmethod.setAmount(allowpayje);
				paymentmethod.setFlag("1");
				paymentmethod.setTerminalNo(inVO.getTerminalNo());
				paymentmethod.setTerminalSno(cacheModel.getOrder().getTerminalSno());
				paymentmethod.setCopType(inVO.getCouponType());

				paymentmethod.setCouponTraceSeqno(Long.parseLong(merchantOrderNo));/* 商户单号交易流水号 */
				paymentmethod.setRefCode(merchantOrderNo);

				// The commit apportionment writes goods shares and CouponUse records before
				// calcPayAmout updates the totals.
				if (!paymentApportion(cacheModel, paymentmethod, inVO.getPayNo(), false)) {
					log.info("分摊计算失败!");
				}
				cacheModel = posLogicCompoment.calcPayAmout(cacheModel, paymentmethod);

				BaseOutModel out = new BaseOutModel();
				out.setOrder(OrderForPos.toOrderForPos(cacheModel));

				ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
				return new RespBase(Code.SUCCESS, resqVo, "DEPTCOUPONPAY");

			} else {
				message = result.get("remsg").toString();
			}

		}

		return Code.CODE_50068.getRespBase(message);

	}

	/**
	 * Cancels a redeemed coupon payment with type "02", without the required-field check the other
	 * operations make. Sale orders find the line by puid among the payments; return orders find it
	 * by trace number among the return payments.
	 */
	@Override
	public RespBase couponCancelPay(ServiceSession session, ResqVo vo) {

		JSONObject jsonObject = vo.getJsonObject();
		DeptCouponCancelPayInVO inVO = JSONObject.parseObject(jsonObject.toJSONString(), DeptCouponCancelPayInVO.class);
		CacheModel cacheModel = vo.getCacheModel();
		if (cacheModel == null) {
			return Code.CODE_60.getRespBase("POS服务缓存不存在，请重新初始化订单");

		}
		String puid = inVO.getPuid();
		Payment payment = null;

		if (SellType.ISSALE(cacheModel.getOrder().getOrderType())) {
			// 遍历原支付行
			for (int j = 0; j < cacheModel.getPayments().size(); j++) {
				Payment p = cacheModel.getPayments().get(j);
				if (p.getPuid().equals(puid)) {
					payment = p;
					break;
				}
			}
		} else if (SellType.ISBACK(cacheModel.getOrder().getOrderType())) {
			for (int j = 0; j < cacheModel.getReturnPayments().size(); j++) {
				Payment p = cacheModel.getReturnPayments().get(j);
				log.info("p.getCouponTraceSeqno() = {}", p.getCouponTraceSeqno());
				// The trace number is compared as text with the long stored by couponPay or
				// couponRefundPay.
				if (inVO.getCouponTraceSeqno().equals(String.valueOf(p.getCouponTraceSeqno()))) {
					payment = p;
					break;
				}
			}
		}

		if (null == payment) {
			return Code.CODE_50053.getRespBase("付款行不存在!");
		}
		Map<String, Object> result = callJavaSendFjk("02", vo.getCacheModel(), inVO.getCouponTraceSeqno(),
				inVO.getTerminalOperator(), inVO.getPayNo(), inVO.getPayCode(), String.valueOf(inVO.getAmount()),
				inVO.getCouponType());
		log.info("券撤销[java_sendfjk]过程返回==>{}", JSONObject.toJSON(result));
		String message = "券撤销执行过程异常";
		if (null != result) {

			if ("0".equals(result.get("recode").toString())) {

				// For a sale the line is removed; for other order types it moves from the return
				// payments to the payments. calcDeletePay then recomputes. A calcResult of -1
				// returns FAIL with the cache's error code, or with CODE_500000's index when that
				// code is blank.
				if (SellType.ISSALE(cacheModel.getOrder().getOrderType())) {
					cacheModel.getPayments().remove(payment);
				} else {
					cacheModel.getPayments().add(payment);
					cacheModel.getReturnPayments().remove(payment);
				}
				cacheModel = posLogicCompoment.calcDeletePay(cacheModel);
				if (cacheModel.getCalcResult() == -1) {
					String errCode = String.valueOf(Code.CODE_500000.getIndex());
					if (StringUtils.isNotBlank(cacheModel.getErrCode())) {
						errCode = cacheModel.getErrCode();
					}
					return Code.FAIL.getRespBase(errCode, cacheModel.getErrMsg());
				}
				BaseOutModel out = new BaseOutModel();
				out.setOrder(OrderForPos.toOrderForPos(cacheModel));

				ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
				return new RespBase(Code.SUCCESS, resqVo, "couponCancelPay");

			} else {
				message = result.get("remsg").toString();
			}

		}

		return Code.CODE_50068.getRespBase(message);

	}

	/**
	 * Refunds a coupon payment of a return order with type "03" and adds a refund payment line
	 * built from the terminal's pay mode settings.
	 */
	@Override
	public RespBase couponRefundPay(ServiceSession session, ResqVo vo) {

		JSONObject jsonObject = vo.getJsonObject();
		DeptCouponRefundPayInVO inVO = JSONObject.parseObject(jsonObject.toJSONString(),
				DeptCouponRefundPayInVO.class);
		String nullParam = ReflectUtils.checkNotNull(inVO);
		if (StringUtils.isNotBlank(nullParam)) {
			return Code.CODE_100001.getRespBase(nullParam);
		}

		CacheModel cacheModel = vo.getCacheModel();
		if (cacheModel == null) {
			return Code.CODE_60.getRespBase("POS服务缓存不存在，请重新初始化订单");
		}

		// Once the order has been submitted, its payment information can no longer change.
		if (cacheModel.getOrder().getSendSuccess()) {
			return Code.CODE_50043.getRespBase("订单[{0}]已提交成功，不允许修改付款信息!");
		}

		// 计算付款金额是否与原单付款金额一致
		double renturnAmount = 0;
		// renturnAmount sums the original lines in the return payments with the same pay code and
		// trace number. refundAmount sums the lines with the same keys already refunded into the
		// payments.
		for (Payment payment : cacheModel.getReturnPayments()) {

			log.info("正在匹配退货金额....");
			log.info("paycode:{},CouponTraceSeqno:{},return.paycode:{},return.CouponTraceSeqno:{}", inVO.getPayCode(),
					inVO.getCouponTraceSeqno(), payment.getPayCode(), payment.getCouponTraceSeqno());

			if (inVO.getPayCode().equals(payment.getPayCode())
					&& inVO.getCouponTraceSeqno().equals(String.valueOf(payment.getCouponTraceSeqno()))) {
				log.info("支付行匹配成功>>>>{}", inVO.getCouponTraceSeqno());
				renturnAmount += payment.getAmount();
			}
		}

		double refundAmount = 0;
		for (Payment payment : cacheModel.getPayments()) {

			log.info("正在匹配已退金额....");
			log.info("paycode:{},CouponTraceSeqno:{},return.paycode:{},return.CouponTraceSeqno:{}", inVO.getPayCode(),
					inVO.getCouponTraceSeqno(), payment.getPayCode(), payment.getCouponTraceSeqno());

			if (inVO.getPayCode().equals(payment.getPayCode())
					&& inVO.getCouponTraceSeqno().equals(String.valueOf(payment.getCouponTraceSeqno()))) {
				log.info("支付行匹配成功>>>>{}", inVO.getCouponTraceSeqno());
				refundAmount += payment.getAmount();
			}
		}

		log.info("已退金额:{},应退金额:{}", refundAmount, renturnAmount);

		// For example, with 50 original and 20 already refunded, a request of 40 is refused
		// because 50 < 60.
		if (renturnAmount < refundAmount + inVO.getAmount().doubleValue()) {
			return Code.CODE_64.getRespBase("该支付方式可退金额不足!");
		}

		Payment returnPayment = null;
		// Only the first matching original line is kept, and the request may not exceed that line
		// alone.
		for (Payment payment : cacheModel.getReturnPayments()) {
			if (inVO.getPayCode().equals(payment.getPayCode())
					&& inVO.getCouponTraceSeqno().equals(String.valueOf(payment.getCouponTraceSeqno()))) {
				log.info("支付行匹配成功>>>>");
				returnPayment = payment;
				if (inVO.getAmount().doubleValue() > payment.getAmount()) {
					return Code.CODE_64.getRespBase("退货金额与原单支付金额不一致");
				}
				break;
			}
		}
		// A fresh sequence number goes to the procedure, while the new line keeps the original
		// trace number so later refunds and cancellations still find it.
		String merchantOrderNo = String.valueOf(System.currentTimeMillis());
		Map<String, Object> result = callJavaSendFjk("03", vo.getCacheModel(), merchantOrderNo,
				inVO.getTerminalOperator(), inVO.getPayNo(), inVO.getPayCode(), String.valueOf(inVO.getAmount()),
				inVO.getCouponType());
		log.info("券退货[java_sendfjk]过程返回==>{}", JSONObject.toJSON(result));
		String message = "券退货执行过程异常";
		if (null != result) {

			if ("0".equals(result.get("recode").toString())) {

				// 重新组付款行
				String obj = redisUtil
						.get(RedisKey.CACHEID + cacheModel.getOrder().getShopCode() + cacheModel.getOrder().getTerminalNo());

				JSONArray paymodes = JSONObject.parseObject(obj).getJSONArray("paymode");
				boolean isMatchPaycode = false;
				// 设置当前支付POS参数
				Payment paymentmethod = new Payment();
				for (int j = 0; j < paymodes.size(); j++) {
					isMatchPaycode = false;
					JSONObject model = paymodes.getJSONObject(j);
					if (inVO.getPayCode().equals(model.getString("code"))) {
						isMatchPaycode = true;
						paymentmethod.setPayCode(model.getString("code"));
						paymentmethod.setPayName(model.getString("name"));
						paymentmethod.setPayType(model.getString("PayType"));
						paymentmethod.setRate(model.getDouble("pyhl"));
						paymentmethod.setAuthCode(model.getString("authCode"));
						paymentmethod.setChargeRate(model.getDouble("zlhl"));
						paymentmethod.setIsAllowCharge(model.getString("iszl"));
						paymentmethod.setIsOverage(model.getString("isyy"));
						paymentmethod.setMinVal(model.getBigDecimal("minval").doubleValue());
						paymentmethod.setMaxVal(model.getBigDecimal("maxval").doubleValue());
						paymentmethod.setPrecision(model.getString("sswrjd"));
						paymentmethod.setParentCode(model.getString("sjcode"));
						paymentmethod.setPrcutMode(model.getString("sswrfs"));
						paymentmethod.setPayType(model.getString("paytype"));
						paymentmethod.setIsDirectDel(true);
						paymentmethod.setAmount(inVO.getAmount().doubleValue());
						paymentmethod.setTerminalNo(inVO.getTerminalNo());
						paymentmethod.setTerminalSno(cacheModel.getOrder().getTerminalSno());
						paymentmethod.setFlag("1");
						paymentmethod.setRowno(cacheModel.getPayments().size());
						paymentmethod.setPuid(UUIDUtils.buildPuid());
						paymentmethod.setRownoId(paymentmethod.getPuid());
						paymentmethod.setPayNo(inVO.getPayNo());
						paymentmethod.setCopType(inVO.getCouponType());
						paymentmethod.setCouponTraceSeqno(Long.parseLong(inVO.getCouponTraceSeqno()));

					}
					if (isMatchPaycode) {
						break;
					}
				}

				// 记录付款行 记录流水
				cacheModel = posLogicCompoment.calcPayAmout(cacheModel, paymentmethod);

				// 移除退款行
				if (returnPayment != null && inVO.getAmount().doubleValue() == returnPayment.getAmount()) {
					// The original line is dropped only when this refund equals its full amount,
					// compared exactly as doubles. A partial refund leaves it in place so the rest
					// can still be refunded.
					cacheModel.getReturnPayments().remove(returnPayment);
				}

				BaseOutModel out = new BaseOutModel();
				out.setOrder(OrderForPos.toOrderForPos(cacheModel));

				ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
				return new RespBase(Code.SUCCESS, resqVo, "couponCancelPay");

			} else {
				message = result.get("remsg").toString();
			}

		}
		return Code.CODE_50068.getRespBase(message);
	}

	/**
	 * Undoes a refund line with type "04". It finds the line by puid among the payments, removes
	 * it on success and recomputes through calcDeletePay, reporting a calcResult of -1 the same
	 * way couponCancelPay does.
	 */
	@Override
	public RespBase couponReserve(ServiceSession session, ResqVo vo) {
		JSONObject jsonObject = vo.getJsonObject();
		DeptCouponCancelPayInVO inVO = JSONObject.parseObject(jsonObject.toJSONString(), DeptCouponCancelPayInVO.class);
		String nullParam = ReflectUtils.checkNotNull(inVO);
		if (StringUtils.isNotBlank(nullParam)) {
			return Code.CODE_100001.getRespBase(nullParam);
		}
		CacheModel cacheModel = vo.getCacheModel();
		if (cacheModel == null) {
			return Code.CODE_60.getRespBase("POS服务缓存不存在，请重新初始化订单");
		}

		if (cacheModel.getOrder().getSendSuccess()) {
			return Code.CODE_50043.getRespBase("订单[{0}]已提交成功，不允许修改付款信息!");
		}

		Payment payment = null;
		String puid = inVO.getPuid();
		// 遍历原支付行
		for (int j = 0; j < cacheModel.getPayments().size(); j++) {
			Payment p = cacheModel.getPayments().get(j);
			if (p.getPuid().equals(puid)) {
				payment = p;
				break;
			}
		}
		if (null == payment) {
			return Code.CODE_50053.getRespBase("付款行不存在!");
		}

		// The request's trace number is sent as the sequence number.
		Map<String, Object> result = callJavaSendFjk("04", vo.getCacheModel(), inVO.getCouponTraceSeqno(),
				inVO.getTerminalOperator(), inVO.getPayNo(), inVO.getPayCode(), String.valueOf(inVO.getAmount()),
				inVO.getCouponType());
		log.info("券退货撤销[java_sendfjk]过程返回==>{}", JSONObject.toJSON(result));
		String message = "券退货撤销执行过程异常";
		if (null != result) {

			if ("0".equals(result.get("recode").toString())) {

				cacheModel.getPayments().remove(payment);

				cacheModel = posLogicCompoment.calcDeletePay(cacheModel);
				if (cacheModel.getCalcResult() == -1) {
					String errCode = String.valueOf(Code.CODE_500000.getIndex());
					if (StringUtils.isNotBlank(cacheModel.getErrCode())) {
						errCode = cacheModel.getErrCode();
					}
					return Code.FAIL.getRespBase(errCode, cacheModel.getErrMsg());
				}
				BaseOutModel out = new BaseOutModel();
				out.setOrder(OrderForPos.toOrderForPos(cacheModel));

				ResqVo resqVo = ResqVo.buildReqVo(cacheModel, (JSONObject) JSON.toJSON(out));
				return new RespBase(Code.SUCCESS, resqVo, "couponCancelPay");

			} else {
				message = result.get("remsg").toString();
			}

		}

		return Code.CODE_50068.getRespBase(message);
	}

	/**
	 * 券冲正：POS 未收到付款结果时撤回券平台上的这笔核券（类型 02，按请求中的流水号、券号、金额），
	 * 不改动订单缓存中的付款行
	 */
	@Override
	public RespBase couponReversal(ServiceSession session, ResqVo vo) {
		JSONObject jsonObject = vo.getJsonObject();
		DeptCouponCancelPayInVO inVO = JSONObject.parseObject(jsonObject.toJSONString(), DeptCouponCancelPayInVO.class);
		String nullParam = ReflectUtils.checkNotNull(inVO);
		if (StringUtils.isNotBlank(nullParam)) {
			return Code.CODE_100001.getRespBase(nullParam);
		}
		CacheModel cacheModel = vo.getCacheModel();
		if (cacheModel == null) {
			return Code.CODE_60.getRespBase("POS服务缓存不存在，请重新初始化订单");
		}
		// Only the procedure is called, and on success the incoming ResqVo is returned as it came.
		Map<String, Object> result = callJavaSendFjk("02", cacheModel, inVO.getCouponTraceSeqno(),
				inVO.getTerminalOperator(), inVO.getPayNo(), inVO.getPayCode(), String.valueOf(inVO.getAmount()),
				inVO.getCouponType());
		log.info("券冲正[java_sendfjk]过程返回==>{}", JSONObject.toJSON(result));
		String message = "券冲正执行过程异常";
		if (null != result) {
			if ("0".equals(result.get("recode").toString())) {
				return new RespBase(Code.SUCCESS, vo, "couponReversal");
			}
			message = result.get("remsg").toString();
		}
		return Code.CODE_50068.getRespBase(message);
	}

	/**
	 * 
	 * @param type            业务类型
	 * @param cacheModel      系统缓存
	 * @param merchantOrderNo 交易流水号
	 * @param syyh            收银员号
	 * @param couponNo        券号
	 * @param payCode         支付方式号
	 * @param je              支付金额
	 * @param couponType      券类型
	 * @return 返回结果集
	 */
	private Map<String, Object> callJavaSendFjk(String type, CacheModel cacheModel, String merchantOrderNo,
			String syyh, String couponNo, String payCode, String je, String couponType) {
		// Both termno and syjh take getSyjh(), jygs is fixed at "002", and indjlb carries the
		// order type.
		JSONObject request = new JSONObject();
		request.put("type", type);// 类型 01、发/核券(sale);02、撤发/核券(cancelsale);03、退货(refund);04、撤退货(cancelrefund)5、券查询
		request.put("seqno", merchantOrderNo);// 交易流水号
		request.put("termno", cacheModel.getSyjmain().getSyjh());// 终端号
		request.put("mktcode", cacheModel.getSyjmain().getMkt());// 业态号
		request.put("jygs", "002");// 交易公司
		request.put("syjh", cacheModel.getSyjmain().getSyjh());// 收银机号
		request.put("fphm", cacheModel.getOrder().getTerminalSno());// 小票号
		request.put("syyh", syyh);// 收银员
		request.put("indjlb", cacheModel.getOrder().getOrderType());// 类型
		request.put("paycode", payCode);

		if ("05".equals(type)) {
			request.put("je", 0);
			request.put("memo", "");
		} else {
			request.put("je", je);// 支付金额
			request.put("memo", couponType);
		}

		// The coupon number travels in track2 for every request type.
		request.put("track2", couponNo);// 券号

		log.info("调用{}入参>>>{}", "java_sendfjk", JSONObject.toJSON(request));
		// Returns the procedure's output map. Callers read "recode" ("0" means success), "remsg"
		// and, for searches, "memo", and treat a null map as failure.
		Map<String, Object> map = StoredProcedureUtils.callProcedureBean(request.toJSONString(), "java_sendfjk",
				jdbcTemplate, java_sendfjk, java_sendfjkIn, java_sendfjkOut);

		return map;
	}

	/**
	 * 返回由8位随机数字组成的整数，length参数不参与计算
	 * 
	 * @param length
	 * @return
	 */
	private int returnRandomConfNumber(int length) {
		// Eight digits always fit in an int, since the maximum is 99,999,999. Leading zeros are
		// lost, so the value can have fewer than eight digits.
		StringBuilder str = new StringBuilder();
		Random random = new Random();
		for (int i = 0; i < 8; i++) {
			str.append(random.nextInt(10));
		}
		return Integer.parseInt(str.toString());
	}

}
