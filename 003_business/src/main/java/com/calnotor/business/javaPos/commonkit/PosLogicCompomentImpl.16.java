package com.calnotor.business.javaPos.commonkit;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.OperUser;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.PopDetail;
import com.calnotor.business.model.Syspara;
import com.calnotor.business.util.DataExchageUtils;
import com.calnotor.business.util.RedisUtil;
import com.calnotor.business.util.UniqueID;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class PosLogicCompomentImpl implements PosLogicCompoment {
	@Autowired
	public RedisUtil redisUtil;

	/**
	 * 计算前台商品条码分摊
	 */
	public Goods calcGoodsBarcodeDiscAfterSingle(Goods goods, int disMode,
			double disValue, String discType) {
		if ("0".equals(discType)) {
			return goods;
		} else if ("1".equals(discType)) {
			// 按金额折让，不超过成交金额
			if (disMode == 1) {
				// The amount discount is capped at the sale value. A 50 discount on a 30 line
				// becomes 30.
				if (ManipulatePrecision.doubleCompare(disValue,
						goods.getSaleValue(), 2) >= 0) {
					goods.setBarcodeDiscount(goods.getSaleValue());
				} else {
					goods.setBarcodeDiscount(disValue);
				}
			}
			// 按比例折让，超过100不处理
			else if (disMode == 2) {
				String precisionMode = DataExchageUtils
						.exchangePrecisionMode(goods.getPrcutMode());
				// A ratio above 100 leaves the goods unchanged. At or below 100, the discount is
				// the sale value times disValue with the goods' rounding mode applied.
				if (ManipulatePrecision.doubleCompare(disValue, 100, 2) > 0)
					return goods;
				goods.setBarcodeDiscount(ManipulatePrecision.getDetailOverFlow(
						goods.getSaleValue() * disValue, precisionMode));
			}
			// 不调整，原样返回
			else if (disMode == 3) {
				return goods;
			}
			// These run for amount and ratio modes only. Any other disMode under discType "1" also
			// reaches here with the barcode discount unchanged, and then totals and the sale
			// amount are recomputed.
			goods.setAdjustDiscountValue(getAdjustDiscount(goods));
			goods.setTotalDiscountValue(CountZZK.getZZK(goods));
			goods.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(
					goods.getTotalDiscountValue() - goods.getNoDisAmountValue()));
			goods.setSaleAmount(
					goods.getSaleValue() - goods.getTotalDiscountValue());

			goods.setDisMode(disMode);
			goods.setDisValue(disValue);
			goods.setDiscType(discType);
			return goods;
		} else
			return goods;
	}

	/**
	 * 给选择的赠送品添加价格并加入商品列表
	 */
	public CacheModel addGiftsPrice(CacheModel cacheModel, List<Goods> list) {
		List<Goods> choiceHavePriceGifts = cacheModel.getChoiceGiftsHavePrice();
		List<Goods> choiceHaveNoPriceGifts = cacheModel
				.getChoiceGiftsHaveNoPrice();
		for (Goods g_in : list) {
			for (Goods g : choiceHaveNoPriceGifts) {
				if (g.getGuid().equals(g_in.getGuid())) {
					// Both the gift and each of its promotion details are cloned. This keeps the
					// priced copy from sharing promotion entries with the unpriced original, which
					// is cleared below.
					Goods newsg = (Goods) g.clone();
					newsg.setPopDetailsInfo(new ArrayList<PopDetail>());
					for (PopDetail pop : g.getPopDetailsInfo()) {
						PopDetail newPop = (PopDetail) pop.clone();
						newsg.getPopDetailsInfo().add(newPop);
					}
					// 设置商品售价
					newsg.setSalePrice(g_in.getSalePrice());
					// 成交金额 数量乘单价
					newsg.setSaleValue(ManipulatePrecision.doubleConvert(
							newsg.getQty() * newsg.getSalePrice(), 2, 1));
					newsg.setSaleAmount(newsg.getSaleValue());
					choiceHavePriceGifts.add(newsg);
					// Only the first unpriced gift with a matching guid is priced for each
					// incoming row.
					break;
				}
			}
		}
		if (choiceHavePriceGifts.size() > 0) {
			// New gift rows continue numbering after the current goods list. With 4 goods, the
			// first gift gets flowId 5 and the next gets 6.
			int flowId = cacheModel.getGoodsList().size() + 1;
			for (Goods g : choiceHavePriceGifts) {
				// 设置商品明细行号
				g.setFlowId(flowId);
				cacheModel.getGoodsList().add(g);
				flowId++;
			}
		}
		// 清空会使有参数直接引用 缓存中对象也会清空
		cacheModel.getChoiceGiftsHaveNoPrice().clear();
		cacheModel.getChoiceGiftsHavePrice().clear();
		// 计算单据金额
		this.calcOrderAmount(cacheModel);
		return cacheModel;
	}

	/**
	 * 根据行号对商品列表进行排序 并重置重排行号
	 */
	public List<Goods> sortGoodsList(List<Goods> list) {
		// The comparison is by flowId ascending. Afterwards rows are renumbered 1..n with no gaps,
		// so a list with flowIds 2, 5, 9 becomes 1, 2, 3.
		list.sort(new Comparator<Goods>() {
			@Override
			public int compare(Goods o1, Goods o2) {
				return o1.getFlowId() < o2.getFlowId() ? -1
						: (o1.getFlowId() > o2.getFlowId() ? 1 : 0);
			}
		});
		int size = list.size();
		for (int i = 0; i < size; i++)
			list.get(i).setFlowId(i + 1);
		return list;
	}

	/**
	 * 计算个人折扣
	 */
	public CacheModel addMarketzk(CacheModel cacheModel, int flow_id) {
		List<Goods> goodsList = cacheModel.getGoodsList();
		// flow_id is 1-based and must be between 1 and the list size, otherwise get throws.
		Goods goods = goodsList.get(flow_id - 1);
		double marketzk = 0;
		if (!goods.isHandmadeFlag()) {
			if (null != cacheModel.getCurGrant()) {
				marketzk = cacheModel.getCurGrant().getMarketzk();
			} else {
				// With no current grant, the cashier's own discount is used. In that case
				// getCurSyyInfo must be non-null.
				marketzk = cacheModel.getCurSyyInfo().getMarketzk();
			}
			goods.setFdmode("3");
			// marketzk is a percentage turned into a fraction rounded to 4 places. For example, 95
			// becomes 0.95.
			goods.setFdzkfd(ManipulatePrecision.doubleConvert((marketzk / 100), 4, 1));
		}
		if (null != cacheModel.getCurGrant()) {
			goods.setHandmadeNumber(cacheModel.getCurGrant().getGh());
		}
		cacheModel.getGoodsList().set(flow_id - 1, goods);
		return cacheModel;
	}

	/**
	 * 计算个人折扣
	 */
	@Override
	public CacheModel addMarketzk(CacheModel cacheModel) {
		double marketzk = 0;
		if (null != cacheModel.getCurGrant()) {
			marketzk = cacheModel.getCurGrant().getMarketzk();
		} else {
			marketzk = cacheModel.getCurSyyInfo().getMarketzk();
		}
		List<Goods> goodsList = cacheModel.getGoodsList();
		if (null != goodsList && goodsList.size() > 0) {
			for (Goods g : goodsList) {
				if (!g.isHandmadeFlag()) {
					// Only lines whose discount rate is not yet positive get the personal
					// discount, so existing rates are kept.
					if (ManipulatePrecision.doubleCompare(g.getFdzkfd(), 0, 2) <= 0) {
						g.setFdmode("3");
						g.setFdzkfd(ManipulatePrecision.doubleConvert((marketzk / 100), 4, 1));
					}
				}
			}
		}
		cacheModel.setGoodsList(goodsList);
		return cacheModel;
	}

	/**
	 * 校验会员专享折扣
	 */
	@Override
	public boolean checkVipzk(OperUser operUser, Goods good) {
		String novipzk = operUser.getNovipzk();
		// Returns false only when the operator has novipzk "N" and the goods carry discount flag
		// "1".
		if (StringUtils.isNotBlank(novipzk) && "N".equals(novipzk)) {
			// 不允许会员折扣
			if(StringUtils.isNotBlank(good.getDiscountFlag()) && "1".equals(good.getDiscountFlag()))
				return false;
		}
		return true;
	}

	/**
	 * 计算尾款金额
	 * @param cacheModel
	 */
	@Override
	public CacheModel calcTailPayment(CacheModel cacheModel) {
		// 只处理预售单据的尾款结算
		if (!cacheModel.getOrder().isDepositSale()) {
			return cacheModel;
		}
		// 判断已付金额是否大于等于定金，如果大于说明已结算尾款
		if (ManipulatePrecision.doubleCompare(cacheModel.getOrder().getDepositValue(), 0, 2) <= 0
				|| ManipulatePrecision.doubleCompare(cacheModel.getOrder().getExistPay(),
				cacheModel.getOrder().getDepositValue(), 2) < 0) {
			String payCode = "";
			// Reads the per-shop, per-terminal parameter cache stored under the key prefix
			// followed by shop code and terminal number. If the key is absent, obj is null and
			// obj.toString() throws, so that cache must already be loaded.
			String obj = redisUtil.get("business:initialize:cacheid:" + cacheModel.getOrder().getShopCode() + cacheModel.getOrder().getTerminalNo());
			ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj.toString(), ModeDetailsVo.class);//从缓存中取数据ModeDetailsVo
			List<Syspara> sysparaOut = modeDetailsVo.getSyspara();//syspara在缓存中的数据
			String paraValue = "";//参数的值
			paraValue =  ModeDetailsVo.getSysParaValue(sysparaOut,"WKFS");
			payCode = paraValue.trim();
			// 1、生成尾款支付方式,尾款=应付金额-定金
			if (null == payCode || payCode.length() == 0) {
				return cacheModel;
			}
			// (1)添加尾款支付方式，且为不可直接删除标记
			Payment sp = new Payment();
			sp.setPayCode(payCode);
			sp.setPuid(String.valueOf(UniqueID.getUniqueID()));//生成唯一ID
			sp.setPayName("尾款支付");
			sp.setOriginSheetNo(cacheModel.getOrder().getOriginIdSheetNo());
			// Tail amount is what is owed minus the deposit, rounded to 2 places. For example,
			// 300.00 owed with a 100.00 deposit gives 200.00.
			sp.setAmount(ManipulatePrecision.doubleConvert(cacheModel.getOrder().getOughtPay()-cacheModel.getOrder().getDepositValue(), 2, 1));
			sp.setMoney(sp.getAmount());
			sp.setRate(1);
			sp.setFlag("1");
			sp.setPayType("6");
			sp.setIsAutoDelOnly(true);
			sp.setIsDirectDel(false);
			// Row number follows the payments already present, so a third payment gets rowno 3.
			sp.setRowno(cacheModel.getPayments().size()+1);
			cacheModel.getPayments().add(sp);//payment列表添加记录
			//2.重新计算金额和找零
			this.calcOrderAmount(cacheModel);
			this.calcPayBalance(cacheModel);
			return cacheModel;
		}
		return cacheModel;
	}
	/**
	 * 根据换、汇率参数计算金额
	 * @param amount 本位币金额
	 * @param sysParaList 参数列表
	 * @return 外币金额
	 */
	@Override
	public double getNewRateAmt(double amount, List<Syspara> sysParaList) {
		String [] hlms = null ;
		double newRateAmt = 0;
		if(sysParaList.size() != 0){
			for(int i=0;i < sysParaList.size();i++){
				Syspara sys = sysParaList.get(i);
				if(sys.getCode().equals("HLMS")){
					// The HLMS value is pipe-separated. Index 0 is the rate, 1 the mode, 2 the
					// open flag, and 5 the rounding mode, so it needs at least 6 fields or
					// indexing throws.
					hlms = sys.getParavalue().split("\\|");
					break;
				}
			}
		}
		double rate = 1;
		String jdms = "";
		String rateMode = "";//换汇率模式，D：本位币/汇率得外币，M：本位币*汇率得外币
		String isOpenRateMode = "";
		if (null != hlms) {
			rate = Double.parseDouble(hlms[0]);
			rateMode = hlms[1];
			isOpenRateMode = hlms[2];
			jdms = hlms[5];
		}
		// With no HLMS parameter or an unknown mode, the result stays 0, not the original amount.
		if("D".equals(rateMode)){
			newRateAmt = ManipulatePrecision.div(amount, rate);
		}else if("M".equals(rateMode)){
			newRateAmt = ManipulatePrecision.mul(amount, rate);
		}
		if(StringUtils.isNotEmpty(jdms)) {
			newRateAmt = ManipulatePrecision.getDetailOverFlow(newRateAmt,jdms);
		}
		return newRateAmt;
	}
	/**
	 * 换汇率后重新计算订单金额
	 */
	@Override
	public void getNewRateAmtForOrder(Order saleOrder) {
		String obj = redisUtil.get("business:initialize:cacheid:" + saleOrder.getShopCode() + saleOrder.getTerminalNo());
		ModeDetailsVo modeDetailsVo = JSONObject.parseObject(obj.toString(), ModeDetailsVo.class);//从缓存中取数据ModeDetailsVo
		List<Syspara> sysParaList = modeDetailsVo.getSyspara();
		//换汇率后已付金额
		saleOrder.setNewRateExistPay(getNewRateAmt(saleOrder.getExistPay(), sysParaList));
		//换汇率后应付金额
		saleOrder.setNewRateOughtPay(getNewRateAmt(saleOrder.getOughtPay(), sysParaList));
		//换汇率后剩余应付
		double reAmt = saleOrder.getNewRateOughtPay() - saleOrder.getNewRateExistPay();
		// The remaining amount in the converted currency is never negative; overpayment gives 0.
		if(reAmt > 0){
			saleOrder.setNewRateRemainValue(reAmt);
		}else{
			saleOrder.setNewRateRemainValue(0);
		}
		//换汇率后总应收
		saleOrder.setNewRateSaleValue(getNewRateAmt(saleOrder.getSaleValue(), sysParaList));
		//换汇率后折扣总额
		saleOrder.setNewRateTotalDiscountValue(getNewRateAmt(saleOrder.getTotalDiscountValue(), sysParaList));
	}
	
	
	public static void main(String[] args) {
		double i1 = ManipulatePrecision.getMoneyByPrecision(0.009999999999999787, "I","0.05",false);
		System.out.println(i1);
		int i = ManipulatePrecision.doubleCompare(i1, 0.01, 2);
		System.out.println(i);
		System.out.println(ManipulatePrecision.getDetailOverFlow(4.01,"J"));
		System.out.println(ManipulatePrecision.getMoneyByPrecision(0.05,"I","0.05"));
		System.out.println(ManipulatePrecision.doubleCompare(
				ManipulatePrecision.getMoneyByPrecision(0.009999999999999787, "I","0.05",false),0.05,2)>=0);
	}

	@Override
	public boolean checkEscaleEditFlag(Goods sg) {
		return false;
	}

	@Override
	public boolean checkEscaleEditFlagForDetail(JSONObject obj) {
		return false;
	}

	@Override
	public boolean noPriceEdit(Goods sg) {
		return false;
	}

}
