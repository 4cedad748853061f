/*
 * Applies manual discounts entered at the till to an order held in a CacheModel, either to the
 * whole order or to one goods row, by a rate or by an amount. The four methods share one pattern:
 * validate the input, take the CacheModel from the request's ResqVo, refuse orders no longer open
 * to goods edits (three of them also refuse order type "Y12"), resolve the authoriser and check
 * the grant's privilege, load mode details for the order's shop and terminal, then hand the work
 * to PosLogicServiceImpl. A calcResult of -1 becomes an error response carrying the model's error
 * code and message. Otherwise a SUCCESS response with the request's ResqVo is returned.
 */
package com.calnotor.business.service.impl;

import com.calnotor.commonkit.ManipulatePrecision;
import com.calnotor.vo.InputAllVO;
import com.calnotor.vo.InputSingleVO;
import com.calnotor.vo.ModeDetailsVo;
import com.calnotor.business.bean.Code;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.commonkit.PosLogicCompoment;
import com.calnotor.business.javaPos.commonkit.PosLogicServiceImpl;
import com.calnotor.business.util.CastUtil;
import com.calnotor.business.util.ModeDetailsUtils;

import org.apache.commons.lang.StringUtils;

public class ManualDiscountApi {

    /**
     * 整单折扣率
     * @param session
     * @param inputAllVO
     * @return
     */
    public RespBase<ResqVo> disc(ServiceSession session, InputAllVO inputAllVO) {

        // Each method has its own result code: 30030 here, 30040 for discAmount, 30010 for
        // singleDisc and 30020 for singleDiscAmount.
        Double discountRate = inputAllVO.getDiscountRate();
        if (discountRate == null) {
            // 折扣率不能为空！
            return Code.CODE_30030.getRespBase("折扣率不能为空");
        }
        // Mode "1" turns the entered value into its complement before use, so an input of 20
        // becomes a rate of 80; mode "0" and any other mode pass the value unchanged.
        if(inputAllVO.getMode().equals("1")){
            discountRate = 100 - discountRate;
        }else if(inputAllVO.getMode().equals("0")){
        }
        String accreditNo = inputAllVO.getAccreditNo();
        CacheModel cacheModel = inputAllVO.getResqVO().getCacheModel();
        if (cacheModel == null) {
            // 订单已失效，请重新生成订单
            return Code.CODE_30030.getRespBase("订单已失效，请重新生成订单");
        }
        // Clearing the flag first means a -1 left by an earlier calculation does not block this
        // one, and the -1 check below reflects only this call; discAmount instead refuses a model
        // already at -1.
        cacheModel.setCalcResult(0);
        if("Y12".equals(cacheModel.getOrder().getOrderType())){
            return Code.CODE_30030.getRespBase("订单为印花换购订单，不允许修改价格");
        }
        if (!cacheModel.getOrder().getAllowEditGoods()) {
            return Code.CODE_30030.getRespBase("订单已进入支付环节，不允许修改商品");
        }

        // When no authoriser number is supplied, the current grant's gh is used in its place.
        if(null == accreditNo || "".equals(accreditNo)){
        	accreditNo = cacheModel.getCurGrant().getGh();
        }
        // Whole-order discounts use the privzpzkl privilege: any negative value refuses, while
        // zero or above allows.
        if(cacheModel.getCurGrant().getPrivzpzkl() < 0){
        	return Code.CODE_30030.getRespBase("当前授权人员不允许整单打折");
        }

        ModeDetailsVo modeDetailsVo = ModeDetailsUtils.geteModeDetails(session.getMode(),cacheModel.getOrder().getShopCode(), cacheModel.getOrder().getTerminalNo());

        double orderOughtPay = cacheModel.getOrder().getOughtPay();
        // The existing whole-order rebate is captured before removeZzr clears it, so that it can
        // be reapplied after the rate discount.
        double tempZzr = cacheModel.getOrder().getTempZzr();

        // 打折前先清除整单优惠
        cacheModel = PosLogicCompoment.removeZzr(cacheModel);
        // The order of steps matters: the rate is applied with no whole-order rebate in the order,
        // and the rebate is added back afterwards, so the rate does not act on the amount already
        // taken off by that rebate.
        cacheModel = PosLogicServiceImpl.CalcOrderRebateByRateBeforeOrder(cacheModel,accreditNo,discountRate, modeDetailsVo.getSysparainfo());

        if (-1 == cacheModel.getCalcResult()) {
            // Code 100000 is the default when the model carries no error code; a code that is set
            // is read with Integer.parseInt, so it has to be numeric text.
            String errCode = "100000";
            if (StringUtils.isNotBlank(cacheModel.getErrCode())) {
                errCode = cacheModel.getErrCode();
            }
            return new RespBase<ResqVo>(Integer.parseInt(errCode), cacheModel.getErrMsg(), inputAllVO.getResqVO());

        }

        if (cacheModel == null || cacheModel.getGoodsList() == null || cacheModel.getOrder() == null) {
            // 整单折扣调用计算方法,没有获得有效CacheModel
            return Code.CODE_30030.getRespBase("整单折扣调用计算方法,没有获得有效CacheModel");
        }

        // 重新应用打折前的整单折让金额
        if(tempZzr != 0) {
        	// The saved rebate is reapplied as an amount with type 0, authorised by the current
        	// grant's gh rather than by accreditNo. For example, with tempZzr 5 the 5 is removed,
        	// the rate is applied, then 5 is taken off again.
        	cacheModel = PosLogicServiceImpl.CalcOrderRebateByAmountBeforeOrder(cacheModel,cacheModel.getCurGrant().getGh(),tempZzr,0, modeDetailsVo.getSysparainfo());
        }
        double nOughtPay = cacheModel.getOrder().getOughtPay();

        // The recalculated model replaces the one in the response, so the caller receives the new
        // totals.
        inputAllVO.getResqVO().setCacheModel(cacheModel);
        return new RespBase(Code.SUCCESS, inputAllVO.getResqVO());
    }

    /**
     * 整单折扣金额
     * @param session
     * @param inputAllVO
     * @return
     */
    public RespBase<ResqVo> discAmount(ServiceSession session, InputAllVO inputAllVO) {

        Double discountAmount = inputAllVO.getDiscountAmount();
        if (discountAmount == null) {
            // 折让金额不能为空！
            return Code.CODE_30040.getRespBase("折让金额不能为空");
        }
        String accreditNo = inputAllVO.getAccreditNo();
        int type = 0;
        if(!StringUtils.isBlank(inputAllVO.getMode())){
            // The mode is cast to the rebate type passed to the amount calculation; a blank mode
            // gives type 0.
            type = CastUtil.castInt(inputAllVO.getMode());
        }
        CacheModel cacheModel = inputAllVO.getResqVO().getCacheModel();
        if (cacheModel == null) {
            // 订单已失效，请重新生成订单
            return Code.CODE_30040.getRespBase("订单已失效，请重新生成订单");
        }
        // Only this method copies the order's entity id into the session, and it does so before
        // the calculation runs.
        session.setEnt_id(cacheModel.getOrder().getEntId());
        if("Y12".equals(cacheModel.getOrder().getOrderType())){
            return Code.CODE_30040.getRespBase("订单为印花换购订单，不允许修改价格");
        }
        if (!cacheModel.getOrder().getAllowEditGoods()) {
            return Code.CODE_30040.getRespBase("订单已进入支付环节，不允许修改商品");
        }
        // Unlike disc, a model whose last calculation failed is refused here rather than reset.
        if (-1 == cacheModel.getCalcResult()) {
            return Code.CODE_30040.getRespBase("CalcResult-1时不能修改商品");
        }
        if(null == accreditNo || "".equals(accreditNo)){
        	accreditNo = cacheModel.getCurGrant().getGh();
        }
        if(cacheModel.getCurGrant().getPrivzpzkl() < 0){
        	return Code.CODE_30040.getRespBase("当前授权人员不允许整单打折");
        }

        ModeDetailsVo modeDetailsVo = ModeDetailsUtils.geteModeDetails(session.getMode(),cacheModel.getOrder().getShopCode(), cacheModel.getOrder().getTerminalNo());

        double orderOughtPay = cacheModel.getOrder().getOughtPay();
        // No existing whole-order rebate is removed first; the amount goes straight to the
        // calculation with the resolved authoriser and type.
        cacheModel = PosLogicServiceImpl.CalcOrderRebateByAmountBeforeOrder(cacheModel,accreditNo,discountAmount,type, modeDetailsVo.getSysparainfo());
        if (-1 == cacheModel.getCalcResult()) {
            String errCode = "100000";
            if (StringUtils.isNotBlank(cacheModel.getErrCode())) {
                errCode = cacheModel.getErrCode();
            }
            return new RespBase<ResqVo>(Integer.parseInt(errCode), cacheModel.getErrMsg(), inputAllVO.getResqVO());
        }

        if (cacheModel == null || cacheModel.getGoodsList() == null || cacheModel.getOrder() == null) {
            // 整单折让调用计算方法,没有获得有效CacheModel
            return Code.CODE_30040.getRespBase("整单折让调用计算方法,没有获得有效CacheModel");
        }

        inputAllVO.getResqVO().setCacheModel(cacheModel);

        if (-1 == cacheModel.getCalcResult()) {
            String errCode = "100000";
            if (StringUtils.isNotBlank(cacheModel.getErrCode())) {
                errCode = cacheModel.getErrCode();
            }
            return new RespBase<ResqVo>(Integer.parseInt(errCode), cacheModel.getErrMsg(), inputAllVO.getResqVO());
        }

        double nOughtPay = cacheModel.getOrder().getOughtPay();
        return new RespBase(Code.SUCCESS, inputAllVO.getResqVO());
    }

    /**
     * 单行折扣
     * @param session
     * @param inputSingleVO
     * @return
     */
    public RespBase<ResqVo> singleDisc(ServiceSession session, InputSingleVO inputSingleVO) {
        Double discountRate = inputSingleVO.getDiscountRate();
        if (discountRate == null) {
            // 折扣率不能为空
            return Code.CODE_30010.getRespBase("折扣率不能为空");
        }
        // Same complement rule as disc, but the result is passed through
        // ManipulatePrecision.doubleConvert; for example, input 12.5 with mode "1" gives 87.5
        // before conversion.
        if(inputSingleVO.getMode().equals("1")){
            discountRate = ManipulatePrecision.doubleConvert(100 - discountRate);
        }else if(inputSingleVO.getMode().equals("0")){
        }
        String accreditNo = inputSingleVO.getAccreditNo();
        String guid = inputSingleVO.getGuid();
        if(guid == null || guid.isEmpty()){
            // 商品行唯一行号不能为空！
            return Code.CODE_30010.getRespBase("商品行唯一行号不能为空");
        }
        CacheModel cacheModel = inputSingleVO.getResqVO().getCacheModel();

        if (null == cacheModel) {
            // 订单已失效，请重新生成订单
            return Code.CODE_30010.getRespBase("订单已失效，请重新生成订单");
        }
        if("Y12".equals(cacheModel.getOrder().getOrderType())){
            return Code.CODE_30010.getRespBase("订单为印花换购订单，不允许修改价格");
        }
        if (!cacheModel.getOrder().getAllowEditGoods()) {
            return Code.CODE_30010.getRespBase("订单已进入支付环节，不允许修改商品");
        }

        ModeDetailsVo modeDetailsVo = ModeDetailsUtils.geteModeDetails(session.getMode(),cacheModel.getOrder().getShopCode(), cacheModel.getOrder().getTerminalNo());

        // The row is found by its guid in the goods list, but the calculation identifies it by its
        // flowId.
        Goods existGood = Goods.findGoods(guid, cacheModel.getGoodsList());
        if (null == existGood) {
            // 单行折扣商品无法找到！
            return Code.CODE_30010.getRespBase("单行折扣商品无法找到");
        }
        // A row whose flag is "9" is answered as not found, with code 20107 instead of 30010.
        if("9".equals(existGood.getFlag())){
            // 单行折扣商品无法找到！
            return Code.CODE_20107.getRespBase("单行折扣商品无法找到");
        }
        int flowId = existGood.getFlowId();
        double orderOughtPay = cacheModel.getOrder().getOughtPay();


        if(null == accreditNo || "".equals(accreditNo)){
        	accreditNo = cacheModel.getCurGrant().getGh();
        }
        // Single-row discounts check privdpzkl instead of privzpzkl; a refusal returns CODE_1000's
        // index and keeps the ResqVo in the response.
        if(cacheModel.getCurGrant().getPrivdpzkl() < 0){
        	return new RespBase<ResqVo>(Code.CODE_1000.getIndex(), "当前授权人员不允许单品打折", inputSingleVO.getResqVO());
        }

        cacheModel = PosLogicServiceImpl.CalcGoodsRebateByRateBeforeSingle(cacheModel, flowId, accreditNo, discountRate, modeDetailsVo.getSysparainfo());

        if (-1 == cacheModel.getCalcResult()) {
            if (-1 == cacheModel.getCalcResult()) {
                String errCode = "100000";
                if (StringUtils.isNotBlank(cacheModel.getErrCode())) {
                    errCode = cacheModel.getErrCode();
                }
                return new RespBase<ResqVo>(Integer.parseInt(errCode), cacheModel.getErrMsg(), inputSingleVO.getResqVO());
            }
        }

        // 先计算订单金额
        PosLogicServiceImpl.calcOrderAmount(cacheModel);

        // The model is stored only after calcOrderAmount has run on it following the row rebate.
        inputSingleVO.getResqVO().setCacheModel(cacheModel);
        double nOughtPay = cacheModel.getOrder().getOughtPay();
        return new RespBase(Code.SUCCESS, inputSingleVO.getResqVO());
    }

    /**
     * 单行折扣金额
     * @param session
     * @param inputSingleVO
     * @return
     */
    public RespBase<ResqVo> singleDiscAmount(ServiceSession session, InputSingleVO inputSingleVO) {
        Double discountAmount = inputSingleVO.getDiscountAmount();
        if (discountAmount == null) {
            // 折让金额不能为空！
            return Code.CODE_30020.getRespBase("折让金额不能为空");
        }
        String accreditNo = inputSingleVO.getAccreditNo();
        String guid = inputSingleVO.getGuid();
        if(guid == null || guid.isEmpty()){
            // 商品行唯一行号不能为空！
            return Code.CODE_30020.getRespBase("商品行唯一行号不能为空");
        }

        CacheModel cacheModel = inputSingleVO.getResqVO().getCacheModel();

        if (null == cacheModel) {
            // 订单已失效，请重新生成订单
            return Code.CODE_30020.getRespBase("订单已失效，请重新生成订单");
        }

        ModeDetailsVo modeDetailsVo = ModeDetailsUtils.geteModeDetails(session.getMode(),cacheModel.getOrder().getShopCode(), cacheModel.getOrder().getTerminalNo());

        if (!cacheModel.getOrder().getAllowEditGoods()) {
            return Code.CODE_30020.getRespBase("订单已进入支付环节，不允许修改商品");
        }
        Goods existGood = Goods.findGoods(guid, cacheModel.getGoodsList());
        if (null == existGood) {
            // 单行折扣商品无法找到！
            return Code.CODE_30020.getRespBase("单行折扣商品无法找到");
        }
        if("9".equals(existGood.getFlag())){
            // 单行折扣商品无法找到！
            return Code.CODE_20107.getRespBase("单行折扣商品无法找到");
        }
        int flowId = existGood.getFlowId();

        if(null == accreditNo || "".equals(accreditNo)){
        	accreditNo = cacheModel.getCurGrant().getGh();
        }
        if(cacheModel.getCurGrant().getPrivdpzkl() < 0){
        	return new RespBase<ResqVo>(Code.CODE_1000.getIndex(), "当前授权人员不允许单品打折", inputSingleVO.getResqVO());
        }

        double orderOughtPay = cacheModel.getOrder().getOughtPay();
        // Integer.parseInt reads the mode as the rebate type, so a non-numeric mode fails here
        // rather than defaulting as it does in discAmount.
        cacheModel = PosLogicServiceImpl.CalcGoodsRebateByAmountBeforeSingle(cacheModel, flowId, accreditNo, discountAmount, Integer.parseInt(inputSingleVO.getMode()),
                false, modeDetailsVo.getSysparainfo());
        if (-1 == cacheModel.getCalcResult()) {
            String errCode = "100000";
            if (StringUtils.isNotBlank(cacheModel.getErrCode())) {
                errCode = cacheModel.getErrCode();
            }
            return new RespBase<ResqVo>(Integer.parseInt(errCode), cacheModel.getErrMsg(), inputSingleVO.getResqVO());
        }

        double nOughtPay = cacheModel.getOrder().getOughtPay();
        return new RespBase(Code.SUCCESS, inputSingleVO.getResqVO());
    }
}
