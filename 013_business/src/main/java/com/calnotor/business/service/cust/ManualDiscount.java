/*
 * Applies manual discounts to a cached order, either to the whole order or to one goods line, and
 * either by rate or by amount. Each entry point reads the CacheModel from the request's ResqVo and
 * rejects it on order-state and permission checks. It then hands the model to PosLogicService for
 * the rebate and turns a calcResult of -1 into an error response. For staff transactions the
 * promotions are recalculated through the MSS promotion service, or the amounts are recomputed.
 * Last, the drop in oughtPay is sent as a rebate work log, the model is stored back into the
 * ResqVo, and an extension hook is called.
 */
package com.calnotor.business.service.cust;

import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.bean.WorkLogType;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.commonkit.PosLogicCompoment;
import com.calnotor.business.javaPos.commonkit.PosLogicService;
import com.calnotor.business.javaPos.commonkit.beantransfer.GoodsTransfer;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.service.ManualDiscountService;
import com.calnotor.business.service.PromotionOfMssService;
import com.calnotor.business.task.PromotionTask;
import com.calnotor.business.util.CastUtil;
import com.calnotor.business.vo.InputAllVO;
import com.calnotor.business.vo.InputSingleVO;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Holds only injected collaborators and keeps no per-request state, so all order state travels in
 * the CacheModel passed to each call.
 */
public class ManualDiscount implements ManualDiscountService {

	private static final Logger log = LoggerFactory.getLogger(ManualDiscount.class);

	/**
	 * Supplies removeZzr and calcOrderAmount; the result of calcOrderAmount is never reassigned
	 * here, so callers rely on it changing the model they pass.
	 */
	@Autowired
	private PosLogicCompoment posLogicCompoment;

	@Autowired
	PosLogicService posLogicService;

	@Autowired
	PromotionOfMssService promotionOfMssServiceImpl;

	@Autowired
	PromotionTask promotionTask;

	@Autowired
	public GoodsTransfer goodsTransfer;


	/**
	 * 整单手工打折
	 *
	 * @param session
	 * @param inputAllVO
	 * @return
	 */
	@Override
	public RespBase<ResqVo> disc(ServiceSession session, InputAllVO inputAllVO) {
		// Whole-order discount by rate: validate, strip the existing allowance, apply the rate,
		// reapply the allowance, settle the staff promotion state, then log the amount difference.
		log.info("手折扣开始!!!!");
		// 折扣率，当模式为0时，该值为需要整单折扣的折扣率，范围0.0-100.0;
		// 当值为1时，该值为需要折让的折让率，范围0.0-100.0
		Double discountRate = inputAllVO.getDiscountRate();

		// A null rate is rejected before the mode is read, so no conversion runs on a missing
		// value.
		if (discountRate == null) {
			return Code.CODE_30030.getRespBase("折扣率不能为空");
		}

		// Mode "1" treats the input as an allowance rate and converts it to a discount rate, so 15
		// becomes 85; any other mode uses the value unchanged. getMode is dereferenced directly,
		// so the request must carry a mode.
		if (inputAllVO.getMode().equals("1")) {
			discountRate = 100 - discountRate;
		} else if (inputAllVO.getMode().equals("0")) {
			// 折扣率直接使用
		}

		// 整单折扣授权人
		String accreditNo = inputAllVO.getAccreditNo();
		// 订单信息
		CacheModel cacheModel = inputAllVO.getResqVO().getCacheModel();
		if (cacheModel == null) {
			return Code.CODE_30030.getRespBase("订单已失效，请重新生成订单");
		}
		// Cleared to 0 before any check, so a -1 left by an earlier call does not block this
		// request; discAmount, by contrast, rejects an existing -1.
		cacheModel.setCalcResult(0);
		if ("Y12".equals(cacheModel.getOrder().getOrderType())) {// 校验订单类型
			return Code.CODE_30030.getRespBase("订单为印花换购订单，不允许修改价格");
		}
		if (cacheModel.getOrder().getAllowEditGoods() != true) {
			return Code.CODE_30030.getRespBase("订单已进入支付环节，不允许修改商品");
		}
		// A null or empty authorizer falls back to the gh of the current grant.
		if (null == accreditNo || "".equals(accreditNo)) {
			accreditNo = cacheModel.getCurGrant().getGh();
		}
		// Reads only the first goods line: when both its eBillFlowNo and machineCode are non-blank
		// the order is refused with CODE_20113. This needs a non-empty goods list.
		if (StringUtils.isNotBlank(cacheModel.getGoodsList().get(0).getEBillFlowNo())
				&& StringUtils.isNotBlank(cacheModel.getGoodsList().get(0).getMachineCode())) {
			return Code.CODE_20113.getRespBase();
		}
		// 整单打折权限
		if (cacheModel.getCurGrant().getPrivzpzkl() < 0) {
			return Code.CODE_30030.getRespBase("当前授权人员不允许整单打折");
		}

		// Both values are read before removeZzr runs: oldAmount feeds the work log, and tempZzr is
		// reapplied after the rate rebate.
		double oldAmount = cacheModel.getOrder().getOughtPay();// 折前应收金额
		double tempZzr = cacheModel.getOrder().getTempZzr();
		// 清除折让
		cacheModel = posLogicCompoment.removeZzr(cacheModel);
		// 打折计算
		cacheModel = posLogicService.CalcOrderRebateByRateBeforeOrder(cacheModel, accreditNo, discountRate);

		// Failure mapping: a blank errCode defaults to "100000". The first Code whose index equals
		// the parsed number supplies the response; otherwise a RespBase carries the raw number and
		// the ResqVo. A non-numeric errCode makes Integer.parseInt throw NumberFormatException.
		if (-1 == cacheModel.getCalcResult()) {
			String errCode = "100000";
			if (StringUtils.isNotBlank(cacheModel.getErrCode())) {
				errCode = cacheModel.getErrCode();
			}
			for (Code value : Code.values()) {
				if (value.getIndex() == Integer.parseInt(errCode)) {
					return value.getRespBase(cacheModel.getErrMsg());
				}
			}
			return new RespBase<>(Integer.parseInt(errCode), cacheModel.getErrMsg(), inputAllVO.getResqVO());
		}

		if (cacheModel == null || cacheModel.getGoodsList() == null || cacheModel.getOrder() == null) {
			return Code.CODE_60.getRespBase();
		}
		// Reapplies the allowance saved before the rate rebate, using amount mode 0 under the
		// current grant's gh rather than accreditNo. With a saved tempZzr of 5, the order is first
		// rated and then reduced by 5 again.
		if (tempZzr != 0) {
			cacheModel = posLogicService.CalcOrderRebateByAmountBeforeOrder(cacheModel,
					cacheModel.getCurGrant().getGh(), tempZzr, 0);
		}

		log.info("是否登录员工卡==>{}", cacheModel.getOrder().getStaffLogin());
		log.info("getStaffSale==>{}", cacheModel.getOrder().getStaffSale());
		log.info("getStaffCardNo==>{}", cacheModel.getOrder().getStaffCardNo());
		log.info("getStaffCreditCardNo==>{}", cacheModel.getOrder().getStaffCreditCardNo());
		log.info("getStaffNo==>{}", cacheModel.getOrder().getStaffNo());
		//员工交易走MSS计算优惠
		// 员工卡折让判断
		if (StringUtils.isNotBlank(cacheModel.getOrder().getStaffNo())) {
			log.info("cacheModel.getOrder().getDiscAmount()==>{}", cacheModel.getOrder().getDiscAmount());
			log.info("cacheModel.getOrder().getTempZzr()==>{}", cacheModel.getOrder().getTempZzr());
			log.info("cacheModel.getOrder().getTempZzk()==>{}", cacheModel.getOrder().getTempZzk());
			if (cacheModel.getOrder().getTempZzr() == 0 // 无手折
					&& (cacheModel.getOrder().getTempZzk() == 100 // 无手折
					|| cacheModel.getOrder().getTempZzk() == 0)) { // 无手折
				log.info("没有手工折扣,员工卡折扣改为可用");
				cacheModel.getOrder().setStaffSale(true); // 改为员工可用
			} else {
				log.info("手工折扣,员工卡折扣改为不可用");
				cacheModel.getOrder().setStaffSale(false); // 改为员工不可用
			}
			// 折让率为 100，模式为折让，则改为可用

			if (inputAllVO.getDiscountRate() == 100 && "1".equals(inputAllVO.getMode())) {
				cacheModel.getOrder().setStaffSale(true); // 改为员工可用
			}
		} else {
			log.info("无员工卡");
		}
		log.info("整单折扣判断是否员工交易>>>{},PopMode==>{}", cacheModel.getOrder().getStaffSale(), cacheModel.getPopMode());
		// 判断是否员工交易
		if (cacheModel.getOrder().getStaffSale()) {
			log.info("整单折扣有员工优惠,取消计算");
			if (cacheModel.getPopMode() == 1 || cacheModel.getPopMode() == 2) {
				cacheModel = promotionOfMssServiceImpl.calcSinglePopAll(session, "0", cacheModel, false);// 计算优惠
			} else {
				posLogicCompoment.calcOrderAmount(cacheModel);// 计算金额
			}
			if (-1 == cacheModel.getCalcResult()) {
				return Code.CODE_30030.getRespBase(cacheModel.getErrMsg());
			}
			cacheModel.getOrder().setStaffSale(false); // 改为员工不可用
		}


		// The work-log figure is the old minus the new oughtPay, rounded by doubleConvert: 200
		// before and 170 after logs 30.
		double newAmount = cacheModel.getOrder().getOughtPay();// 折后计算金额
		promotionTask.sendOrderDiscWorkLog(session, cacheModel.getOrder(), WorkLogType.rebate,
				ManipulatePrecision.doubleConvert(oldAmount - newAmount));// 发送工作日志

		// The recalculated model replaces the one in the response before the hook runs, because
		// the service calls may have returned a new instance.
		inputAllVO.getResqVO().setCacheModel(cacheModel);

		log.info("手折扣结束!!!!");

		// The hook's return value is discarded, so only changes it makes to the passed model take
		// effect.
		afterManualDiscount(cacheModel, session);

		return new RespBase<>(Code.SUCCESS, inputAllVO.getResqVO());

	}

	/**
	 * 整单手工折让
	 *
	 * @param session
	 * @param inputAllVO
	 * @return
	 */
	@Override
	public RespBase<ResqVo> discAmount(ServiceSession session, InputAllVO inputAllVO) {

		// Whole-order allowance by amount: same validation and staff handling as disc, but with no
		// allowance stripping and an integer mode passed to the calculation.
		Double discountAmount = inputAllVO.getDiscountAmount();
		if (discountAmount == null) {
			return Code.CODE_30040.getRespBase("折让金额不能为空");
		}
		String accreditNo = inputAllVO.getAccreditNo();

		// A blank mode stays 0; otherwise CastUtil.castInt converts it, and 1 later records the
		// amount on the order.
		int mode = 0;

		if (!StringUtils.isBlank(inputAllVO.getMode())) {
			mode = CastUtil.castInt(inputAllVO.getMode());
		}
		// 订单信息
		CacheModel cacheModel = inputAllVO.getResqVO().getCacheModel();
		if (cacheModel == null) {
			return Code.CODE_30040.getRespBase("订单已失效，请重新生成订单");
		}
		// Copies the order's entId into the session before the calculation and the work log use
		// it.
		session.setEnt_id(cacheModel.getOrder().getEntId());
		if ("Y12".equals(cacheModel.getOrder().getOrderType())) {// 校验订单类型
			return Code.CODE_30040.getRespBase("订单为印花换购订单，不允许修改价格");
		}
		if (cacheModel.getOrder().getAllowEditGoods() != true) {
			return Code.CODE_30040.getRespBase("订单已进入支付环节，不允许修改商品");
		}
		// Unlike disc, a model already marked -1 is refused here instead of being reset.
		if (-1 == cacheModel.getCalcResult()) {
			return Code.CODE_30040.getRespBase("CalcResult-1时不能修改商品");
		}
		if (null == accreditNo || "".equals(accreditNo)) {
			accreditNo = cacheModel.getCurGrant().getGh();
		}

		if (StringUtils.isNotBlank(cacheModel.getGoodsList().get(0).getEBillFlowNo())
				&& StringUtils.isNotBlank(cacheModel.getGoodsList().get(0).getMachineCode())) {
			return Code.CODE_20113.getRespBase();
		}
		// 整单打折权限
		if (cacheModel.getCurGrant().getPrivzpzkl() < 0) {
			return Code.CODE_30040.getRespBase("当前授权人员不允许整单打折");
		}
		// Captured before the rebate so that the work log can report the difference.
		double oldAmount = cacheModel.getOrder().getOughtPay();// 折前应收金额

		// 折让计算
		cacheModel = posLogicService.CalcOrderRebateByAmountBeforeOrder(cacheModel, accreditNo, discountAmount, mode);
		// Same failure mapping as disc: the default "100000", a Code looked up by index, or the
		// raw number with the ResqVo.
		if (-1 == cacheModel.getCalcResult()) {
			String errCode = "100000";
			if (StringUtils.isNotBlank(cacheModel.getErrCode())) {
				errCode = cacheModel.getErrCode();
			}
			for (Code value : Code.values()) {
				if (value.getIndex() == Integer.parseInt(errCode)) {
					return value.getRespBase(cacheModel.getErrMsg());
				}
			}
			return new RespBase<>(Integer.parseInt(errCode), cacheModel.getErrMsg(), inputAllVO.getResqVO());
		}
		if (cacheModel == null || cacheModel.getGoodsList() == null || cacheModel.getOrder() == null) {
			return Code.CODE_60.getRespBase();
		}
		// Only after a successful calculation in mode 1 is the input amount written to discAmount.
		if (1 == mode) {
			cacheModel.getOrder().setDiscAmount(discountAmount);
		}
		inputAllVO.getResqVO().setCacheModel(cacheModel);


		if (-1 == cacheModel.getCalcResult()) {
			String errCode = "100000";
			if (StringUtils.isNotBlank(cacheModel.getErrCode())) {
				errCode = cacheModel.getErrCode();
			}
			return Code.CODE_30040.getRespBase(cacheModel.getErrMsg());
		}

		log.info("1是否登录员工卡==>{}", cacheModel.getOrder().getStaffLogin());
		log.info("1getStaffSale==>{}", cacheModel.getOrder().getStaffSale());
		log.info("1getStaffCardNo==>{}", cacheModel.getOrder().getStaffCardNo());
		log.info("1getStaffCreditCardNo==>{}", cacheModel.getOrder().getStaffCreditCardNo());
		log.info("1getStaffNo==>{}", cacheModel.getOrder().getStaffNo());
		//员工交易走MSS计算优惠
		// 员工卡折让判断
		if (StringUtils.isNotBlank(cacheModel.getOrder().getStaffNo())) {
			log.info("discAmount  getDiscAmount()==>{}", cacheModel.getOrder().getDiscAmount());
			log.info("discAmount  getOrder().getTempZzr()==>{}", cacheModel.getOrder().getTempZzr());
			log.info("discAmount  getOrder().getTempZzk()==>{}", cacheModel.getOrder().getTempZzk());
			// Beyond disc's test, this also requires staffSale to be false already. An order that
			// arrives with staffSale true takes the else branch and is switched off.
			if (cacheModel.getOrder().getStaffSale() == false
					&& cacheModel.getOrder().getTempZzr() == 0 // 无手折
					&& (cacheModel.getOrder().getTempZzk() == 100 // 无手折
					|| cacheModel.getOrder().getTempZzk() == 0)) { // 无手折
				log.info("没有手工折扣,员工卡折扣改为可用");
				cacheModel.getOrder().setStaffSale(true); // 改为员工可用
			} else {
				log.info("手工折扣,员工卡折扣改为不可用");
				cacheModel.getOrder().setStaffSale(false); // 改为员工不可用
			}
			// 折让金额为 0，模式为1，则改为可用

			if (inputAllVO.getDiscountAmount() == 0 && "1".equals(inputAllVO.getMode())) {
				cacheModel.getOrder().setStaffSale(true); // 改为员工可用
			}
		}
		log.info("判断是否员工交易!!!!!>>>{}", cacheModel.getOrder().getStaffSale());
		// 判断是否员工交易
		if (cacheModel.getOrder().getStaffSale()) {
			log.info(">>>>>员工交易cacheModel.getPopMode()===>{}", cacheModel.getPopMode());
			if (cacheModel.getPopMode() == 1 || cacheModel.getPopMode() == 2) {
				cacheModel = promotionOfMssServiceImpl.calcSinglePopAll(session, "0", cacheModel, false);// 计算优惠
			} else {
				posLogicCompoment.calcOrderAmount(cacheModel);// 计算金额
			}

			if (-1 == cacheModel.getCalcResult()) {
				return Code.CODE_30040.getRespBase(cacheModel.getErrMsg());
			}
			cacheModel.getOrder().setStaffSale(false); // 改为员工不可用

		} else {
			log.info(">>>>>非员工交易");
		}

		// Logs the rounded drop in oughtPay, for example 120 before and 100 after logs 20.
		double newAmount = cacheModel.getOrder().getOughtPay();// 折后计算金额
		promotionTask.sendOrderDiscWorkLog(session, cacheModel.getOrder(), WorkLogType.rebate,
				ManipulatePrecision.doubleConvert(oldAmount - newAmount));// 发送工作日志
		// The hook result is ignored, as in disc.
		afterManualDiscount(cacheModel, session);
		return new RespBase<>(Code.SUCCESS, inputAllVO.getResqVO());

	}

	/**
	 * 单行手工打折
	 */
	@Override
	public RespBase<ResqVo> singleDisc(ServiceSession session, InputSingleVO inputSingleVO) {

		// 折扣率，当模式为0时，该值为需要单行折扣的折扣率，范围0.0-100.0;
		// 当值为1时，该值为需要折让的折让率，范围0.0-100.0
		Double discountRate = inputSingleVO.getDiscountRate();
		// Single-line discount by rate. The line is located by guid and identified to the
		// calculation by its flowId.
		if (discountRate == null) {
			return Code.CODE_30010.getRespBase("折扣率不能为空");
		}
		// Mode "1" converts an allowance rate and rounds it: 12.5 becomes 87.5.
		if (inputSingleVO.getMode().equals("1")) {
			discountRate = ManipulatePrecision.doubleConvert(100 - discountRate);
		} else if (inputSingleVO.getMode().equals("0")) {
			// 走单行折扣
		}

		// 折扣授权人
		String accreditNo = inputSingleVO.getAccreditNo();
		// 商品行唯一行号
		String guid = inputSingleVO.getGuid();
		// The guid is required because it is the only key used to find the line.
		if (guid == null || guid.isEmpty()) {
			return Code.CODE_30010.getRespBase("商品行唯一行号不能为空");
		}

		// 订单信息
		CacheModel cacheModel = inputSingleVO.getResqVO().getCacheModel();
		if (null == cacheModel) {
			return Code.CODE_30010.getRespBase("订单已失效，请重新生成订单");
		}
		if ("Y12".equals(cacheModel.getOrder().getOrderType())) {// 校验订单类型
			return Code.CODE_30010.getRespBase("订单为印花换购订单，不允许修改价格");
		}
		if (cacheModel.getOrder().getAllowEditGoods() != true) {
			return Code.CODE_30010.getRespBase("订单已进入支付环节，不允许修改商品");
		}

		// findGoods searches the order's goods list; a null result means no line matched this
		// guid.
		Goods existGood = goodsTransfer.findGoods(guid, cacheModel.getGoodsList());
		if (null == existGood) {
			return Code.CODE_30010.getRespBase("单行折扣商品无法找到");
		}
		// Lines with flag "9", or with any non-blank eBillFlowNo, cannot be discounted
		// individually.
		if ("9".equals(existGood.getFlag())) {
			return Code.CODE_20107.getRespBase("印花码商品无法打折");
		}

		if (StringUtils.isNotBlank(existGood.getEBillFlowNo())) {
			// 电子开票商品无法单行打折
			return Code.CODE_20113.getRespBase("电子开票商品无法单行打折");
		}
		int flowId = existGood.getFlowId();

		// Captured before the authorizer fallback and the calculation, so the work log reflects
		// this call alone.
		double oldAmount = cacheModel.getOrder().getOughtPay();// 折前应收金额
		if (null == accreditNo || "".equals(accreditNo)) {
			accreditNo = cacheModel.getCurGrant().getGh();
		}
		// A negative privdpzkl is refused with CODE_1000's index, and the unchanged ResqVo is
		// attached.
		if (cacheModel.getCurGrant().getPrivdpzkl() < 0) {
			return new RespBase<>(Code.CODE_1000.getIndex(), "当前授权人员不允许单品打折", inputSingleVO.getResqVO());
		}
		// 折扣计算
		cacheModel = posLogicService.CalcGoodsRebateByRateBeforeSingle(cacheModel, flowId, accreditNo, discountRate);
		// Same failure mapping as the whole-order methods.
		if (-1 == cacheModel.getCalcResult()) {
			String errCode = "100000";
			if (StringUtils.isNotBlank(cacheModel.getErrCode())) {
				errCode = cacheModel.getErrCode();
			}
			for (Code value : Code.values()) {
				if (value.getIndex() == Integer.parseInt(errCode)) {
					return value.getRespBase(cacheModel.getErrMsg());
				}
			}
			return new RespBase<>(Integer.parseInt(errCode), cacheModel.getErrMsg(), inputSingleVO.getResqVO());
		}

		// 员工交易重新计算优惠
		if ("STAFF".equals(existGood.getKlm())) {// 是否员工交易
			if (cacheModel.getPopMode() == 1) {
				cacheModel = promotionOfMssServiceImpl.calcSinglePop(session, "0", "", existGood, cacheModel,
						null, false, false, false);
			} else if (cacheModel.getPopMode() == 2) {
				cacheModel = promotionOfMssServiceImpl.calcSinglePopAll(session, "0", cacheModel, false);// 计算优惠
			}
			if (-1 == cacheModel.getCalcResult()) {
				return new RespBase<>(Integer.parseInt(cacheModel.getErrCode()), cacheModel.getErrMsg(),
						inputSingleVO.getResqVO());
			}
		}
		// 金额计算
		posLogicCompoment.calcOrderAmount(cacheModel);
		// calcOrderAmount runs on every path just above, so the oughtPay read next reflects the
		// new line price.
		inputSingleVO.getResqVO().setCacheModel(cacheModel);
		double newAmount = cacheModel.getOrder().getOughtPay();// 折后计算金额
		// The line's goods name and code go into the work log alongside the rounded amount
		// difference.
		promotionTask.sendWorkLog(session, cacheModel.getOrder(), WorkLogType.rebate,
				ManipulatePrecision.doubleConvert(oldAmount - newAmount), existGood.getGoodsName(),
				existGood.getGoodsCode());

		// flowId tells the hook which line changed; its return value is discarded.
		afterManualDiscountSingle(cacheModel, session, flowId);
		return new RespBase<>(Code.SUCCESS, inputSingleVO.getResqVO());
	}

	/**
	 * 单行手工折让
	 */
	@Override
	public RespBase<ResqVo> singleDiscAmount(ServiceSession session, InputSingleVO inputSingleVO) {

		// Single-line allowance by amount, following singleDisc's lookup, checks and staff
		// handling.
		Double discountAmount = inputSingleVO.getDiscountAmount();
		if (discountAmount == null) {
			return Code.CODE_30020.getRespBase("折让金额不能为空");
		}

		// 折让授权人
		String accreditNo = inputSingleVO.getAccreditNo();
		// 商品行唯一行号
		String guid = inputSingleVO.getGuid();
		if (guid == null || guid.isEmpty()) {
			return Code.CODE_30020.getRespBase("商品行唯一行号不能为空");
		}

		// 订单信息
		CacheModel cacheModel = inputSingleVO.getResqVO().getCacheModel();
		if (null == cacheModel) {
			return Code.CODE_30020.getRespBase("订单已失效，请重新生成订单");
		}
		if (cacheModel.getOrder().getAllowEditGoods() != true) {
			return Code.CODE_30020.getRespBase("订单已进入支付环节，不允许修改商品");
		}

		Goods existGood = goodsTransfer.findGoods(guid, cacheModel.getGoodsList());
		if (null == existGood) {
			return Code.CODE_30020.getRespBase("单行折扣商品无法找到");
		}
		if ("9".equals(existGood.getFlag())) {
			return Code.CODE_20107.getRespBase("印花码商品无法打折");
		}

		if (StringUtils.isNotBlank(existGood.getEBillFlowNo())) {
			// 电子开票商品无法单行打折
			return Code.CODE_20113.getRespBase("电子开票商品无法单行打折");
		}
		// flowId identifies the line to the calculation and to the hook.
		int flowId = existGood.getFlowId();
		if (null == accreditNo || "".equals(accreditNo)) {
			accreditNo = cacheModel.getCurGrant().getGh();
		}
		if (cacheModel.getCurGrant().getPrivdpzkl() < 0) {
			return new RespBase<>(Code.CODE_1000.getIndex(), "当前授权人员不允许单品打折", inputSingleVO.getResqVO());
		}
		// The call below parses the mode with Integer.parseInt, so a blank or non-numeric mode
		// throws instead of defaulting to 0 as in discAmount.
		double oldAmount = cacheModel.getOrder().getOughtPay();// 折前应收金额
		// 折让计算
		cacheModel = posLogicService.CalcGoodsRebateByAmountBeforeSingle(cacheModel, flowId, accreditNo,
				discountAmount, Integer.parseInt(inputSingleVO.getMode()), false);
		// Same failure mapping as the other entry points.
		if (-1 == cacheModel.getCalcResult()) {
			String errCode = "100000";
			if (StringUtils.isNotBlank(cacheModel.getErrCode())) {
				errCode = cacheModel.getErrCode();
			}
			for (Code value : Code.values()) {
				if (value.getIndex() == Integer.parseInt(errCode)) {
					return value.getRespBase(cacheModel.getErrMsg());
				}
			}
			return new RespBase<>(Integer.parseInt(errCode), cacheModel.getErrMsg(), inputSingleVO.getResqVO());
		}

		// 员工交易重新计算优惠
		if ("STAFF".equals(existGood.getKlm())) {// 是否员工交易
			if (cacheModel.getPopMode() == 1) {
				cacheModel = promotionOfMssServiceImpl.calcSinglePop(session, "0", "", existGood, cacheModel,
						null, false, false, false);
			} else if (cacheModel.getPopMode() == 2) {
				cacheModel = promotionOfMssServiceImpl.calcSinglePopAll(session, "0", cacheModel, false);// 计算优惠
			}
			if (-1 == cacheModel.getCalcResult()) {
				return new RespBase<>(Integer.parseInt(cacheModel.getErrCode()), cacheModel.getErrMsg(),
						inputSingleVO.getResqVO());
			}
		}
		// No calcOrderAmount call follows here, so oughtPay is whatever the rebate or promotion
		// calculation left.
		inputSingleVO.getResqVO().setCacheModel(cacheModel);
		double newAmount = cacheModel.getOrder().getOughtPay();// 折后计算金额
		promotionTask.sendWorkLog(session, cacheModel.getOrder(), WorkLogType.rebate,
				ManipulatePrecision.doubleConvert(oldAmount - newAmount), existGood.getGoodsName(),
				existGood.getGoodsCode());
		afterManualDiscountSingle(cacheModel, session, flowId);
		return new RespBase<>(Code.SUCCESS, inputSingleVO.getResqVO());
	}

	/**
	 * 整单手工折扣后的扩展处理，默认原样返回
	 *
	 * @param cacheModel
	 * @param session
	 * @return
	 */
	public CacheModel afterManualDiscount(CacheModel cacheModel, ServiceSession session) {
		// Returns the model unchanged; both whole-order callers ignore the result.
		return cacheModel;
	}

	/**
	 * 单行手工折扣后的扩展处理，默认原样返回
	 *
	 * @param cacheModel
	 * @param session
	 * @param flowId
	 * @return
	 */
	public CacheModel afterManualDiscountSingle(CacheModel cacheModel, ServiceSession session, int flowId) {
		// Returns the model unchanged; flowId is accepted but unused here, and callers ignore the
		// result.
		return cacheModel;
	}
}
