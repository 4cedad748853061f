package com.calnotor.business.javaPos.commonkit;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.ModeDetailsVo;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.OperUser;
import com.calnotor.business.model.Syspara;
import com.calnotor.business.util.DataExchageUtils;
import com.calnotor.business.util.RedisUtil;
import java.util.List;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Line-level price adjustments on a cached order; each public method returns the CacheModel with
 * calcResult, errCode and errMsg set instead of throwing.
 */
public class PosLogicCompomentImpl implements PosLogicCompoment{
    private static final Logger log = LoggerFactory.getLogger(PosLogicCompomentImpl.class);

    @Autowired
    public RedisUtil redisUtil;

    @Override
    public CacheModel calcGoodsRebateByRate(CacheModel cacheModel, int flow_id, String accreditNo,
                                            double discountRate, boolean isCheck) {
        // A negative rate is rejected below; zero cancels the line's rate discount.
        log.info("单品折扣discountRate={}", discountRate);
        //指定小票退货不允许折扣
        if (null != cacheModel.getOrder().getOriginTerminalNo() &&
                null != cacheModel.getOrder().getOriginTerminalSno()) {
            cacheModel.setCalcResult(-1);
            cacheModel.setErrCode("20165");
            cacheModel.setErrMsg("指定小票退货不允许折扣");
            return cacheModel;
        }
        //如果折扣率为负数，提示
        if (ManipulatePrecision.doubleCompare(discountRate, 0, 2) < 0) {
            cacheModel.setCalcResult(-1);
            cacheModel.setErrCode("20186");
            cacheModel.setErrMsg("折扣率超过100%，请重新输入");
            return cacheModel;
        }
        // flow_id is 1-based.
        Goods saleGoods = (Goods) cacheModel.getGoodsList().get(flow_id - 1);
        String flag = saleGoods.getFlag();
        //不允许打折的商品直接返回
        if (flag.equals("0") || saleGoods.getMinDiscount() * 100 >= 100 || StringUtils.isNotBlank(saleGoods.getSGoodsSno())
                || (1 == cacheModel.getOrder().getSysPara().getAdjustMode() && saleGoods.getPopDiscountValue() > 0)) {
            cacheModel.setErrMsg("该商品不允许打折");
            cacheModel.setErrCode("20181");
            cacheModel.setCalcResult(-1);
            return cacheModel;
        }
        OperUser curGrant = cacheModel.getCurGrant();
        //不校验时优先使用临时授权人员
        if (!isCheck && null != cacheModel.getCurTempGrant() && StringUtils.isNotEmpty(cacheModel.getCurTempGrant().getGh())) {
            curGrant = cacheModel.getCurTempGrant();
        }
        // Mode parameters are cached per shop code followed by terminal number; a missing entry
        // fails here, before any change is made to the line.
        String cacheJson = redisUtil.get("business:initialize:cacheid:"+cacheModel.getOrder().getShopCode()+cacheModel.getOrder().getTerminalNo());
        ModeDetailsVo  modeDetailsVo = JSONObject.parseObject(cacheJson.toString(), ModeDetailsVo.class);
        List<Syspara> syspara = modeDetailsVo.getSyspara();
        //授权模式参数
        String  grantMode = ModeDetailsVo.getSysParaValue(syspara, "SQMS");
        //校验时才判断授权范围
        if (isCheck && !checkGoodsGrantRange(saleGoods, curGrant.getGrantgzs(),grantMode)) {
            cacheModel.setErrCode("20179");
            cacheModel.setCalcResult(-1);
            cacheModel.setErrMsg("当前授权范围无法对该商品进行打折");
            return cacheModel;
        }
        //判断当前授权能否对黄码商品打折
        if (!(checkVipzk(curGrant, saleGoods))) {
            cacheModel.setErrCode("20180");
            cacheModel.setCalcResult(-1);
            cacheModel.setErrMsg("当前授权无法对黄码商品进行打折");
            return cacheModel;
        }
        saleGoods = (Goods) cacheModel.getGoodsList().get(flow_id - 1);
        // Snapshot used to restore the line on every rejection after this point.
        Goods oldGoods = saleGoods.deepClone();
        double tempZr = oldGoods.getTempZrDiscount();
        //if折扣率为0时，取消扣率处理
        if (ManipulatePrecision.doubleCompare(discountRate, 0, 2) <= 0) {
            saleGoods.setTempZkDiscount(0);
            saleGoods.setAdjustDiscountValue(getAdjustDiscount(saleGoods));
            saleGoods.setTotalDiscountValue(CountZZK.getNoPrcutZZK(saleGoods));
            saleGoods.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(saleGoods.getTotalDiscountValue() - saleGoods.getNoDisAmountValue()));
            saleGoods.setSaleAmount(saleGoods.getSaleValue() - saleGoods.getTotalDiscountValue());
            saleGoods.setTempZkl(100);
            cacheModel.getGoodsList().set(flow_id - 1, saleGoods);
            calcOrderAmount(cacheModel);
            // Order-level discounts are reapplied with zero, which cancels them after the line
            // change.
            if (cacheModel.getOrder().getTempZzk() != 0) {
                cacheModel = calcOrderRebateByRate(cacheModel, accreditNo, 0);
            }
            if (cacheModel.getOrder().getTempZzr() != 0) {
                cacheModel = calcOrderRebateByAmount(cacheModel, accreditNo, 0);
            }
            return cacheModel;
        } else {
            //判断授权范围打折权限
            if (isCheck && curGrant.getPrivdpzkl() <= 0) {
                cacheModel.setCalcResult(-1);
                cacheModel.setErrCode("20149");
                cacheModel.setErrMsg("当前人员无打折权限");
                return cacheModel;
            }
            String precisionMode = DataExchageUtils.exchangePrecisionMode(saleGoods.getPrcutMode());
            try {
                saleGoods.setTempZrDiscount(0);
                saleGoods.setTempZkDiscount(0);
                saleGoods.setTempZzkDiscount(0);
                saleGoods.setTempZzrDiscount(0);
                saleGoods.setAdjustDiscountValue(getAdjustDiscount(saleGoods));
                // Upper bound of the rate discount: (1 - minDiscount) applied to the sale value
                // left after all other discounts. Example: sale 100, minDiscount 0.8, other
                // discounts 5 gives 0.2 * 95 = 19 before rounding.
                double MaxDiscount = ManipulatePrecision.getDetailOverFlow((1- saleGoods.getMinDiscount()) * (saleGoods.getSaleValue() - CountZZK.getNoPrcutZZK(saleGoods)),precisionMode);
                saleGoods.setTempZkDiscount(MaxDiscount);
                saleGoods.setAdjustDiscountValue(getAdjustDiscount(saleGoods));
                //不打折部分超过最低折扣限额时修正最大折扣
                if (CountZZK.getNoPrcutZZK(saleGoods) > ManipulatePrecision.getDetailOverFlow(saleGoods.getSaleValue() * (1 - saleGoods.getMinDiscount()),precisionMode)) {
                    saleGoods.setTempZkDiscount(saleGoods.getTempZkDiscount() - CountZZK.getNoPrcutZZK(saleGoods) +
                            ManipulatePrecision.getDetailOverFlow(saleGoods.getSaleValue() * (1 - saleGoods.getMinDiscount()),precisionMode));
                    saleGoods.setTempZkDiscount(ManipulatePrecision.getDetailOverFlow(saleGoods.getTempZkDiscount(),precisionMode));
                }
                if (saleGoods.getTempZkDiscount() < 0)
                    saleGoods.setTempZkDiscount(0);
                saleGoods.setAdjustDiscountValue(getAdjustDiscount(saleGoods));
                //按原公式计算最大允许折扣率
                double maxDiscountRate = saleGoods.getTempZkDiscount() / (saleGoods.getSaleValue()
                        - CountZZK.getNoPrcutZZK(saleGoods) + saleGoods.getTempZkDiscount());
                maxDiscountRate = ManipulatePrecision.doubleConvert((1 - maxDiscountRate) * 100, 2, 1);
                //判断打折范围
                boolean isExceed = false;
                // Adjust mode 2 checks only against minDiscount; other modes check against the
                // computed maxDiscountRate.
                if (2 == cacheModel.getOrder().getSysPara().getAdjustMode()) {
                    //最低折扣判断
                    if (ManipulatePrecision.doubleCompare((saleGoods.getMinDiscount() * 100), 100 - discountRate, 2) > 0) {
                        isExceed = true;
                        maxDiscountRate = ManipulatePrecision.doubleConvert((saleGoods.getMinDiscount() * 100));
                    }
                } else if (ManipulatePrecision.doubleCompare(maxDiscountRate, 100 - discountRate, 2) > 0) {
                    isExceed = true;
                }
                log.info("isExceed=====>" + isExceed);
                if (isExceed) {
                    cacheModel.setCalcResult(-1);
                    cacheModel.setErrCode("20177");
                    // On 20177 errMsg carries the lowest allowed rate as a number, not text, for
                    // the caller to show.
                    cacheModel.setErrMsg(String.valueOf(maxDiscountRate));
                    cacheModel.getGoodsList().set(flow_id - 1, oldGoods);
                    return cacheModel;
                }
                log.info("isCheck=====>" + isCheck);
                // 判断操作员是否有权限来处理该折扣率的折扣
                if (isCheck && ManipulatePrecision.doubleCompare(curGrant.getPrivdpzkl(), discountRate, 2) < 0) {
                    cacheModel.setErrCode("20178");
                    cacheModel.setCalcResult(-1);
                    // On 20178 errMsg carries the grant card number, so the caller can ask for a
                    // higher authorisation.
                    cacheModel.setErrMsg(String.valueOf(curGrant.getCardno()));
                    cacheModel.getGoodsList().set(flow_id - 1, oldGoods);
                    return cacheModel;
                }
                // 按折扣率计算实际折扣
                saleGoods.setTempZkDiscount(0);
                saleGoods.setAdjustDiscountValue(getAdjustDiscount(saleGoods));
                // In mode 2 the other discounts are subtracted after taking the percentage of the
                // full sale value; otherwise the percentage is taken of the sale value net of
                // other discounts. Example: rate 10, sale 100, others 5 gives 5 in mode 2 and 9.5
                // otherwise.
                if (2 == cacheModel.getOrder().getSysPara().getAdjustMode()) {
                    saleGoods.setTempZkDiscount(ManipulatePrecision.getDetailOverFlow((discountRate / 100) * (saleGoods.getSaleValue())
                            - CountZZK.getNoPrcutZZK(saleGoods),precisionMode));
                } else {
                    saleGoods.setTempZkDiscount(ManipulatePrecision.getDetailOverFlow((discountRate / 100) * (saleGoods.getSaleValue()
                            - CountZZK.getNoPrcutZZK(saleGoods)),precisionMode));
                }
                saleGoods.setAdjustDiscountValue(getAdjustDiscount(saleGoods));
                log.info("discountRate=【{}】,getNoPrcutZZK=【{}】.salevalue=【{}】,MaxDiscountRate = 【{}】", discountRate, CountZZK.getNoPrcutZZK(saleGoods),
                        saleGoods.getSaleValue(), maxDiscountRate);
                double maxtempDisc = 0d;
                if (2 == cacheModel.getOrder().getSysPara().getAdjustMode()) {
                    maxtempDisc = ManipulatePrecision.getDetailOverFlow(saleGoods.getSaleValue() * (1 - saleGoods.getMinDiscount()),precisionMode);
                } else {
                    maxtempDisc = ManipulatePrecision.getDetailOverFlow((saleGoods.getSaleValue() * (100 - maxDiscountRate) / 100),precisionMode);
                }
                // A second clamp after the actual rate is applied, so total discount never exceeds
                // the ceiling for this mode.
                if (CountZZK.getNoPrcutZZK(saleGoods) > maxtempDisc) {
                    saleGoods.setTempZkDiscount(ManipulatePrecision.getDetailOverFlow(saleGoods.getTempZkDiscount() - CountZZK.getNoPrcutZZK(saleGoods)
                            + maxtempDisc,precisionMode));
                }
                if (saleGoods.getTempZkDiscount() < 0)
                    saleGoods.setTempZkDiscount(0);
                saleGoods.setAdjustDiscountValue(getAdjustDiscount(saleGoods));
                saleGoods.setTotalDiscountValue(CountZZK.getNoPrcutZZK(saleGoods));
                saleGoods.setRealTotalDiscountValue(ManipulatePrecision.doubleConvert(saleGoods.getTotalDiscountValue() - saleGoods.getNoDisAmountValue()));
                saleGoods.setSaleAmount(saleGoods.getSaleValue() - saleGoods.getTotalDiscountValue());
                //记录折扣率
                if (saleGoods.getTempZkDiscount() > 0) {
                    saleGoods.setTempZkl(ManipulatePrecision.doubleConvert(discountRate, 2, 1));
                }

                //设置主管授权卡号
                if (isCheck) {
                    cacheModel.getOrder().setTerminalOperatorAuthzCardNo(accreditNo);
                }

                cacheModel.getGoodsList().set(flow_id - 1, saleGoods);
                //原有单品折让时重新计算折让
                if (tempZr > 0) {
                    cacheModel = calcGoodsRebateByAmount(cacheModel, flow_id, accreditNo, tempZr);
                } else {
                    // Unless the order-discount sequence is "2", a line discount cancels any
                    // whole-order rate or amount discount, which would otherwise be based on stale
                    // line amounts.
                    if (!"2".equals(cacheModel.getOrder().getSysPara().getOrderDiscSeq())) {
                        // 因为单品折扣的操作，要取消整单折扣和整单让价
                        if (cacheModel.getOrder().getTempZzk() != 0) {
                            cacheModel = calcOrderRebateByRate(cacheModel, accreditNo, 0);
                        }
                        if (cacheModel.getOrder().getTempZzr() != 0) {
                            cacheModel = calcOrderRebateByAmount(cacheModel, accreditNo, 0);
                        }
                    }
                }
                cacheModel.setCalcResult(0);
                cacheModel.setErrMsg("");
                calcOrderAmount(cacheModel);
                //授权之后折扣仍为0，则不允许打折
                if (isCheck && saleGoods.getTempZkDiscount() == 0) {
                    cacheModel.setCalcResult(-1);
                    cacheModel.setErrCode("20185");
                    cacheModel.setErrMsg("特价商品不允许打折");
                    cacheModel.getGoodsList().set(flow_id - 1, oldGoods);
                    return cacheModel;
                }
                if (isCheck) {
                    cacheModel = addMarketzk(cacheModel, flow_id);
                }
                return cacheModel;
            } catch (Exception e) {
                e.printStackTrace();
                cacheModel.getGoodsList().set(flow_id - 1, oldGoods);
                return cacheModel;
            }
        }
    }

    /**
     * 不校验授权的整单折扣率计算
     */
    @Override
    public CacheModel calcOrderRebateByRate(CacheModel cacheModel, String accreditNo, double discountRate) {
        // Same calculation as the four-argument overload with authorisation checking turned off.
        return calcOrderRebateByRate(cacheModel, accreditNo, discountRate, false);
    }
}
